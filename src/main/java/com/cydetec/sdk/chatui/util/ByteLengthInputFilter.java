package com.cydetec.sdk.chatui.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/** Keeps a field's text within a number of UTF-8 bytes, cutting what is typed or pasted beyond it. */
public class ByteLengthInputFilter implements InputFilter {
    private final int mMaxBytes;

    public ByteLengthInputFilter(int maxBytes) {
        mMaxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = bytes(dest.subSequence(0, dstart)) + bytes(dest.subSequence(dend, dest.length()));
        int room = mMaxBytes - kept;
        if (bytes(source.subSequence(start, end)) <= room) {
            return null;
        }
        int i = start;
        while (i < end) {
            int next = Character.isHighSurrogate(source.charAt(i)) && i + 1 < end ? i + 2 : i + 1;
            int size = bytes(source.subSequence(i, next));
            if (size > room) {
                break;
            }
            room -= size;
            i = next;
        }
        return source.subSequence(start, i);
    }

    private static int bytes(CharSequence s) {
        return s.toString().getBytes(StandardCharsets.UTF_8).length;
    }
}
