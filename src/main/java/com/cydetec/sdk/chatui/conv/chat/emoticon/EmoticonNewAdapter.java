/*
 * Turns a list of emoticon beans into one display item per bean when the adapter is constructed,
 * picking the item class from each bean's pId. getView then hands each cell's rendering to the
 * item at that position, so each item kind chooses its own layout and binding. The page count,
 * start index and type fields are public values that callers set through the setters.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem.AddEmoticonItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem.CustomEmoticonItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem.DeleteEmojiItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem.EmojiEmoticonItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem.EmotionItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.emotionItem.LianEmoticonItem;
import com.cydetec.sdk.chatui.view.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmoticonNewAdapter extends BaseListAdapter<EmotionItem> {

    public int pageCount;
    public int pageStartIndex;
    public int emotionType;

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageStartIndex(int pageStartIndex) {
        this.pageStartIndex = pageStartIndex;
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }

    EmoticonNewAdapter(Context context, List<GifEmoticonManageBean> emotions) {
        super(context);
        // The item list is built once, here. The adapter keeps the converted items, not the bean
        // list, so later edits to the beans' list are not reflected automatically.
        setDatas(createEmotionItems(emotions));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        // The analytics hook runs first. The item at this position then inflates a view or reuses
        // convertView, and that view is returned unchanged.
        return getDatas().get(position).getView(mInflater, position, convertView, parent);
    }

    private List<EmotionItem> createEmotionItems(List<GifEmoticonManageBean> emotions) {
        List<EmotionItem> items = new ArrayList<>();
        // A null or empty bean list gives an empty item list, so the adapter shows no cells
        // instead of failing.
        if (emotions == null || emotions.size() == 0) {
            return items;
        }

        // Source order is kept, with exactly one item per bean. Elements must be non-null, because
        // buildEmotionItem reads pId directly.
        for (GifEmoticonManageBean info : emotions) {
            items.add(buildEmotionItem(info));
        }
        return items;
    }

    private EmotionItem buildEmotionItem(GifEmoticonManageBean emotionBean) {
        EmotionItem item;
        // pId selects the item kind: -2 delete key, -1 system emoji, -3 add button, 0/1 custom, else Cydetec emoticon
        switch (emotionBean.pId) {
            case -2:
                item = new DeleteEmojiItem(emotionBean);
                break;

            case -1:
                item = new EmojiEmoticonItem(emotionBean);
                break;

            case -3:
                item = new AddEmoticonItem(emotionBean);
                break;

            // pId 0 and pId 1 both map to the same custom item type.
            case 0:
            case 1:
                item = new CustomEmoticonItem(emotionBean);
                break;

            default:
                // Any pId not listed above, including any other negative value, falls through to a
                // Cydetec emoticon item.
                item = new LianEmoticonItem(emotionBean);
                break;
        }
        return item;
    }


}
