/*
 * Tracks the window geometry of a WebView and turns it into a bottom margin and a small metrics
 * snapshot for a listener. Size changes and inset dispatches both write into a Flutter
 * ViewportMetrics instance used as scratch state, then call sendViewportMetricsToFlutter, which
 * infers from the bottom inset whether a keyboard is up. While no keyboard is inferred, it copies
 * density, top and bottom padding and insets into a public ViewportMetrics and hands that to the
 * registered listener. While a keyboard is inferred, it lifts the view by setting its bottom
 * margin to that inset.
 */
package com.ke.flutterrunner.web;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

/**
 * 定制化的webview
 *
 */

public class FWebView extends WebView {

    /**
     * Working copy of the size and inset values; every path writes here first, and only a subset
     * of it leaves the view.
     */
    private final FlutterRenderer.ViewportMetrics viewportMetrics =
            new FlutterRenderer.ViewportMetrics();

    /**
     * Snapshot handed to the listener; it is the same object each time and is overwritten on every
     * notification, so anyone holding it sees later values too.
     */
    private final ViewportMetrics firstViewportMetrics = new ViewportMetrics();

    /**
     * Stays null until setViewportMetricsListener is called, and while it is null no snapshot is
     * copied or delivered.
     */
    private IViewportMetricsListener viewportMetricsListener;

    public FWebView(Context context) {
        super(context);
    }

    /**
     * Returns the live snapshot object rather than a copy, so it shows the latest notification, or
     * the defaults if there has been none.
     */
    public ViewportMetrics getFistViewportMetrics() {
        return firstViewportMetrics;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are not part of the snapshot, but the follow-up call still matters
        // because the keyboard test and the margin depend on the root height and are recomputed
        // after each resize.
        viewportMetrics.width = w;
        viewportMetrics.height = h;
        sendViewportMetricsToFlutter();
    }

