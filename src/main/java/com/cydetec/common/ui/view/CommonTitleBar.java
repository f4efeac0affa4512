package com.cydetec.common.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the picture pages: a back text/arrow on the left, the title in the middle and
 * actions (a text or an image each) on the right.
 */
public class CommonTitleBar extends RelativeLayout {

    private final TextView mLeftText;
    private final TextView mTitle;
    private final LinearLayout mActions;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(padding, 0, padding, 0);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftText, left);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        title.addRule(CENTER_IN_PARENT);
        addView(mTitle, title);
        mActions = new LinearLayout(context);
        mActions.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mActions, right);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
    }

    public void setLeftText(int resId) {
        if (resId == 0) {
            mLeftText.setText(null);
        } else {
            mLeftText.setText(resId);
        }
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftTextSize(float px) {
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setLeftImageResource(int resId) {
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(OnClickListener l) {
        mLeftText.setOnClickListener(l);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setMainTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setMainTitleSize(float px) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /**
     * Immersive: the bar reaches under the translucent status bar, so its content moves down by
     * the status bar height.
     */
    public void setImmersive(boolean immersive) {
        int top = 0;
        if (immersive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public View addAction(Action action) {
        View view = action.createView(getContext());
        view.setTag(action);
        mActions.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    public View getViewByAction(Action action) {
        return mActions.findViewWithTag(action);
    }

    public abstract static class Action {
        abstract View createView(Context context);
    }

    public static class ImageAction extends Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        View createView(Context context) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(mDrawable);
            return view;
        }
    }

    public static class TextAction extends Action {
        private final String mText;
        private final int mColor;

        public TextAction(String text, int color) {
            mText = text;
            mColor = color;
        }

        @Override
        View createView(Context context) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            view.setPadding(padding, 0, padding, 0);
            view.setText(mText);
            view.setTextColor(mColor);
            return view;
        }
    }
}
