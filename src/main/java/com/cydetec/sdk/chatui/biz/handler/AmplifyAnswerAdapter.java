/*
 * Shows a list of consult answers, each row with the answerer's name, avatar and answer text.
 * setDatas replaces the rows and triggers a full rebind. When a message-attribute JSON string was
 * supplied, tapping a row's message icon calls chooseConsult for this conversation and that
 * answerer's ucid. The request runs on the IM scheduler. On success, on the main thread, it opens
 * a chat with the answerer and passes the attribute's biz_src along as extras. The analytics
 * bridge sees every bind and every click first, and a click it consumes sends no request.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.AmplifyCardBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.net.api.AmplifyApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AmplifyAnswerAdapter extends RecyclerView.Adapter {
    private static final String TAG = "AmplifyAnswerAdapter";
    private final Context mContext;
    /**
     * Only the contents of this list change, never the list itself; setDatas copies the caller's
     * items in, so later changes to the caller's list do not reach the adapter.
     */
    private final List<AmplifyCardBean.ConsultAnswerInfo> mDataList = new ArrayList<>();
    private long mConvId;
    /**
     * Raw JSON that is parsed into MsgAttrBean only when a request succeeds; when it is null,
     * tapping a row's icon does nothing beyond the analytics hook.
     */
    private String mMsgAttr;


    public AmplifyAnswerAdapter(Context context, String msgAttr, long convId) {
        mContext = context;
        mConvId = convId;
        mMsgAttr = msgAttr;
    }

    /**
     * A null or empty input leaves the adapter with zero rows; every call rebinds all rows through
     * notifyDataSetChanged, not just the ones that changed.
     */
    public void setDatas(List<AmplifyCardBean.ConsultAnswerInfo> dataList) {
        mDataList.clear();
        if (CollectionUtil.isNotEmpty(dataList)) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public AmplifyAnswerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_chat_list_consult_answer_item, parent, false);
        return new AmplifyAnswerAdapter.ViewHolder(view);
    }

    /**
     * Framework entry point; the cast always holds because onCreateViewHolder only creates this
     * adapter's own ViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        onBindViewHolder(((AmplifyAnswerAdapter.ViewHolder) holder), position);
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click listener is set again on every bind, so a recycled row always acts for the
        // item it currently shows, captured here as a final local.
        final AmplifyCardBean.ConsultAnswerInfo consultAnswerInfo = mDataList.get(position);
        holder.userNameTextView.setText(consultAnswerInfo.name);
        ConvUiHelper.loadAvatar(mContext,
                consultAnswerInfo.avatar,
                holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size,
                false);
        holder.answerTextView.setText(consultAnswerInfo.answer);
        holder.itemMessageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 from the bridge means the click is consumed, and no request is
                // made.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (mMsgAttr != null) {
                    // The request runs on the IM scheduler and its callbacks run on the main
                    // thread, so the activity jump below happens on the UI thread.
                    IMNetManager.getInstance().createApi(AmplifyApi.class)
                            .chooseConsult(mConvId, consultAnswerInfo.ucid)
                            .subscribeOn(IMExecutor.getIMScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseResponseInfo>() {
                                @Override
                                public void call(BaseResponseInfo o) {
                                    // Only the biz_src part of the attribute is forwarded,
                                    // serialized back to JSON; the new chat targets the same ucid
                                    // that was sent in the request.
                                    MsgAttrBean msgAttrBean = JsonUtil.fromJson(mMsgAttr,
                                            MsgAttrBean.class);
                                    String msgAttr = JsonUtil.toJson(msgAttrBean.biz_src);
                                    Bundle bundle = ChatFragment.buildIntentExtras(msgAttr)
                                            .userId(consultAnswerInfo.ucid).get();
                                    ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mContext, bundle);
                                    // The response's error field is only written to the log here;
                                    // it does not change what happens above.
                                    Logg.i(TAG, "request chooseConsult success : " + o.error);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On failure, the error is only logged: no chat opens and the
                                    // user sees nothing.
                                    Logg.i(TAG, "chooseConsult error :", throwable);
                                }
                            });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * Holds the four child views, looked up once for each inflated row and then reused on every
     * rebind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView answerTextView;
        final ImageView itemMessageImageView;

        private ViewHolder(View itemView) {
            super(itemView);
            avatarImageView = ViewHelper.findView(itemView, R.id.iv_avatar_image);
            userNameTextView = ViewHelper.findView(itemView, R.id.tv_name);
            answerTextView = ViewHelper.findView(itemView, R.id.tv_answer);
            itemMessageImageView = ViewHelper.findView(itemView, R.id.iv_item_message);
        }
    }

}
