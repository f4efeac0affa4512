package com.cydetec.sdk.chatui.conv.filter;

import android.content.Context;
import android.text.TextUtils;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterCategoryBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterHelper {
    /**
     * Conversation filter: a conversation passes when, in every category with a selected option, its
     * comma-separated categories hold one of the selected values.
     */
    public static boolean isNoFilter(ConvListFilterInfo info) {
        if (info == null || info.categories == null) {
            return true;
        }
        for (FilterCategoryBean category : info.categories) {
            if (!selectedValues(category).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static List<ConvBean> filterConvList(List<ConvBean> convBeans, ConvListFilterInfo info) {
        if (convBeans == null || isNoFilter(info)) {
            return convBeans;
        }
        List<ConvBean> result = new ArrayList<>();
        for (ConvBean convBean : convBeans) {
            List<String> convCategories = TextUtils.isEmpty(convBean.categories)
                    ? new ArrayList<String>() : Arrays.asList(convBean.categories.split(","));
            boolean pass = true;
            for (FilterCategoryBean category : info.categories) {
                List<String> values = selectedValues(category);
                if (values.isEmpty()) {
                    continue;
                }
                boolean hit = false;
                for (String value : values) {
                    hit |= convCategories.contains(value);
                }
                pass &= hit;
            }
            if (pass) {
                result.add(convBean);
            }
        }
        return result;
    }

    /** Keeps the selection for the next start and returns the selected values, comma-separated, for the click report. */
    public static String saveSelectedOption(Context context, ConvListFilterInfo info) {
        if (ChatUiSdk.getMyInfo() != null) {
            ChatUiSp.getInstance().setConvListFilterConfig(ChatUiSdk.getMyInfo().userId, JsonUtil.toJson(info));
        }
        List<String> selected = new ArrayList<>();
        if (info != null && info.categories != null) {
            for (FilterCategoryBean category : info.categories) {
                selected.addAll(selectedValues(category));
            }
        }
        return TextUtils.join(",", selected);
    }

    private static List<String> selectedValues(FilterCategoryBean category) {
        List<String> values = new ArrayList<>();
        if (category == null || category.options == null) {
            return values;
        }
        for (FilterOptionBean option : category.options) {
            if (option != null && option.isSelected && option.value != null) {
                values.add(option.value);
            }
        }
        return values;
    }
}