    /**
     * Runs the framework inset handling first and returns its result unchanged, then reads bar
     * visibility from the window system UI flags; final, so subclasses cannot replace this
     * bookkeeping.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets result = super.onApplyWindowInsets(insets);
        final boolean statusBarVisible = (getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        final boolean navigationBarVisible =
                (getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        // From API 30 typed insets are queried, and hidden bars are left out of the mask; for
        // example, with the fullscreen flag set the status bar adds no top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int mask = 0;
            if (navigationBarVisible) {
                mask = mask | WindowInsets.Type.navigationBars();
            }
            if (statusBarVisible) {
                mask = mask | WindowInsets.Type.statusBars();
            }
            Insets uiInsets = insets.getInsets(mask);

            viewportMetrics.viewPaddingTop = uiInsets.top;
            viewportMetrics.viewPaddingRight = uiInsets.right;
            viewportMetrics.viewPaddingBottom = uiInsets.bottom;
            viewportMetrics.viewPaddingLeft = uiInsets.left;
            // On this path the keyboard height comes straight from the IME inset type, with no
            // size heuristic.
            Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
            viewportMetrics.viewInsetTop = imeInsets.top;
            viewportMetrics.viewInsetRight = imeInsets.right;
            viewportMetrics.viewInsetBottom = imeInsets.bottom;
            viewportMetrics.viewInsetLeft = imeInsets.left;
            Insets systemGesturesInsets =
                    insets.getInsets(WindowInsets.Type.systemGestures());
            viewportMetrics.systemGestureInsetTop = systemGesturesInsets.top;
            viewportMetrics.systemGestureInsetRight = systemGesturesInsets.right;
            viewportMetrics.systemGestureInsetBottom = systemGesturesInsets.bottom;
            viewportMetrics.systemGestureInsetLeft = systemGesturesInsets.left;

            // Widen the padding so content stays clear of the display cutout and waterfall edges.
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                Insets waterfallInsets = cutout.getWaterfallInsets();
                // Each side takes the largest of bar padding, waterfall inset and cutout safe
                // inset; for example, a top padding of 80 with a safe inset of 100 gives 100.
                viewportMetrics.viewPaddingTop =
                        Math.max(Math.max(viewportMetrics.viewPaddingTop, waterfallInsets.top), cutout.getSafeInsetTop());
                viewportMetrics.viewPaddingRight =
                        Math.max(Math.max(viewportMetrics.viewPaddingRight, waterfallInsets.right), cutout.getSafeInsetRight());
                viewportMetrics.viewPaddingBottom = Math.max(Math.max(
                        viewportMetrics.viewPaddingBottom, waterfallInsets.bottom), cutout.getSafeInsetBottom());
                viewportMetrics.viewPaddingLeft =
                        Math.max(Math.max(viewportMetrics.viewPaddingLeft, waterfallInsets.left), cutout.getSafeInsetLeft());
            }
        } else {

            // Decide which of the left and/or right sides get zero padding
            // while the navigation bar is hidden.
            ZeroSides zeroSides = ZeroSides.NONE;
            // Only a hidden navigation bar triggers side zeroing; with a visible bar, both sides
            // keep their system window insets.
            if (!navigationBarVisible)
                zeroSides = calculateShouldZeroSides();

            // Status bar and touch Geometry flags
            viewportMetrics.viewPaddingTop =
                    statusBarVisible ? insets.getSystemWindowInsetTop() : 0;
            viewportMetrics.viewPaddingRight = (zeroSides == ZeroSides.RIGHT ||
                    zeroSides == ZeroSides.BOTH)
                    ? 0
                    : insets.getSystemWindowInsetRight();
            // Bottom padding is kept only when the navigation bar shows and the bottom inset is
            // too small to be a keyboard; otherwise the bottom inset is reported through
            // viewInsetBottom instead.
            viewportMetrics.viewPaddingBottom = navigationBarVisible &&
                    guessBottomKeyboardInset(insets) == 0
                    ? insets.getSystemWindowInsetBottom()
                    : 0;
            viewportMetrics.viewPaddingLeft = (zeroSides == ZeroSides.LEFT || zeroSides == ZeroSides.BOTH)
                    ? 0
                    : insets.getSystemWindowInsetLeft();

            // Bottom system inset (keyboard)
            viewportMetrics.viewInsetTop = 0;
            viewportMetrics.viewInsetRight = 0;
            // Before API 30 the keyboard is guessed from size: the bottom system inset counts only
            // if it reaches 18 percent of the root view height.
            viewportMetrics.viewInsetBottom = guessBottomKeyboardInset(insets);
            viewportMetrics.viewInsetLeft = 0;
        }
        this.sendViewportMetricsToFlutter();
        return result;
    }

    /**
     * Nothing here reaches a Flutter renderer despite the name; it refreshes density and touch
     * slop, decides the keyboard state, notifies the listener and adjusts the margin.
     */
    private void sendViewportMetricsToFlutter() {
        viewportMetrics.devicePixelRatio = getResources().getDisplayMetrics().density;
        viewportMetrics.physicalTouchSlop =
                ViewConfiguration.get(getContext()).getScaledTouchSlop();

        int maxBottomInset = Math.max(viewportMetrics.viewPaddingBottom,viewportMetrics.viewInsetBottom);
        // A keyboard is inferred when the larger bottom value reaches 18 percent of the root
        // height; with a root of 2000 the threshold is 360, so 120 counts as a navigation bar and
        // 800 as a keyboard.
        final boolean isKeyboardHidden = maxBottomInset < getRootView().getHeight() * 0.18;


        // The listener only hears about states without a keyboard, so the padding it receives is
        // never inflated by keyboard height.
        if (viewportMetricsListener!=null &&  isKeyboardHidden) {
            firstViewportMetrics.devicePixelRatio = viewportMetrics.devicePixelRatio;
            firstViewportMetrics.viewPaddingTop = viewportMetrics.viewPaddingTop;
            firstViewportMetrics.viewPaddingBottom = viewportMetrics.viewPaddingBottom;

            firstViewportMetrics.viewInsetTop = viewportMetrics.viewInsetTop;
            firstViewportMetrics.viewInsetBottom = viewportMetrics.viewInsetBottom;
            viewportMetricsListener.onViewportMetricsChanged(firstViewportMetrics);
        }

        // With the keyboard up, the view is raised by the full bottom value; otherwise the margin
        // goes back to 0.
        int bottomPadding = isKeyboardHidden ? 0 : maxBottomInset;

        // Only margin-capable layout params are changed. The comparison skips the write when the
        // bottom margin already matches, and any write also forces the top margin to 0.
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (marginLayoutParams.bottomMargin != bottomPadding) {
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, 0, marginLayoutParams.rightMargin, bottomPadding);
            }
        }
    }

    // Decide which sides to zero (if any) from the screen orientation and rotation.
    private ZeroSides calculateShouldZeroSides() {
        // Orientation comes from the resource configuration and rotation from the default display.
        // In landscape, rotation 90 zeroes the right side, 270 the left side (the right side
        // before API 23), and 0 or 180 both sides. Any portrait case zeroes neither side.
        Context context = getContext();
        int currentOrientation = context.getResources().getConfiguration().orientation;
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRotation();
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_90) {
                return ZeroSides.RIGHT;
            } else if (rotation == Surface.ROTATION_270) {
                // Left from Android 23 on, right before that
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ZeroSides.LEFT : ZeroSides.RIGHT;
            } else if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                return ZeroSides.BOTH;
            }
        }
        return ZeroSides.NONE;
    }

    /**
     * NONE keeps both side insets; each other value names the sides that get zero padding.
     */
    private enum ZeroSides { NONE, LEFT, RIGHT, BOTH }

    /**
     * Returns the bottom system inset only when it reaches 18 percent of the root height, else 0;
     * with a root of 2000, an inset of 900 yields 900 and an inset of 120 yields 0.
     */
    private int guessBottomKeyboardInset(WindowInsets insets) {
        int screenHeight = getRootView().getHeight();
        if (insets.getSystemWindowInsetBottom() < screenHeight * 0.18) {
            return 0;
        } else {
            return insets.getSystemWindowInsetBottom();
        }
    }

    /**
     * Public subset of viewport values given to the listener; the defaults mean a density of 1
     * with no padding or insets until the first copy.
     */
    public static final class ViewportMetrics {
        public float devicePixelRatio = 1.0f;
        public int viewPaddingTop = 0;
        public int viewPaddingBottom = 0;
        public int viewInsetTop = 0;
        public int viewInsetBottom = 0;
    }

    /**
     * Receives the shared snapshot each time the keyboard is inferred to be hidden; the object is
     * reused, so a listener that keeps it sees later changes.
     */
    public interface IViewportMetricsListener {
        void onViewportMetricsChanged(ViewportMetrics viewportMetrics);
    }

    /**
     * Replaces any earlier listener; passing null stops further notifications.
     */
    public void setViewportMetricsListener(IViewportMetricsListener viewportMetricsListener) {
        this.viewportMetricsListener = viewportMetricsListener;
    }
}
