package com.zeus.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zeus.ui.IZeusChild;
import com.zeus.ui.R;
import com.zeus.ui.utils.ZeusUIUtils;

/**
 * Title bar 设置 icon; the caller sets what a click does. A deep theme shows the light icon, the light theme the dark (_deep) one.
 */
public class ZeusSettingView extends ImageView implements IZeusChild {

    public ZeusSettingView(Context context) {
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
        setImageResource(isDeepTheme ? R.drawable.zeus_icon_setting : R.drawable.zeus_icon_setting_deep);
    }
}
