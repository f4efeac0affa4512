/*
 * Supplies the shared inflate-and-bind flow for chat message items. getView inflates a base
 * layout, which is left or right by the isRight flag unless a subclass returns its own id,
 * inflates the per-type detail layout into its stub, builds the subclass's holder and tags it onto
 * the item view. bindView(View, Msg, int) reads that tag back and stores the message, type and
 * position in fields. It then sets up the time header, the click and long-click on the detail
 * view, the subclass's own bindView, and finally the avatar click and image. One handler keeps
 * only the latest holder and message, so each bind overwrites the fields the previous one set.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.ChildWidthHeightViewStub;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Locale;

/**
 * bindView casts the view tag back to HolderType without a check, so the tag must come from
 * getView of this same handler type.
 */
public abstract class BaseMsgHandler<HolderType extends ChatViewHolderBase> implements MsgItemHandler {
    /**
     * The log tag is the runtime subclass's simple name, not "BaseMsgHandler".
     */
    protected String TAG = this.getClass().getSimpleName();
    protected int mDetailLayoutResId;
    protected final Context mContext;
    protected final ChatContext mChatContext;
    protected final boolean mIsMe;
    protected final ChatAdapter mChatAdapter;
    /**
     * mViewHolder, mMsg, mMsgType and mPosition describe only the item bound most recently;
     * getView also sets mViewHolder.
     */
    protected HolderType mViewHolder;
    protected Msg mMsg;
    protected int mMsgType;
    protected int mPosition;
    protected View mConvertView;
    protected LayoutInflater mInflater;

    public BaseMsgHandler(MsgHandlerParam param, int detailLayoutResId, boolean isRight) {
        this.mChatAdapter = param.mChatAdapter;
        this.mContext = param.mContext;
        this.mChatContext = param.mChatContext;
        this.mInflater = LayoutInflater.from(param.mContext);
        this.mDetailLayoutResId = detailLayoutResId;
        // isRight marks the current user's own messages. It picks the right base layout, turns on
        // size propagation to the row container, and lets the avatar click fall back to the user's
        // own id.
        this.mIsMe = isRight;
    }

    /**
     * 默认应用 R.layout.chatui_chat_item_main_left 或 R.layout.chatui_chat_item_main_right 布局，具体取决于 isRight 的取值。
     * <p>
     * 若子类需要自行定义这部分布局，复写 overrideBaseLayoutResId() 方法，并在其中给出布局 id
     *
     * @return 子类需要实现的抽象方法，用于绑定 ViewHolder
     */
    protected abstract HolderType newViewHolder(View convertView, View detailView);

    /**
     * 返回 -1 时使用默认布局；布局中若有 R.id.ll_msg_content_row_container，会同步 detailView 的宽高
     *
     * @see #propagateLayoutParameter(View, View)
     */
    protected int overrideBaseLayoutResId() {
        return -1;
    }

    @Override
    public void bindView(View convertView, Msg msg, int position) {
        // The view must be one returned by this handler type's getView, since only that call tags
        // the holder under this id.
        mViewHolder = (HolderType) convertView.getTag(R.id.chatui_id_chat_view_holder);
        mMsg = msg;
        mMsgType = msg.getMsgType();
        mPosition = position;
        // The fields must be set before these calls, because every setup step below reads them.
        setupMsgTimeline(position);
        setupMsgClickListener();
        bindView();
        setupAvatar();
    }

