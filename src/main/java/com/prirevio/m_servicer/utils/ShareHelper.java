/*
 * Builds share payloads from a BaseShareEntity and passes them either to ShareDialog, which shows
 * a channel picker, or to SingleShareUtil, which starts one channel directly. Each path makes the
 * same payload: a bitmap decoded from Base64 image data when the entity has it, otherwise the
 * image URL together with the mini-program id and path, plus SMS text. singleShareWxUrl and
 * doSaveImage first require storage write permission; when it is missing they request it and call
 * themselves again from the permission callback. imageToBase64 turns a local file into the Base64
 * string used for the bitmap path. Exceptions raised while sharing are caught and dropped, so
 * callers never see them.
 */
package com.prirevio.m_servicer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.alliance.share.ShareDialog;
import com.cydetec.alliance.share.SingleShareUtil;
import com.cydetec.alliance.share.util.ImageUtil;
import com.cydetec.alliance.share.util.ShareConstants;
import com.cydetec.common.browser.model.BaseShareEntity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ShareHelper {

    /**
     * Passes null channels, so the dialog keeps its own default channel list.
     */
    public static void showShareDialog(Activity activity, BaseShareEntity shareBean, ShareDialog.IShareStateListener listener) {
        showShareDialog(activity, shareBean, null, listener);
    }

    /**
     * @param activity
     * @param shareBean
     * @param shareChannels 为空时使用分享弹窗的默认渠道
     */
    public static void showShareDialog(Activity activity, BaseShareEntity shareBean, ShareConstants.ShareChannel[] shareChannels, ShareDialog.IShareStateListener listener) {
        // The catch covers building the payload, decoding the image and showing the dialog, so any
        // failure just shows nothing and the caller gets no exception.
        try {
            if (shareBean == null || activity == null) {
                return;
            }
            ShareDialog.ShareToThirdAppBean shareToThirdAppBean;
            // When image data is present, the bitmap constructor is used, and the image URL and
            // mini-program id and path are not passed; otherwise the URL constructor carries them.
            if (!TextUtils.isEmpty(shareBean.getImageData())) {
                shareToThirdAppBean = new ShareDialog.ShareToThirdAppBean(
                        shareBean.getTitle(), shareBean.getDescription(),
                        shareBean.getWebUrl(),
                        ImageUtils.getBitmapFromBase64(shareBean.getImageData()),
                        shareBean.getShareSuccessUrl());
            } else {
                shareToThirdAppBean = new ShareDialog.ShareToThirdAppBean(
                        shareBean.getTitle(), shareBean.getDescription(),
                        shareBean.getWebUrl(),
                        shareBean.getImageUrl(),
                        shareBean.getShareSuccessUrl(),
                        shareBean.getMiniProgramId(),
                        shareBean.getMiniProgramPath());
            }
            // SMS text falls back to the request URL when the entity's SMS content is null or
            // empty.
            String smsContent = TextUtils.isEmpty(shareBean.getSmsContent()) ? shareBean.getRequestUrl() : shareBean.getSmsContent();

            // The dialog context wraps both the activity and the application context taken from
            // LibConfig.
            ShareDialog.Builder dialog = new ShareDialog.Builder(new PluginDialogContext(activity, LibConfig.getContext().getApplicationContext()));
            // A null or empty array leaves the builder's channel list untouched.
            if (shareChannels != null && shareChannels.length > 0) {
                dialog.setShareChannels(shareChannels);
            }
            // The entity's share type is mapped through ShareConstants.getShareType before the
            // builder receives it.
            dialog.setShareType(ShareConstants.getShareType(shareBean.getShareType()));
            dialog.setShareToSmsBean(new ShareDialog.ShareToSmsBean(smsContent));
            dialog.setShareToThirdAppBean(shareToThirdAppBean);
            dialog.setTransientStateListener(listener);
            dialog.build().show();
        } catch (Exception e) {
            // 分享失败时忽略
        }
    }

    /* 单个分享直接进入分享 */
    private static void singleShare(Activity activity, BaseShareEntity shareBean, ShareConstants.ShareChannel[] shareChannels, ShareDialog.IShareStateListener listener) {
        // Builds the same payload as showShareDialog but skips the picker: only shareChannels[0]
        // is used, extra channels are ignored, and the share starts at once. Null or empty input
        // returns silently.
        if (activity == null || shareBean == null || shareChannels == null || shareChannels.length == 0) {
            return;
        }
        try {
            ShareDialog.ShareToThirdAppBean shareToThirdAppBean;
            if (!TextUtils.isEmpty(shareBean.getImageData())) {
                shareToThirdAppBean = new ShareDialog.ShareToThirdAppBean(
                        shareBean.getTitle(), shareBean.getDescription(),
                        shareBean.getWebUrl(),
                        ImageUtils.getBitmapFromBase64(shareBean.getImageData()),
                        shareBean.getShareSuccessUrl());
            } else {
                shareToThirdAppBean = new ShareDialog.ShareToThirdAppBean(
                        shareBean.getTitle(), shareBean.getDescription(),
                        shareBean.getWebUrl(),
                        shareBean.getImageUrl(), shareBean.getShareSuccessUrl(),
                        shareBean.getMiniProgramId(),
                        shareBean.getMiniProgramPath());
            }
            String smsContent = TextUtils.isEmpty(shareBean.getSmsContent()) ? shareBean.getRequestUrl() : shareBean.getSmsContent();

            // doShare runs straight after build; exceptions from any step are swallowed by the
            // empty catch.
            new SingleShareUtil.Builder()
                    .setmContext(new PluginDialogContext(activity, LibConfig.getContext().getApplicationContext()))
                    .setmShareType(ShareConstants.getShareType(shareBean.getShareType()))
                    .setmShareChannel(shareChannels[0])
                    .setmThirdAppBean(shareToThirdAppBean)
                    .setmShareToSmsBean(new ShareDialog.ShareToSmsBean(smsContent))
                    .setmTransientListener(listener)
                    .build().doShare();
        } catch (Exception e) {

        }
    }

    /**
     * 单分享微信网络图片，入参图片urls
     *
     * @param activity
     * @param urls     图片地址
     * @param isFriend "0" 为微信好友，其他为朋友圈
     * @param listener
     */
    public static void singleShareWxUrl(final Activity activity, String isFriend, String urls, ShareDialog.IShareStateListener listener) {


        // listener is reassigned further down, so it is not effectively final and cannot be
        // captured by the callback; this copy keeps the caller's value, null included.
        final ShareDialog.IShareStateListener callerListener = listener;
        // Without storage permission the share is not started now; it is retried from the
        // permission callback with the caller's listener.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The toast appears before the system request, and this call returns without sharing.
            ToastUtil.toast("请授权存储权限");
            // begin starts the request; the outcome arrives only through onPermissionResult.
            LjPermissionUtil.with(activity).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied) {
                            // The retry runs only when no permission was denied; a denial returns
                            // without sharing.
                            if (permissionsDenied != null && permissionsDenied.size() > 0) {
                                return;
                            }
                            // The re-entry checks the permission again, so after a grant the call
                            // reaches the share code below.
                            singleShareWxUrl(activity, isFriend, urls, callerListener);
                        }
                    }).begin();
            return;
        }

        // The caller's urls string is the only caller data put into the entity; the other
        // constructor arguments are empty strings or null.
        BaseShareEntity shareBean = new BaseShareEntity("", null, urls,
                "");
        ShareConstants.ShareChannel[] shareChannels;
        // The string "0" selects SHARE_WEIXIN, and any other value, null included, selects
        // SHARE_FRIEND. SHARE_SAVE_IMAGE is listed second in both arrays, but only
        // shareChannels[0] reaches the builder.
        if ("0".equals(isFriend)) {
            shareChannels = new ShareConstants.ShareChannel[]{ShareConstants.ShareChannel.SHARE_WEIXIN, ShareConstants.ShareChannel.SHARE_SAVE_IMAGE};
        } else {
            shareChannels = new ShareConstants.ShareChannel[]{ShareConstants.ShareChannel.SHARE_FRIEND, ShareConstants.ShareChannel.SHARE_SAVE_IMAGE};
        }
        shareBean.setShareType(1);
        if (activity == null || shareChannels == null || shareChannels.length == 0) {
            return;
        }
        // A null listener is replaced by one whose callbacks do nothing, so the builder always
        // gets a listener object.
        if (listener == null) {
            listener = new ShareDialog.IShareStateListener() {
                @Override
                public void onShareExecute(ShareConstants.ShareChannel channel, ShareDialog.ShareToThirdAppBean share) {

                }

                @Override
                public void onShareSucc(ShareConstants.ShareChannel channel, List<String> shareSuccUrl) {

                }
            };
        }
        // Same payload building and single-channel share as singleShare, with the same silent
        // catch.
        try {
            ShareDialog.ShareToThirdAppBean shareToThirdAppBean;
            if (!TextUtils.isEmpty(shareBean.getImageData())) {
                shareToThirdAppBean = new ShareDialog.ShareToThirdAppBean(
                        shareBean.getTitle(), shareBean.getDescription(),
                        shareBean.getWebUrl(),
                        ImageUtils.getBitmapFromBase64(shareBean.getImageData()),
                        shareBean.getShareSuccessUrl());
            } else {
                shareToThirdAppBean = new ShareDialog.ShareToThirdAppBean(
                        shareBean.getTitle(), shareBean.getDescription(),
                        shareBean.getWebUrl(),
                        shareBean.getImageUrl(), shareBean.getShareSuccessUrl(),
                        shareBean.getMiniProgramId(),
                        shareBean.getMiniProgramPath());
            }
            String smsContent = TextUtils.isEmpty(shareBean.getSmsContent()) ? shareBean.getRequestUrl() : shareBean.getSmsContent();

            new SingleShareUtil.Builder()
                    .setmContext(new PluginDialogContext(activity, LibConfig.getContext().getApplicationContext()))
                    .setmShareType(ShareConstants.getShareType(shareBean.getShareType()))
                    .setmShareChannel(shareChannels[0])
                    .setmThirdAppBean(shareToThirdAppBean)
                    .setmShareToSmsBean(new ShareDialog.ShareToSmsBean(smsContent))
                    .setmTransientListener(listener)
                    .build().doShare();
        } catch (Exception e) {

        }

    }

    /**
     * 单分享微信本地图片
     */
    public static void singleShareWxLocalPics(Activity activity, String pathName, ShareDialog.IShareStateListener listener) {
        // Only the image data set below depends on the caller; the title, URL and description
        // passed here are fixed.
        BaseShareEntity shareBean = new BaseShareEntity("标题", null, "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fdik.img.kttpdq.com%2Fpic%2F69%2F47802%2Fb120a7942a39e844_1680x1050.jpg", "描述");

        // Only SHARE_WEIXIN is offered, and it becomes shareChannels[0] below.
        ShareConstants.ShareChannel[] shareChannels = new ShareConstants.ShareChannel[]{ShareConstants.ShareChannel.SHARE_WEIXIN};

        shareBean.setShareType(1);
        // imageToBase64 returns null for an empty path or a failed read. In that case the bitmap
        // branch below is skipped and the URL constructor is used with the fixed values.
        shareBean.setImageData(imageToBase64(pathName));

        // This check comes after the file has already been read, so the file I/O happens even when
        // activity is null.
        if (activity == null) {
            return;
        }
        try {
            ShareDialog.ShareToThirdAppBean shareToThirdAppBean;
            if (!TextUtils.isEmpty(shareBean.getImageData())) {
                shareToThirdAppBean = new ShareDialog.ShareToThirdAppBean(
                        shareBean.getTitle(), shareBean.getDescription(),
                        shareBean.getWebUrl(),
                        ImageUtils.getBitmapFromBase64(shareBean.getImageData()),
                        shareBean.getShareSuccessUrl());
            } else {
                shareToThirdAppBean = new ShareDialog.ShareToThirdAppBean(
                        shareBean.getTitle(), shareBean.getDescription(),
                        shareBean.getWebUrl(),
                        shareBean.getImageUrl(), shareBean.getShareSuccessUrl(),
                        shareBean.getMiniProgramId(),
                        shareBean.getMiniProgramPath());
            }
            String smsContent = TextUtils.isEmpty(shareBean.getSmsContent()) ? shareBean.getRequestUrl() : shareBean.getSmsContent();

            new SingleShareUtil.Builder()
                    .setmContext(new PluginDialogContext(activity, LibConfig.getContext().getApplicationContext()))
                    .setmShareType(ShareConstants.getShareType(shareBean.getShareType()))
                    .setmShareChannel(shareChannels[0])
                    .setmThirdAppBean(shareToThirdAppBean)
                    .setmShareToSmsBean(new ShareDialog.ShareToSmsBean(smsContent))
                    .setmTransientListener(listener)
                    .build().doShare();
        } catch (Exception e) {

        }

    }

    public static void doShareBySchema(Activity activity, String uriScheme, ShareDialog.IShareStateListener listener) {
    }


   /*
   image转base64
    */
    public static String imageToBase64(String path) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个与流可读字节数大小相同的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            // The bytes are encoded with the Base64.NO_CLOSE flag. Any exception from opening,
            // reading or encoding is printed and leaves result null.
            result =
                    Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether the read worked or not; a failure to close
            // is only printed.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 保存图片
     */
    public static void doSaveImage(final Context context, final String url) {
        // This is the same permission gate as in singleShareWxUrl. When the permission is missing,
        // context is cast to Activity, so a non-Activity context throws ClassCastException.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.toast("请授权存储权限");
            LjPermissionUtil.with((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied) {
                            // The save is retried only when the denied list is
                            // empty.
                            if (permissionsDenied != null && permissionsDenied.size() > 0) {
                                return;
                            }
                            // Re-entry after a grant passes the permission check and reaches the
                            // save call.
                            doSaveImage(context, url);
                        }
                    }).begin();

            return;
        }
        // Saving is handed to ImageUtil with an empty first argument; the result is reported only
        // as a toast, and the inner url parameter hides the outer one.
        ImageUtil.saveImgToFileFromUrl("", context, url, new ImageUtil.OnSaveListener() {
            @Override
            public void onSuccess(String url) {
                ToastUtil.toast("保存图片成功");
            }

            @Override
            public void onFail() {
                ToastUtil.toast("保存图片失败");
            }
        });
    }
}
