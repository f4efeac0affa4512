/*
 * Fills two call-screen cards from JSON strings: a house listing card and a preference report
 * card. Each bind method parses the JSON with JsonUtil into a bean, then writes the bean's fields
 * into the views its holder found by id. An empty or null string leaves the views untouched.
 * Listing tags become rounded text chips that are built at run time and appended to the holder's
 * tag row, one chip per tag, up to the number of tag colors.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.HouseInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.HousePortraitBean;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.RoundTextView;

public class VoiceCallCardViewHandler {


    protected final Context mContext;
    protected final LayoutInflater mInflater;
    /**
     * One color per tag position. Tag i uses color i for both its stroke and its text, and the
     * array's length of four caps how many tags are shown.
     */
    private static final int[] tagsColor = new int[]{R.color.chatui_voice_call_tag_type1, R.color.chatui_voice_call_tag_type2, R.color.chatui_voice_call_tag_type3, R.color.chatui_voice_call_tag_type4};

    public VoiceCallCardViewHandler(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The tag row is not cleared here, so each call adds its chips after any views the row already
     * holds.
     */
    public void bindHouseInfoCardView(HouseInfoCardViewHolder holder, String houseJson) {
        if(!TextUtils.isEmpty(houseJson)){
            HouseInfoBean houseInfoBean= JsonUtil.fromJson(houseJson,HouseInfoBean.class);
            // The default image is used both while image_url loads and if the load fails.
            CydetecImageLoader.loadCenterCrop(mContext,houseInfoBean.image_url,R.drawable.chatui_default_image,R.drawable.chatui_default_image,holder.mHouseImg);
            holder.mHouseTitle.setText(houseInfoBean.title);
            holder.mHouseDesc.setText(houseInfoBean.sub_title);
            if(houseInfoBean.tags!=null && houseInfoBean.tags.size()>0){
                for(int i=0;i< houseInfoBean.tags.size();i++){
                    // Tags past the last color are dropped. For example, six tags show only the
                    // first four.
                    if(i>=tagsColor.length)
                        break;
                    RoundTextView roundTextView = new RoundTextView(mContext);
                    // The first chip keeps default layout params and sits flush left. Each later
                    // chip gets a 5 dp left margin to separate it from the previous one.
                    if (i != 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = DpUtil.dip2px(mContext, 5);
                        roundTextView.setLayoutParams(params);
                    }
                    // Sizes are given in dp and converted to pixels so chips look the same across
                    // screen densities. The stroke width of 1.0 is passed as is.
                    int padding = DpUtil.dip2px(mContext, 2);
                    roundTextView.setPadding(padding, padding, padding, padding);
                    roundTextView.setStrokeWidth(1.0F);
                    roundTextView.setCornerRadius(DpUtil.dip2px(mContext, 3));
                    roundTextView.setStrokeColor(mContext.getResources().getColor(tagsColor[i]));
                    roundTextView.setTextColor(mContext.getResources().getColor(tagsColor[i]));
                    // TextView.setTextSize with a bare number uses sp, so the chip text scales
                    // with the user's font setting.
                    roundTextView.setTextSize(11);
                    roundTextView.setText(houseInfoBean.tags.get(i));
                    holder.mHouseTags.addView(roundTextView);
                }
            }
            holder.mPirce.setText(houseInfoBean.price);
        }
    }

    /**
     * Each line formats a string resource with one bean field as its argument: price_range,
     * room_cnt or bizcircle_name.
     */
    public void bindHouseReportCardView(HouseReportCardViewHolder holder, String houseJson) {
        if(!TextUtils.isEmpty(houseJson)){
            HousePortraitBean housePortraitBean= JsonUtil.fromJson(houseJson,HousePortraitBean.class);
            holder.mPriceBias.setText(mContext.getString(R.string.chatui_voice_call_price_bias,housePortraitBean.price_range));
            holder.mHomeBias.setText(mContext.getString(R.string.chatui_voice_call_home_bias,housePortraitBean.room_cnt));
            holder.mBussinessBias.setText(mContext.getString(R.string.chatui_voice_call_biz_bias,housePortraitBean.bizcircle_name));
        }
    }

    /**
     * Holds the listing card's views, looked up once from the inflated card so that binding does
     * not search for them again.
     */
    static class HouseInfoCardViewHolder {
        final ImageView mHouseImg;
        final TextView mHouseTitle;
        final TextView mHouseDesc;
        final LinearLayout mHouseTags;
        final TextView mPirce;

        public HouseInfoCardViewHolder(View convertView) {
            mHouseImg=(ImageView) ViewHelper.findView(convertView,R.id.iv_second_hand_house_image);
            mHouseTitle = (TextView) ViewHelper.findView(convertView, R.id.tv_house_source_title);
            mHouseDesc = (TextView) ViewHelper.findView(convertView, R.id.tv_house_source_description);
            mHouseTags = (LinearLayout) ViewHelper.findView(convertView, R.id.ll_type_tag);
            mPirce = (TextView) ViewHelper.findView(convertView, R.id.tv_house_source_price_tag);
        }
    }

    /**
     * Holds the report card's three text views, looked up once by id from the inflated card.
     */
    static class HouseReportCardViewHolder {
        final TextView mPriceBias;
        final TextView mHomeBias;
        final TextView mBussinessBias;

        public HouseReportCardViewHolder(View convertView) {
            mPriceBias= (TextView) ViewHelper.findView(convertView, R.id.tv_price_bias);
            mHomeBias=(TextView)ViewHelper.findView(convertView,R.id.tv_home_bias);
            mBussinessBias=(TextView)ViewHelper.findView(convertView,R.id.tv_business_bias);
        }
    }
}
