package com.cydetec.sdk.chatui.biz.handler;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.HouseUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

/** Fills a second-hand house card: picture, name, description and price; a tap opens the house's page. */
public class SecondHandHouseMsgHelper {
    public static void setupHouseCardView(final Context context, ViewHolder holder, final SecondHandHouseCardBean bean,
                                          final Msg msg, final ConvBean convBean, int placeholder) {
        if (holder.image != null) {
            CydetecImageLoader.loadCenterCrop(context, bean.houseImgUrl, placeholder, placeholder, holder.image);
        }
        if (holder.title != null) {
            holder.title.setText(bean.houseName);
        }
        if (holder.desc != null) {
            holder.desc.setText(HouseUtil.getSecondHandHouseDescription(context, bean));
        }
        if (holder.price != null) {
            holder.price.setText(HouseUtil.getHousePriceDisplayString(context, bean.houseType, bean.price, bean.price_text));
        }
        if (holder.card != null) {
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.handUrlSchemeClick(context, convBean != null ? convBean.convId : 0, msg, bean.schemeUrl, null);
                }
            });
        }
    }

    public static class ViewHolder {
        public final View card;
        public final ImageView image;
        public final TextView title;
        public final TextView desc;
        public final TextView price;

        public ViewHolder(Activity activity) {
            card = ViewHelper.findView(activity, R.id.chatui_house_card);
            image = ViewHelper.findView(activity, R.id.chatui_house_card_image);
            title = ViewHelper.findView(activity, R.id.chatui_house_card_title);
            desc = ViewHelper.findView(activity, R.id.chatui_house_card_desc);
            price = ViewHelper.findView(activity, R.id.chatui_house_card_price);
        }
    }
}
