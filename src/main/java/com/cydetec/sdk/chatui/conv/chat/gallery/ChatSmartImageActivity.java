/*
 * Shows a full-screen preview of one image from a smart-assistant message and lets the user send
 * that message into the current conversation. The static launcher packs the message fields into an
 * Intent, and onCreate reads them back in initData before initView uses them. The image URL is the
 * original field of the payload JSON, and the send button stays hidden until that image loads.
 * Sending reports statistics, posts an IM bus event, hands a scheme URL carrying the message to
 * SchemeUtil, and then closes the screen; tapping the image also closes it.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.view.photoview.PhotoView;
import com.cydetec.sdk.chatui.view.photoview.PhotoViewAttacher;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.event.IMEventBus;

/**
 * Registers itself as the photo view's tap listener, so onViewTap receives every tap on the image.
 */
public class ChatSmartImageActivity extends ChatUiBaseActivity implements PhotoViewAttacher.OnViewTapListener {
    private PhotoView photoView;
    /**
     * Set only when the loaded drawable is a BitmapDrawable; otherwise it stays null.
     */
    private Bitmap currentBitmap;
    /**
     * Stays null when the payload is missing or does not parse as an ImageMsgBean.
     */
    private String mImgUrl;
    private TextView mSendtv;

    private String mSendEventId;
    private String mMsgPayload;
    //此消息 id
    private String mId;
    private int mMsgType;
    private int mAnswerPosition;
    private String mMsgAttr;
    private long mAnswerMsgId;
    private String mAnswerType;
    private String mBusinessId;
    private int mViewType;
    private ConvBean convBean;
    /**
     * Stays 0 when no conversation was passed to the launcher.
     */
    private long mConvId;

    /**
     * These keys are shared by startSmartImageActivity and initData, so a key must be changed in
     * both places together.
     */
    private static final String ANSWER_SEND_EVENT_ID = "ANSWER_SEND_EVENT_ID";
    private static final String ANSWER_MSG_PAYLOAD = "ANSWER_MSG_PAYLOAD";
    private static final String ANSWER_ID = "ANSWER_ID";
    private static final String ANSWER_MSG_TYPE = "ANSWER_MSG_TYPE";
    private static final String ANSWER_POSITION = "ANSWER_POSITION";
    private static final String ANSWER_MSG_ATTR = "ANSWER_MSG_ATTR";
    private static final String ANSWER_MESSAGE_ID = "ANSWER_MSG_ID";
    private static final String ANSWER_ANSWER_TYPE = "ANSWER_ANSWER_TYPE";
    private static final String ANSWER_ANSWER_VIEW_TYPE = "ANSWER_ANSWER_VIEW_TYPE";
    private static final String ANSWER_SEND_CONV = "ANSWER_SEND_CONV";
    private static final String ANSWER_BUSINESS_ID = "ANSWER_BUSINESS_ID";

    @Override
    protected boolean isLightTheme() {
        return false;
    }

