/*
 * Shows a group conversation's name card: after the conversation id is checked, the group detail
 * is fetched, then the share info that carries the QR code. Name, id and avatar are filled as soon
 * as the detail arrives. The save and relay buttons get their click handler only after the share
 * info is valid, so both actions can rely on mConvBean and mConvShareResult being set. Saving
 * stores a snapshot of the whole card layout in the image store. Relaying builds a
 * group-invitation-card message and hands it to the host's forward screen.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.param.MsgItemType;

/**
 * @decs: 群聊名片页面
 */
public class GroupConvNameCardActivity extends ChatUiBaseActivity {
    private static final String TAG = GroupConvNameCardActivity.class.getSimpleName();
    /**
     * Holds the conversation-detail request so onDestroy can unsubscribe it if the activity closes
     * before the reply arrives.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private MyInfoBean mMyInfoBean;
    private ConvBean mConvBean;
    /**
     * Set only when the share reply has a non-empty QR code URL; replayNameCard reads its card
     * sign and timestamp, so it must not run before this is set.
     */
    private ConvShareResult mConvShareResult;
    private long mConvId;
    private TextView mGroupNameTv;
    private TextView mGroupIdTv;
    private TextView mSaveTv;
    private TextView mReplayTv;
    private ViewGroup mNameCardLayout;
    private ImageView mQrCodeIv;
    private ImageView mGroupAvatar;
    private ModalLoadingView mLoadingView;

    /**
     * Caps how many member names are written into the invitation card content; the member count in
     * the header still uses the full list size.
     */
    public static final int MAX_CONTENT_MEMBER_SIZE = 10;

