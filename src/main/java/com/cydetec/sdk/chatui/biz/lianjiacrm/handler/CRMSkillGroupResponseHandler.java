/*
 * Renders a left-side card listing the skill groups from the message payload as tappable text
 * rows. Each bind clears the container and adds one TextView per group, each enabled according to
 * the payload's isClickable flag. Tapping a row clears that flag on the parsed payload, posts a
 * CrmCreateSessionEvent carrying the chosen group, and disables every row then in the container.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm.handler;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmSkillGroupResponseBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmCreateSessionEvent;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseLeftMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseLeftViewHolder;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.event.IMEventBus;

public class CRMSkillGroupResponseHandler extends BaseLeftMsgHandler<CRMSkillGroupResponseHandler.SkillGroupViewHolder> implements CRMSubTypeMsgHandler {

    static class SkillGroupViewHolder extends BaseLeftViewHolder {
        LinearLayout mSkillGroupLayout;

        SkillGroupViewHolder(View outerView, View innerView) {
            super(outerView, innerView);
            // The container is looked up in the inner content view.
            mSkillGroupLayout = ViewHelper.findView(innerView, R.id.crm_skill_group_layout);
        }
    }

    private CydetecCRMMsgBean mCrmMsgBean;

    public CRMSkillGroupResponseHandler(MsgHandlerParam handlerParam) {
        super(handlerParam, R.layout.chatui_chat_item_detail_crm_skill_respond_card);
    }

    @Override
    protected void bindView() {
        super.bindView();

        mCrmMsgBean = JsonTools.fromJson(mMsg.getMsgContent(), CydetecCRMMsgBean.class);
        // mCrmMsgBean is null when the message content cannot be parsed.
        final CrmSkillGroupResponseBean bean = mCrmMsgBean == null ? null : JsonTools.fromJson(mCrmMsgBean.content, CrmSkillGroupResponseBean.class);
        // Clearing first stops a reused holder from gathering rows from earlier messages. Because
        // this runs before the early return, a card with no groups shows an empty container.
        mViewHolder.mSkillGroupLayout.removeAllViews();
        if (bean == null || !CollectionUtil.isNotEmpty(bean.skillgroups)) {
            return;
        }

        for (final CrmSkillGroupResponseBean.SkillGroup skillGroup : bean.skillgroups) {
            TextView skillTv = new TextView(mContext);
            skillTv.setText(skillGroup.skillName);
            // The color comes from a color state list, so the text color can follow the row's
            // state, such as enabled or disabled.
            skillTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            skillTv.setTextColor(mContext.getResources().getColorStateList(R.color.chatui_chat_crm_text_selector));
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Top margin separates each row from the one above it.
            params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.chatui_dimen_8dp);
            // A disabled row does not deliver clicks, so with isClickable false the listener below
            // never runs.
            skillTv.setEnabled(bean.isClickable);
            skillTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the analytics bridge returns 1, the tap is dropped and no session event
                    // is posted.
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }
                    // The flag changes only on this parsed copy. The next bind parses the message
                    // again and reads isClickable from its content.
                    bean.isClickable = false;
                    IMEventBus.get().post(new CrmCreateSessionEvent(skillGroup));
                    // The rows are reached through the holder at click time, so the loop disables
                    // whatever rows the holder contains when the tap happens.
                    if (mViewHolder != null && mViewHolder.mSkillGroupLayout != null) {
                        int childCount = mViewHolder.mSkillGroupLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            mViewHolder.mSkillGroupLayout.getChildAt(i).setEnabled(false);
                        }
                    }
                }
            });
            mViewHolder.mSkillGroupLayout.addView(skillTv, params);
        }
    }

    @Override
    public SkillGroupViewHolder newViewHolder(View outerView, View innerView) {
        return new SkillGroupViewHolder(outerView, innerView);
    }
}
