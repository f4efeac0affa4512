package com.prirevio.m_servicer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cydetec.alliance.share.ShareTest;
import com.cydetec.alliance.share.activity.ShareQQHandlerActivity;
import com.cydetec.alliance.wxapi.WXEntryActivity;
import com.cydetec.common.browser.HybridBridge;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prirevio.servicer.AppStart;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.HomeRig;
import com.prirevio.m_servicer.activity.MainActivity;
import com.prirevio.m_servicer.fragment.ZuwuFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

/**
 * The rental tab's web page shares itself through the share dialog (the page's actionShareInNative):
 * WeChat's answer (through WXEntryActivity), QQ's and SMS's report success to the page's listener,
 * and the page stays open. WeChat is installed as in WebBridgeActionsTest, QQ beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp", instrumentedPackages = "com.tencent.mm.opensdk")
public class WebShareTest {
    private final HomeRig rig = new HomeRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void aShareSucceedingOnWeChatQqAndSmsLeavesThePageOpen() {
        WebBridgeActionsTest.installWeChat(rig.app);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(rig.app.getPackageManager()).installPackage(qq);
        MainActivity home = rig.logIn("li").get();
        ((BottomNavigationView) home.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.navigation_zuwu);
        HomeRig.waitFor(() -> page(home) != null);
        WebViewFragment page = page(home);
        HybridBridge bridge = (HybridBridge) shadowOf(page.getWebView()).getJavascriptInterface("HybridBridgeLJ");

        share(bridge, home, R.string.share_wechat);
        started(intent -> intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName()));
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        rig.open(WXEntryActivity.class, ShareTest.fromWeChat(rig.app, bundle));

        share(bridge, home, R.string.share_qq);
        Activity handler = rig.open(ShareQQHandlerActivity.class, started(intent -> intent.getComponent() != null
                && ShareQQHandlerActivity.class.getName().equals(intent.getComponent().getClassName()))).get();
        ShadowActivity.IntentForResult toQq = shadowOf(handler).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        shadowOf(handler).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent());

        share(bridge, home, R.string.share_sms);
        started(intent -> Intent.ACTION_SENDTO.equals(intent.getAction()));
        ShadowLooper.idleMainLooper();

        assertFalse(home.isFinishing());
        assertSame(page, page(home));
    }

    /** The next started activity that matches (others started before it are skipped). */
    private Intent started(Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        HomeRig.waitFor(() -> {
            Intent intent = shadowOf(rig.app).getNextStartedActivity();
            found[0] = intent != null && match.test(intent) ? intent : found[0];
            return found[0] != null;
        });
        return found[0];
    }

    /** The page asks for a share, and the user picks this channel in the dialog. */
    private void share(HybridBridge bridge, MainActivity home, int channel) {
        bridge.actionShareInNative("{\"title\":\"Offer\",\"description\":\"Desc\",\"webUrl\":\"https://h5.example/zuwu\","
                + "\"smsContent\":\"https://h5.example/zuwu\"}");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // no IM channel: the app hands no share on to IM
        assertNull(WebBridgeActionsTest.find(dialog.getWindow().getDecorView(), rig.app.getString(R.string.share_im)));
        View item = (View) WebBridgeActionsTest.find(dialog.getWindow().getDecorView(), rig.app.getString(channel)).getParent();
        // each channel's picture and word stand inside its item with room on both sides: neighbours stand apart
        ViewGroup row = (ViewGroup) item.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            ViewGroup each = (ViewGroup) row.getChildAt(i);
            for (int j = 0; j < each.getChildCount(); j++) {
                assertTrue(each.getChildAt(j).getLeft() > 0 && each.getChildAt(j).getRight() < each.getWidth());
            }
        }
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static WebViewFragment page(MainActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ZuwuFragment && tab.isVisible()) {
                Fragment web = tab.getChildFragmentManager().findFragmentById(R.id.simple_fragment);
                return web instanceof WebViewFragment && web.getView() != null ? (WebViewFragment) web : null;
            }
        }
        return null;
    }
}
