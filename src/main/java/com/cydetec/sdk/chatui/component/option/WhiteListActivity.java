/*
 * Shows a swipeable guide of whitelist setting steps read from MsgOptionsConfigSP, one
 * WhiteInfoFragment per entry inside an ImageBrowser, with one button whose text follows the
 * selected page. mCurrentIndex, kept by onPageSelected, picks which WhiteListInfo the button acts
 * on. Pressing the button opens one of three targets, in order of precedence: the entry's own
 * intent URI, the notification settings (after the reminder sound file is on disk), or the system
 * details page for this app. Any failure on that path is logged, shown as a toast and reported as
 * a separate analytics event.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListTabAdapter;
import com.cydetec.sdk.chatui.conv.net.response.WhiteListInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.OptionUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.ImageBrowser;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.FileDownloadManager;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends ChatUiBaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private ImageBrowser ib_white_list;
    private Button btn_setting;
    private ModalLoadingView mModalLoadingView;

    /**
     * Launches the guide from any Context; the Intent carries no extras because onCreate reads the
     * entries from stored config.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WhiteListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Index of the page shown, starting at 0; it is set only from onPageSelected, whose positions
     * come from an adapter with one fragment per entry.
     */
    private int mCurrentIndex;
    private List<WhiteListInfo> mWhiteListInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_white_list);
        mWhiteListInfos = MsgOptionsConfigSP.getInstance().getWhiteListInfo();
        // With no entries there is nothing to show, and every later get(mCurrentIndex) needs at
        // least one item, so the activity closes before any view is set up.
        if (CollectionUtil.isEmpty(mWhiteListInfos)) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_white_list_setting_guide));
        findView(R.id.base_title_left_container).setOnClickListener(this);
        ib_white_list = (ImageBrowser) findView(R.id.ib_white_list);
        btn_setting = (Button) findView(R.id.btn_setting);
        btn_setting.setOnClickListener(this);

        ib_white_list.setPointsVisible(true);
        ib_white_list.addOnPageChangeListener(this);
        // Fragments are built in list order, so page position n maps straight to
        // mWhiteListInfos.get(n).
        List<Fragment> fragmentList = new ArrayList<Fragment>(mWhiteListInfos.size());
        for (WhiteListInfo whiteListInfo : mWhiteListInfos) {
            fragmentList.add(WhiteInfoFragment.newInstance(whiteListInfo.img));
        }
        CategoricalConversationListTabAdapter adapter = new CategoricalConversationListTabAdapter(getSupportFragmentManager(), fragmentList);
        ib_white_list.setPagerAdapter(adapter, fragmentList.size(), true);
        // Sets the button text for the starting index 0 before any page change arrives.
        resetSettingButton();
    }

    private void resetSettingButton() {
        WhiteListInfo whiteListInfo = mWhiteListInfos.get(mCurrentIndex);
        // An empty btnText leaves the button's current text, which is either the layout's text or
        // the previous page's label.
        if (!TextUtils.isEmpty(whiteListInfo.btnText)) {
            btn_setting.setText(whiteListInfo.btnText);
        }
    }

    @Override
    public void onClick(View v) {
        // A result of 1 from the analytics bridge ends handling, so neither finish nor the
        // settings jump runs for that click.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        int id = v.getId();
        if (id == R.id.base_title_left_container) {
            finish();
        } else if (id == R.id.btn_setting) {
            goToSettings();
        }
    }


    /**
     * 跳转到应用设置页面
     */
    private void goToAppDetailSetting(Context mContext) {
        // Opens the system details page for this app's own package through a package: URI;
        // NEW_TASK lets the call work from a Context that is not an activity.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + mContext.getPackageName());
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void goToSettings() {
        try {
            // Reports the press with the current button label before any branch, so the event is
            // sent even when a later step throws.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReminderOptionsEvent("40610", btn_setting.getText().toString());
            WhiteListInfo whiteListInfo = mWhiteListInfos.get(mCurrentIndex);
            // Only the first matching branch runs: intentUri wins over isNotification, which wins
            // over isAppDetail; an entry with none of these only sends the event.
            if (!TextUtils.isEmpty(whiteListInfo.intentUri)) {
                // A malformed intent string makes parseUri throw, which lands in the catch below.
                Intent intent = Intent.parseUri(whiteListInfo.intentUri, Intent.URI_INTENT_SCHEME);
                intent.putExtra("package_name", this.getApplicationInfo().packageName);
                intent.putExtra("package_label", getApplicationInfo().loadLabel(getPackageManager()));
                Logg.i(TAG, "goToSettings,intentUri:" + intent.toUri(Intent.URI_INTENT_SCHEME));
                startActivity(intent);
            } else if (whiteListInfo.isNotification) {
                if (TextUtils.isEmpty(whiteListInfo.soundUrl)) {
                    OptionUtil.goToNotification(this, whiteListInfo.channelId);
                } else {
                    FileDownloadManager.OnDownloadListener downloadListener = new FileDownloadManager.OnDownloadListener() {
                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadSuccess(String absoluteDiskPath) {
                            FileUtils.scanVoices(WhiteListActivity.this, absoluteDiskPath);
                            dismissModalLoadingView();
                            OptionUtil.goToNotification(WhiteListActivity.this, whiteListInfo.channelId);
                        }

                        @Override
                        public void onDownloadFailed(IMException e) {
                            dismissModalLoadingView();
                            if (!NetworkUtil.isConnected(WhiteListActivity.this)) {
                                ToastUtil.toast(WhiteListActivity.this, R.string.chatui_contacts_label_defualt_net_error_msg);
                            } else {
                                ToastUtil.toast(WhiteListActivity.this, R.string.chatui_please_try_again_click_bottom_button);
                            }
                        }
                    };
                    // True means the sound file was already cached, so notification settings open
                    // at once. False means a download was started, and the listener above closes
                    // the loading view and continues.
                    if (downloadSoundFile(whiteListInfo.soundUrl, downloadListener)) {
                        OptionUtil.goToNotification(this, whiteListInfo.channelId);
                    } else {
                        showModalLoadingView();
                    }
                }
            } else if (whiteListInfo.isAppDetail) {
                goToAppDetailSetting(this);
            }
        } catch (Throwable t) {
            Logg.e(TAG, "goToSettings error", t);
            ToastUtil.toast(this, R.string.chatui_current_phone_model_net_support);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReminderOptionsEvent("40830", btn_setting.getText().toString());
        }
    }

    private void showModalLoadingView() {
        if (mModalLoadingView == null) {
            mModalLoadingView = new ModalLoadingView(this);
        }
        mModalLoadingView.show();
    }

    private void dismissModalLoadingView() {
        if (mModalLoadingView != null && mModalLoadingView.isShowing()) {
            mModalLoadingView.dismiss();
        }
    }

    private boolean downloadSoundFile(String soundUrl, FileDownloadManager.OnDownloadListener downloadListener) {
        // The cache file name is fixed and does not depend on soundUrl, so any file already there
        // is reused whatever URL the entry holds.
        final File soundFile = new File(FileCacheUtils.getVoiceCacheDir(this), "strong_reminder" + ".mp3");
        if (soundFile.exists()) {
            // A cached file still goes through FileUtils.scanVoices before returning true, the
            // same call the download success path makes.
            FileUtils.scanVoices(this, soundFile.getAbsolutePath());
            return true;
        }
        try {
            FileDownloadManager.getInstance().download(soundUrl, soundFile, downloadListener);
        } catch (Throwable t) {
            Logg.e(TAG, "downloadSoundFile error", t);
            ToastUtil.toast(this, R.string.chatui_contacts_label_defualt_net_error_msg);
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        resetSettingButton();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
