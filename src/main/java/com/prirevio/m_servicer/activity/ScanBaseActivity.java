package com.prirevio.m_servicer.activity;

import android.os.Handler;

/**
 * Base of the camera scan pages: ScanActivityHandler decodes the preview within the crop box the
 * page gives (getX/getY/getCropWidth/getCropHeight, in camera pixels) and hands the text to
 * {@link #handleDecode(String)}; the page passes a result on with {@link #matchResult(String)}.
 */
public abstract class ScanBaseActivity extends BaseActivity {

    public abstract void handleDecode(String rawResult);

    protected abstract void matchResult(String result);

    public abstract Handler getHandler();

    public abstract int getX();

    public abstract void setX(int x);

    public abstract int getY();

    public abstract void setY(int y);

    public abstract int getCropWidth();

    public abstract void setCropWidth(int cw);

    public abstract int getCropHeight();

    public abstract void setCropHeight(int ch);
}
