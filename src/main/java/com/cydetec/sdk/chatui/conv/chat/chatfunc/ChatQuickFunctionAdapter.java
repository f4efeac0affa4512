/*
 * Shows a conversation's quick function items as chips in a RecyclerView and passes taps to the
 * supplied listener. Binding each row reports the item's first exposure, styles the chip from the
 * item's color strings with fallbacks, and sets the red-point badge. The first bound item that has
 * guide text also opens a tip popup above its chip. That popup only appears while a stored switch
 * is unset, and the switch is turned on as soon as the popup is shown. showGuideView positions the
 * popup, and autoAdjustArrowPos keeps its arrow pointing at the chip's center.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnViewHolderItemClickListener;
import com.cydetec.sdk.chatui.conv.redpoint.handler.FunctionItemRedPoint;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.RoundLinearLayout;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Package： com.cydetec.sdk.chatui.conv.chat.chatfunc
 * @ClassName: ChatQuickFunctionAdapter
 * @Description: 快捷功能adapter
 */

public class ChatQuickFunctionAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private final List<ChatFunctionItem> mDataList = new ArrayList<>();
    /**
     * May be null, in which case taps on items do nothing.
     */
    private OnViewHolderItemClickListener<ChatFunctionItem> mCallback;

    /**
     * Holds the item texts already reported as exposed by this adapter instance.
     */
    private Set<String> mExploreSet = new HashSet<>();
    private ConvBean convBean;

    public ChatQuickFunctionAdapter(Context context, ConvBean convBean, OnViewHolderItemClickListener<ChatFunctionItem> callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.convBean = convBean;
        mExploreSet.clear();
    }

    /**
     * Copies the incoming items into the adapter's own list. A null or empty list clears every
     * row, and all rows are redrawn.
     */
    public void setDatas(List<ChatFunctionItem> list) {
        mDataList.clear();
        if (CollectionUtil.isNotEmpty(list)) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ChatQuickFunctionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chatui_chat_item_quick_function, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The analytics bridge is told about the bind first, and then the typed overload does the
        // work.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ChatQuickFunctionAdapter.ViewHolder holder, int posTmp) {
        // The position and item are captured for the click listener set below.
        final int pos = posTmp;
        final ChatFunctionItem item = mDataList.get(pos);
        //上报功能点的曝光埋点
        if (item != null && mExploreSet.add(item.text)) {
            // HashSet.add returns false for a text already seen, so each text is reported only
            // once even when its row is rebound while scrolling. Items that share the same text
            // share one report.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatQuickFunctionExplore(convBean, item.text);
        }
        try {
            // If item.textColor cannot be parsed, the chip falls back to the default
            // quick-function text color.
            int textColor = Color.parseColor(item.textColor);
            holder.mQuickFunctionLayout.setTextColor(textColor);
        } catch (Exception e) {
            holder.mQuickFunctionLayout.setTextColor(mContext.getResources().getColor(R.color.chatui_quick_func_text));
        }

        //border color empty
        if (TextUtils.isEmpty(item.borderColor)) {
            // With no border color, the chip is filled with bgColor. If bgColor cannot be parsed,
            // the chip is drawn as an outline in the default text color instead.
            try {
                int bgColor = Color.parseColor(item.bgColor);
                holder.mQuickFunctionLayout.setFill(true);
                holder.mQuickFunctionLayout.setStrokeColor(bgColor);
            } catch (Exception e) {
                holder.mQuickFunctionLayout.setFill(false);
                holder.mQuickFunctionLayout.setStrokeColor(mContext.getResources().getColor(R.color.chatui_quick_func_text));
            }
        } else {
            try {
                // With a border color, the bgColor fill is applied first. A parsable border then
                // switches the chip to an outline in the border color, because both steps set the
                // same stroke color. The fill only remains when the border cannot be parsed.
                int bgColor = Color.parseColor(item.bgColor);
                holder.mQuickFunctionLayout.setFill(true);
                holder.mQuickFunctionLayout.setStrokeColor(bgColor);
            } catch (Exception e) {

            }
            try {
                int strokeColor = Color.parseColor(item.borderColor);
                holder.mQuickFunctionLayout.setFill(false);
                holder.mQuickFunctionLayout.setStrokeColor(strokeColor);
            } catch (Exception e) {

            }
        }
        holder.mQuickFunctionLayout.setText(item.text);
        holder.mQuickFunctionLayout.setLeftIcon(item.leftIcon);
        holder.mQuickFunctionLayout.setRightIcon(item.rightIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 from the analytics bridge consumes the click, so the callback is
                // not run.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                // The check against the current size skips taps on a position that a later
                // setDatas removed.
                if (mCallback != null && pos < mDataList.size()) {
                    mCallback.onItemClick(v, item);
                }
            }
        });
        if (item.needMarkNew) {
            // The badge shows only for items flagged needMarkNew whose red point for itemId has
            // not yet been read.
            holder.mRedPointView.setVisibility(new FunctionItemRedPoint(item.itemId).isRead() ? View.GONE : View.VISIBLE);
        } else {
            holder.mRedPointView.setVisibility(View.GONE);
        }

        String tip = item.guideContent;
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        // The switch is set right after the popup is shown, so across all items only one guide is
        // ever shown. Rows bound afterwards return here.
        boolean isShowed = ChatUiSp.getInstance().getChatQuickFuncGuideSwitch();
        if (isShowed) {
            return;
        }

        showGuideView(holder.mQuickFunctionLayout.getContext(), holder.mQuickFunctionLayout, tip);
        ChatUiSp.getInstance().setChatQuickFuncGuideSwitch(true);

    }

    private void showGuideView(final Context context, final View anchorView, String tip) {

        // The layout is inflated without a parent. The up arrow is hidden so that only the down
        // arrow points at the chip below.
        final View guideTipView = LayoutInflater.from(context).inflate(R.layout.chatui_conversation_list_guide, null);
        final View arrowDownView = ViewHelper.findView(guideTipView, R.id.chatui_iv_img_arrow_down);
        final View arrowUpView = ViewHelper.findView(guideTipView, R.id.chatui_iv_img_arrow_up);
        arrowUpView.setVisibility(View.GONE);
        TextView guideTipText = (TextView) ViewHelper.findView(guideTipView, R.id.tv_guide_tip);
        guideTipText.setText(tip);

        // The popup is focusable and outside-touchable, and it has a background drawable, so a
        // touch outside it closes it.
        final PopupWindow mGuideTipWindow = new PopupWindow(guideTipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mGuideTipWindow.setOutsideTouchable(true);
        mGuideTipWindow.setTouchable(true);
        mGuideTipWindow.setBackgroundDrawable(new BitmapDrawable());

        // The tip view is measured before it is shown so that its width and height are known when
        // the popup is positioned.
        guideTipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int popupWidth = guideTipView.getMeasuredWidth();
        final int popupHeight = guideTipView.getMeasuredHeight();
        guideTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mGuideTipWindow.dismiss();
            }
        });
        // This listener is never removed, so the arrow is realigned on every layout pass of the
        // tip view.
        guideTipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                autoAdjustArrowPos(guideTipView, anchorView, arrowDownView);
            }
        });

        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so that the popup opens only once, after layout has
                // given the anchor a valid screen position.
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                // The popup is centered horizontally over the anchor and sits directly above it.
                // For example, an anchor at x = 100 with width 80 has its center at 140, so a
                // popup 200 wide goes to x = 40, and y is the anchor's top minus the popup's
                // height.
                mGuideTipWindow.showAtLocation(anchorView,
                        Gravity.NO_GRAVITY,
                        location[0] + anchorView.getWidth() / 2 - popupWidth / 2,
                        location[1] - popupHeight);

                // After 5 seconds the popup is dismissed, but only when the context is an Activity
                // that is not finishing.
                anchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            mGuideTipWindow.dismiss();
                        }

                    }
                }, 5000);
            }
        });

    }

    private void autoAdjustArrowPos(View guideTipView, View anchorView, View arrowView) {
        int[] guideTipLocation = new int[2];
        guideTipView.getLocationOnScreen(guideTipLocation);
        int guideTipStartX = guideTipLocation[0];

        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        int anchorCenterX = anchorLocation[0] + anchorView.getWidth() / 2;

        // Places the arrow's center under the anchor's center. For example, an anchor center at
        // 140, a popup starting at 0 and an arrow 20 wide give a left margin of 130.
        int leftMargin = anchorCenterX - guideTipStartX - arrowView.getWidth() / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        // The params are reapplied only when the margin changes, so the relayout they trigger
        // does not repeat endlessly.
        if (layoutParams.leftMargin != leftMargin) {
            layoutParams.leftMargin = leftMargin;
            arrowView.setLayoutParams(layoutParams);
        }
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the chip view and the red-point view once per row so that binding does not search
     * the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundLinearLayout mQuickFunctionLayout;
        final View mRedPointView;

        private ViewHolder(View itemView) {
            super(itemView);
            mQuickFunctionLayout = (RoundLinearLayout) ViewHelper.findView(itemView, R.id.chatui_tv_quick_function);
            mRedPointView = ViewHelper.findView(itemView, R.id.quick_function_red_point);
        }
    }

}
