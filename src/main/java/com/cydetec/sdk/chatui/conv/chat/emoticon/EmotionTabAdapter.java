/*
 * Feeds the emoticon panel's tab bar, one tab per EmoticonTabBean, and tracks which tab type is
 * selected. Types -1 and 0 show local selector icons. Every other type loads a remote cover image
 * and gets a grey background while selected. Tapping a tab marks its type as selected and passes
 * that tab's pageStartIndex to the callback, so the owner can scroll the pages. The owner can also
 * call setTabSelected to keep the bar in sync when the pages move.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板tab栏适配器
 */
public class EmotionTabAdapter extends RecyclerView.Adapter<EmotionTabAdapter.ViewHolder> {
    private final Context mContext;
    private final List<EmoticonTabBean> mDataList = new ArrayList<>();
    private EmotionTabClickCallBack mCallback;
    /**
     * Starts at -1, the same value as the system emoji tab's type, so that tab shows as selected
     * before any selection is made.
     */
    private int mSelectedType = -1;

    public EmotionTabAdapter(Context context, EmotionTabClickCallBack callback) {
        mContext = context;
        mCallback = callback;
    }

    public void setDatas(List<EmoticonTabBean> list) {
        // Copies the entries into the adapter's own list. A null or empty argument clears all
        // tabs.
        mDataList.clear();
        if (CollectionUtil.isNotEmpty(list)) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setTabSelected(int selectedType) {
        // Selecting the type that is already selected does nothing. Any real change refreshes
        // every row, because the old tab's position isn't stored, and both the old and the new tab
        // must be redrawn.
        if (mSelectedType != selectedType) {
            mSelectedType = selectedType;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_emotion_tab, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        EmoticonTabBean emotionTabBean = mDataList.get(position);
        //tab栏表情加载
        //1.首先是系统Emoji表情的tab栏和心形收藏的tab，加载对应本地资源
        holder.mEmoticonTabLayout.setBackgroundColor(mContext.getResources().getColor(R.color.chatui_white_common));
        // The background was just reset to white, so a recycled holder that last showed a selected
        // remote tab doesn't keep the grey. Only remote tabs, in the else branch, can turn grey.
        if (emotionTabBean.emotionType == -1) {
            holder.mImgEmotionTab.setImageResource(R.drawable.chatui_emotion_tab_emoji_selector);
        } else if (emotionTabBean.emotionType == 0) {
            holder.mImgEmotionTab.setImageResource(R.drawable.chatui_emotion_tab_heart_selector);
        } else {
            //2.自定义表情和链家表情tab栏的加载，加载对应的远端资源
            CydetecImageLoader.loadCenterInside(mContext, emotionTabBean.coverUrl,
                    R.drawable.chatui_chat_emoticon_loading_placeholder, R.drawable.chatui_chat_emoticon_loading_placeholder, holder.mImgEmotionTab);
            //设置变灰效果变化
            holder.mEmoticonTabLayout.setBackgroundColor(mContext.getResources().getColor(emotionTabBean.emotionType == mSelectedType ? R.color.chatui_im_notification_bg : R.color.chatui_white_common));
        }

        // The selected state drives the selector drawables used by the local icons. For example,
        // with mSelectedType 0, the heart tab shows its selected image.
        if (emotionTabBean.emotionType == mSelectedType) {
            holder.mImgEmotionTab.setSelected(true);
        } else {
            holder.mImgEmotionTab.setSelected(false);
        }

        // A new listener is set on every bind, so each click acts on the bean for the row's
        // current position.
        holder.mImgEmotionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is dropped: the selection doesn't
                // change and the callback isn't called.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // This repeats the rebind logic in setTabSelected, so tapping the tab that is
                // already selected does not refresh the list.
                setTabSelected(emotionTabBean.emotionType);
                if (mCallback != null) {
                    // The callback gets the tab's first page index, not its emotionType.
                    mCallback.onEmotionTabClick(emotionTabBean.pageStartIndex);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout mEmoticonTabLayout;
        final ImageView mImgEmotionTab;

        /**
         * The layout must contain both ids. The tab container must be a LinearLayout, or the cast
         * fails.
         */
        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            mEmoticonTabLayout = (LinearLayout) itemView.findViewById(R.id.ll_emotion_tab);
            mImgEmotionTab = itemView.findViewById(R.id.img_emotion_tab_item);
        }
    }
}
