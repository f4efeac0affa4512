package com.zeus.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zeus.ui.IZeusChild;
import com.zeus.ui.R;
import com.zeus.ui.utils.ZeusUIUtils;

/**
 * Title bar 返回 icon; the caller sets what a click does (usually finish). A deep theme shows the light icon, the light theme the dark (_deep) one.
 */
public class ZeusReturnView extends ImageView implements IZeusChild {

    public ZeusReturnView(Context context) {
        super(context);
        int padding = ZeusUIUtils.getPixel(context, 4);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        updateTheme(false);
    }

    @Override
    public View getCommonChild() {
        return this;
    }

    @Override
    public boolean isInterceptClickEvent() {
        return false;
    }

    @Override
    public void updateTheme(boolean isDeepTheme) {
        setImageResource(isDeepTheme ? R.drawable.zeus_icon_return : R.drawable.zeus_icon_return_deep);
    }
}
