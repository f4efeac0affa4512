/*
 * Renders a hang-up card in the chat list, made of an optional notice line from the envelope's
 * desc and an evaluate area that appears when the hang-up payload has satisfactionSurvey equal to
 * 1. Tapping the evaluate button opens a bottom-docked dialog with three rating bars, each preset
 * to RATE_MAX, and a suggestion box. Submitting posts a CrmServiceRateEvent on IMEventBus when the
 * payload carries a callUuid, then shows a thanks toast, closes the dialog and disables the
 * button. bindView fills mCrmMsgBean and mCrmHangUpBean, and the submit click reads them later, so
 * it uses whatever message was bound last.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm.handler;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmHangUpBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmServiceRateEvent;
import com.cydetec.sdk.chatui.biz.lianjiacrm.widget.CommonRatingBar;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.ChatViewHolderBase;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.event.IMEventBus;

public class CRMHangUpHandler extends BaseMsgHandler<CRMHangUpHandler.PublicCardViewHolder> implements CRMSubTypeMsgHandler {

    /**
     * Holds the three views that the card shows, hides or relabels. All three are looked up in the
     * outer view, not the inner content view.
     */
    static class PublicCardViewHolder extends ChatViewHolderBase {
        TextView mHangUpNotiveTv;
        Button mEvaluateStartBtn;
        View mHangUpEvaluateLayout;

        PublicCardViewHolder(View outerView, View innerView) {
            super(outerView, innerView);
            mEvaluateStartBtn = ViewHelper.findView(outerView, R.id.crm_evaluate_start_btn);
            mHangUpNotiveTv = ViewHelper.findView(outerView, R.id.chatui_tv_chat_notice_text);
            mHangUpEvaluateLayout = ViewHelper.findView(outerView, R.id.crm_hang_up_evaluate_layout);

        }
    }

    /**
     * Set on every bind. The submit click reads mCrmHangUpBean when it fires, not when the dialog
     * opens.
     */
    private CydetecCRMMsgBean mCrmMsgBean;
    private CrmHangUpBean mCrmHangUpBean;

    public CRMHangUpHandler(MsgHandlerParam handlerParam) {
        super(handlerParam, 0, false);
    }

    @Override
    protected int overrideBaseLayoutResId() {
        return R.layout.chatui_chat_item_crm_hang_up;
    }

    @Override
    protected void bindView() {
        // Both fields are re-parsed on every bind, so a recycled holder never keeps another
        // message's state; an unparseable message is treated like one with no desc and no payload.
        mCrmMsgBean = JsonTools.fromJson(mMsg.getMsgContent(), CydetecCRMMsgBean.class);
        mCrmHangUpBean = mCrmMsgBean == null ? null : JsonTools.fromJson(mCrmMsgBean.content, CrmHangUpBean.class);

        if (mCrmMsgBean == null || TextUtils.isEmpty(mCrmMsgBean.desc)) {
            mViewHolder.mHangUpNotiveTv.setVisibility(View.GONE);
        } else {
            mViewHolder.mHangUpNotiveTv.setVisibility(View.VISIBLE);
            mViewHolder.mHangUpNotiveTv.setText(mCrmMsgBean.desc);
        }

        // The evaluate area is shown only when satisfactionSurvey is exactly 1. A payload that did
        // not parse, or any other value, hides it.
        if (mCrmHangUpBean == null || mCrmHangUpBean.satisfactionSurvey != 1) {
            mViewHolder.mHangUpEvaluateLayout.setVisibility(View.GONE);
        } else {
            mViewHolder.mHangUpEvaluateLayout.setVisibility(View.VISIBLE);
            // Holders are reused, so each branch must set both the label and the enabled state;
            // otherwise a disabled button from an earlier evaluated message could carry over.
            if (mCrmHangUpBean.isEvaluated) {
                mViewHolder.mEvaluateStartBtn.setText(R.string.chatui_crm_evaluate_already);
                mViewHolder.mEvaluateStartBtn.setEnabled(false);
            } else {
                mViewHolder.mEvaluateStartBtn.setText(R.string.chatui_crm_evaluate_now);
                mViewHolder.mEvaluateStartBtn.setEnabled(true);
                mViewHolder.mEvaluateStartBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the analytics bridge returns 1, the click ends here and no dialog
                        // opens.
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }
                        showEvaluate();
                    }
                });
            }
        }
    }


    /**
     * Dialog with the evaluate style whose window, once shown, sits at the bottom of the screen at
     * full width.
     */
    private static class FullWidthDialog extends Dialog {

        Context mContext;

        public FullWidthDialog(Context context) {
            super(context, R.style.chatui_crm_evaluate_dialog);
            mContext = context;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public void show() {
            // The window attributes are adjusted after super.show() and written back with
            // setAttributes. This pins the window to the bottom at full width, with its height
            // taken from the content.
            super.show();

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // ADJUST_RESIZE lets the window resize when the keyboard opens for the suggestion
            // field. ALWAYS_HIDDEN keeps the keyboard closed when the dialog first appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Clearing the decor padding lets the content reach both screen edges, so the
            // MATCH_PARENT width is not inset.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(params);
        }
    }


    /**
     * Starting score given to each of the three rating bars when the dialog opens.
     */
    public static final int RATE_MAX = 5;

    /**
     * Builds a new dialog on every call and keeps nothing between calls, so ratings and suggestion
     * start fresh each time it opens.
     */
    private void showEvaluate() {
        ViewGroup evaluateContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.chatui_dialog_crm_evaluate, null);
        final FullWidthDialog evaluateDialog = new FullWidthDialog(mContext);
        evaluateDialog.setContentView(evaluateContentView);
        ViewHelper.findView(evaluateContentView, R.id.iv_crm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                evaluateDialog.dismiss();
            }
        });

        final TextView reactionTv = ViewHelper.findView(evaluateContentView, R.id.tv_reaction_rate);
        final CommonRatingBar reactionRate = ViewHelper.findView(evaluateContentView, R.id.reaction_rate_bar);
        // Each bar's listener writes the new score into the label beside it through the formatted
        // score string. The listener is attached before setRating(RATE_MAX) is called.
        reactionRate.setOnSeekChangedListener(new CommonRatingBar.OnSeekChangedListener() {

            @Override
            public void onSeekChanged(CommonRatingBar ratingBar, int oldScore, int newScore) {
                reactionTv.setText(mContext.getString(R.string.chatui_crm_evaluate_score, newScore));
            }

        });
        reactionRate.setRating(RATE_MAX);

        final TextView solvedTv = ViewHelper.findView(evaluateContentView, R.id.tv_solved_rate);
        final CommonRatingBar solvedRate = ViewHelper.findView(evaluateContentView, R.id.solved_rate_bar);
        solvedRate.setOnSeekChangedListener(new CommonRatingBar.OnSeekChangedListener() {

            @Override
            public void onSeekChanged(CommonRatingBar ratingBar, int oldScore, int newScore) {
                solvedTv.setText(mContext.getString(R.string.chatui_crm_evaluate_score, newScore));

            }

        });
        solvedRate.setRating(RATE_MAX);


        final TextView attitudeTv = ViewHelper.findView(evaluateContentView, R.id.tv_attitude_rate);
        final CommonRatingBar attitudeRate = ViewHelper.findView(evaluateContentView, R.id.attitude_rate_bar);
        attitudeRate.setOnSeekChangedListener(new CommonRatingBar.OnSeekChangedListener() {

            @Override
            public void onSeekChanged(CommonRatingBar ratingBar, int oldScore, int newScore) {
                attitudeTv.setText(mContext.getString(R.string.chatui_crm_evaluate_score, newScore));

            }

        });
        attitudeRate.setRating(RATE_MAX);


        final EditText suggestEt = ViewHelper.findView(evaluateContentView, R.id.et_suggest);


        ViewHelper.findView(evaluateContentView, R.id.tv_crm_submit).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                // The int cast drops any fraction, so a rating of 4.5 would be sent as 4.
                int reactionRateSs = (int) reactionRate.getRatings();
                int solvedRateSs = (int) solvedRate.getRatings();
                int attitudeRateSs = (int) attitudeRate.getRatings();
                Editable suggestEtSs = suggestEt.getText();
                // The event is posted only when there is a payload with a non-empty callUuid.
                // Otherwise the toast, the dismiss and the button change still run.
                if (mCrmHangUpBean != null && !TextUtils.isEmpty(mCrmHangUpBean.callUuid)) {
                    CrmServiceRateEvent rateEvent;
                    // An empty suggestion is sent as an empty string rather than converted from
                    // the Editable.
                    IMEventBus.get().post(rateEvent = new CrmServiceRateEvent(mCrmHangUpBean.callUuid, reactionRateSs, solvedRateSs, attitudeRateSs, TextUtils.isEmpty(suggestEtSs) ? "" : suggestEtSs.toString()));
                }
                ToastUtil.toast(mContext, R.string.chatui_crm_evaluate_thanks);
                evaluateDialog.dismiss();
                // Only the button changes here. The next bind sets the button again from
                // isEvaluated in the message content.
                if (mViewHolder != null && mViewHolder.mEvaluateStartBtn != null) {
                    mViewHolder.mEvaluateStartBtn.setEnabled(false);
                    mViewHolder.mEvaluateStartBtn.setText(R.string.chatui_crm_evaluate_already);
                }

            }
        });

        evaluateDialog.show();
    }

    @Override
    protected PublicCardViewHolder newViewHolder(View outerView, View innerView) {
        return new PublicCardViewHolder(outerView, innerView);
    }
}
