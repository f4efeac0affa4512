package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;

public abstract class PostLoginHouseCardItem implements IPostLoginChatItem {
    /** A house card row shown before login. */
    protected final SecondHandHouseCardBean mCardBean;

    protected PostLoginHouseCardItem(SecondHandHouseCardBean cardBean) {
        mCardBean = cardBean;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String title = mCardBean.houseName != null ? mCardBean.houseName : mCardBean.lineText1;
        String subTitle = mCardBean.houseBedroomCount + "-" + mCardBean.houseHallCount + "  " + mCardBean.area + "㎡"
                + (mCardBean.orientation == null ? "" : "  " + mCardBean.orientation);
        ((PostLoginCardViewHolder) holder).bind(mCardBean.houseImgUrl, title, subTitle, mCardBean.price_text);
    }
}
