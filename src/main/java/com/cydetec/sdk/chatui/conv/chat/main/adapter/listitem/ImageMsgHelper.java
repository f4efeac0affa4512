/*
 * Binds an image message into a chat row and keeps its loading spinner in step with the load.
 * setupView installs a click listener that posts a ChatImageClickEvent, starts the spinner, then
 * tries a local file taken from the message or from the ChatUiSp cache. If there is none it starts
 * a download-only request for the original URL; a finished download records the file path on the
 * message and in the cache and refreshes the adapter, so the next bind takes the local path. The
 * holder remembers its last message so a late failure only touches a row still showing it.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.util.glide.FileTarget;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import java.io.File;

class ImageMsgHelper {

    private static final String TAG = "ImageMsgHelper";

    static void setupView(final Context context, final ChatAdapter chatAdapter,
                          final int position, final Msg msg,
                          final ViewHolder holder, final MsgHelperDependency dependency) {
        final ImageView imageView = holder.mImageView;
        // Must be set before the download starts, since onLoadFailed compares against it to tell
        // whether the row was rebound.
        holder.mMsg = msg;
        dependency.setDetailLayoutOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 from the analytics bridge ends the click here, so no event is
                // posted.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                IMEventBus.get().post(new ChatImageClickEvent(msg, imageView));
                Logg.i(TAG, "ImageMsg onEmotionTabClick: " + MsgContentUtils.getDebugString(msg));
            }
        });
        // The spinner starts before either load; each exit path below must stop it, directly or
        // through a callback.
        showLoadingAnimation(holder);
        // The local load reports success and error through this callback, so the spinner stops
        // either way.
        if (loadImageFromLocalFile(context, msg, imageView, new CydetecImageLoader.Callback() {
            @Override
            public void onSucceed() {
                stopLoadingView(holder);
            }

            @Override
            public void onError() {
                stopLoadingView(holder);
            }
        })) {
            return;
        }
        // A started download returns early with the spinner still running; on success the item is
        // rebound and takes the local-file path, on failure the failure placeholder shows.
        if (loadImageFromNetwork(context, chatAdapter, position, msg, holder)) {
            return;
        }
        // 图片不存在，显示默认图
        imageView.setImageResource(UiConstant.getImageDownloadFailPlaceholder());
        stopLoadingView(holder);
    }

    /**
     * Stops the spinner so a recycled row does not keep animating for a message it no longer
     * shows.
     */
    static void recycleViewHolder(Context context, ViewHolder holder) {
        stopLoadingView(holder);
    }

    private static boolean loadImageFromLocalFile(Context context, final Msg msg,
                                                  ImageView imageView, CydetecImageLoader.Callback callback) {
        // The message's own path wins and is copied into the cache keyed by conversation and
        // message id; when it is empty, a path cached by an earlier bind or download is used.
        String localImagePath = msg.getFilePath();
        if (TextUtils.isEmpty(localImagePath)) {
            localImagePath = ChatUiSp.getInstance().getImageLocalCache(msg.getConvId(), msg.getMsgId());
        } else {
            ChatUiSp.getInstance().setImageLocalCache(msg.getConvId(), msg.getMsgId(), localImagePath);
        }
        // A remembered path whose file no longer exists returns false and lets the caller try the
        // network.
        if (!TextUtils.isEmpty(localImagePath) && new File(localImagePath).exists()) {
            // 图片已下载
            Resources resources = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image's dimensions into options, without decoding pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localImagePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            width = outputWidth(width, height, resources);
            // The width is derived from the natural size first, then the height is fixed to the
            // row height, and the image is center-cropped into that box.
            height = resources.getDimensionPixelSize(R.dimen.chatui_chat_img_height);
            CydetecImageLoader.loadResizeCenterCrop(context, localImagePath,
                    UiConstant.getImageLoadingPlaceholder(),
                    UiConstant.getImageDownloadFailPlaceholder(),
                    imageView, width, height, context, callback);
            return true;
        }
        return false;
    }

    private static boolean loadImageFromNetwork(final Context context, final ChatAdapter chatAdapter, final int position,
                                                final Msg msg, final ViewHolder holder) {
        UserSendImageBean imageBean = MsgContentUtils.getImageBean(msg);
        if (null != imageBean) {
            // Only the original URL is fetched; an empty one is logged and returns false so the
            // caller shows the failure placeholder.
            String imageUrl = imageBean.original;
            if (!TextUtils.isEmpty(imageUrl)) {
                // The file is downloaded into a FileTarget, not into the ImageView; the picture
                // appears only when the rebind takes the local-file path.
                CydetecImageLoader.getDownloadOnlyRequestBuilder(context, imageUrl)
                        .listener(new RequestListener<File>() {
                            // 图片下载
                            @Override
                            public boolean onResourceReady(File resource, Object model,
                                                           Target<File> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                                if (null != resource && resource.exists()) {
                                    // 记录本地路径，通知项更新
                                    msg.setFilePath(resource.getAbsolutePath());
                                    ChatUiSp.getInstance().setImageLocalCache(msg.getConvId(), msg.getMsgId(), resource.getAbsolutePath());
                                    // Refreshes the list, since the stored position can be stale
                                    // if the list changed during the download.
                                    chatAdapter.notifyDataSetChanged();
                                }
                                // Returning true tells Glide the event is handled, so the
                                // FileTarget's own callback is not run.
                                return true;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                        Target<File> target, boolean isFirstResource) {
                                // Only while the row still shows this message, not another bound since.
                                if (holder.mMsg == msg) {
                                    holder.mImageView.setImageResource(UiConstant.getImageDownloadFailPlaceholder());
                                    stopLoadingView(holder);
                                }
                                // Consumes the failure so FileTarget is not notified.
                                return true;
                            }
                        }).into(new FileTarget());
                return true;
            } else {
                Logg.e(TAG, "cannot find img url: " + imageBean);
            }
        } else {
            Logg.e(TAG, "invalid msg: " + MsgContentUtils.getDebugString(msg));
        }
        return false;
    }

    private static void showLoadingAnimation(ViewHolder holder) {
        // The loading placeholder replaces any image left from the row's previous message while
        // the spinner runs.
        holder.mImageView.setImageResource(UiConstant.getImageLoadingPlaceholder());
        holder.mLoadingImageView.setVisibility(View.VISIBLE);
        holder.mLoadingImageView.startAnimation(UiConstant.getImageLoadingAnimation());
    }

    private static void stopLoadingView(ViewHolder holder) {
        // Clearing the animation before hiding stops it running rather than only making it
        // invisible.
        holder.mLoadingImageView.clearAnimation();
        holder.mLoadingImageView.setVisibility(View.GONE);
    }

    private static int outputWidth(int width, int height, Resources res) {
        // 按图片宽高比计算显示宽度，显示高度固定为chatui_chat_img_height
        int outWidth;
        int maxWidth = res.getDimensionPixelSize(R.dimen.chatui_chat_img_max_width);
        int maxHeight = res.getDimensionPixelSize(R.dimen.chatui_chat_img_height);

        if (width > height) {
            // Integer division: with a row height of 200 px, 400x300 gives 1 and a width of
            // 400*200/300 = 266, 500x200 gives 2 and a width of 500, and 600x200 gives 3 and takes
            // the maximum width.
            if (width / height <= 2) {
                outWidth = width * maxHeight / height;
            } else {
                outWidth = maxWidth;
            }
        } else {
            if (height / width <= 2) {
                outWidth = width * maxHeight / height;
            } else {
                // Portrait images more than twice as tall, such as 100x500 (ratio 5), get a width
                // of half the row height.
                outWidth = maxHeight / 2;
            }

        }
        return outWidth;
    }

    static class ViewHolder {

        final ImageView mImageView;

        final ImageView mLoadingImageView;

        /** The message last bound to the row. */
        Msg mMsg;

        ViewHolder(View view) {
            this.mImageView = (ImageView) ViewHelper.findView(view, R.id.chatui_chat_image);
            this.mLoadingImageView = (ImageView) ViewHelper.findView(view, R.id.chatui_chat_loading_image);
        }
    }

}