    public static void startSmartImageActivity(Context context, String sendEventId, String id, int msgType, String msgPayload, int position
            , String msgAttr, long messageId, String businessId, String answerType, int viewType, ConvBean convBean) {
        Intent intent = new Intent(context, ChatSmartImageActivity.class);
        intent.putExtra(ANSWER_SEND_EVENT_ID, sendEventId);
        intent.putExtra(ANSWER_MSG_PAYLOAD, msgPayload);
        intent.putExtra(ANSWER_ID, id);
        intent.putExtra(ANSWER_MSG_TYPE, msgType);
        intent.putExtra(ANSWER_POSITION, position);
        intent.putExtra(ANSWER_MSG_ATTR, msgAttr);
        intent.putExtra(ANSWER_BUSINESS_ID, businessId);
        intent.putExtra(ANSWER_ANSWER_TYPE, answerType);
        intent.putExtra(ANSWER_MESSAGE_ID, messageId);
        intent.putExtra(ANSWER_ANSWER_VIEW_TYPE, viewType);
        // Only convAttr, convType and convId are copied into a fresh ConvBean, so only those
        // fields reach the new screen; a null conversation skips the extra, and convBean is then
        // null in initData.
        if (convBean != null) {
            ConvBean intentConverBean = new ConvBean();
            intentConverBean.convAttr = convBean.convAttr;
            intentConverBean.convType = convBean.convType;
            intentConverBean.convId = convBean.convId;
            intent.putExtra(ANSWER_SEND_CONV, intentConverBean);
        }
        // No new-task flag is added, so the context passed in is expected to be an Activity.
        context.startActivity(intent);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.chatui_bg_picture_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_chat_smart_image);
        // initData has to run before initView, because the image load needs mImgUrl and the send
        // handler reads the message fields.
        initData();
        initView();
    }

    private void initData() {
        mSendEventId = getIntent().getStringExtra(ANSWER_SEND_EVENT_ID);
        mMsgPayload = getIntent().getStringExtra(ANSWER_MSG_PAYLOAD);
        mId = getIntent().getStringExtra(ANSWER_ID);
        // Falls back to -2 when the extra is absent, and that value is then sent as the message
        // type.
        mMsgType = getIntent().getIntExtra(ANSWER_MSG_TYPE, -2);
        mAnswerPosition = getIntent().getIntExtra(ANSWER_POSITION, 0);
        mMsgAttr = getIntent().getStringExtra(ANSWER_MSG_ATTR);
        mAnswerMsgId = getIntent().getLongExtra(ANSWER_MESSAGE_ID, 0);
        mAnswerType = getIntent().getStringExtra(ANSWER_ANSWER_TYPE);
        mBusinessId = getIntent().getStringExtra(ANSWER_BUSINESS_ID);
        mViewType = getIntent().getIntExtra(ANSWER_ANSWER_VIEW_TYPE, 0);
        convBean = getIntent().getParcelableExtra(ANSWER_SEND_CONV);
        if (convBean != null) {
            mConvId = convBean.convId;
        }
        // Only the original field of the parsed image payload is kept; the raw payload string
        // itself is still what gets sent.
        ImageMsgBean data = JsonUtil.fromJson(mMsgPayload, ImageMsgBean.class);
        if (data != null) {
            mImgUrl = data.original;
        }

    }

    private void initView() {
        photoView = (PhotoView) findViewById(R.id.large_smart_img);
        mSendtv = (TextView) findViewById(R.id.tv_send_smart);

        initPhotoView();
        // Kept hidden until the image load succeeds, so a message whose image failed to load
        // cannot be sent from here.
        mSendtv.setVisibility(View.GONE);
        mSendtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the analytics bridge returns 1, the click is consumed and no statistics,
                // event or send happens.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                // 发送数据统计
                ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeSendEvent(
                        mSendEventId
                        , convBean
                        , mAnswerPosition
                        , mId
                        , null
                        , null
                        , mAnswerMsgId
                        , mAnswerType
                        , mMsgType
                        , mMsgAttr
                        , mViewType,
                        mBusinessId);

                // Listeners on the IM bus hear about the click before the scheme URL is handled.
                IMEventBus.get().post(new SmartAssistantNoticeItemClickEvent(mMsgType, mMsgPayload, mMsgAttr));
                MsgKernelElement sendElement = new MsgKernelElement(mMsgType, mMsgPayload, mMsgAttr);
                // The type, payload and attributes are rewrapped as one element, turned into JSON
                // and then URI-encoded, so the JSON survives intact as the value of the
                // im_msg_data query parameter.
                String url = "lianjiaim://ljim/sendMsgToCurrentConv?im_msg_data="
                        + Uri.encode(JsonUtil.toJson(sendElement));
                // mConvId is 0 here when no conversation was supplied.
                SchemeUtil.handUrlSchemeClick(ChatSmartImageActivity.this, mConvId, null, url, null);
                // Closes the preview right after the send is handed off.
                finish();
            }
        });
    }

    private void initPhotoView() {
        photoView.setOnViewTapListener(this);
        // The same drawable is used for both the placeholder and the error image.
        CydetecImageLoader.loadBitmap(mImgUrl, R.drawable.chatui_icon_gridview_picture_normal,
                R.drawable.chatui_icon_gridview_picture_normal, photoView, new CydetecImageLoader.Callback() {
                    @Override
                    public void onSucceed() {
                        Drawable drawable = photoView.getDrawable();
                        if (drawable instanceof BitmapDrawable) {
                            currentBitmap = ((BitmapDrawable) drawable).getBitmap();
                        }
                        mSendtv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        // Only logs the failure; the send button stays hidden.
                        Logg.i(TAG, "init photo error: " + mImgUrl);
                    }
                });
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Any tap on the image, wherever it lands, closes the preview.
        finish();
    }
}
