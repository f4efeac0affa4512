/*
 * Binds feed items into R.layout.order_list_item when the current role's biz type is 10005, using
 * BaseDelegate's button, tag and phone helpers plus rows of its own for completion time, contact
 * status, IoT password lines, appointment hint and address. BaseDelegate.convert calls
 * initChildCommonView to fill those views and then initUniqueView to attach an ItemViewModels.
 * Several rows use clickable spans: the same-address tip opens a Flutter search page through
 * Router, and the IoT password lines either open a page or post bus actions on the channel
 * BaseDelegate uses. The context given to the constructor is used to create views, resolve colors
 * and navigate.
 */
package com.prirevio.m_servicer.feed.base.itemdelagate;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.library.baseAdapters.BR;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.TextInfoBean;
import com.prirevio.m_servicer.databinding.OrderListItemBinding;
import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;
import com.prirevio.m_servicer.feed.viewmodel.ItemViewModels;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.view.FlowLayout;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.router2.Router;
import com.prirevio.m_servicer.fragment.order.helper.ActionConstant;

public class CleanAndMaintainDelegate extends BaseDelegate {

    /**
     * Used to build the IoT password TextViews, resolve the transparent highlight color and start
     * Router navigation.
     */
    private Context context;
    /**
     * Sent as orderStatusDesc when the same-address tip opens the search page.
     */
    private String mBizDesc;
    /**
     * Only mBizType is set here; mSubBizType keeps its default value.
     */
    public CleanAndMaintainDelegate(int mBizType, Context context,String bizDesc) {
        this.mBizType = mBizType;
        this.context = context;
        mBizDesc = bizDesc;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.order_list_item;
    }

    @Override
    public boolean isForViewType(FeedBean item, int position) {
        // Ignores the item and position, so every row in the list gets this layout whenever the
        // role's biz type is 10005.
        return 10005 == RoleController.getInstance().getRoleState().getBizType();
    }

    @Override
    public void convert(DataBindingViewHolder holder, FeedBean t, int position) {
        super.convert(holder, t,position);
    }

    @Override
    void initChildCommonView(DataBindingViewHolder holder, FeedBean t, int position) {
        // The cast holds only because getItemViewLayoutId returns order_list_item; a different
        // layout would throw ClassCastException here.
        OrderListItemBinding binding = (OrderListItemBinding) holder.getBinding();
        initBtnView(t, binding.btnList);
        initTagView(t, binding.tagList);
        initPhoneView(t, binding.callPhone);
        complateView(t, binding.layoutCompleteTime);
        // initContactLayout and initAppointmentHint do not null-check their views, so those ids
        // must stay in the layout.
        initContactLayout(t, binding.layoutContactStatus, binding.tvContactStatus);
        iotPwdHintView(binding.llIotPwd, t);
        initAppointmentHint(t, binding.tvAppointmentHint);
        initMultiSameOrderTips(t, binding.tvAddress, binding.tvAddressTips);
    }

