package com.cydetec.alliance.share.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cydetec.alliance.share.R;
import com.cydetec.alliance.share.ShareManager;
import com.cydetec.alliance.wxapi.WXEntryActivity;
import com.cydetec.imageloader2.config.SingleConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

/**
 * Shares to WeChat (a chat or Moments) through WeChat's OpenSDK with the app id of the share
 * config. The result comes back through WXEntryActivity, which hands it to onShareResult.
 */
public class WeiXinShareUtil {
    private static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";
    /** WeChat versions from this one on read shared files through a FileProvider's content URI. */
    private static final int SUPPORT_FILE_PROVIDER_API = 0x27000D00;
    private static final int THUMB_SIZE = 150;
    private static final int THUMB_MAX_KB = 32;
    private static final int MINI_PROGRAM_THUMB_WIDTH = 500;
    private static final int MINI_PROGRAM_THUMB_HEIGHT = 400;
    private static final int MINI_PROGRAM_THUMB_MAX_KB = 128;

    private static List<String> sShareSuccUrl;

    private static IWXAPI getWXAPI(Context context) {
        String appId = ShareManager.getInstance().getShareConfig().getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    /**
     * The urls handed to the share listeners when WeChat reports this share's success.
     */
    public static void setShareSuccUrl(List<String> shareSuccUrl) {
        sShareSuccUrl = shareSuccUrl;
    }

    /**
     * Whether the installed WeChat reads shared files through a content URI.
     */
    public static boolean checkVersionValid(Context context) {
        return getWXAPI(context).getWXAppSupportAPI() >= SUPPORT_FILE_PROVIDER_API;
    }

    public static boolean checkAndroidNotBelowR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Shares the picture at the path: when checkVersionValid and checkAndroidNotBelowR hold (the
     * picture is then in the app's cache), as a content URI of the app's FileProvider (authority
     * <package>.fileProvider) that WeChat may read, else by its path.
     */
    public static void shareImgToWechat(Context context, String path, boolean isFriendCircle) {
        WXImageObject imageObject = new WXImageObject();
        if (checkVersionValid(context) && checkAndroidNotBelowR()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
            context.grantUriPermission(WEIXIN_PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageObject.setImagePath(uri.toString());
        } else {
            imageObject.setImagePath(path);
        }
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.thumbData = BitmapUtil.compressBitmapToBytes(BitmapUtil.getBitmapFromFile(path, THUMB_SIZE), THUMB_SIZE, THUMB_MAX_KB);
        sendReq(context, "img", msg, isFriendCircle);
    }

    /**
     * Loads the picture at imageUrl as the thumbnail (the default one when there is none or it
     * fails to load), then shares the page.
     */
    public static void shareWebpageToWechat(final Context context, final String webUrl, final String title, final String desc,
                                            String imageUrl, final String miniProgramKey, final String miniProgramPath,
                                            final boolean isFriendCircle) {
        final boolean miniProgram = isMiniProgram(miniProgramKey, isFriendCircle);
        if (TextUtils.isEmpty(imageUrl)) {
            shareWebpageToWechat(context, webUrl, title, desc, defaultThumb(context, miniProgram), miniProgramKey, miniProgramPath, isFriendCircle);
            return;
        }
        ImageUtil.loadWithBitmapListener(context, imageUrl, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                shareWebpageToWechat(context, webUrl, title, desc, bitmap, miniProgramKey, miniProgramPath, isFriendCircle);
            }

            @Override
            public void onFail() {
                shareWebpageToWechat(context, webUrl, title, desc, defaultThumb(context, miniProgram), miniProgramKey, miniProgramPath, isFriendCircle);
            }
        });
    }

    /**
     * Shares the page to a chat or Moments; with a mini program key, a chat gets the mini program
     * (the page is its fallback for old WeChat versions).
     */
    public static void shareWebpageToWechat(Context context, String webUrl, String title, String desc, Bitmap thumb,
                                            String miniProgramKey, String miniProgramPath, boolean isFriendCircle) {
        WXMediaMessage msg;
        if (isMiniProgram(miniProgramKey, isFriendCircle)) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = webUrl;
            miniProgramObject.userName = miniProgramKey;
            miniProgramObject.path = miniProgramPath;
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            msg = new WXMediaMessage(miniProgramObject);
            msg.thumbData = BitmapUtil.compressBitmapToBytes(thumb, MINI_PROGRAM_THUMB_WIDTH, MINI_PROGRAM_THUMB_HEIGHT, MINI_PROGRAM_THUMB_MAX_KB);
        } else {
            msg = new WXMediaMessage(new WXWebpageObject(webUrl));
            msg.thumbData = BitmapUtil.compressBitmapToBytes(thumb, THUMB_SIZE, THUMB_MAX_KB);
        }
        msg.title = title;
        msg.description = desc;
        sendReq(context, "webpage", msg, isFriendCircle);
    }

    /**
     * WeChat's answer (from WXEntryActivity): success goes to the share config's listener and to this
     * share's transient one; the transient one is dropped either way.
     */
    public static void onShareResult(ShareConstants.ShareChannel channel, boolean success) {
        if (success) {
            if (ShareManager.getInstance().getStateListener() != null) {
                ShareManager.getInstance().getStateListener().onShareSucc(channel, sShareSuccUrl);
            }
            if (ShareManager.getInstance().getTransientStateListener() != null) {
                ShareManager.getInstance().getTransientStateListener().onShareSucc(channel, sShareSuccUrl);
            }
        }
        ShareManager.getInstance().removeTransientStateListener();
    }

    private static boolean isMiniProgram(String miniProgramKey, boolean isFriendCircle) {
        return !isFriendCircle && !TextUtils.isEmpty(miniProgramKey);
    }

    private static Bitmap defaultThumb(Context context, boolean miniProgram) {
        return miniProgram ? BitmapUtil.getMiniProgramDefThumb(context) : BitmapUtil.getDefThumb(context);
    }

    private static void sendReq(Context context, String type, WXMediaMessage msg, boolean isFriendCircle) {
        IWXAPI api = getWXAPI(context);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_uninstall_wechat, Toast.LENGTH_LONG).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXEntryActivity.sChannel = isFriendCircle ? ShareConstants.ShareChannel.SHARE_FRIEND : ShareConstants.ShareChannel.SHARE_WEIXIN;
        api.sendReq(req);
    }
}
