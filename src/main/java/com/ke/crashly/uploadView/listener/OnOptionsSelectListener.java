package com.ke.crashly.uploadView.listener;

import android.view.View;

/**
 * Called when the user confirms the picker: the index chosen in each column (a single-column
 * picker gives 0 for the others) and the confirming view.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int option2, int options3, View v);
}
