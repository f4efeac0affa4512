package com.cydetec.alliance.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.alliance.ShareConfig;
import com.cydetec.alliance.share.activity.ShareQQHandlerActivity;
import com.cydetec.alliance.share.model.WeWorkModel;
import com.cydetec.alliance.share.util.ShareConstants.ShareChannel;
import com.cydetec.alliance.share.util.ShareConstants.ShareType;
import com.cydetec.alliance.wxapi.WXEntryActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shares of each kind through the share dialog and SingleShareUtil, as the app starts them, up to
 * the call into WeChat's OpenSDK (the request it sends to WeChat), the QQ and WeWork stand-ins (the
 * intent they hand to QQ or WeWork) or Android (SMS, browser, clipboard), and the answers back to
 * the share listeners. WeChat's OpenSDK ships classes without the stack map frames the JVM's verifier
 * asks for (Android does not need them): Robolectric instruments its package, which writes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class ShareTest {
    /** The certificate WeChat's OpenSDK checks the installed WeChat against (from the SDK). */
    public static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /** A WeChat that does not read shared files through a FileProvider yet. */
    private static final int WECHAT_API_BY_PATH = 0x27000C00;

    private Application app;
    private final List<String> succUrls = Arrays.asList("https://example.com/ok");
    private final List<String> events = new ArrayList<>();
    private final List<String> imShares = new ArrayList<>();
    private List<String> lastSuccUrls;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // This host has no network: without INTERNET, WeChat's SDK skips its share-rule request.
        PackageInfo own = pm.getInternalMutablePackageInfo(app.getPackageName());
        List<String> permissions = new ArrayList<>(Arrays.asList(own.requestedPermissions));
        permissions.remove(Manifest.permission.INTERNET);
        own.requestedPermissions = permissions.toArray(new String[0]);
        own.requestedPermissionsFlags = new int[permissions.size()];
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PackageInfo weChat = app("com.tencent.mm");
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", WECHAT_API_BY_PATH);
        pm.installPackage(weChat);
        pm.installPackage(app("com.tencent.mobileqq"));
        pm.installPackage(app("com.tencent.wework"));

        WeWorkModel weWork = new WeWorkModel();
        weWork.appId = "ww-corp";
        weWork.agent_id = "1000002";
        weWork.schema = "wwauth-test";
        ShareManager.getInstance().init(new ShareConfig.Builder()
                .setWxAppId("wx-test")
                .setQqKey("qq-test")
                .setWeWorkModel(weWork)
                .setStateListener(listener("global"))
                .setShareToImWithTypeListener((type, content) -> imShares.add(type + " " + content))
                .build());
    }

    @Test
    public void weChatShareFromTheDialogSendsThePageToWeChatAndItsAnswerReachesTheListeners() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog.Builder(activity)
                .setShareToThirdAppBean(new ShareDialog.ShareToThirdAppBean("Title", "Desc", "https://example.com/page",
                        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), succUrls))
                .setShareToSmsBean(new ShareDialog.ShareToSmsBean("sms"))
                .setTransientStateListener(listener("transient"))
                .build();
        dialog.show();
        ShadowLooper.idleMainLooper();

        click(dialog.findViewById(R.id.main_layout), activity.getString(R.string.share_wechat));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("global execute SHARE_WEIXIN", "transient execute SHARE_WEIXIN"), events);

        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Title", req.message.title);
        assertEquals("Desc", req.message.description);
        assertEquals("https://example.com/page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024 + 1023);

        events.clear();
        Activity entry = answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertTrue(entry.isFinishing());
        assertEquals(Arrays.asList("global succ SHARE_WEIXIN", "transient succ SHARE_WEIXIN"), events);
        assertEquals(succUrls, lastSuccUrls);
        assertNull(ShareManager.getInstance().getTransientStateListener());

        // A login's answer goes to the login SDK, not to the share listeners.
        events.clear();
        assertTrue(answerFromWeChat(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK).isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void momentsPictureShareSendsTheSavedPictureAndACancelReportsNoSuccess() throws Exception {
        share(ShareChannel.SHARE_FRIEND, ShareType.SHARE_TYPE_PICTURE, bitmapBean(), null);

        SendMessageToWX.Req req = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        String path = ((WXImageObject) req.message.mediaObject).imagePath;
        assertTrue(path, path.contains("LinkPic") && new File(path).length() > 0);

        events.clear();
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(events.isEmpty());
        assertEquals(app.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        assertNull(ShareManager.getInstance().getTransientStateListener());
    }

    @Test
    public void aRequestFromWeChatWhileAShareIsOpenIsNoAnswerToIt() {
        share(ShareChannel.SHARE_FRIEND, ShareType.SHARE_TYPE_PICTURE, bitmapBean(), null);
        shadowOf(app).getNextStartedActivity();

        // The user opens one of the app's messages in WeChat, which starts the entry with that request.
        events.clear();
        ShowMessageFromWX.Req request = new ShowMessageFromWX.Req();
        request.message = new WXMediaMessage(new WXAppExtendObject("order=42", ""));
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(app, bundle)).create().get().isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());

        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertEquals(Arrays.asList("global succ SHARE_FRIEND", "transient succ SHARE_FRIEND"), events);
    }

    @Test
    public void anAnswerThatWeChatDidNotSendIsNoAnswerToTheShare() {
        share(ShareChannel.SHARE_FRIEND, ShareType.SHARE_TYPE_PICTURE, bitmapBean(), null);
        shadowOf(app).getNextStartedActivity();

        // Another app starts the entry with an answer's extras alone, without WeChat's token and checksum.
        events.clear();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).create().get().isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());
    }

    @Test
    public void qqPageShareGoesToQqThroughTheHandlerAndQqsAnswerReachesTheListeners() {
        share(ShareChannel.SHARE_QQ, ShareType.SHARE_TYPE_WEBPAGE,
                new ShareDialog.ShareToThirdAppBean("Title", "Desc", "https://example.com/page", "https://example.com/a.png", new ArrayList<>(succUrls)), null);
        Activity handler = startHandler();

        ShadowActivity.IntentForResult toQq = shadowOf(handler).getNextStartedActivityForResult();
        Bundle params = toQq.intent.getExtras();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        assertEquals("qq-test", params.getString(Tencent.EXTRA_APP_ID));
        assertFalse(params.getBoolean(Tencent.EXTRA_TO_QZONE));
        assertEquals(QQShare.SHARE_TO_QQ_TYPE_DEFAULT, params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE));
        assertEquals("Title", params.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals("Desc", params.getString(QQShare.SHARE_TO_QQ_SUMMARY));
        assertEquals("https://example.com/page", params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("https://example.com/a.png", params.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));

        events.clear();
        shadowOf(handler).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent());
        assertTrue(handler.isFinishing());
        assertEquals(Arrays.asList("global succ SHARE_QQ", "transient succ SHARE_QQ"), events);
        assertEquals(succUrls, lastSuccUrls);
    }

    @Test
    public void qzonePictureShareGoesToQqAsALocalPictureThatOpensQzone() {
        share(ShareChannel.SHARE_QZONE, ShareType.SHARE_TYPE_PICTURE, bitmapBean(), null);
        Activity handler = startHandler();

        Bundle params = shadowOf(handler).getNextStartedActivityForResult().intent.getExtras();
        assertEquals(QQShare.SHARE_TO_QQ_TYPE_IMAGE, params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE));
        assertEquals(QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN, params.getInt(QQShare.SHARE_TO_QQ_EXT_INT));
        assertTrue(new File(params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL)).length() > 0);
    }

    @Test
    public void withoutQqTheUserIsToldAndNothingIsShared() {
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mobileqq");
        share(ShareChannel.SHARE_QZONE, ShareType.SHARE_TYPE_WEBPAGE, bitmapBean(), null);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.share_uninstall_QQ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weWorkPageShareGoesToWeWorkWithTheAppsRegistration() {
        share(ShareChannel.SHARE_WORK_WECHAT, ShareType.SHARE_TYPE_WEBPAGE,
                new ShareDialog.ShareToThirdAppBean("Title", "Desc", "https://example.com/page", "https://example.com/a.png", succUrls), null);

        Intent toWeWork = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.wework", toWeWork.getPackage());
        Bundle extras = toWeWork.getExtras();
        assertEquals("https://example.com/page", extras.getString("_wwlink_webpageUrl"));
        assertEquals("Title", extras.getString("_wwlink_title"));
        assertEquals("ww-corp", extras.getString("_wwapi_appId"));
        assertEquals("1000002", extras.getString("_wwapi_agentId"));
        assertEquals("wwauth-test", extras.getString("_wwapi_schema"));
        assertEquals(app.getPackageName(), extras.getString("_wwapi_appPkg"));
    }

    @Test
    public void smsShareOpensTheComposerWithTheTrimmedNumberAndText() {
        share(ShareChannel.SHARE_SMS, ShareType.SHARE_TYPE_WEBPAGE, bitmapBean(),
                new ShareDialog.ShareToSmsBean(" see https://example.com/page ", " 10086 "));

        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("see https://example.com/page", sms.getStringExtra("sms_body"));
        assertEquals(Arrays.asList("transient execute SHARE_SMS", "global succ SHARE_SMS", "transient succ SHARE_SMS"), events);
    }

    @Test
    public void copyLinkBrowserAndImShareTheirWay() throws Exception {
        ShareDialog.ShareToThirdAppBean bean = new ShareDialog.ShareToThirdAppBean("Title", "Desc", "https://example.com/page", "https://example.com/a.png", succUrls);
        share(ShareChannel.SHARE_COPY_LINK, ShareType.SHARE_TYPE_WEBPAGE, bean, null);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share(ShareChannel.SHARE_BROWSER, ShareType.SHARE_TYPE_WEBPAGE, bean, null);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/page", browser.getDataString());

        share(ShareChannel.SHARE_LINK, ShareType.SHARE_TYPE_WEBPAGE, bean, null);
        assertEquals(1, imShares.size());
        JSONObject im = new JSONObject(imShares.get(0).substring("SHARE_TYPE_WEBPAGE ".length()));
        assertEquals("Title", im.getString("title"));
        assertEquals("https://example.com/page", im.getString("url"));

        // A page that is no web URL opens nothing.
        events.clear();
        share(ShareChannel.SHARE_BROWSER, ShareType.SHARE_TYPE_WEBPAGE,
                new ShareDialog.ShareToThirdAppBean("Title", "Desc", "javascript:alert(1)", "", succUrls), null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("transient execute SHARE_BROWSER"), events);
    }

    private void share(ShareChannel channel, ShareType type, ShareDialog.ShareToThirdAppBean bean, ShareDialog.ShareToSmsBean sms) {
        new SingleShareUtil.Builder()
                .setmContext(app)
                .setmShareType(type)
                .setmShareChannel(channel)
                .setmThirdAppBean(bean)
                .setmShareToSmsBean(sms)
                .setmTransientListener(listener("transient"))
                .build()
                .doShare();
        ShadowLooper.idleMainLooper();
    }

    private ShareDialog.ShareToThirdAppBean bitmapBean() {
        return new ShareDialog.ShareToThirdAppBean("Title", "Desc", "https://example.com/page",
                Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), new ArrayList<>(succUrls));
    }

    private Activity startHandler() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareQQHandlerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareQQHandlerActivity.class, intent).create().get();
    }

    private Activity answerFromWeChat(int errCode) {
        return answerFromWeChat(new SendMessageToWX.Resp(), errCode);
    }

    private Activity answerFromWeChat(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(app, bundle)).create().get();
        ShadowLooper.idleMainLooper();
        return entry;
    }

    /**
     * The intent WeChat opens the app's <package>.wxapi.WXEntryActivity with: the answer's extras with
     * WeChat's token, and the content and checksum that the OpenSDK's own channel (MMessageActV2) writes.
     */
    public static Intent fromWeChat(Context app, Bundle answer) {
        Intent[] sent = new Intent[1];
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx-test";
        args.launchMode = 0;
        args.bundle = answer;
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        }, args);
        return sent[0];
    }

    private ShareDialog.IShareStateListener listener(String name) {
        return new ShareDialog.IShareStateListener() {
            @Override
            public void onShareExecute(ShareChannel channel, ShareDialog.ShareToThirdAppBean shareToThirdAppBean) {
                events.add(name + " execute " + channel);
            }

            @Override
            public void onShareSucc(ShareChannel channel, List<String> successShareUrl) {
                events.add(name + " succ " + channel);
                lastSuccUrls = successShareUrl;
            }
        };
    }

    private static PackageInfo app(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    /** Clicks the share item whose label is the text. */
    private static void click(View root, String text) {
        View item = find(root, text);
        assertTrue("no item " + text, item != null);
        ((View) item.getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
