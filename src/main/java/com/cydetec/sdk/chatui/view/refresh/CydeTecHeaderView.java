/*
 * Draws a pull-to-refresh header and updates it from PtrFrameLayout callbacks. While the user
 * pulls, it fills a round progress bar in proportion to the pull and flips an arrow once the pull
 * reaches the refresh offset. It also swaps the hint text among the pull, release, refreshing and
 * complete strings, and runs a loaded animation on the progress bar during the refresh.
 * mArrowPosition records the direction the arrow was last turned to, so updateArrowDirection
 * animates only on a real change. onUIRefreshPrepare resets that state at the start of every pull,
 * and the setHeader* methods style the title and hint from outside.
 */
package com.cydetec.sdk.chatui.view.refresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.view.RoundProgressBar;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CydeTecHeaderView extends FrameLayout implements PtrUIHandler {
    /**
     * Upper bound on the progress value, used both for the cap while pulling and for the fill past
     * the offset.
     */
    private final int MAX_PROGRESS = 340;
    //head相关
    private ViewGroup mHeadView;
    /**
     * Must match the arrow's actual rotation: bottom for 0 and top for -180. Otherwise
     * updateArrowDirection would skip a needed flip or start from the wrong angle.
     */
    private EnumArrowPosition mArrowPosition;
    private TextView mHeadRefreshHintView;
    private ImageView mArrowImageView;
    private RoundProgressBar mProgressBar;
    private TextView mHeadTitleView;
    private View mLoadingBar;

    public CydeTecHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CydeTecHeaderView(Context context) {
        this(context, null);
    }

    public CydeTecHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns the root, so mHeadView is this FrameLayout
        // itself with the layout's content inside it.
        mHeadView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.chatui_common_ui_layout_refresh_header, this, true);

        mLoadingBar = mHeadView.findViewById(R.id.flyt_loading_bar);
        mProgressBar = (RoundProgressBar) mLoadingBar.findViewById(R.id.rpb_loadding);
        mArrowImageView = (ImageView) mLoadingBar.findViewById(R.id.iv_arrow);
        mHeadRefreshHintView = (TextView) mHeadView.findViewById(R.id.tv_refresh_hint);
        mHeadTitleView = (TextView) mHeadView.findViewById(R.id.tv_ad);

        mArrowPosition = EnumArrowPosition.ARROW_BOTTOM;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mArrowPosition = EnumArrowPosition.ARROW_BOTTOM; //caution: 逻辑会在Position的Change的时候进行检测
        // The rotation is reset directly rather than animated, so each new pull starts from the
        // bottom-facing arrow that the state above records.
        mArrowImageView.setRotation(0);
        mArrowImageView.setVisibility(VISIBLE);
        mHeadRefreshHintView.setText(R.string.chatui_pull_to_refresh_pull_label);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mHeadRefreshHintView.setText(R.string.chatui_pull_to_refresh_refreshing_label);

        // The arrow stays gone until the next prepare makes it visible again.
        mArrowImageView.setVisibility(GONE);
        // The animation runs until onUIRefreshComplete clears it.
        Animation rotationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.chatui_rotate_arror);
        mProgressBar.startAnimation(rotationAnimation);
    }

    //完成刷新
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Stopping the animation here keeps the progress bar from spinning after the complete text
        // is shown.
        mProgressBar.clearAnimation();
        mHeadRefreshHintView.setText(R.string.chatui_pull_to_refresh_complete);
    }

    //进度改变的时候
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // For example, with an offset of 200, a position of 100 gives 100 * 360 / 200 = 180. A
            // position of 195 gives 351, which is capped to 340.
            int progress = (int) Math.min(currentPos * 360f / mOffsetToRefresh, MAX_PROGRESS);

            // Below the offset the bar shows partial progress and the arrow points down. At or
            // past the offset the arrow flips up and the bar holds at the cap.
            if (currentPos < mOffsetToRefresh) {
                mProgressBar.setProgress(progress);
                updateArrowDirection(EnumArrowPosition.ARROW_BOTTOM);
            } else {
                updateArrowDirection(EnumArrowPosition.ARROW_TOP);
                mProgressBar.setProgress(MAX_PROGRESS);
            }
        }

        // 处理刷新文字
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // Reached only on the callback where the header moves back below the offset. For
            // example, with an offset of 200, going from 205 to 198 restores the pull text while
            // the finger is still down.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mHeadRefreshHintView.setText(R.string.chatui_pull_to_refresh_pull_label);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            // Reached only when the header crosses from at-or-below the offset to strictly above
            // it, for example 195 to 205. The text then changes once per crossing instead of on
            // every move.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mHeadRefreshHintView.setText(R.string.chatui_pull_to_refresh_release_label);
            }
        }
    }

    /**
     * A null or empty title hides the title view instead of leaving a blank line.
     */
    public void setHeaderTitle(String title) {
        if (mHeadTitleView != null) {
            mHeadTitleView.setText(title);
            if (TextUtils.isEmpty(title)) {
                mHeadTitleView.setVisibility(GONE);
            } else {
                mHeadTitleView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A resource id of 0 or less hides the title without looking it up.
     */
    public void setHeaderTitle(int titleResId) {
        if (mHeadTitleView != null) {
            if (titleResId > 0) {
                mHeadTitleView.setText(titleResId);
                mHeadTitleView.setVisibility(VISIBLE);
            } else {
                mHeadTitleView.setVisibility(GONE);
            }
        }
    }

    public void setHeaderTitleColor(int color) {
        if (mHeadTitleView != null) {
            mHeadTitleView.setTextColor(color);
        }
    }

    public void setHeaderRefreshColor(int color) {
        if (mHeadRefreshHintView != null) {
            mHeadRefreshHintView.setTextColor(color);
        }
    }

    public void setHeaderTitleSize(float textSize) {
        if (mHeadTitleView != null) {
            // The size is in pixels, matching the getDimensionPixelSize values passed in by
            // CommonPullToRefreshView.
            mHeadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setHeaderRefreshSize(float textSize) {
        if (mHeadRefreshHintView != null) {
            mHeadRefreshHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void updateArrowDirection(EnumArrowPosition position) {
        // Position callbacks arrive on every move, so this check keeps the rotation from
        // restarting on each one.
        if (mArrowPosition != position) {
            if (position == EnumArrowPosition.ARROW_BOTTOM) {
                // Turns the arrow from -180 back to 0 over 200 ms, the reverse of the turn below.
                rotateArrow(-180, 0, 200);
            } else if (position == EnumArrowPosition.ARROW_TOP) {
                rotateArrow(0, -180, 200);
            }
            mArrowPosition = position;
        }
    }

    private void rotateArrow(int rotateFromValue, int rotateToValue, int durationMillis) {
        // Animates the view's rotation property, the same value onUIRefreshPrepare sets directly.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mArrowImageView, "rotation", new float[]{rotateFromValue, rotateToValue});
        animator.setDuration(durationMillis);
        animator.start();
    }

    /**
     * These two states are the only directions the arrow rests in between animations.
     */
    private enum EnumArrowPosition {

        ARROW_BOTTOM,
        ARROW_TOP,
    }
}