    /**
     * Only the conversation id is passed; the activity fetches the rest itself, so a ConvBean with
     * convId 0 makes the new screen close at once.
     */
    public static Intent getStartIntent(Context context, ConvBean convBean) {
        Intent intent = new Intent(context, GroupConvNameCardActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_conv_name_card);
        initViews();
        Bundle intent = getIntent().getExtras();
        mMyInfoBean = ChatUiSdk.getMyInfo();
        // A missing extra falls back to 0, which is then treated the same as no extras at all.
        mConvId = intent != null ? intent.getLong("com.cydetec.sdk.chatui.conv.group.convId") : 0;
        // The current user's info is required because relaying later reads the sharer's user id
        // from ChatUiSdk.
        if (intent == null || mConvId == 0 || mMyInfoBean == null) {
            Toast.makeText(GroupConvNameCardActivity.this, R.string.chatui_chat_wrong_argument,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mCompositeSubscription.add(IM.getInstance()
                .fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
                    @Override
                    public void onResponse(ConvBean convBean) {
                        // A null detail is handled like an error: the card cannot be drawn without
                        // a name and id.
                        if (convBean != null) {
                            mConvBean = convBean;
                            showData();
                        } else {
                            String error = GroupConvNameCardActivity.this.getString(R.string.chatui_chat_wrong_argument);
                            ToastUtil.toast(GroupConvNameCardActivity.this, error);
                            finish();
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        String error = GroupConvNameCardActivity.this.getString(R.string.chatui_chat_wrong_argument);
                        ToastUtil.toast(GroupConvNameCardActivity.this, error);
                        Logg.w(TAG, error, e);
                        finish();
                    }
                }));
    }

    private void initViews() {
        mLoadingView = new ModalLoadingView(this);
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_chat_group_detail_group_name_card);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the click is consumed and the screen stays
                // open.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;

                finish();
            }
        });
        mNameCardLayout = findViewById(R.id.name_card_layout);
        mGroupNameTv = findViewById(R.id.name_card_group_name);
        mGroupIdTv = findViewById(R.id.name_card_group_id);
        mSaveTv = findViewById(R.id.name_card_save);
        mReplayTv = findViewById(R.id.name_card_relay);
        mQrCodeIv = findViewById(R.id.name_card_qr_code);
        mGroupAvatar = findViewById(R.id.namr_card_avatar);
        // Required for saveQrToDcim: without the drawing cache, getDrawingCache returns no bitmap
        // and saving always reports failure.
        mNameCardLayout.setDrawingCacheEnabled(true);
    }

    private void saveQrToDcim() {
        // The bitmap covers the whole card layout, so the saved image includes the group name, id
        // and avatar around the QR code.
        Bitmap bitmap = mNameCardLayout.getDrawingCache();
        if (bitmap == null) {
            ToastUtil.toast(this, R.string.chatui_group_name_card_save_qr_code_failed);
            return;
        }
        try {
            // The group name goes into both the file name and the description through format
            // strings.
            String imgUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                    getString(R.string.chatui_group_name_card_file_name, mConvBean.name),
                    getString(R.string.chatui_group_name_card_description, mConvBean.name));
            // Asks the media scanner to index the inserted image; any exception from inserting,
            // parsing the URI or broadcasting is caught and shown as the failure toast.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse(imgUrl);
            intent.setData(uri);
            sendBroadcast(intent);
            ToastUtil.toast(this, R.string.chatui_group_name_card_save_qr_code_success);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toast(this, R.string.chatui_group_name_card_save_qr_code_failed);
        }
    }

    private void replayNameCard() {
        GroupInvitationCardMsgBean replay = new GroupInvitationCardMsgBean();
        replay.avatar = mConvBean.avatarUrl;
        replay.name = mConvBean.name;
        replay.convId = mConvBean.convId;
        replay.shareUcid = ChatUiSdk.getMyInfo().userId;
        // Sign and timestamp come from the share reply; this method is reachable only after that
        // reply was valid.
        replay.sign = mConvShareResult.card.sign;
        replay.ts = mConvShareResult.card.ts;
        replay.desc = getString(R.string.chatui_chat_msg_display_type_group_invitation_card_msg);
        // With no members, content stays unset and the card carries only avatar, name, ids, sign
        // and description.
        if (CollectionUtil.isNotEmpty(mConvBean.members)) {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.chatui_group_invitation_content, mConvBean.members.size()));
            // For 12 members: the header shows 12, size becomes 10, and only the first 10 names
            // are appended.
            int size = mConvBean.members.size() > MAX_CONTENT_MEMBER_SIZE ? MAX_CONTENT_MEMBER_SIZE : mConvBean.members.size();
            for (int i = 0; i < size; i++) {
                builder.append(mConvBean.members.get(i).name).append("、");
            }
            // Drops the trailing separator. The loop has run at least once here because the list
            // is non-empty, so the removed character is always a separator. With 3 names the
            // result is the header followed by "A、B、C".
            builder.deleteCharAt(builder.length() - 1);
            replay.content = builder.toString();
        }
        Msg msg = new Msg();
        // group invitation card message type
        msg.setMsgType(MsgItemType.MESSAGE_GROUP_INVITATION_CARD);
        // The bean is serialised into the message body; the message is not sent here, only passed
        // on to the forward screen.
        msg.setMsgContent(MsgContentUtils.formatGroupInvitationCardBean(replay));

        ChatUiSdk.getChatJumpActivityDependency().jumpToReplayActivity(this, mConvBean, msg);
    }


    /**
     * Shared by the save and relay views; it is attached to them only after valid share info
     * arrives.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;

            int id = v.getId();
            if (id == R.id.name_card_save) {
                saveQrToDcim();
            } else if (id == R.id.name_card_relay) {
                replayNameCard();
            }
        }
    };

    private void showData() {
        // Dismissed in both share-info callbacks, so the modal stays up until the QR code request
        // finishes either way.
        mLoadingView.show();
        mGroupNameTv.setText(mConvBean.name);
        mGroupIdTv.setText(getString(R.string.chatui_group_name_card_id, mConvBean.convId + ""));
        ConvUiHelper.loadAvatar(this, mConvBean.avatarUrl, mGroupAvatar,
                R.dimen.chatui_dimen_64dp, R.dimen.chatui_dimen_64dp, false);
        // This request is not added to mCompositeSubscription; its callback is wrapped in a
        // LifecycleCallbackListener bound to this activity.
        IM.getInstance().fetchGroupConvShareInfo(mConvBean.convId, new LifecycleCallbackListener<BaseResponse<ConvShareResult>>(this) {
            @Override
            public void onResponseImpl(BaseResponse<ConvShareResult> response) {
                mLoadingView.dismiss();
                // Each link of the chain is checked because a missing QR code URL leaves nothing
                // to show or share, so the screen closes.
                if (response != null && response.data != null && response.data.qrcode != null
                        && !TextUtils.isEmpty(response.data.qrcode.url)) {
                    mConvShareResult = response.data;
                    CydetecImageLoader.loadCenterInside(GroupConvNameCardActivity.this, mConvShareResult.qrcode.url,
                            R.drawable.chatui_image_group_name_card_qr_placeholder,
                            R.drawable.chatui_image_group_name_card_qr_placeholder,
                            mQrCodeIv);
                    mSaveTv.setOnClickListener(mOnclickListener);
                    mReplayTv.setOnClickListener(mOnclickListener);
                } else {
                    ToastUtil.toast(GroupConvNameCardActivity.this, R.string.chatui_chat_detail_get_info_failed);
                    finish();
                }
            }

            @Override
            public void onErrorImpl(IMException e) {
                mLoadingView.dismiss();
                ToastUtil.toast(GroupConvNameCardActivity.this, R.string.chatui_chat_detail_get_info_failed);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the detail request so its callbacks do not touch views of a destroyed activity.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
