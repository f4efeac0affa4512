package com.prirevio.m_servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.alliance.share.ShareTest;
import com.cydetec.alliance.wxapi.WXEntryActivity;
import com.cydetec.sdk.uc.BkLogin;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prirevio.servicer.AppStart;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * QQ and WeChat log-in from the app's start, with the login replacement's config offering third-party
 * log-in to customers: a new QQ or WeChat account binds the phone of a staff member (checked with the
 * SMS code) and opens that staff member's home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h800dp")
public class ThirdPartyLoginTest {
    private final HomeRig rig = new HomeRig();

    @Before
    public void offerThirdPartyLogIn() throws ReflectiveOperationException {
        // The SDK reads its config when the Application starts it: it starts again with the app's own
        // parameters, as the app does against a server whose config offers third-party log-in.
        LoginParam appParam = ConfigManagerImp.getInstance().getInitParam();
        BkLogin.getInstance().release();
        AppStart.uc.configure("customer", "third-party", "phone-code", "username-password");
        BkLogin.getInstance().init(rig.app, appParam);
        HomeRig.waitFor(() -> ConfigManagerImp.getInstance().getCfgInfo() != null
                && "customer".equals(ConfigManagerImp.getInstance().getCfgInfo().supportedAccountSystems.get(0).id));
        // The SDK holds back a toast within a second of the last one by the uptime clock, which
        // starts again in each test.
        Field before = ToastUtil.class.getDeclaredField("before");
        before.setAccessible(true);
        before.setLong(null, 0);
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void qqLogInBindsTheStaffPhoneRefusingAWrongCodeAndOpensItsHome() {
        Activity login = openLoginPage();
        assertTrue(login.findViewById(R.id.uc_login_iv_qq).isShown());
        assertTrue(login.findViewById(R.id.uc_login_iv_wx).isShown());
        assertFalse(login.findViewById(R.id.uc_login_iv_wb).isShown());

        click(login.findViewById(R.id.uc_login_iv_qq));

        Activity bind = rig.open(LoginActivity.class, rig.waitForStarted(LoginActivity.class)).get();
        assertFalse(bind.findViewById(R.id.uc_login_tv_login).isEnabled());
        String code = bindPhone(bind, "13800000011");
        ((ClearableEditTextView) bind.findViewById(R.id.uc_login_cet_authcode)).setText(code.equals("000000") ? "111111" : "000000");
        click(bind.findViewById(R.id.uc_login_tv_login));
        HomeRig.waitFor(() -> "验证码错误".equals(lastToast()));
        assertNull(shadowOf(rig.app).peekNextStartedActivity());

        ((ClearableEditTextView) bind.findViewById(R.id.uc_login_cet_authcode)).setText(code);
        click(bind.findViewById(R.id.uc_login_tv_login));
        assertEquals(Arrays.asList("家服", "租务", "消息", "我的"), homeTabs());
    }

    @Test
    public void weChatLogInSendsTheAuthRequestAndWeChatsAnswerLogsInTheBoundStaff() {
        installWeChat();
        Activity login = openLoginPage();

        click(login.findViewById(R.id.uc_login_iv_wx));

        Intent toWeChat = null;
        for (long end = System.currentTimeMillis() + 10000; toWeChat == null; ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)) {
            assertTrue("no request to WeChat", System.currentTimeMillis() < end);
            Intent started = shadowOf(rig.app).getNextStartedActivity();
            toWeChat = started != null && "com.tencent.mm".equals(started.getComponent().getPackageName()) ? started : null;
        }
        SendAuth.Req request = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", request.scope);

        // WeChat answers the app's <package>.wxapi.WXEntryActivity with the authorization code.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-auth-code-1";
        answer.state = request.state;
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        rig.open(WXEntryActivity.class, ShareTest.fromWeChat(rig.app, extras));

        Activity bind = rig.open(LoginActivity.class, rig.waitForStarted(LoginActivity.class)).get();
        ((ClearableEditTextView) bind.findViewById(R.id.uc_login_cet_authcode)).setText(bindPhone(bind, "13800000012"));
        click(bind.findViewById(R.id.uc_login_tv_login));
        assertEquals(Arrays.asList("取送", "质检", "消息", "我的"), homeTabs());
    }

    /** Opens the app (SplashActivity) up to its login page, agreement ticked. */
    private Activity openLoginPage() {
        rig.open(SplashActivity.class, new Intent(rig.app, SplashActivity.class));
        Activity login = rig.open(LoginActivity.class, rig.waitForStarted(LoginActivity.class)).get();
        login.findViewById(R.id.uc_login_cb).performClick();
        return login;
    }

    /** Types the phone into the bind page and asks for the code; the code the replacement sent. */
    private static String bindPhone(Activity bind, String phone) {
        ((EditText) bind.findViewById(R.id.uc_login_et_authcode)).setText(phone);
        click(bind.findViewById(R.id.uc_login_tv_get_authcode));
        HomeRig.waitFor(() -> AppStart.uc.sentCode(phone) != null);
        return AppStart.uc.sentCode(phone);
    }

    /** The tab titles of the home page that the log-in opened. */
    private List<String> homeTabs() {
        MainActivity home = rig.open(MainActivity.class, rig.waitForStarted(MainActivity.class)).get();
        Menu menu = ((BottomNavigationView) home.findViewById(com.prirevio.m_servicer.R.id.main_bottom_navigation)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** WeChat installed, with the certificate that WeChat's OpenSDK checks. */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(ShareTest.WECHAT_CERT)};
        shadowOf(rig.app.getPackageManager()).installPackage(weChat);
    }

    /** A tap a while after the last one: the SDK takes no second tap, and shows no second toast, within a second. */
    private static void click(View view) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        view.performClick();
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.uc_login_tv_toast)).getText().toString();
    }
}
