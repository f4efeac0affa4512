/*
 * Wraps the Geetest OneLogin SDK in a process-wide singleton that prefetches the phone number,
 * then opens the SDK's authorization page with custom cover layouts and a fixed theme.
 * requestToken stores the caller's callback and cover views. It pulls the token directly only when
 * the SDK is initialized and holds a valid prefetch; otherwise it runs init or a new prefetch.
 * Those prefetch paths report only through onPreGetTokenResult, so opening the page needs another
 * requestToken call after a successful prefetch. Two inner listeners forward SDK events to the
 * stored callback. cancle clears per-request state and closes the page, while release also drops
 * the listeners and cancels the SDK.
 */
package com.cydetec.sdk.uc.business.onelogin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onelogin.listener.CustomInterface;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.ProtocolTextViewHelper;
import com.cydetec.sdk.uc.util.UIUtils;
import com.cydetec.sdk.uc.view.OneLoginCoverManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginManager implements IOneLoginManager {
    /**
     * Application context kept from the first getInstance call and used for SDK init and resource
     * lookups.
     */
    private final Application mCtx;
    private static volatile OneLoginManager sInstance;
    /**
     * Cover views from the latest requestToken; cancle and release set this to null.
     */
    private OneLoginCoverManager mOneLoginCoverLayout;//统一清空
    /**
     * Created on first prefetch and reused for later ones; only release sets it to null.
     */
    private InnerPreGetTokenLinstener mPreGetTokeListener;
    /**
     * Created on the first token pull and reused; only release sets it to null.
     */
    private InnerGetTokenListener mGetTokenListener;
    /**
     * Number from the last successful prefetch; it starts empty, and neither cancle nor release
     * clears it.
     */
    private String mPhoneNum = "";
    /**
     * Callback from the latest requestToken; every forwarded SDK event is dropped while it is
     * null.
     */
    private OnLoginCallBack mOnLoginCallBack;
    /**
     * Read only when initConfig builds the theme, so hideBackBtn must be called before the token
     * pull to take effect; cancle and release reset it to false.
     */
    private boolean mHideBackBtn;

    private static final int TIME_OUT = 2000;//预取号超时时间(ms)

    /**
     * Drawable names handed to the theme builder as plain strings rather than resource ids.
     */
    private static final String IMAGE_NAME_CLOSE = "uc_icon_close";
    private static final String IMAGE_NAME_CENTER = "uc_icon_login_app_logo";
    private static final String IMG_CB_CHECKED = "uc_icon_cb_checked";
    private static final String IMG_CB_UN_CHECKED = "uc_icon_cb_un_checked";
    private static final String ONE_LOGIN_BG = "uc_one_login_bg";
    private static final String ONE_LOGIN_BTN_BG = "uc_login_btn_bg";

    /**
     * Fixed keys under which the two cover layouts are registered with the SDK on every token
     * pull.
     */
    private static final String ID_COVER_LAYOUT_PART_ONE = "cover_layout_part_one";
    private static final String ID_COVER_LAYOUT_PART_TWO = "cover_layout_part_two";


    private OneLoginManager(Application application) {
        this.mCtx = application;
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the application passed to
     * any later call is ignored.
     */
    public static OneLoginManager getInstance(Application application) {
        if (sInstance == null) {
            synchronized (OneLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new OneLoginManager(application);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void changePrivacyCheckBoxState(boolean isCheck) {
        OneLoginHelper.with().setProtocolCheckState(isCheck);
    }

    @Override
    public void init() {
        // Init and the first prefetch run only while the SDK reports no successful init, so
        // calling init again after success does nothing.
        if (!OneLoginHelper.with().isInitSuccess()) {
            OneLoginHelper.with().init(mCtx);
            oneLoginPreGetToken();
        }
    }

    @Override
    public void logEnable(boolean show) {
        OneLoginHelper.with().setLogEnable(show);
    }

    @Override
    public void hideBackBtn(boolean hide) {
        // Only stored here; the value takes effect the next time oneLoginRequestToken builds the
        // theme.
        mHideBackBtn = hide;
    }


    //预取号
    private void oneLoginPreGetToken() {
        if (mPreGetTokeListener == null) {
            mPreGetTokeListener = new InnerPreGetTokenLinstener();
        }
        // Without init params there is no app id, so no prefetch runs and failure is reported at
        // once, but only if a callback is already stored.
        if (ConfigManagerImp.getInstance().getInitParam() != null) {
            String mOneLoginAppId = ConfigManagerImp.getInstance().getInitParam().getOneLoginAppId();
            // The prefetch waits at most TIME_OUT (2000 ms), and its outcome arrives in
            // InnerPreGetTokenLinstener.onResult.
            OneLoginHelper.with().preGetToken(mOneLoginAppId, TIME_OUT, mPreGetTokeListener);
        } else {
            if (mOnLoginCallBack != null) {
                mOnLoginCallBack.onPreGetTokenResult(false);
            }
        }
    }

    @Override
    public void requestToken(OneLoginCoverManager oneLoginCoverManager, OnLoginCallBack onLoginCallBack) {
        // Callback and cover views are stored before branching, so a prefetch or init started
        // below reports to this caller.
        mOnLoginCallBack = onLoginCallBack;
        this.mOneLoginCoverLayout = oneLoginCoverManager;
        // There are three paths: initialized with a valid prefetch opens the page; initialized
        // without one prefetches again; not initialized runs init, which also prefetches.
        if (OneLoginHelper.with().isInitSuccess()) {
            if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
                oneLoginRequestToken();
            } else {
                oneLoginPreGetToken();
            }
        } else {
            init();//init里面会有预取号
        }
    }

    //拉取token
    private void oneLoginRequestToken() {
        if (mGetTokenListener == null) {
            mGetTokenListener = new InnerGetTokenListener();
        }
        // Cover views must be registered before requestToken, because the theme and the views are
        // handed over when the page is requested.
        initCustomUI();
        OneLoginHelper.with().requestToken(initConfig(), mGetTokenListener);
    }


    private void initCustomUI() {
        //customView to authPhoneNumber page
        if (mOneLoginCoverLayout != null) {

            //part one------------
            View partOneLayout = mOneLoginCoverLayout.getPartOneLayout();
            // Part one spans the full width, is 114 dp tall and sits 180 dp from the top; both
            // sizes are converted for the view's own context.
            RelativeLayout.LayoutParams layoutParamsPartOne = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(114, partOneLayout.getContext()));
            layoutParamsPartOne.topMargin = UIUtils.dip2px(180, partOneLayout.getContext());
            partOneLayout.setLayoutParams(layoutParamsPartOne);

            // Other-login clicks inside the cover views carry a type code, matching the LOGIN_TYPE
            // constants, and go to onOtherLoginCLick; they are dropped when no callback is stored.
            mOneLoginCoverLayout.setLoginClickListener(new OneLoginCoverManager.OtherLoginClickListener() {
                @Override
                public void onClick(int type, View view) {
                    if (mOnLoginCallBack != null) {
                        mOnLoginCallBack.onOtherLoginCLick(type);
                    }
                }
            });
            // The config's click handler is empty; the clicks that matter come through
            // setLoginClickListener above.
            AuthRegisterViewConfig partOneConfig = new AuthRegisterViewConfig.Builder()
                    .setView(partOneLayout)
                    .setRootViewId(0)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {

                        }
                    })
                    .build();

            OneLoginHelper.with().addOneLoginRegisterViewConfig(ID_COVER_LAYOUT_PART_ONE, partOneConfig);


            //part two------------
            RelativeLayout.LayoutParams layoutParamsPartTwo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            View partTwoLayout = mOneLoginCoverLayout.getPartTwoLayout();
            layoutParamsPartTwo.topMargin = UIUtils.dip2px(400, partTwoLayout.getContext());
            partTwoLayout.setLayoutParams(layoutParamsPartTwo);
            AuthRegisterViewConfig partTwoConfig = new AuthRegisterViewConfig.Builder()
                    .setView(partTwoLayout)
                    .setRootViewId(0)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {

                        }
                    })
                    .build();

            OneLoginHelper.with().addOneLoginRegisterViewConfig(ID_COVER_LAYOUT_PART_TWO, partTwoConfig);

        }
    }

    //页面配置信息
    private OneLoginThemeConfig initConfig() {
        // The first two links of the "login" protocol become the two privacy clauses, and any
        // missing link leaves its text and url empty. With one link, clause one uses it and clause
        // two is empty.
        ProtocolInfo serviceProtocolInfo = getServiceProtocol();
        ProtocolInfo.LinkInfo linkInfo1 = serviceProtocolInfo != null && serviceProtocolInfo.links.size() > 0 ? serviceProtocolInfo.links.get(0) : null;
        ProtocolInfo.LinkInfo linkInfo2 = serviceProtocolInfo != null && serviceProtocolInfo.links.size() >= 2 ? serviceProtocolInfo.links.get(1) : null;

        int color;
        // If the color resource cannot be read, the login button text falls back to white.
        try {
            //默认白色
            color = ContextCompat.getColor(mCtx, R.color.uc_login_one_login_text_color);
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.WHITE;
        }

        LogUtil.d("ckTrac", "=======>OneLoginManager_initCfg:mHideBackBtn=" + mHideBackBtn);

        // Builds a new theme on every token pull, so mHideBackBtn, the protocol links and the
        // clause color are read fresh each time.
        return new OneLoginThemeConfig.Builder()
                //设置授权页面背景图片
                .setAuthBGImgPath(ONE_LOGIN_BG)
                .setDialogTheme(false, 300, 500, 0, 0, false, false)
                .setAuthDialogTheme("uc_shape_dlg_bg", 300, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, false, false, true)
                .setAuthDialogTitle(null, 0, 0, Typeface.DEFAULT)
                .setAuthDialogAgreeBtn("uc_login_btn_bg", "同意", Color.parseColor("#FFFFFF"), 16, Typeface.DEFAULT_BOLD)
                .setAuthDialogDisagreeBtn("gt_one_login_auth_dialog_disagree_btn", "不同意", Color.parseColor("#222222"), 16, Typeface.DEFAULT_BOLD)
                .setStatusBar(Color.WHITE, UserInterfaceStyle.LIGHT, true)  //白色状态栏
                //设置授权页的导航栏
                .setAuthNavLayout(0xFF3973FF, 49, true, false)

                .setAuthNavTextView("", -1, 17, false, "服务条款", Color.BLACK, 17)
                .setAuthNavReturnImgView(IMAGE_NAME_CLOSE, 24, 24, mHideBackBtn/*是否隐藏返回键*/, 16)
                .setLogoImgView(IMAGE_NAME_CENTER, 47, 47, false, 60, 0, 0)//logo图
                .setNumberView(0xFF333333, 38, 83, 0, 0)
                .setSwitchView("", 0xFF3973FF, 14, true, 10, 0, 0)//切换方式按钮

                .setLogBtnLayout(ONE_LOGIN_BTN_BG, ONE_LOGIN_BTN_BG, 327, 50, 180, 0, 0)
                .setLogBtnTextView("本机号码一键登录", color, 16)//登录按钮
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)//登录条的loading图

                //logo下面的说明
                .setSloganView(Color.GRAY, 12, 133, 0, 0)
                .setPrivacyLayout(327, 302, 0, 0, false, Gravity.START)
                .setPrivacyCheckBox(IMG_CB_UN_CHECKED, IMG_CB_CHECKED, false, 12, 12)
                .setPrivacyClauseText("", "", linkInfo1 != null ? linkInfo1.text : "", linkInfo1 != null ? linkInfo1.url : "",
                        linkInfo2 != null ? linkInfo2.text : "", linkInfo2 != null ? linkInfo2.url : "")
                .setPrivacyClauseView(0xFF999999, ProtocolTextViewHelper.getColor(), 14)
                .setPrivacyTextView("为保障您的个人隐私权益，请在登录前仔细阅读", "和", "以及", "")

                //设置顶部标题栏字体样式如加粗
                .setAuthNavTextViewTypeface(Typeface.DEFAULT, Typeface.DEFAULT)
                .setSwitchViewTypeface(Typeface.DEFAULT)
                .setLogBtnTextViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                .setSloganViewTypeface(Typeface.DEFAULT)
                .setPrivacyClauseViewTypeface(Typeface.DEFAULT, Typeface.DEFAULT)
                .setPrivacyUnCheckedToastText(false, null)
                .build();

    }

    /**
     * Returns the "login" entry of the configured protocols, or null when the config, its map or
     * the entry is absent; initConfig then leaves both clauses empty.
     */
    private ProtocolInfo getServiceProtocol() {
        ProtocolInfo protocolInfo = null;
        if (ConfigManagerImp.getInstance().getCfgInfo() != null) {
            HashMap<String, ProtocolInfo> protocols = ConfigManagerImp.getInstance().getCfgInfo().protocols;
            if (protocols != null) {
                protocolInfo = protocols.get("login");
            }
        }
        return protocolInfo;
    }

    //预取号回调
    private class InnerPreGetTokenLinstener extends AbstractOneLoginListener {
        @Override
        public void onResult(JSONObject jsonObject) {
            LogUtil.d("ucLoginSdk", "======>OneLogin_pre:" + jsonObject);
            try {
                // Only status 200 counts as success. Any other status, or a missing or non-integer
                // status (a JSONException), reports failure.
                if (jsonObject.getInt("status") == 200) {//成功
                    // A successful result without "number" stores an empty string, so getPhoneNum
                    // returns empty.
                    mPhoneNum = jsonObject.optString("number", "");
                    if (mOnLoginCallBack != null) {
                        mOnLoginCallBack.onPreGetTokenResult(true);
                    }
                } else {//失败
                    if (mOnLoginCallBack != null) {
                        mOnLoginCallBack.onPreGetTokenResult(false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (mOnLoginCallBack != null) {
                    mOnLoginCallBack.onPreGetTokenResult(false);
                }
            }
        }
    }

    //拉取token回调
    private class InnerGetTokenListener extends AbstractOneLoginListener {
        @Override
        public void onResult(JSONObject jsonObject) {
            // The button's loading state is stopped before anything else, whether or not a
            // callback is stored.
            OneLoginHelper.with().stopLoading();//关闭授权页登录按钮的加载loading

            // 结果中含登录token，只记录状态
            LogUtil.d("ucLoginSdk", "======>OneLogin_onResult:" + (jsonObject != null ? jsonObject.optString("status") : null));
            if (mOnLoginCallBack != null) {
                // The whole result, token included, goes to the caller unchanged; the caller
                // judges the status.
                mOnLoginCallBack.onResult(jsonObject);
            }
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean isChecked) {
            if (mOnLoginCallBack != null) {
                mOnLoginCallBack.onPrivacyCheckBoxClick(isChecked);
            }
        }

        @Override
        public void onLoginButtonClick() {
            if (mOnLoginCallBack != null) {
                mOnLoginCallBack.onLoginBtnClick();
            }
        }

        @Override
        public void onPrivacyClick(String name, String url) {
            if (mOnLoginCallBack != null) {
                mOnLoginCallBack.onPrivacyClick(name, url);
            }
        }

        @Override
        public void onAuthActivityCreate(Activity activity) {
            if (mOnLoginCallBack != null) {
                mOnLoginCallBack.onAuthActivityCreate(activity);
            }
        }

        @Override
        public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
            // The SDK's base handling runs first, then the result is passed on.
            super.onAuthActivityResult(requestCode, resultCode, data);
            if (mOnLoginCallBack != null) {
                mOnLoginCallBack.onAuthActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onAuthDialogDisagreeClick(Dialog dialog) {
            super.onAuthDialogDisagreeClick(dialog);
            // Refusing in the SDK's agreement dialog only closes that dialog and reports nothing
            // to the callback.
            dialog.dismiss();
        }
    }


    private void hookOneLoginActivity(Activity activity) {
    }


    @Override
    public String getPhoneNum() {
        // Empty until a prefetch succeeds, and it keeps the last number even after cancle or
        // release.
        return mPhoneNum;
    }

    @Override
    public void cancle() {
        // Clears request state, detaches the SDK listener and closes the page. The created
        // listeners and phone number are kept, so a later requestToken reuses them.
        mOnLoginCallBack = null;
        mOneLoginCoverLayout = null;
        mHideBackBtn = false;
        LogUtil.d("ucLoginSdk", "====>OneloginManager:cancle");
        OneLoginHelper.with().removeOneLoginListener();
        OneLoginHelper.with().dismissAuthActivity();
    }

    @Override
    public void release() {
        // Clears everything cancle clears, also drops both listeners so they are created again,
        // and calls the SDK's cancel. The singleton itself stays in place.
        LogUtil.d("ucLoginSdk", "====>OneloginManager:release");
        mOneLoginCoverLayout = null;
        mOnLoginCallBack = null;
        mPreGetTokeListener = null;
        mGetTokenListener = null;
        mHideBackBtn = false;
        OneLoginHelper.with().removeOneLoginListener();
        OneLoginHelper.with().dismissAuthActivity();
        OneLoginHelper.with().cancel();
    }

}
