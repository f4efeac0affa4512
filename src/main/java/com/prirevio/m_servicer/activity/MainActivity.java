/*
 * Hosts the home screen for a user with stored staff info: a role-dependent bottom navigation bar
 * that switches fragments through MainFragmentManager, plus app-update and location-upload
 * start-up work. onCreate sends a state-restored launch back to SplashActivity in a fresh task,
 * keeps the screen on, and runs init only when initCache finds at least one stored role.
 * onNewIntent runs init again, so initView, checkUpdate and the location check must tolerate
 * repeats. onActivityResult routes returned data to the quality and order fragments, and onDestroy
 * cancels the pending update request and dismisses the update dialog.
 */
package com.prirevio.m_servicer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.AppUpdateVersionBean;
import com.prirevio.m_servicer.bean.PageCallbackBean;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.dig.DigConstant;
import com.prirevio.m_servicer.fragment.QualityFragment;
import com.prirevio.m_servicer.net.BeijiaApi;
import com.prirevio.m_servicer.restoreScene.ScenceManager;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.service.MainService;
import com.prirevio.m_servicer.sharepreference.SpConfigUtil;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.update.ApkDownloader;
import com.prirevio.m_servicer.update.InstallDialog;
import com.prirevio.m_servicer.update.UpdateNotifyHelper;
import com.prirevio.m_servicer.utils.LibConfig;
import com.prirevio.m_servicer.utils.LogUtils;
import com.prirevio.m_servicer.utils.MainFragmentManager;
import com.prirevio.m_servicer.utils.PermissionHepler;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.prirevio.m_servicer.widgets.dialog.ForceUpdateDialog;
import com.prirevio.m_servicer.widgets.dialog.UpdateAlertDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.cydetec.common.dig.analytics.annotations.Pid;
import com.cydetec.common.dig.analytics.dependency.AnalyticsPageInfo;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

import retrofit2.Response;

/**
 * Analytics page id for this screen; getAnalyticsPageId returns the order fragment's code instead
 * when mLastIndex is 0.
 */
@Pid("beijia_app_jiafu")
public class MainActivity extends FragmentActivity implements AnalyticsPageInfo {

    BottomNavigationView mbottomNavigationView;
    /* 页面下标，标记当前是第几个页面 */
    public int mLastIndex = 0;
    /*缓存所有界面*/
    public List<Fragment> mFragments;
    //bar 管理
    private MainFragmentManager mainFragmentManager;

    /**
     * Time of the last unconfirmed back press in milliseconds; 0 means none is pending.
     */
    private long mLastBackTime;
    private UpdateAlertDialog updateAlertDialog;
    /**
     * The in-flight upgrade-info request, kept so a repeated checkUpdate or onDestroy can cancel
     * it.
     */
    private HttpCall httpCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ScenceManager.getInstance().execute(ScenceManager.getInstance()
                .createSceneParams(200), null);

