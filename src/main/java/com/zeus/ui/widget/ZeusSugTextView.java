package com.zeus.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zeus.ui.R;

/**
 * The search bar's choice title: with a mark (more than one choice) it shows an arrow that opens
 * on a click and closes again through closeSug. As for the other icons, a deep theme shows the
 * light arrow and the light theme the dark (_deep) one.
 */
public class ZeusSugTextView extends ZeusTextView {
    private boolean mNeedMark;
    private boolean mOpen;
    private boolean mDeepTheme;

    public ZeusSugTextView(Context context) {
        super(context);
    }

    public void setNeedMark(boolean needMark) {
        mNeedMark = needMark;
        mOpen = false;
        showMark();
    }

    public void closeSug() {
        mOpen = false;
        showMark();
    }

    @Override
    public boolean performClick() {
        if (mNeedMark) {
            mOpen = true;
            showMark();
        }
        return super.performClick();
    }

    @Override
    public void updateTheme(boolean isDeepTheme) {
        super.updateTheme(isDeepTheme);
        mDeepTheme = isDeepTheme;
        showMark();
    }

    private void showMark() {
        Drawable mark = null;
        if (mNeedMark) {
            int res = mDeepTheme
                    ? (mOpen ? R.drawable.zeus_icon_sug_open : R.drawable.zeus_icon_sug_close)
                    : (mOpen ? R.drawable.zeus_icon_sug_deep_open : R.drawable.zeus_icon_sug_deep_close);
            mark = getResources().getDrawable(res);
            mark.setBounds(0, 0, mark.getMinimumWidth(), mark.getMinimumHeight());
        }
        setCompoundDrawables(null, null, mark, null);
    }
}
