package com.cydetec.shakesensor;

import android.content.Context;

/**
 * Told on which axis a shake was detected.
 */
public interface OnShakeDirectionListener {

    void onShakeAxisX(Context context);

    void onShakeAxisY(Context context);

    void onShakeAxisZ(Context context);
}
