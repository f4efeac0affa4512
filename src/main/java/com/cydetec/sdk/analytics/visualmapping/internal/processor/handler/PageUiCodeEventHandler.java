/*
 * Captures the foreground activity's full screen for page-level mapping, saves it as a temp PNG
 * and pairs it with the page's enter/leave event as JSON, then opens a statistics or mapping
 * activity. handleUiCodeMappingEvent chooses the statistics or register flow by the SDK's function
 * type. Both flows capture on the calling thread with the floating view hidden, save on the io
 * scheduler and continue on the main thread. The statistics flow fetches event info for the page's
 * ui code and the register flow fetches business line info. On success, startMappingActivity
 * checks the function type again to pick the target, and one progress dialog field is shared by
 * both flows.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.processor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.jraska.falcon.Falcon;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.event.PageEnterLeaveEvent;
import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventProcessor;
import com.cydetec.sdk.analytics.visualmapping.LJVMLog;
import com.cydetec.sdk.analytics.visualmapping.R;
import com.cydetec.sdk.analytics.visualmapping.VisualMappingSdk;
import com.cydetec.sdk.analytics.visualmapping.internal.config.BusinessLineManager;
import com.cydetec.sdk.analytics.visualmapping.internal.config.EventInfoManager;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping.PageUiCodeMappingActivity;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping.PageUiCodeParam;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.mapping.QueryPagePVStatisticsActivity;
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

public class PageUiCodeEventHandler {
    private static final String TAG = "PageUiCodeEventHandler";

    /**
     * Dialog currently shown, or null; shared by both flows.
     */
    private ProgressDialog mDialog;

    /**
     * hostContext is used only for the toast shown when there is no current activity; after that
     * point the activity serves as the context.
     */
    public void handleUiCodeMappingEvent(Context hostContext) {
        // function type 1 means statistics query mode
        if (VisualMappingSdk.getFunctionType() == 1) {
            entryStatisticsPage(hostContext);
        } else {
            entryRegisterPage(hostContext);
        }
    }


    private void entryStatisticsPage(Context hostContext) {

        // Unlike the click handler there is no view, so the foreground activity supplies both the
        // screenshot and the context for toasts and fetches.
        Activity activity = ActivityStateManager.getInstance().getCurrentActivity();
        final Context context = activity;
        if (activity == null) {
            ToastUtil.toast(hostContext, R.string.visual_mapping_fail_to_get_current_activity);
            LJVMLog.e(TAG, "fail to get current activity");
            return;
        }

        FloatingWindowManager.getInstance().hideFloatingView();
        Bitmap bitmap = null;
        // Exceptions from the capture are caught. A failure is treated like a null bitmap, so the
        // floating view is still restored.
        try {
            bitmap = Falcon.takeScreenshotBitmap(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatingWindowManager.getInstance().showFloatingView();
        if (bitmap == null) {
            ToastUtil.toast(activity, R.string.visual_mapping_screenshot_failed);
            return;
        }
        // The page event is taken on the main thread before the async save, so it matches the
        // captured page; it is later serialized into the parameter and supplies the ui code.
        final PageEnterLeaveEvent event = AnalyticsEventProcessor.getInstance()
                .getPageEnterLeaveEvent(activity, "0");
        showProgressDialog(activity);
        final Action0 onCompleted = new Action0() {
            @Override
            public void call() {
                dismissProgressDialog();
            }
        };
        // No outline is drawn here; the whole page is the subject, so the bitmap is saved
        // unchanged.
        Observable.just(bitmap)
                .map(new Func1<Bitmap, File>() {
                    @Override
                    public File call(Bitmap bitmap) {
                        try {
                            File file = getTempFile();
                            // Registers the file for deletion when the VM exits normally; until
                            // then it remains on disk, and its path is passed on in the parameter.
                            file.deleteOnExit();
                            return ScreenshotTool.saveBitmapAsPng(bitmap, file);
                        } catch (IOException e) {
                            LJVMLog.e(TAG, "cannot create screenshot", e);
                            return null;
                        } finally {
                            // Recycled in finally whether the save worked or threw, so the bitmap
                            // is unusable after the map step.
                            bitmap.recycle();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // Null means the save threw IOException; onCompleted still runs afterwards
                        // and dismisses the dialog.
                        if (file == null) {
                            ToastUtil.toast(context, R.string.visual_mapping_fail_to_save_screenshot);
                            return;
                        }
                        final PageUiCodeParam param = new PageUiCodeParam(file.getAbsolutePath(), JsonTools.toJson(event));

                        // Passes 1 and a null item id, whereas the click handler passes 0 with an
                        // item id. The ui code is read without a guard, so a null in that chain
                        // throws inside the success action and is routed to the error action.
                        EventInfoManager.getInstance().fetchEventInfo(context, 1, null, event.mEventBasicBean.mActivityStateBean.mCurrentUiCode, new EventInfoManager.PageEventFetchInfoCallback() {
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
                        // RxJava skips onCompleted after an error, so the dialog is dismissed here
                        // by hand.
                        ToastUtil.toast(context, R.string.visual_mapping_cannot_start_query_statistics_activity);
                        LJVMLog.e(TAG, "cannot start activity for this event", e);
                        onCompleted.call();
                    }
                }, onCompleted);
    }

    /**
     * Register flow: the same capture and save as the statistics flow, but business line info must
     * be fetched before the mapping activity is launched.
     */
    private void entryRegisterPage(Context hostContext) {
        Activity activity = ActivityStateManager.getInstance().getCurrentActivity();
        final Context context = activity;

        if (activity == null) {
            ToastUtil.toast(hostContext, R.string.visual_mapping_fail_to_get_current_activity);
            LJVMLog.e(TAG, "fail to get current activity");
            return;
        }

        FloatingWindowManager.getInstance().hideFloatingView();
        Bitmap bitmap = null;
        try {
            bitmap = Falcon.takeScreenshotBitmap(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatingWindowManager.getInstance().showFloatingView();
        if (bitmap == null) {
            ToastUtil.toast(activity, R.string.visual_mapping_screenshot_failed);
            return;
        }

        final PageEnterLeaveEvent event = AnalyticsEventProcessor.getInstance()
                .getPageEnterLeaveEvent(activity, "0");
        showProgressDialog(activity);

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
                            return ScreenshotTool.saveBitmapAsPng(bitmap, file);
                        } catch (IOException e) {
                            LJVMLog.e(TAG, "cannot create screenshot" + e);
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
                        final PageUiCodeParam param = new PageUiCodeParam(file.getAbsolutePath(), JsonTools.toJson(event));

                        // Only a successful business line fetch opens the mapping screen; a
                        // failure shows a toast.
                        BusinessLineManager.getInstance().fetchBusinessLineInfo(context, new BusinessLineManager.FetchCallback() {
                            @Override
                            public void onSucceed(Context context) {
                                startMappingActivity(context, param);
                            }

                            @Override
                            public void onFailed(Context ctx, String msg, Throwable e) {
                                ToastUtil.toast(ctx, R.string.visual_mapping_bid_fail_get_business_line_with_reason);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToastUtil.toast(context, R.string.visual_mapping_cannot_start_register_mapping_activity);
                        LJVMLog.e(TAG, "cannot start activity for click event. e:" + e);
                        onCompleted.call();
                    }
                }, onCompleted);
    }


    /**
     * The function type is read again at launch, so the target follows the mode in force at that
     * moment, not when the flow began. The new-task flag lets the start work even when the
     * callback's context is not an activity.
     */
    private void startMappingActivity(Context context, PageUiCodeParam param) {
        Intent intent;
        if (VisualMappingSdk.getFunctionType() == 1) {
            intent = new Intent(context, QueryPagePVStatisticsActivity.class);
        } else {
            intent = new Intent(context, PageUiCodeMappingActivity.class);
        }
        // The receiving activity must read the parameter under this same extra key.
        intent.putExtra("com.cydetec.sdk.analytics.visualmapping.uicode.param", param);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Dismissing any earlier dialog first keeps one tracked dialog at a time.
     */
    private void showProgressDialog(Activity activity) {
        dismissProgressDialog();
        mDialog = new ProgressDialog(activity);
        mDialog.show();
    }

    /**
     * Clearing the field makes further calls do nothing, so both the completion path and the error
     * path may call it.
     */
    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Every capture reuses one file in the default temp directory, so screenshots do not pile up
     * while the process lives on.
     */
    private static File getTempFile() throws IOException {
        return new File(System.getProperty("java.io.tmpdir"), "v_mapping.png");
    }

}