        // A non-null bundle means the system is recreating this activity; instead of restoring, it
        // starts SplashActivity with NEW_TASK and CLEAR_TASK, which removes the task's existing
        // activities, and finishes itself. The rest of onCreate still executes after finish() is
        // called.
        if (null != savedInstanceState) {
            Intent intent = new Intent(MainActivity.this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //只有登录成功，才进行下面的内容
        if (initCache()) {
            // With no roles, initCache has still initialized RoleController with an empty code,
            // but the screen is not built.
            init();
        }

    }


    private void init() {
        //第一步，初始化界面
        initView();
        //检查App版本升级
        checkUpdate();
        //检查定位服务
        hasUploadLocationService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-running init rebuilds the menu and repeats the update and location checks using the
        // staff info stored at that moment.
        super.onNewIntent(intent);
        //重新初始化所有信息
        init();
    }


    /**
     * 登录成功缓存数据
     */
    private boolean initCache() {
        // Returns true only when stored staff info has a non-empty roleCodes list; only the first
        // code decides the role, so a staff member with several roles gets the first one's tabs.
        StaffInfoBean staffInfo = SpUserInfoUtil.getStaffInfo();
        if (staffInfo == null || staffInfo.roleCodes == null || staffInfo.roleCodes.size() == 0) {
            RoleController.getInstance().init(this, "");
            return false;
        }
        //按第一个角色重新初始化缓存信息
        RoleController.getInstance().init(this, staffInfo.roleCodes.get(0));
        return true;
    }

    private void addNavigation(int id, int titleId, int resId) {
        addNavigation(id, getResources().getString(titleId), resId);
    }

    /**
     * Each item's order is the current item count, so items appear in the order addNavigation is
     * called.
     */
    private void addNavigation(int id, String title, int resId) {
        mbottomNavigationView.getMenu().add(Menu.NONE, id, mbottomNavigationView.getMenu().size(),
                title);
        MenuItem menuItem = mbottomNavigationView.getMenu().findItem(id);
        menuItem.setIcon(resId);
        // Every item gets an ImageButton action view whose long-click listener returns false,
        // leaving the long press unconsumed.
        ImageButton button = new ImageButton(this);
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        menuItem.setActionView(button);
    }

    /**
     * 底部按钮栏的事件监听，切换不同的Fragment
     */
    private void initView() {
        // Called again here because onNewIntent reaches initView without onCreate's initCache
        // call, so the role reflects the currently stored staff info.
        initCache();
        // Wash roles get navigation_get_send and, with full wash permission, navigation_quality;
        // other roles get navigation_order plus navigation_zuwu, titled from stored staff info and
        // added only when its entry list is non-empty. Every role then ends with navigation_im and
        // navigation_mine.
        boolean isWashRole = RoleController.getInstance().isWash();
        mbottomNavigationView = (BottomNavigationView) findViewById(R.id.main_bottom_navigation);
        // A null tint list makes the bar draw each icon in its own drawable colors instead of one
        // uniform tint.
        mbottomNavigationView.setItemIconTintList(null);
        // Removing the Menu.NONE items first keeps a repeated initView from appending duplicates.
        mbottomNavigationView.getMenu().removeGroup(Menu.NONE);

        /*根据不同的角色，来更改底部导航栏的显示*/
        if (isWashRole) {
            addNavigation(R.id.navigation_get_send, R.string.bottom_bar_get_send, R.drawable.selector_bar_get_send_icon);
            if (RoleController.getInstance().isWashAllPermission()) {
                addNavigation(R.id.navigation_quality, R.string.bottom_bar_quality, R.drawable.selector_bar_quality_icon);
            }
        } else {
            addNavigation(R.id.navigation_order, R.string.bottom_bar_house, R.drawable.selector_bar_home_icon);
            StaffInfoBean staffInfoBean = SpUserInfoUtil.getStaffInfo();
            if (staffInfoBean != null
                    && null != staffInfoBean.zwBttmBar
                    && staffInfoBean.zwBttmBar.entry != null
                    && !staffInfoBean.zwBttmBar.entry.isEmpty()) {
                addNavigation(R.id.navigation_zuwu, staffInfoBean.zwBttmBar.title, R.drawable.selector_bar_zuwu_icon);
            }

        }
        addNavigation(R.id.navigation_im, R.string.bottom_bar_im, R.drawable.selector_bar_im_icon);
        addNavigation(R.id.navigation_mine, R.string.bottom_bar_mine, R.drawable.selector_bar_mine_icon);

        mbottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Each menu id maps to a fixed MainFragmentManager position: order 0, im 1, mine
                // 2, quality 3, get_send 4, zuwu 5, regardless of where the item sits in the bar.
                // Returning true marks the item selected; an unknown id returns false and changes
                // nothing.
                switch (menuItem.getItemId()) {
                    case R.id.navigation_order:
                        setFragmentPosition(0);
                        DigConstant.postEvent("41444", "beijia_app_jiafu", "jiafu_order_page", null);
                        return true;
                    case R.id.navigation_get_send:
                        setFragmentPosition(4);
                        DigConstant.postEvent("41444", "beijia_app_jiafu", "jiafu_order_page", null);
                        return true;
                    case R.id.navigation_im:
                        setFragmentPosition(1);
                        DigConstant.postEvent("41443", "beijia_app_jiafu", "jiafu_message_page", null);
                        return true;
                    case R.id.navigation_mine:
                        setFragmentPosition(2);
                        DigConstant.postEvent("41442", "beijia_app_jiafu", "jiafu_my_page", null);
                        return true;
                    case R.id.navigation_quality:
                        setFragmentPosition(3);
                        DigConstant.postEvent("41442", "beijia_app_jiafu", "jiafu_my_page", null);
                        return true;
                    case R.id.navigation_zuwu:
                        setFragmentPosition(5);
                        return true;
                }
                return false;
            }
        });
        // The manager is recreated on every initView; the default page is 4 for wash roles and 0
        // otherwise, matching the first tab each role receives.
        mainFragmentManager = new MainFragmentManager(getSupportFragmentManager());
        // 根据角色选择默认页面
        if (isWashRole) {
            setFragmentPosition(4);
        } else {
            setFragmentPosition(0);
        }
    }

    /**
     * 根据底部按钮的下标，切换Fragment
     */
    private void setFragmentPosition(int position) {
        mainFragmentManager.setFragment(position);
    }


    /**
     * 判定是否有定位服务
     */
    private void hasUploadLocationService() {
        // Location upload starts only when the configured interval is positive. With GPS on,
        // permission is requested and MainService is started with TYPE_UPLOAD_LOCATION once
        // granted; with GPS off, only a prompt to enable location services is shown.
        if (SpConfigUtil.GetUploadLocationInterval() > 0) {
            //判断是否开启了GPS
            if (PermissionHepler.hasGps(MainActivity.this)) {
                PermissionHepler.requestLocation(this, "登录", new PermissionHepler.OnRequestResultListener() {
                    @Override
                    public void onGranted() {
                        startService(new Intent(MainActivity.this, MainService.class)
                                .putExtra("type", MainService.TYPE_UPLOAD_LOCATION));
                    }
                });
            } else {
                PermissionHepler.askPermissionDialog(false, 1, this, "开启定位", "开启位置服务，获取精准定位", null, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored entirely, including forwarding to the order fragment.
        if (data == null) {
            return;
        }

        // A washCode result goes only to the quality fragment, and only when the code is
        // non-empty; the early return keeps it away from the order fragment.
        if (requestCode == QualityFragment.REQUEST_CODE && data != null && data.hasExtra("washCode")) {
            String code = data.getStringExtra("washCode");
            LogUtils.log("washCode", code);
            if (mainFragmentManager.getQualityFragment() != null && !TextUtils.isEmpty(code)) {
                mainFragmentManager.getQualityFragment().onScanCodeBack(code);
            }
            return;
        } else if (requestCode == 906) {
            if (mainFragmentManager.getQualityFragment() != null) {
                String callBackJson = data.getStringExtra("callBackJson");

                if (callBackJson != null && !callBackJson.isEmpty()) {
                    Gson gson = new Gson();
                    PageCallbackBean pageCallbackBean = gson.fromJson(callBackJson, PageCallbackBean.class);
                    //判断是否需要刷新页面
                    if (PageCallbackBean.isTrue(pageCallbackBean.getRefreshPage())) {
                        mainFragmentManager.getQualityFragment().refresh();
                    }
                }
            }
        }

        // For request 12, a true close-attendance flag switches to position 0 and checks the first
        // bar item so the highlight follows the switch; every result reaching here, whatever its
        // code, is then forwarded to the order fragment when it exists.
        if (mainFragmentManager.getOrderFragment() != null && data != null) {
            if (requestCode == 12) {
                String callBackJson = data.getStringExtra("callBackJson");

                if (callBackJson != null && !callBackJson.isEmpty()) {
                    Gson gson = new Gson();
                    PageCallbackBean pageCallbackBean = gson.fromJson(callBackJson, PageCallbackBean.class);

                    if (PageCallbackBean.isTrue(pageCallbackBean.getCloseAttendancePage())) {
                        setFragmentPosition(0);
                        mbottomNavigationView.getMenu().getItem(0).setChecked(true);
                    }
                }
            }
            mainFragmentManager.getOrderFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 检测版本升级
     */
    private void checkUpdate() {
        // Cancelling the previous call means only the latest check can show a dialog when init
        // runs repeatedly.
        if (httpCall != null) {
            httpCall.cancel();
        }
        httpCall = ServiceGenerator.createService(BeijiaApi.class)
                .getAppUpgradeInfo();

        httpCall.enqueue(new LinkCallbackAdapter<Result<AppUpdateVersionBean>>(this) {
            @Override
            public void onResponse(Result<AppUpdateVersionBean> entity, Response<?> response, Throwable throwable) {
                // A dialog appears only when the response carries data with a non-empty url;
                // failed or empty responses show nothing.
                if (entity != null && entity.data != null) {
                    AppUpdateVersionBean bean = entity.data;
                    if (!TextUtils.isEmpty(bean.url)) {
                        showUpdateVersionDialog(bean);
                    }

                }
            }
        });
    }


    /**
     * 更新提示框
     */
    private void showUpdateVersionDialog(final AppUpdateVersionBean appUpdateVersionBean) {

        // Any dialog still showing is dismissed before a new one replaces the field, so at most
        // one update dialog from this activity is on screen.
        if (updateAlertDialog != null && updateAlertDialog.isShowing()) {
            updateAlertDialog.dismiss();
        }
        updateAlertDialog = new UpdateAlertDialog(this);
        updateAlertDialog.setVersionInfo(appUpdateVersionBean);

        // Back presses and outside taps do not close it.
        updateAlertDialog.setCancelable(false);
        updateAlertDialog.setCanceledOnTouchOutside(false);
        //设置版本更新――确认更新按钮事件
        updateAlertDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A return value of 1 from the analytics bridge stops the click here, before the
                // dialog is dismissed.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                    return;

                updateAlertDialog.dismiss();
                // is_force equal to NOT_FORCED_UPGRADE means a background download and any other
                // value opens ForceUpdateDialog; the negative button below is likewise set only in
                // the not-forced case.
                if (appUpdateVersionBean.is_force.equals(UpdateAlertDialog.NOT_FORCED_UPGRADE)) {
                    updateExecute(appUpdateVersionBean);
                } else {
                    forceUpdateExecute(appUpdateVersionBean);
                }
            }
        });
        //设置强制更新不显示取消按钮
        if (appUpdateVersionBean.is_force.equals(UpdateAlertDialog.NOT_FORCED_UPGRADE)) {
            //设置版本更新——取消升级按钮事件
            updateAlertDialog.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                        return;

                    updateAlertDialog.dismiss();
                }
            });
        }
        updateAlertDialog.show();
    }

    /**
     * 强制更新处理
     */
    private void forceUpdateExecute(AppUpdateVersionBean appUpdateVersionBean) {
        // The dialog's flag is true only for FORCED_UPGRADE; an is_force value matching neither
        // constant arrives here with false.
        ForceUpdateDialog forceUpdateDialog = new ForceUpdateDialog(MainActivity.this, appUpdateVersionBean.url, appUpdateVersionBean.is_force.equals(UpdateAlertDialog.FORCED_UPGRADE));
        forceUpdateDialog.show();
    }

    /**
     * 后台下载更新处理
     */
    private void updateExecute(AppUpdateVersionBean version) {
        // Download progress is shown in a notification through UpdateNotifyHelper; completion
        // starts the installer with the context from LibConfig and then clears the notification,
        // while an error only clears it.
        ToastUtil.toast(R.string.m_l_download_in_background);
        final UpdateNotifyHelper updateNotifyHelper = new UpdateNotifyHelper();
        ApkDownloader downloader = ApkDownloader.getInstance(this);
        downloader.setOnDownloadListener(new ApkDownloader.DownloadListener() {

            @Override
            public void onProgress(int progress) {
                updateNotifyHelper.updateProgress(progress);
            }

            @Override
            public void onCompleted(final String path) {
                KeLog.release(1, 1, "Login", "startInstallActivity true");
                InstallDialog.startInstallActivity(LibConfig.getContext(), path);

                updateNotifyHelper.cancelNotify();
            }

            @Override
            public void onError() {
                updateNotifyHelper.cancelNotify();
            }

        });

        downloader.startDownload(version.url);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the request keeps its callback from showing a dialog on a destroyed activity,
        // and dismissing avoids leaking the dialog's window.
        super.onDestroy();
        // 取消未完成的版本检测请求
        if (httpCall != null) {
            httpCall.cancel();
        }
        // 取消版本更新提示框
        if (updateAlertDialog != null && updateAlertDialog.isShowing()) {
            updateAlertDialog.dismiss();
        }
    }

    /**
     * 发消息，取消所有通知栏
     */
    public void cancelAllNotifycation() {
        // Asks MainService to handle type 2023; any exception from startService is caught and
        // ignored.
        try {
            Intent intent = new Intent(MainActivity.this, MainService.class);
            intent.putExtra("type", 2023);
            startService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // 在租务页面并且该页面已处理返回时，直接返回
        if (mainFragmentManager != null && mainFragmentManager.getCurrentFragmentIndex() == 5) {
            // On position 5 the zuwu fragment handles back first, and a true return consumes the
            // press.
            if (mainFragmentManager.getZuwuFragment().onBackPress()) {
                return;
            }
        }
        long current = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms: presses at 10000 and 11500 (1500 ms apart) exit
        // and reset the time to 0, while 10000 and 12500 (2500 ms) only show the prompt again and
        // restart the window from 12500.
        if (mLastBackTime != 0 && current - mLastBackTime < 2000) {
            mLastBackTime = 0;
            super.onBackPressed();
        } else {
            mLastBackTime = current;
            ToastUtil.toast(R.string.exit_app_prompt);
        }
    }

    @NonNull
    @Override
    public String getAnalyticsPageId() {
        // Only index 0 has a page id, taken from the order fragment; any other index returns an
        // empty string.
        switch (mLastIndex) {
            case 0:
                return mainFragmentManager.getOrderFragment().getUiCode();
        }
        return "";
    }
}