    @Override
    protected void initPhoneView(FeedBean item, View callPhone) {
        if (callPhone != null) {
            callPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The address line is set whenever its view exists; the tip appears only when sameAddrFlag is
     * true and the tips text is non-empty.
     */
    private void initMultiSameOrderTips(FeedBean item, TextView tvAddress, TextView sameAddressTips) {
        if (tvAddress != null) {
            tvAddress.setText(getAddress(item.getAddress(), item.getBizCircleName()));
        }

        if (sameAddressTips != null) {
            if (item.getSameAddrFlag() && !TextUtils.isEmpty(item.getTips())) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                sameAddressTips.setVisibility(View.VISIBLE);
                ssb.append(item.getTips());
                // The span covers the whole tip, so a tap anywhere on it opens the search page
                // with the address as keyword, mBizType as orderStatus, and the stored description
                // and city code.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                       Router.create("bjservicer://flutter/container").with("flutter_url", "bjservicer://order_search_list_page")
                                .with("keyword", item.getAddress())
                                .with("orderStatus",String.valueOf(mBizType))
                                .with("orderStatusDesc",mBizDesc)
                               .with("cityCode", SpUserInfoUtil.getCityCode())
                        .navigate(context);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws the link in a fixed color with no underline.
                        ds.setColor(Color.parseColor("#0984F9"));
                        ds.setUnderlineText(false);
                    }
                },0,ssb.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                sameAddressTips.setMovementMethod(LinkMovementMethod.getInstance());
                sameAddressTips.setText(ssb);

            } else {
                sameAddressTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Address "A" with circle "B" gives "A | B "; a null or empty circle gives "A ". A null
     * address is appended as the text "null" by StringBuilder.
     */
    String getAddress(String address, String bizCircleName ) {
        StringBuilder addressString = new StringBuilder();
        if (bizCircleName != null && bizCircleName.length() > 0) {
            addressString.append(address).append(" | ")
                    .append(bizCircleName)
                    .append(" ");
        } else {
            addressString.append(address).append(" ");
        }
        return String.valueOf(addressString);

    }

    @Override
    void initUniqueView(DataBindingViewHolder holder, FeedBean t, int position) {
        // A new ItemViewModels is made on each bind, so the binding reflects only the current
        // item.
        holder.getBinding().setVariable(BR.viewModel, new ItemViewModels(t));
    }

    /**
     * Status below 65 hides the view and 65 or above shows it.
     */
    protected void complateView(FeedBean item, View complateView) {
        if (complateView != null) {
            if (item.getStatus() < 65) {
                complateView.setVisibility(View.GONE);
            } else {
                complateView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The contact tag is shown only at status 40 and only when both color strings are non-empty;
     * otherwise the layout is hidden.
     */
    private void initContactLayout(FeedBean t, LinearLayout layoutContactStatus, TextView tvContactStatus) {
        if (t.getStatus() == 40
                && !TextUtils.isEmpty(t.getContactStatusBgShowColor())
                && !TextUtils.isEmpty(t.getContactStatusFontShowColor())) {
            layoutContactStatus.setVisibility(View.VISIBLE);
            initContactStatusTag(t, tvContactStatus);
        } else {
            layoutContactStatus.setVisibility(View.GONE);
        }
    }

    private void initContactStatusTag(FeedBean t, TextView tvContactStatus) {
        if (tvContactStatus != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the
            // emptiness check above guards only against empty strings.
            tvContactStatus.setBackgroundColor(Color.parseColor(t.getContactStatusBgShowColor()));
            tvContactStatus.setTextColor(Color.parseColor(t.getContactStatusFontShowColor()));
        }
    }


    public void iotPwdHintView(FlowLayout llIotPwd, FeedBean t) {
        if (llIotPwd == null) return;
        // The views are cleared first so that a recycled holder keeps neither another order's
        // lines nor a pile of text views.
        llIotPwd.removeAllViews();
        // Adds one TextView per text item, in list order; an item with empty text still adds an
        // empty TextView.
        if (t.getTextInfo() != null && CollectionUtil.isNotEmpty(t.getTextInfo().textList)) {
            for (TextInfoBean.TextItemBean textItemBean : t.getTextInfo().textList) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                TextView tv = new TextView(this.context);
                if (!TextUtils.isEmpty(textItemBean.text)) {
                    ssb.append(textItemBean.text);
                    // The item's color is applied to the whole text and must be a string
                    // Color.parseColor accepts.
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(textItemBean.color)), 0, textItemBean.text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // clickType 4 opens the password apply page. Types 1, 2 and 3 post bus actions
                    // ACTION_APPLY_PWD, ACTION_GET_PWD and ACTION_CALL_MANAGER_PHONE. Any other type
                    // leaves plain colored text.
                    switch (textItemBean.clickType) {
                        case 4:
                            ssb.setSpan(
                                    new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            // The route carries this order's service order code,
                                            // so the page opens for the tapped order.
                                            Router.create("bjservicer://flutter/container")
                                                    .with("flutter_url", "bjservicer://iot_apply_password_page")
                                                    .with("serviceOrderCode", t.getServiceOrderCode()).navigate(context);
                                        }

                                        @Override
                                        public void updateDrawState(@NonNull TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    }, 0, textItemBean.text.length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            );
                            break;
                        case 1:
                            ssb.setSpan(
                                    new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            // The action name is empty, so subscribers must tell
                                            // these posts apart by action code.
                                            clickEvent("bus_click" + mBizType + mSubBizType, t, ActionConstant.ACTION_APPLY_PWD, "");
                                        }

                                        @Override
                                        public void updateDrawState(@NonNull TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    }, 0, textItemBean.text.length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            );
                            break;
                        case 2:
                            ssb.setSpan(
                                    new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            clickEvent("bus_click" + mBizType + mSubBizType, t, ActionConstant.ACTION_GET_PWD, "");
                                        }

                                        @Override
                                        public void updateDrawState(@NonNull TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    }, 0, textItemBean.text.length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            );
                            break;
                        case 3:
                            ssb.setSpan(
                                    new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            clickEvent("bus_click" + mBizType + mSubBizType, t, ActionConstant.ACTION_CALL_MANAGER_PHONE, "");
                                        }

                                        @Override
                                        public void updateDrawState(@NonNull TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    }, 0, textItemBean.text.length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            );
                            break;
                        default:
                            break;
                    }
                }
                // A transparent highlight keeps a tapped span from flashing a selection color.
                tv.setHighlightColor(context.getColor(android.R.color.transparent));
                // Needed on each new TextView for its spans to receive taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(ssb);
                llIotPwd.addView(tv);
            }
        }
    }

    private void initAppointmentHint(FeedBean t, TextView tvAppointmentHint) {
        // The appointment tip is shown when it is non-empty and hidden otherwise.
        if (TextUtils.isEmpty(t.getChangeAppointmentTip())) {
            tvAppointmentHint.setVisibility(View.GONE);
        } else {
            tvAppointmentHint.setVisibility(View.VISIBLE);
            tvAppointmentHint.setText(t.getChangeAppointmentTip());
        }
    }


}
