/*
 * Formats house prices and listing-card text for chat messages, choosing a unit string resource by
 * the size of the price and the listing type. getHousePriceDisplayString dispatches on itemType: 1
 * uses the sale formatter, and 2 and 3 use the rent formatter. Any other type falls back to the
 * caller's preformatted string or the raw price. The description helpers fill string resources
 * with fields taken from the card beans.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import java.text.DecimalFormat;

public class HouseUtil {
    private static final String TAG = "HouseUtil";

    private static final int TEN = 10;
    private static final int HUNDRED = 100;
    private static final int THOUSAND = 1000;
    private static final int TEN_THOUSAND = 10000;

    public static String getHousePriceDisplayString(Context context, int itemType, double price, String formatPrice) {
        switch (itemType) {
            case 1:
                return getSecondHandHouseDisplayString(context, price);
            case 2:
            case 3:
                return getRentHousePrice(context, price);
            default:
                // Unknown types with a non-empty formatPrice return it silently. Only an empty one
                // is logged and, in debug builds, shown as a toast.
                if (!TextUtils.isEmpty(formatPrice)) {
                    return formatPrice;
                } else {
                    String errorText = "unknown house type = " + itemType;
                    Logg.e(TAG, errorText);
                    if (ChatUiSdk.getChatUiDependency().isDebug()) {
                        ToastUtil.toast(context, errorText);
                    }
                    // The concatenation uses Double.toString, so 350 is returned as "350.0".
                    return "" + price;
                }
        }
    }

    private static String getSecondHandHouseDisplayString(Context context, double price) {
        String text;

        // Prices of 10000 or more are divided by 10000 and formatted with up to two decimals. For
        // example, 1234500 becomes "123.45" followed by chatui_unit_sell_price.
        if (price >= TEN_THOUSAND) {
            double priceAbreast = price / TEN_THOUSAND;
            if (priceAbreast > 10000) {
                // When the quotient exceeds 10000 it is divided by 100 again and rounded to two
                // decimals. For example, 250000000 gives 25000, then 250, then 2.5, which prints
                // as "2.5". The ".##" pattern drops a leading zero, but the value here is always
                // above 1.
                double priceAbreastAfterParse = Math.round(priceAbreast / HUNDRED) / 100.0;
                DecimalFormat decimalFormat = new DecimalFormat(".##");
                text = decimalFormat.format(priceAbreastAfterParse) + context.getString(R.string.chatui_unit_sell_price_big);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                String formatedPrice = decimalFormat.format(priceAbreast);
                text = formatedPrice + context.getString(R.string.chatui_unit_sell_price);
            }
        } else {
            // Below 10000 the price is rounded to a whole number, so 8499.6 gives "8500".
            long roundPrice = Math.round(price);
            text = roundPrice + context.getString(R.string.chatui_unit_price);
        }

        return text;
    }

    private static String getRentHousePrice(Context context, double monthPrice) {
        String text;

        // The comparison is strict, so exactly 10000 stays in the small unit as "10000". Above it,
        // 12345 becomes 1.2345, then 123 after rounding, giving 1.23.
        if (monthPrice > TEN_THOUSAND) {
            double priceInCurrencyMillion = monthPrice / TEN_THOUSAND;
            priceInCurrencyMillion = Math.round(priceInCurrencyMillion * 100) / 100.0d;
            int after = (int) priceInCurrencyMillion;
            // Whole results drop the ".0": 20000 gives "2", while 15000 gives "1.5".
            if (priceInCurrencyMillion - after == 0) {
                text = after + context.getString(R.string.chatui_unit_rent_price_big);
            } else {
                text = priceInCurrencyMillion +
                        context.getString(R.string.chatui_unit_rent_price_big);
            }
        } else {
            long roundPrice = Math.round(monthPrice);
            text = roundPrice + context.getString(R.string.chatui_unit_rent_price);
        }

        return text;
    }

    public static String getSecondHandHouseDescription(Context context, SecondHandHouseCardBean mData) {
        // The arguments go in the order bedrooms, halls, area rounded to a whole number, and
        // trimmed orientation, to match the resource's placeholders.
        String text = context.getString(R.string.chatui_chat_msg_house_card_house_description, mData.houseBedroomCount
                , mData.houseHallCount, Math.round(mData.area), StringUtil.trim(mData.orientation));
        return text;
    }

    public static String getCommunityDescription(Context context, CommunityCardBean mData) {
        String text = context.getString(R.string.chatui_chat_msg_community_card_community_description, mData.districtName, mData.bizCircleName);
        return text;
    }

    public static String getCommunityPrice(Context context, CommunityCardBean mData) {
        String text = context.getString(R.string.chatui_chat_msg_community_card_community_price, mData.onSaleCount);
        return text;
    }
}
