/*
 * Loads GIF emoticon images into an ImageView, using the held Context for resources and the image
 * loader. For a chat message it parses the emoticon bean, prefers the file EmoticonManager maps to
 * the bag and emoticon ids when that file exists, otherwise the remote URL, and fits either into a
 * square of the maximum emotion size. For a GifEmoticonManageBean it loads the bean's URL without
 * resizing. A null or unparsable input shows the default image.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.widget.ImageView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManager;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.io.File;

public class GifEmoticonHelper {

    private static final String TAG = "GifEmoticonHelper";

    private Context mContext;

    public GifEmoticonHelper(Context context) {
        this.mContext = context;
    }

    public void setupGifView(Msg msg, ImageView gifView) {
        // A null message shows the default image without logging; only a message whose content
        // fails to parse is logged.
        if (null == msg) {
            gifView.setImageResource(R.drawable.chatui_default_image);
            return;
        }
        GifEmoticonMsgBean gifEmoticonMsgBean = MsgContentUtils.getGifEmoticonMsgBean(msg);
        if (null == gifEmoticonMsgBean) {
            // msg error, default icon
            gifView.setImageResource(R.drawable.chatui_default_image);
            Logg.e(TAG, "invalid msg: " + MsgContentUtils.getDebugString(msg));
            return;
        }

        File externalGifEmoticonFilePath = EmoticonManager.getInstance().getExternalGifEmoticonFilePath(gifEmoticonMsgBean.emoticonBagId, gifEmoticonMsgBean.emoticonId);
        // getDimension returns pixels as a float; the cast truncates, and the same value is used
        // as both width and height.
        int emotionMaxLen = (int) mContext.getResources().getDimension(R.dimen.chatui_chat_emotion_max_len);
        // A file present locally avoids a network fetch; the same default image serves as both
        // loading and error placeholder in either branch.
        if (externalGifEmoticonFilePath.exists()) {
            CydetecImageLoader.loadResizeCenterInside(mContext, externalGifEmoticonFilePath.getAbsolutePath(),
                    emotionMaxLen,
                    emotionMaxLen,
                    R.drawable.chatui_default_image,
                    R.drawable.chatui_default_image,
                    gifView);
        } else {
            CydetecImageLoader.loadResizeCenterInside(mContext, gifEmoticonMsgBean.emoticonRemoteUrl,
                    emotionMaxLen,
                    emotionMaxLen,
                    R.drawable.chatui_default_image,
                    R.drawable.chatui_default_image,
                    gifView);
        }

    }

    public void setupGifView(GifEmoticonManageBean bean, ImageView gifView) {
        if (null == bean) {
            // default icon
            gifView.setImageResource(R.drawable.chatui_default_image);
            return;
        }
        CydetecImageLoader.loadCenterInside(mContext,
                bean.url,
                R.drawable.chatui_default_image,
                R.drawable.chatui_default_image,
                gifView);
    }
}
