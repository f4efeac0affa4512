package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/** Keeps a field to a number of characters and says so when typing goes past it. */
public class MaxTextLengthFilter extends InputFilter.LengthFilter {
    private final Context mContext;
    private final int mMax;

    public MaxTextLengthFilter(Context context, int max) {
        super(max);
        mContext = context;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null) {
            Toast.makeText(mContext, "最多输入" + mMax + "个字", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
