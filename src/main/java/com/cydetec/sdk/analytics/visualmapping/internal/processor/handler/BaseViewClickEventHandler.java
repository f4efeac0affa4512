/*
 * Captures the foreground activity's screen when a tracked view is clicked, outlines the clicked
 * view in red, saves the image as a temp PNG and passes a ViewClickParam to a subclass that starts
 * the target screen. handleClickEvent picks one of two flows by the SDK's function type. Both
 * flows capture on the calling thread with the floating view hidden, save on the io scheduler and
 * continue on the main thread. The statistics flow fetches event info for the clicked item before
 * launching; the register flow fetches business line info. One progress dialog field is shared by
 * both flows; it is shown before the save and dismissed on completion or error, not when the fetch
 * ends.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.processor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import com.jraska.falcon.Falcon;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.visualmapping.LJVMLog;
import com.cydetec.sdk.analytics.visualmapping.R;
import com.cydetec.sdk.analytics.visualmapping.VisualMappingSdk;
import com.cydetec.sdk.analytics.visualmapping.internal.config.BusinessLineManager;
import com.cydetec.sdk.analytics.visualmapping.internal.config.EventInfoManager;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping.ViewClickParam;
import com.cydetec.sdk.analytics.visualmapping.internal.utils.ScreenshotTool;
import com.cydetec.sdk.analytics.visualmapping.internal.view.FloatingWindowManager;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseViewClickEventHandler {
    /**
     * Each subclass logs under its own simple class name, because the tag is read from the runtime
     * class.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * One paint per handler, reused for every outline that either flow draws.
     */
    private final Paint mPaint = new Paint();

    {
        // Set once in the instance initializer: a red unfilled rectangle whose stroke is 3 dp
        // converted to pixels with the application context, so the line looks alike across screen
        // densities.
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.dip2px(ContextHolder.appContext(), 3.0F));
    }

    /**
     * Holds the dialog currently shown, or null; because both flows share it, a second click
     * replaces the dialog rather than stacking another.
     */
    private ProgressDialog mDialog;

    /**
     * Entry point for a click: the view gives the bounds to outline and the context for toasts,
     * and the bean is serialized into the parameter passed on.
     */
    public void handleClickEvent(View view, final ViewEventBasicBean viewEventBasicBean) {
        // function type 1 means statistics query mode
        if (VisualMappingSdk.getFunctionType() == 1) {
            entryStatisticsPage(view, viewEventBasicBean);
        } else {
            entryRegisterPage(view, viewEventBasicBean);
        }
    }

    /**
     * Statistics flow: screenshot, outline and save, then fetch event info for the clicked item
     * before handing off to startMappingActivity.
     */
    public void entryStatisticsPage(View view, final ViewEventBasicBean viewEventBasicBean) {
        final Context context = view.getContext();
        // The screenshot is of the foreground activity, not necessarily the view's own context;
        // without one nothing can be captured, so the flow stops after a toast.
        Activity activity = ActivityStateManager.getInstance().getCurrentActivity();
        if (activity == null) {
            ToastUtil.toast(context, R.string.visual_mapping_fail_to_get_current_activity);
            LJVMLog.e(TAG, "fail to get current activity");
            return;
        }

        // Hiding the floating view before the synchronous capture keeps it out of the image; it is
        // shown again straight after, whether or not the capture worked.
        FloatingWindowManager.getInstance().hideFloatingView();
        Bitmap bitmap = takeScreenshot(activity);
        FloatingWindowManager.getInstance().showFloatingView();
        if (bitmap == null) {
            ToastUtil.toast(context, R.string.visual_mapping_screenshot_failed);
            return;
        }
        // The dialog is tied to the current activity and stays up until onCompleted or the error
        // action dismisses it.
        showProgressDialog(activity);
        // Bounds are read now on the main thread, before the async work, since View methods belong
        // there and the view may move later. Example: a view at screen (40, 200) sized 100 by 48
        // yields Rect(40, 200, 140, 248).
        final Rect viewBoundsOnScreen = getViewBoundsOnScreen(view);
        final Action0 onCompleted = new Action0() {
            @Override
            public void call() {
                dismissProgressDialog();
            }
        };
        Observable.just(bitmap)
                .map(new Func1<Bitmap, File>() {
                    @Override
                    public File call(Bitmap bitmap) {
                        try {
                            File file = getTempFile();
                            file.deleteOnExit();
                            // The outline is drawn into the screenshot itself before saving, in
                            // screen coordinates, so it lines up only when the capture's origin is
                            // the screen's top-left corner.
                            outlineClickedButton(bitmap, viewBoundsOnScreen, mPaint);
                            return ScreenshotTool.saveBitmapAsPng(bitmap, file);
                        } catch (IOException e) {
                            LJVMLog.e(TAG, "cannot create screenshot", e);
                            return null;
                        } finally {
                            // Recycling in finally frees the pixels whether the save returned or
                            // threw; the bitmap must not be used after this point.
                            bitmap.recycle();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // A null file means the save threw IOException; the flow ends here, and
                        // onCompleted still dismisses the dialog afterwards.
                        if (file == null) {
                            ToastUtil.toast(context, R.string.visual_mapping_fail_to_save_screenshot);
                            return;
                        }
                        ViewClickParam param = new ViewClickParam(file.getAbsolutePath(),
                                viewBoundsOnScreen,
                                JsonTools.toJson
                                        (viewEventBasicBean));
                        // The ui code sits behind a chain of nested fields; any failure while
                        // reading it, such as a null link, leaves it null instead of aborting the
                        // flow.
                        String uiCode = null;
                        try {
                            uiCode = viewEventBasicBean.mEventBasicBean
                                    .mActivityStateBean.mCurrentUiCode;
                        } catch (Throwable throwable) {
                        }

                        // Passes 0 with the item id and ui code, whereas the page handler passes 1
                        // with no item id; the target screen starts only when this fetch succeeds.
                        EventInfoManager.getInstance().fetchEventInfo(context, 0, viewEventBasicBean.mItemId,
                                uiCode, new EventInfoManager.ViewEventFetchInfoCallback() {
                                    @Override
                                    public void onSucceed(Context context) {
                                        startMappingActivity(context, param);

                                    }

                                    @Override
                                    public void onFailed(Context context, String msg, Throwable throwable) {
                                        Toast.makeText(context, "获取事件信息失败:" + msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Reached when saving or the success action throws something uncaught;
                        // RxJava does not call onCompleted after an error, so the dialog is
                        // dismissed here by hand.
                        ToastUtil.toast(context, R.string.visual_mapping_cannot_start_query_statistics_activity);
                        LJVMLog.e(TAG, "cannot start activity for click event", e);
                        onCompleted.call();
                    }
                }, onCompleted);
    }

    /**
     * Register flow: the same capture, outline and save steps as the statistics flow, but it
     * fetches business line info instead of event info before launching.
     */
    public void entryRegisterPage(View view, final ViewEventBasicBean viewEventBasicBean) {
        final Context context = view.getContext();
        Activity activity = ActivityStateManager.getInstance().getCurrentActivity();
        if (activity == null) {
            ToastUtil.toast(context, R.string.visual_mapping_fail_to_get_current_activity);
            LJVMLog.e(TAG, "fail to get current activity");
            return;
        }

        FloatingWindowManager.getInstance().hideFloatingView();
        Bitmap bitmap = takeScreenshot(activity);
        FloatingWindowManager.getInstance().showFloatingView();
        if (bitmap == null) {
            ToastUtil.toast(context, R.string.visual_mapping_screenshot_failed);
            return;
        }
        showProgressDialog(activity);
        final Rect viewBoundsOnScreen = getViewBoundsOnScreen(view);
        final Action0 onCompleted = new Action0() {
            @Override
            public void call() {
                dismissProgressDialog();
            }
        };
        Observable.just(bitmap)
                .map(new Func1<Bitmap, File>() {
                    @Override
                    public File call(Bitmap bitmap) {
                        try {
                            File file = getTempFile();
                            file.deleteOnExit();
                            outlineClickedButton(bitmap, viewBoundsOnScreen, mPaint);
                            return ScreenshotTool.saveBitmapAsPng(bitmap, file);
                        } catch (IOException e) {
                            LJVMLog.e(TAG, "cannot create screenshot. e:" + e);
                            return null;
                        } finally {
                            bitmap.recycle();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        if (file == null) {
                            ToastUtil.toast(context, R.string.visual_mapping_fail_to_save_screenshot);
                            return;
                        }
                        final ViewClickParam param = new ViewClickParam(file.getAbsolutePath(),
                                viewBoundsOnScreen,
                                JsonTools.toJson
                                        (viewEventBasicBean));
                        // A successful business line fetch is the only path to
                        // startMappingActivity here; on failure only a toast is shown.
                        BusinessLineManager.getInstance().fetchBusinessLineInfo(context, new BusinessLineManager.FetchCallback() {
                            @Override
                            public void onSucceed(Context context) {
                                startMappingActivity(context, param);
                            }

                            @Override
                            public void onFailed(Context context, String msg, Throwable e) {
                                ToastUtil.toast(context, R.string.visual_mapping_bid_fail_get_business_line_with_reason);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // The same manual dismissal as the statistics flow, with a message for the
                        // register mode.
                        ToastUtil.toast(context, R.string.visual_mapping_cannot_start_register_mapping_activity);
                        LJVMLog.e(TAG, "cannot start activity for click event. e:" + e);
                        onCompleted.call();
                    }
                }, onCompleted);
    }

    /**
     * Subclasses choose and start the target screen; it is called on fetch success with the
     * context that the callback supplies.
     */
    protected abstract void startMappingActivity(Context context, ViewClickParam param);

    /**
     * Dismissing any earlier dialog first keeps at most one dialog tracked in mDialog.
     */
    private void showProgressDialog(Activity activity) {
        dismissProgressDialog();
        mDialog = new ProgressDialog(activity);
        mDialog.show();
    }

    /**
     * Clearing the field after dismissing makes later calls do nothing, so both the completion
     * path and the error path may call it.
     */
    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /** The capture, or null when the screenshot library fails on the current window. */
    private static Bitmap takeScreenshot(Activity activity) {
        try {
            return Falcon.takeScreenshotBitmap(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always the same path, which the page handler also uses, so each save overwrites the last
     * capture of either kind.
     */
    private static File getTempFile() throws IOException {
        return new File(System.getProperty("java.io.tmpdir"), "v_mapping.png");
    }

    /**
     * getLocationOnScreen fills the array with the view's left and top in screen pixels; adding
     * width and height gives the right and bottom edges.
     */
    private static Rect getViewBoundsOnScreen(View view) {
        int[] retLocation = new int[2];
        view.getLocationOnScreen(retLocation);
        return new Rect(retLocation[0], retLocation[1],
                retLocation[0] + view.getWidth(), retLocation[1] + view.getHeight());
    }

    /**
     * Draws onto the given bitmap in place, so the bitmap must be mutable, and the outline becomes
     * part of the saved image.
     */
    private static void outlineClickedButton(Bitmap screenshotBitmap, Rect viewBounds, Paint paint) {
        Canvas canvas = new Canvas(screenshotBitmap);
        canvas.drawRect(viewBounds, paint);
    }
}
