/*
 * Keeps the activity's content view as tall as the visible window area so a web page stays above
 * the soft keyboard. assistActivity creates an instance that registers a global layout listener on
 * the first child of android.R.id.content. Each layout pass recomputes the usable height and, only
 * when it has changed, rewrites the child's FrameLayout height. On API levels above P it also
 * records the bottom stable inset from the decor view.
 */
package com.prirevio.m_servicer.web.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.prirevio.m_servicer.web.WebViewActivity;
import com.cydetec.common.utils.device.DeviceUtil;

public class ResizableWebHelper {

    private int mNavigationBarHeight;
    private Activity mActivity;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int mUsableHeightPrevious;
    private FrameLayout.LayoutParams mFrameLayoutParams;

    private static final long DELAY_MS = 2000;

    public static void assistActivity(Activity activity) {
        new ResizableWebHelper(activity);
    }

    private ResizableWebHelper(Activity activity) {
        mActivity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Requires setContentView to have run; with no child, the helper registers nothing and
        // does nothing.
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null)
            return;

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        mFrameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

        // 获取底部导航的高度
        if (mActivity != null && mActivity.getWindow() != null && mActivity.getWindow().getDecorView() != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Records the stable bottom inset and returns the insets unchanged so normal
                    // dispatch continues.
                    mNavigationBarHeight = insets.getStableInsetBottom();
                    return insets;
                }
            });
        }

    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != mUsableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // The quarter-of-root threshold separates a keyboard from small changes. In both
            // branches the height equals usableHeightNow: for example, root 2000 and usable 1200
            // give a difference of 800, which is above 500, so the height becomes 1200.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                mFrameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                mFrameLayoutParams.height = usableHeightNow;
            }
            mChildOfContent.setLayoutParams(mFrameLayoutParams);
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);

        Rect screenAll = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(screenAll);

        //判断全屏
        if (screenAll.top == 0) {
            // A decor frame starting at y 0 is treated as full screen, so the visible frame height
            // is used as is.
            return r.bottom - r.top;
        } else {
            if (mActivity != null && mActivity instanceof WebViewActivity && ((WebViewActivity) mActivity).getWebViewFragment() != null) {
                // For WebViewActivity, whose layout has its own status bar spacer, the status bar
                // height is added back; for example, a frame from 60 to 1260 with a 60px status
                // bar gives 1260.
                return r.bottom - r.top + DeviceUtil.getStatusBarHeight(mActivity);

            } else {
                return r.bottom - r.top;
            }
        }
    }
}
