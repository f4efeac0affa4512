/*
 * Performs one share action on the single channel chosen on a Builder, sending it to
 * WeiXinShareUtil, WeWorkShareUtil, ShareQQHandlerActivity, the IM listener held by ShareManager,
 * or system intents for SMS and the browser. Callers chain the Builder's setters, may call build()
 * to validate, then call doShare(), which hands the Builder to singleShare for dispatch. Picture
 * shares first save the image to a file through ImageUtil and carry on in the save callback with
 * the file path. Outcomes reach ShareManager's persistent and transient state listeners through
 * onShareComplete, which clears the transient listener afterwards; in this class only the IM, SMS,
 * copy-link, browser and save-image paths call it.
 */
package com.cydetec.alliance.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetec.alliance.share.activity.ShareQQHandlerActivity;
import com.cydetec.alliance.share.util.ImageUtil;
import com.cydetec.alliance.share.util.ShareConstants;
import com.cydetec.alliance.share.util.ShareUtil;
import com.cydetec.alliance.share.util.StringUtil;
import com.cydetec.alliance.share.util.ToolsUtils;
import com.cydetec.alliance.share.util.UriUtil;
import com.cydetec.alliance.share.util.WeWorkShareUtil;
import com.cydetec.alliance.share.util.WeiXinShareUtil;
import com.cydetec.router2.util.CustomerErrorUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleShareUtil {
    /**
     * Passed to CustomerErrorUtil.simpleUpload in the SMS and browser catch blocks.
     */
    private static final String TAG = "SingleShareUtil";

    /**
     * Throws so the class holds only static entry points and is never instantiated, even
     * reflectively.
     */
    private SingleShareUtil() {
        throw new IllegalStateException("SingleShareUtil can not init");
    }

    /**
     * Dispatches on mShareChannel through an if-else chain of ten channels; a channel matching
     * none of them does nothing. Returns silently on a null context because every branch uses it
     * for toasts, activities or file work.
     */
    private static void singleShare(final Builder builder) {
        if (builder.mContext == null) {
            return;
        }
        // The transient listener hears onShareExecute before any branch runs, so it is notified
        // even when the chosen branch then rejects the share with a toast.
        if (builder.mTransientListener != null) {
            builder.mTransientListener.onShareExecute(builder.mShareChannel, builder.mThirdAppBean);
        }
        // 微信
        if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_WEIXIN) {
            doShareWeiXin(builder);
        }
        // 朋友圈
        else if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_FRIEND) {
            doShareFriendCircle(builder);
        }
        // 分享到IM
        else if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_LINK) {
            doShareIm(builder);
        }
        // QQ空间
        else if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_QZONE) {
            doShareQzone(builder);
        }
        // 短信
        else if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_SMS) {
            doShareSms(builder);
        }
        // 复制链接
        else if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_COPY_LINK) {
            doCopyLink(builder);
        }
        // QQ
        else if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_QQ) {
            doShareQQ(builder);
        }
        // 浏览器
        else if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_BROWSER) {
            doShareBrowser(builder);
        }
        // 图片
        else if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_SAVE_IMAGE) {
            doSaveImage(builder);
        }
        //企业微信
        else if (builder.mShareChannel == ShareConstants.ShareChannel.SHARE_WORK_WECHAT) {
            WeWorkShareUtil.doShareWeWork(builder);
        }
    }

    private static void doShareWeiXin(final Builder builder) {
        if (builder.mThirdAppBean == null) {
            Toast.makeText(builder.mContext, builder.mContext.getString(R.string.share_not_support,
                    builder.mContext.getString(R.string.share_wechat)), Toast.LENGTH_LONG).show();
            return;
        }
        // The success URL is stored in WeiXinShareUtil before sharing; this method itself never
        // calls onShareComplete.
        WeiXinShareUtil.setShareSuccUrl(builder.mThirdAppBean.shareSuccessUrl);
        if (builder.mShareType == ShareConstants.ShareType.SHARE_TYPE_PICTURE) {
            // The save path stays empty unless both WeiXinShareUtil checks pass, in which case the
            // app cache directory is used; otherwise the location is left to ImageUtil.
            String savePath = "";
            if (WeiXinShareUtil.checkVersionValid(builder.mContext) && WeiXinShareUtil.checkAndroidNotBelowR()) {
                savePath = builder.mContext.getCacheDir().getPath();
            }
            saveAndShare(savePath, builder, new ImageUtil.OnSaveListener() {
                @Override
                public void onSuccess(String path) {
                    // The false flag here, against true in doShareFriendCircle, is the only
                    // difference between the two channels' image calls.
                    WeiXinShareUtil.shareImgToWechat(builder.mContext, path, false);
                }

                @Override
                public void onFail() {
                    Toast.makeText(builder.mContext, R.string.share_failed, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // A ready bitmap takes priority over mImageUrl for the page thumbnail; only this
            // channel passes the mini program key and path, the friend-circle path passes null for
            // both.
            if (builder.mThirdAppBean.mBitmap != null) {
                WeiXinShareUtil.shareWebpageToWechat(builder.mContext, builder.mThirdAppBean.mWebUrl,
                        builder.mThirdAppBean.mTitle, builder.mThirdAppBean.mDesc, builder.mThirdAppBean.mBitmap, builder.mThirdAppBean.miniProgramKey, builder.mThirdAppBean.miniProgramPath, false);
            } else {
                WeiXinShareUtil.shareWebpageToWechat(builder.mContext, builder.mThirdAppBean.mWebUrl,
                        builder.mThirdAppBean.mTitle, builder.mThirdAppBean.mDesc, builder.mThirdAppBean.mImageUrl, builder.mThirdAppBean.miniProgramKey, builder.mThirdAppBean.miniProgramPath, false);
            }
        }
    }

    private static void doShareIm(final Builder builder) {
        if (builder.mThirdAppBean == null) {
            Toast.makeText(builder.mContext, builder.mContext.getString(R.string.share_not_support,
                    builder.mContext.getString(R.string.share_link)), Toast.LENGTH_LONG).show();
            return;
        }
        // Fetched once before branching and captured by the save callback; when it is null, both
        // branches skip sharing and report nothing.
        final ShareDialog.IShareToImWithTypeListener shareImTypeListener = ShareManager.getInstance().getShareImWithTypeListener();
        if (builder.mShareType == ShareConstants.ShareType.SHARE_TYPE_PICTURE) {
            saveAndShare(builder, new ImageUtil.OnSaveListener() {
                @Override
                public void onSuccess(String path) {
                    if (shareImTypeListener != null) {
                        shareImTypeListener.doShareIm(builder.mShareType, path);
                        // Success is reported as soon as the listener has been handed the path,
                        // without waiting for any result from it.
                        onShareComplete(ShareConstants.ShareChannel.SHARE_LINK, true, builder.mThirdAppBean);
                    }
                }

                @Override
                public void onFail() {
                    Toast.makeText(builder.mContext, R.string.share_failed, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Non-picture IM shares send a JSON string with title, content, coverUrl and url keys;
            // with org.json, putting a null value drops the key, so a bean with only title "A" and
            // url "u" yields {"title":"A","url":"u"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", builder.mThirdAppBean.mTitle);
                jsonObject.put("content", builder.mThirdAppBean.mDesc);
                jsonObject.put("coverUrl", builder.mThirdAppBean.mImageUrl);
                jsonObject.put("url", builder.mThirdAppBean.mWebUrl);
                // Unlike the picture branch, this also requires mShareType to be non-null; a
                // JSONException leaves the share unsent and unreported.
                if (shareImTypeListener != null && builder.mShareType != null) {
                    shareImTypeListener.doShareIm(builder.mShareType, jsonObject.toString());
                    onShareComplete(ShareConstants.ShareChannel.SHARE_LINK, true, builder.mThirdAppBean);
                }
            } catch (JSONException exception) {
            }
        }
    }

    /**
     * Saves the bean's image to a file and passes its path to l; mBitmap wins over mImageUrl when
     * both are set. Requires a non-null mThirdAppBean, which every caller checks first.
     */
    public static void saveAndShare(Builder builder, ImageUtil.OnSaveListener l) {
        if (builder.mThirdAppBean.mBitmap != null) {
            ImageUtil.saveImgToFileFromBitmap(builder.mContext, builder.mThirdAppBean.mBitmap, l);
        } else {
            ImageUtil.saveImgToFileFromUrl(builder.mContext, builder.mThirdAppBean.mImageUrl, l);
        }
    }

    /**
     * Same bitmap-before-URL choice as the two-argument overload, with savePath forwarded to
     * ImageUtil as the target location.
     */
    public static void saveAndShare(String savePath, Builder builder, ImageUtil.OnSaveListener l) {
        if (builder.mThirdAppBean.mBitmap != null) {
            ImageUtil.saveImgToFileFromBitmap(savePath, builder.mContext, builder.mThirdAppBean.mBitmap, l);
        } else {
            ImageUtil.saveImgToFileFromUrl(savePath, builder.mContext, builder.mThirdAppBean.mImageUrl, l);
        }
    }

    private static void doShareFriendCircle(final Builder builder) {
        if (builder.mThirdAppBean == null) {
            Toast.makeText(builder.mContext, builder.mContext.getString(R.string.share_not_support,
                    builder.mContext.getString(R.string.share_wechat_circle)), Toast.LENGTH_LONG).show();
            return;
        }
        // Mirrors doShareWeiXin, except that it passes true to the WeiXinShareUtil calls and null
        // for the mini program fields.
        WeiXinShareUtil.setShareSuccUrl(builder.mThirdAppBean.shareSuccessUrl);
        if (builder.mShareType == ShareConstants.ShareType.SHARE_TYPE_PICTURE) {
            String savePath = "";
            if (WeiXinShareUtil.checkVersionValid(builder.mContext) && WeiXinShareUtil.checkAndroidNotBelowR()) {
                savePath = builder.mContext.getCacheDir().getPath();
            }
            saveAndShare(savePath, builder, new ImageUtil.OnSaveListener() {
                @Override
                public void onSuccess(String path) {
                    WeiXinShareUtil.shareImgToWechat(builder.mContext, path, true);
                }

                @Override
                public void onFail() {
                    Toast.makeText(builder.mContext, R.string.share_failed, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            if (builder.mThirdAppBean.mBitmap != null) {
                WeiXinShareUtil.shareWebpageToWechat(builder.mContext, builder.mThirdAppBean.mWebUrl,
                        builder.mThirdAppBean.mTitle, builder.mThirdAppBean.mDesc, builder.mThirdAppBean.mBitmap, null, null, true);
            } else {
                WeiXinShareUtil.shareWebpageToWechat(builder.mContext, builder.mThirdAppBean.mWebUrl,
                        builder.mThirdAppBean.mTitle, builder.mThirdAppBean.mDesc, builder.mThirdAppBean.mImageUrl, null, null, true);
            }
        }
    }


    private static void doShareQzone(final Builder builder) {
        // Installation is checked before the bean, so a missing app shows share_uninstall_QQ even
        // when the bean is null.
        if (!ShareUtil.isQQInstalled(builder.mContext)) {
            Toast.makeText(builder.mContext, R.string.share_uninstall_QQ, Toast.LENGTH_LONG).show();
            return;
        }
        if (builder.mThirdAppBean == null) {
            Toast.makeText(builder.mContext, builder.mContext.getString(R.string.share_not_support,
                    builder.mContext.getString(R.string.share_qzone)), Toast.LENGTH_LONG).show();
            return;
        }

        if (builder.mShareType == ShareConstants.ShareType.SHARE_TYPE_PICTURE) {
            saveAndShare(builder, new ImageUtil.OnSaveListener() {
                @Override
                public void onSuccess(String path) {
                    ShareQQHandlerActivity.shareToQzone(builder.mContext, path);
                }

                @Override
                public void onFail() {
                    Toast.makeText(builder.mContext, R.string.share_failed, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // shareSuccessUrl goes through a raw ArrayList cast, so its runtime value must be null
            // or an ArrayList, or a ClassCastException is thrown here.
            ShareQQHandlerActivity.shareToQzone(builder.mContext, builder.mThirdAppBean.mTitle, builder.mThirdAppBean.mDesc,
                    builder.mThirdAppBean.mWebUrl, builder.mThirdAppBean.mImageUrl, (ArrayList) builder.mThirdAppBean.shareSuccessUrl);
        }
    }

    /**
     * Same two guards and picture-or-link split as doShareQzone, targeting
     * ShareQQHandlerActivity.shareToQQ instead.
     */
    private static void doShareQQ(final Builder builder) {
        if (!ShareUtil.isQQInstalled(builder.mContext)) {
            Toast.makeText(builder.mContext, R.string.share_uninstall_QQ, Toast.LENGTH_LONG).show();
            return;
        }
        if (builder.mThirdAppBean == null) {
            Toast.makeText(builder.mContext, builder.mContext.getString(R.string.share_not_support,
                    builder.mContext.getString(R.string.share_link)), Toast.LENGTH_LONG).show();
            return;
        }

        if (builder.mShareType == ShareConstants.ShareType.SHARE_TYPE_PICTURE) {
            saveAndShare(builder, new ImageUtil.OnSaveListener() {
                @Override
                public void onSuccess(String path) {
                    ShareQQHandlerActivity.shareToQQ(builder.mContext, path);
                }

                @Override
                public void onFail() {
                    Toast.makeText(builder.mContext, R.string.share_failed, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            ShareQQHandlerActivity.shareToQQ(builder.mContext, builder.mThirdAppBean.mTitle, builder.mThirdAppBean.mDesc,
                    builder.mThirdAppBean.mWebUrl, builder.mThirdAppBean.mImageUrl, (ArrayList) builder.mThirdAppBean.shareSuccessUrl);
        }
    }

    private static void doShareSms(final Builder builder) {
        // Only this channel reads mShareToSmsBean; when build() is called, checkParams rejects the
        // SMS channel without it.
        if (builder.mShareToSmsBean == null) {
            Toast.makeText(builder.mContext, builder.mContext.getString(R.string.share_not_support,
                    builder.mContext.getString(R.string.share_sms)), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Intent smsIntent;
            // An empty or null phone gives a bare smsto: URI with no recipient; otherwise the
            // number after StringUtil.trim is appended.
            if (TextUtils.isEmpty(builder.mShareToSmsBean.mPhone)) {
                Uri uri = Uri.parse("smsto:");
                smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            } else {
                Uri uri = Uri.parse("smsto:" + StringUtil.trim(builder.mShareToSmsBean.mPhone));
                smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            }
            smsIntent.putExtra("sms_body", StringUtil.trim(builder.mShareToSmsBean.mSmsString));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
            smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.mContext.startActivity(smsIntent);
            // Success is reported once the activity starts, not once a message is sent. A failure
            // such as no handler for ACTION_SENDTO lands in the catch, which reports failure and
            // uploads the message.
            onShareComplete(ShareConstants.ShareChannel.SHARE_SMS, true, builder.mThirdAppBean);
        } catch (Exception e) {
            Toast.makeText(builder.mContext, R.string.share_no_sms_service, Toast.LENGTH_LONG).show();
            onShareComplete(ShareConstants.ShareChannel.SHARE_SMS, false, builder.mThirdAppBean);
            CustomerErrorUtil.simpleUpload("doShareSms", TAG, "exception: ", e.getMessage());
        }
    }


    private static void doCopyLink(final Builder builder) {
        // A null bean and an empty mWebUrl are both rejected before anything is copied.
        if (builder.mThirdAppBean == null || TextUtils.isEmpty(builder.mThirdAppBean.mWebUrl)) {
            Toast.makeText(builder.mContext, R.string.share_copy_link_not_support, Toast.LENGTH_LONG).show();
            return;
        }
        ToolsUtils.copyString(builder.mContext, builder.mThirdAppBean.mWebUrl);
        // Copying alone counts as success for this channel.
        onShareComplete(ShareConstants.ShareChannel.SHARE_COPY_LINK, true, builder.mThirdAppBean);
    }

    private static void doShareBrowser(final Builder builder) {
        if (builder.mThirdAppBean == null || TextUtils.isEmpty(builder.mThirdAppBean.mWebUrl)) {
            Toast.makeText(builder.mContext, builder.mContext.getString(R.string.share_not_support,
                    builder.mContext.getString(R.string.share_browser)), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // A URL failing UriUtil.isValidUrl leads to nothing at all: no toast, no activity and
            // no onShareComplete, so the transient listener stays registered.
            if (UriUtil.isValidUrl(builder.mThirdAppBean.mWebUrl)) {
                Uri uri = Uri.parse(builder.mThirdAppBean.mWebUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.mContext.startActivity(it);
                onShareComplete(ShareConstants.ShareChannel.SHARE_BROWSER, true, builder.mThirdAppBean);
            }
        } catch (Exception e) {
            Toast.makeText(builder.mContext, R.string.share_url_error, Toast.LENGTH_LONG).show();
            onShareComplete(ShareConstants.ShareChannel.SHARE_BROWSER, false, builder.mThirdAppBean);
            CustomerErrorUtil.simpleUpload("doShareBrowser", TAG, "exception: ", e.getMessage());
        }
    }

    private static void doSaveImage(final Builder builder) {
        if (builder.mThirdAppBean == null) {
            Toast.makeText(builder.mContext, R.string.share_save_image_not_support, Toast.LENGTH_LONG).show();
            return;
        }

        // One listener serves both image sources; success and failure each show a toast and report
        // to onShareComplete.
        ImageUtil.OnSaveListener l = new ImageUtil.OnSaveListener() {
            @Override
            public void onSuccess(String path) {
                Toast.makeText(builder.mContext, R.string.share_save_success, Toast.LENGTH_LONG).show();
                onShareComplete(ShareConstants.ShareChannel.SHARE_SAVE_IMAGE, true, builder.mThirdAppBean);
            }

            @Override
            public void onFail() {
                Toast.makeText(builder.mContext, R.string.share_save_failed, Toast.LENGTH_LONG).show();
                onShareComplete(ShareConstants.ShareChannel.SHARE_SAVE_IMAGE, false, builder.mThirdAppBean);
            }
        };
        // Source order is mBitmap first, then a non-empty mImageUrl; with neither, only a toast is
        // shown and nothing is reported. Both save calls pass an empty save path.
        if (builder.mThirdAppBean.mBitmap != null) {
            ImageUtil.saveImgToFileFromBitmap("", builder.mContext, builder.mThirdAppBean.mBitmap, l);
        } else if (!TextUtils.isEmpty(builder.mThirdAppBean.mImageUrl)) {
            ImageUtil.saveImgToFileFromUrl("", builder.mContext, builder.mThirdAppBean.mImageUrl, l);
        } else {
            Toast.makeText(builder.mContext, R.string.share_save_image_not_support, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds the inputs for one share, with setters that return this for chaining. mContext,
     * mShareType and mThirdAppBean are public, so code handed the Builder can read them; the other
     * fields are reachable only from this class and its outer class.
     */
    public static class Builder {
        public Context mContext;
        private ShareDialog.IShareStateListener mTransientListener;
        public ShareConstants.ShareType mShareType;
        public ShareDialog.ShareToThirdAppBean mThirdAppBean;
        private ShareDialog.ShareToSmsBean mShareToSmsBean;
        /**
         * Null until set; checkParams rejects null, while singleShare alone would simply match no
         * branch.
         */
        private ShareConstants.ShareChannel mShareChannel = null;

        public Builder() {
        }

        public Builder setmContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public Builder setmThirdAppBean(ShareDialog.ShareToThirdAppBean mThirdAppBean) {
            this.mThirdAppBean = mThirdAppBean;
            return this;
        }

        public Builder setmShareToSmsBean(ShareDialog.ShareToSmsBean mShareToSmsBean) {
            this.mShareToSmsBean = mShareToSmsBean;
            return this;
        }

        public Builder setmShareType(ShareConstants.ShareType mShareType) {
            this.mShareType = mShareType;
            return this;
        }

        /**
         * Besides storing the listener, this registers it with ShareManager at once, so it takes
         * part in onShareComplete even before doShare runs; the next onShareComplete removes it.
         */
        public Builder setmTransientListener(ShareDialog.IShareStateListener mTransientListener) {
            this.mTransientListener = mTransientListener;
            ShareManager.getInstance().setTransientStateListener(mTransientListener);
            return this;
        }

        public Builder setmShareChannel(ShareConstants.ShareChannel mShareChannel) {
            this.mShareChannel = mShareChannel;
            return this;
        }

        /**
         * The only place validation runs; doShare does not call build(), so skipping build() skips
         * every check.
         */
        public Builder build() {
            checkParams();
            return this;
        }

        /**
         * Checks run in the order context, bean, SMS bean, channel. The SMS check compares against
         * SHARE_SMS, so a null channel falls through it to the last check; SHARE_SMS without an
         * SMS bean fails with a message ending in the channel name.
         */
        private void checkParams() {
            if (mContext == null) {
                throw new IllegalArgumentException("mContext can not be null");
            }
            if (mThirdAppBean == null) {
                throw new IllegalArgumentException("mThirdAppBean can not be null");
            }
            if (mShareToSmsBean == null && mShareChannel == ShareConstants.ShareChannel.SHARE_SMS) {
                throw new IllegalArgumentException("mShareToSmsBean can not be null, mShareChannel is " + mShareChannel);
            }
            if (mShareChannel == null) {
                throw new IllegalArgumentException("mShareChannel can not be null");
            }
        }

        /**
         * Dispatches with the Builder's current field values and does not run checkParams.
         */
        public void doShare() {
            singleShare(this);
        }
    }


    /**
     * Listeners hear only of success, and only when a bean exists; failures notify no one. The
     * persistent listener is told first, then the transient one, each receiving shareSuccessUrl.
     */
    private static void onShareComplete(ShareConstants.ShareChannel channel, boolean success, ShareDialog.ShareToThirdAppBean thirdAppBean) {
        if (success && thirdAppBean != null) {
            if (ShareManager.getInstance().getStateListener() != null) {
                ShareManager.getInstance().getStateListener().onShareSucc(channel, thirdAppBean.shareSuccessUrl);
            }
            if (ShareManager.getInstance().getTransientStateListener() != null) {
                ShareManager.getInstance().getTransientStateListener().onShareSucc(channel, thirdAppBean.shareSuccessUrl);
            }
        }
        // Runs on every outcome, so a transient listener set through setmTransientListener is
        // dropped after the first completion, successful or not.
        ShareManager.getInstance().removeTransientStateListener();
    }
}
