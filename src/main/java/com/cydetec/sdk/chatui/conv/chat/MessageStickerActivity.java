/*
 * Shows one sticky group message on its own screen: the avatar and nickname of the user in
 * set_sticky_msg_ucid, the send time, and either the message image or its text. onCreate reads a
 * StickMessageInfo and a ConvBean from Intent extras, sets the layout, finds the views, then
 * setupData fills them. The user lookup runs on the IM executor through RxJava and is applied on
 * the main thread; its Subscription is kept so onDestroy can cancel it. Tapping the image passes a
 * one-item image list to the SDK's image-click dependency.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.TextMsgHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageStickerActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Callers must put the StickMessageInfo parcelable under this key and the ConvBean under
     * STICKER_CONVBEAN.
     */
    public static final String STICKER_MESSAGE = "sticker_message";
    public static final String STICKER_CONVBEAN = "conv_bean";
    private StickMessageInfo stickMessageInfo;

    private ConvBean mConvBean;

    private TextView tvNickname;
    private TextView tvContent;
    private ImageView iv_avatar_image;
    private TextView tvTime;
    private ImageView ivContent;
    private Subscription mUserInfoSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra stickMessageInfo is null and setupData fills nothing.
        stickMessageInfo = getIntent().getParcelableExtra(STICKER_MESSAGE);
        mConvBean = getIntent().getParcelableExtra(STICKER_CONVBEAN);

        // The layout must be set before initView looks up its views.
        setContentView(R.layout.chatui_activity_sticker_message);
        initView();
        setupData();
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_chat_group_sticker_message);
        findView(R.id.base_title_action_back).setOnClickListener(this);

        iv_avatar_image = findViewById(R.id.iv_avatar_image);
        tvNickname = findViewById(R.id.tv_nickname);
        tvTime = findViewById(R.id.tv_time);
        tvContent = findViewById(R.id.tv_content);
        ivContent = findViewById(R.id.img_content);
    }

    private void setupData() {
        // 1. 查询置顶者昵称、头像
        if (stickMessageInfo != null) {
            String ucId = stickMessageInfo.set_sticky_msg_ucid;
            if (!TextUtils.isEmpty(ucId)) {
                // A one-element set, since the user lookup takes a set of ids.
                HashSet<String> set = new HashSet<String>();
                set.add(ucId);
                setupUserInfo(set);
            }

            // 2. 无发送时间的置顶消息
            if (stickMessageInfo.msg_send_time <= 0) {
                tvContent.setText(getString(R.string.chatui_groupchat_sticker_msg_callbacked));
                return;
            }

            // An image takes priority: when image_original is set, the text view is hidden even if
            // content is present.
            if (!TextUtils.isEmpty(stickMessageInfo.image_original)) {
                ivContent.setVisibility(View.VISIBLE);
                // Scales the image centre-inside within the max width and height dimensions; the
                // success and error callbacks do nothing.
                CydetecImageLoader.loadResizeCenterInside(this,
                        stickMessageInfo.image_original,
                        UiConstant.getImageLoadingPlaceholder(),
                        UiConstant.getImageDownloadFailPlaceholder(),
                        ivContent,
                        getResources().getDimensionPixelSize(R.dimen.chatui_image_detaile_max_width),
                        getResources().getDimensionPixelSize(R.dimen.chatui_image_detaile_max_height), this, new CydetecImageLoader.Callback() {
                            @Override
                            public void onSucceed() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                tvContent.setVisibility(View.GONE);
                ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Here this is the anonymous click listener, which is what the analytics
                        // bridge receives.
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                        gotoIMGallaryActivity(stickMessageInfo.image_original);
                    }
                });
            } else {
                ivContent.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(stickMessageInfo.content)) {
                    tvContent.setText(stickMessageInfo.content);
                    tvContent.setLinkTextColor(tvContent.getContext().getResources().getColor(UiConstant.getMainColor()));
                    //加解析链接的动态代码块
                    TextMsgHelper.interceptHyperLink(tvContent, null, -1, stickMessageInfo.msg_id, stickMessageInfo.set_sticky_msg_ucid);
                }
            }
        }
    }

    /**
     * Builds a single-entry browse list at index 0 with a blank Msg and ConvBean, passing
     * ivContent as the clicked view.
     */
    private void gotoIMGallaryActivity(String origImgUrl) {
        IChatMsgOperationDependency chatMsgOperationDependency = ChatUiSdk.getChatMsgOperationDependency();
        List<ChatImageBrowseBean> chateImageBrowseBeanList = new ArrayList<ChatImageBrowseBean>();
        ChatImageBrowseBean chatImageBrowseBean = new ChatImageBrowseBean();
        chatImageBrowseBean.origImgUrl = origImgUrl;
        chatImageBrowseBean.mInAllIndex = 0;
        chatImageBrowseBean.mAlbumNum = -1;
        chatImageBrowseBean.mIsInImageSet = true;
        chateImageBrowseBeanList.add(chatImageBrowseBean);
        Msg msg = new Msg();
        chatMsgOperationDependency.onImageMsgClick(this, new ConvBean(), msg, ivContent, chateImageBrowseBeanList, 0);
    }

    private void setupUserInfo(final Set<String> userIds) {
        mUserInfoSubscription = Observable.just(userIds)
                .map(new Func1<Set<String>, List<ShortUserInfo>>() {
                    @Override
                    public List<ShortUserInfo> call(Set<String> strings) {
                        // Runs on the IM executor; userIds is the same set that just() emits.
                        return IMManager.getInstance().getUserImpl().updateUsers(userIds);
                    }
                }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ShortUserInfo>>() {
                    @Override
                    public void call(List<ShortUserInfo> userInfoList) {
                        // Only the first user is used, and the send time is also set here, so the
                        // time appears only when the lookup returns at least one user.
                        if (CollectionUtil.isNotEmpty(userInfoList)) {
                            ConvUiHelper.loadAvatar(MessageStickerActivity.this, userInfoList.get(0).avatar, iv_avatar_image,
                                    R.dimen.chatui_chat_avatar_size, R.dimen.chatui_chat_avatar_size, true);
                            tvNickname.setText(userInfoList.get(0).name);
                            Date date = new Date(stickMessageInfo.msg_send_time);
                            // The pattern gives year.month.day hours:minutes in the device's
                            // default time zone.
                            tvTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged, leaving the avatar, nickname and time empty.
                        Logg.e(TAG, throwable.toString());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null when no lookup was started; unsubscribing stops a late result from updating views
        // of a destroyed activity.
        if (mUserInfoSubscription != null) {
            mUserInfoSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1 the click is not handled here.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        if (v.getId() == R.id.base_title_action_back) {
            finish();
        }
    }
}