    @Override
    public String toString() {
        // Produces, e.g., "SomeHandler@1A2B3C": the class name plus the identity hash in
        // upper-case hex, with Locale.US keeping the hex letters the same on every device locale.
        return this.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this)).toUpperCase(Locale.US);
    }

    @Override
    public View getView(ViewGroup parent) {
        Pair<View, View> pair = inflateView(parent);
        mConvertView = pair.first;
        mViewHolder = newViewHolder(pair.first, pair.second);
        mConvertView.setTag(R.id.chatui_id_chat_view_holder, mViewHolder);
        return mConvertView;
    }

    protected abstract void bindView();

    /**
     * This replaces the click listener that bind installs on the detail view, or on the whole
     * item; the next bindView call installs bind's listener again.
     */
    public void setDetailLayoutOnClickListener(View.OnClickListener listener) {
        getDetailView().setOnClickListener(listener);
    }

    private void setupMsgClickListener() {
        final Msg msg = this.mMsg;
        final Context context = this.mContext;
        // convBean and groupConvConfig are captured now for the long press, while the click
        // handler reads convBean again when the tap happens.
        final ConvBean convBean = mChatContext.getConvBean();
        final GroupConvConfig groupConvConfig = mChatContext.getGroupConvConfig();
        View detailView = getDetailView();

        detailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (convBean == null || msg == null) {
                    Logg.e(TAG, "onMsgLongClick: ConvBean or Msg is null: " + MsgContentUtils.getDebugString(msg));
                } else {
                    mChatContext.getChatMsgOperationDependency().onMsgLongClick(context, convBean, groupConvConfig, msg, v);
                    Logg.i(TAG, "onMsgLongClick: " + MsgContentUtils.getDebugString(msg));
                }
                // The long press is always consumed, even when only an error is logged, so no
                // click event follows it.
                return true;
            }
        });
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 1 from the analytics bridge ends the click with no further handling.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                ConvBean convBean = mChatContext.getConvBean();
                if (convBean == null) {
                    Logg.e(TAG, "onMsgClick: ConvBean is null. " + MsgContentUtils.getDebugString(msg));
                } else {
                    mChatContext.getChatMsgOperationDependency().onMsgClick(context, convBean, msg, v);
                    Logg.i(TAG, "onMsgClick: " + MsgContentUtils.getDebugString(msg));
                }
            }
        });
    }

    /**
     * Falls back to the holder's whole item view when there is no separate detail view, so the
     * listeners still attach to a view.
     */
    private View getDetailView() {
        View detailView = mViewHolder.getDetailView();
        if (detailView == null) {
            detailView = mViewHolder.getView();
        }
        return detailView;
    }

    private Pair<View, View> inflateView(ViewGroup parent) {
        final int baseViewResId;
        final int overrideBaseLayoutResId = overrideBaseLayoutResId();
        // -1 means no override. For example, a right-side handler without an override inflates
        // chatui_chat_item_main_right.
        if (overrideBaseLayoutResId == -1) {
            if (mIsMe) {
                baseViewResId = R.layout.chatui_chat_item_main_right;
            } else {
                baseViewResId = R.layout.chatui_chat_item_main_left;
            }
        } else {
            baseViewResId = overrideBaseLayoutResId;
        }
        // attachToRoot is false because the list adds the row itself; parent is passed only so the
        // root's layout params are resolved.
        final View convertView = mInflater.inflate(baseViewResId, parent, false);
        View detailView;
        final ChildWidthHeightViewStub stub = ViewHelper.findView(convertView, R.id.chat_detail_layout_stub);
        // Layouts with the stub get mDetailLayoutResId inflated into it. Layouts without the stub
        // must carry a chat_item_detail_container view, and the detail layout id goes unused.
        if (stub != null) {
            stub.setLayoutResource(mDetailLayoutResId);
            detailView = stub.inflate();
            // Size propagation runs only for right-side items.
            if (mIsMe) {
                propagateLayoutParameter(convertView, detailView);
            }
        } else {
            detailView = ViewHelper.findView(convertView, R.id.chat_item_detail_container);
        }
        return Pair.create(convertView, detailView);
    }

    /**
     * 若基本布局中含有 R.id.ll_msg_content_row_container，将 detailView 的宽高同步给它
     */
    private void propagateLayoutParameter(View convertView, View detailView) {
        View container = ViewHelper.findView(convertView, R.id.ll_msg_content_row_container);
        if (container != null) {
            ViewGroup.LayoutParams detailLayoutParams = detailView.getLayoutParams();
            ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
            // Raw values such as WRAP_CONTENT or a fixed pixel width are copied, so the row
            // container takes the detail view's size.
            containerLayoutParams.width = detailLayoutParams.width;
            containerLayoutParams.height = detailLayoutParams.height;
            container.setLayoutParams(containerLayoutParams);
        }
    }

    private void setupAvatar() {
        // Layouts without an avatar view skip both the click listener and the image loading.
        if (mViewHolder.mAvatarImageView == null) {
            return;
        }
        final Msg msg = this.mMsg;
        mViewHolder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                String ucid = null;
                int type = -1;
                // When the member lookup misses, right-side items fall back to the current user's
                // id; left-side items with an unknown sender get no profile jump.
                ShortUserInfo userInfo = mChatContext.getMemberByUserId(msg.getMsgFrom());
                if (userInfo != null) {
                    ucid = userInfo.ucid;
                    type = userInfo.type;
                }
                else if (mIsMe) {
                    ucid = mChatContext.getMyUserId();
                }
                if (!TextUtils.isEmpty(ucid)) {
                    ConvBean convBean = mChatContext.getConvBean();
                    GroupConvConfig config = mChatContext.getGroupConvConfig();
                    // convType 2: group chat; user type 1: B user, 2: C user
                    if (convBean != null && convBean.convType == 2 && config != null && userInfo != null) {
                        // These checks apply only in a group chat whose config is loaded and whose
                        // member is known. A B user passes only if the config allows speaking to B
                        // users and ConvUtil allows this user; a C user passes only if the config
                        // allows speaking to C users; any other type passes.
                        if (userInfo.type == 1) {
                            if (!config.canSpeakToBUser() || !ConvUtil.canSpeaker2User(mChatContext.getConvBean(), config, ucid)) {
                                return;
                            }
                        } else if (userInfo.type == 2) {
                            if (!config.canSpeakToCUser()) {
                                return;
                            }
                        }
                    }
                    // type stays -1 when ucid came from the own-id fallback.
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mContext, ucid, type, mChatContext.getUserProfileUrl());
                }
            }
        });

        loadAvatar();
    }

    private void loadAvatar() {
        ConvUiHelper.loadAvatar(mContext, mChatContext, mViewHolder.mAvatarImageView, mMsg, mIsMe);
    }

    private void setupMsgTimeline(int position) {
        TextView timeTextView = mViewHolder.mMsgTimeTextView;
        if (timeTextView == null) {
            return;
        }
        // The header shows at position 0, or when ChatDateUtil.haveTimeGap finds a gap between the
        // previous and current send times; a send time of 0 or less always hides it.
        long timeInMilliSecond = this.mMsg.getSendTime();
        // This stays -1 at position 0; a previous item whose send time is itself -1 also forces
        // the header.
        long previousTimeInMilliSecond = -1;
        if (position > 0) {
            previousTimeInMilliSecond = mChatAdapter.getItem(position - 1).getSendTime();
        }
        if (timeInMilliSecond > 0) {
            if (position == 0 || previousTimeInMilliSecond == -1 || ChatDateUtil.haveTimeGap(previousTimeInMilliSecond, timeInMilliSecond)) {
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(ChatDateUtil.formatChatTime(timeInMilliSecond, mContext, true));
                return;
            }
        }
        timeTextView.setVisibility(View.GONE);
    }
}
