/*
 * Declares the typed handle for the price_list_item layout. It holds a final field for each view
 * the layout exposes by id, five bindable variables (three booleans, a click listener and a
 * PriceItemViewModels) and static factories that either inflate the layout or attach to a view
 * that is already inflated. The setters are abstract, so how a variable change reaches the views
 * is left to the subclass, while the getters here only return the stored protected fields. Every
 * factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.price_list_item, and that call yields the concrete instance.
 */
package com.prirevio.m_servicer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.feed.viewmodel.PriceItemViewModels;
import com.prirevio.m_servicer.view.FlowLayout;
import com.prirevio.m_servicer.view.ListLinerLayout;

/**
 * The view fields are public and final, so callers can reach the views directly (for visibility or
 * listeners), but the references cannot be swapped after construction.
 */
public abstract class PriceListItemBinding extends ViewDataBinding {
  @NonNull
  public final ListLinerLayout btnList;

  @NonNull
  public final ImageView callPhone;

  @NonNull
  public final View divider;

  @NonNull
  public final FlowLayout flowSpecialRequire;

  @NonNull
  public final TextView keyMoveInAddress;

  @NonNull
  public final TextView keyMoveOutAddress;

  @NonNull
  public final TextView keyOrderTime;

  @NonNull
  public final TextView keySpecialRequire;

  @NonNull
  public final LinearLayout layoutContactMobile;

  @NonNull
  public final LinearLayout layoutMark;

  @NonNull
  public final LinearLayout layoutMileage;

  @NonNull
  public final LinearLayout layoutMoveInAddress;

  @NonNull
  public final LinearLayout layoutMoveOutAddress;

  @NonNull
  public final LinearLayout layoutOrderTime;

  @NonNull
  public final LinearLayout layoutPrice;

  @NonNull
  public final LinearLayout layoutQuotationTime;

  @NonNull
  public final LinearLayout layoutQuotationType;

  @NonNull
  public final LinearLayout layoutSpecialRequire;

  @NonNull
  public final RelativeLayout orderListItem;

  @NonNull
  public final TextView orderTitle;

  @NonNull
  public final ListLinerLayout tagList;

  @NonNull
  public final TextView tvContactMobile;

  @NonNull
  public final TextView tvContactName;

  @NonNull
  public final TextView tvMileage;

  @NonNull
  public final TextView tvMoveInAddress;

  @NonNull
  public final TextView tvMoveOutAddress;

  @NonNull
  public final TextView tvOrderTime;

  @NonNull
  public final TextView tvPrice;

  /**
   * Backing fields for the bindable variables; they are protected so the subclass setters write
   * them, and the getters below return them unchanged.
   */
  @Bindable
  protected boolean mIsShowTag;

  @Bindable
  protected boolean mIsShowContacts;

  @Bindable
  protected boolean mShowTimeOut;

  @Bindable
  protected View.OnClickListener mClickListener;

  @Bindable
  protected PriceItemViewModels mViewModel;

  /**
   * Only forwards the binding component, root view and count of observed fields to
   * ViewDataBinding, then stores each view. It does no lookup itself, so the caller must pass
   * views in exactly this parameter order; the many same-typed TextView and LinearLayout
   * parameters would accept a swapped argument without error.
   */
  protected PriceListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListLinerLayout btnList, ImageView callPhone, View divider, FlowLayout flowSpecialRequire,
      TextView keyMoveInAddress, TextView keyMoveOutAddress, TextView keyOrderTime,
      TextView keySpecialRequire, LinearLayout layoutContactMobile, LinearLayout layoutMark,
      LinearLayout layoutMileage, LinearLayout layoutMoveInAddress, LinearLayout layoutMoveOutAddress,
      LinearLayout layoutOrderTime, LinearLayout layoutPrice, LinearLayout layoutQuotationTime,
      LinearLayout layoutQuotationType, LinearLayout layoutSpecialRequire,
      RelativeLayout orderListItem, TextView orderTitle, ListLinerLayout tagList,
      TextView tvContactMobile, TextView tvContactName, TextView tvMileage, TextView tvMoveInAddress,
      TextView tvMoveOutAddress, TextView tvOrderTime, TextView tvPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnList = btnList;
    this.callPhone = callPhone;
    this.divider = divider;
    this.flowSpecialRequire = flowSpecialRequire;
    this.keyMoveInAddress = keyMoveInAddress;
    this.keyMoveOutAddress = keyMoveOutAddress;
    this.keyOrderTime = keyOrderTime;
    this.keySpecialRequire = keySpecialRequire;
    this.layoutContactMobile = layoutContactMobile;
    this.layoutMark = layoutMark;
    this.layoutMileage = layoutMileage;
    this.layoutMoveInAddress = layoutMoveInAddress;
    this.layoutMoveOutAddress = layoutMoveOutAddress;
    this.layoutOrderTime = layoutOrderTime;
    this.layoutPrice = layoutPrice;
    this.layoutQuotationTime = layoutQuotationTime;
    this.layoutQuotationType = layoutQuotationType;
    this.layoutSpecialRequire = layoutSpecialRequire;
    this.orderListItem = orderListItem;
    this.orderTitle = orderTitle;
    this.tagList = tagList;
    this.tvContactMobile = tvContactMobile;
    this.tvContactName = tvContactName;
    this.tvMileage = tvMileage;
    this.tvMoveInAddress = tvMoveInAddress;
    this.tvMoveOutAddress = tvMoveOutAddress;
    this.tvOrderTime = tvOrderTime;
    this.tvPrice = tvPrice;
  }

  /**
   * Abstract setter paired with a concrete getter: getIsShowTag reflects a new value only if the
   * implementation assigns mIsShowTag.
   */
  public abstract void setIsShowTag(boolean isShowTag);

  public boolean getIsShowTag() {
    return mIsShowTag;
  }

  public abstract void setIsShowContacts(boolean isShowContacts);

  public boolean getIsShowContacts() {
    return mIsShowContacts;
  }

  public abstract void setShowTimeOut(boolean showTimeOut);

  public boolean getShowTimeOut() {
    return mShowTimeOut;
  }

  public abstract void setClickListener(View.OnClickListener clickListener);

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Abstract like the other setters; the implementation decides whether assigning a view model
   * also schedules the views to be refreshed.
   */
  public abstract void setViewModel(PriceItemViewModels viewModel);

  public PriceItemViewModels getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component from DataBindingUtil. With attachToRoot false and a non-null root,
   * the root only supplies layout params to the inflated view.
   */
  @NonNull
  public static PriceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} if you don't need to pass it manually.
   */
  @NonNull
  @Deprecated
  public static PriceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Hands both inflation and creation of the binding object to ViewDataBinding.inflateInternal
    // for R.layout.price_list_item.
    return ViewDataBinding.<PriceListItemBinding>inflateInternal(inflater, R.layout.price_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static PriceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no parent layout params until it is added to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)} if you don't need to pass it manually.
   */
  @NonNull
  @Deprecated
  public static PriceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PriceListItemBinding>inflateInternal(inflater, R.layout.price_list_item, null, false, component);
  }

  /**
   * For a view already inflated from price_list_item, for example a recycled list row, using the
   * default component.
   */
  public static PriceListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if you don't need to pass it manually.
   */
  @Deprecated
  public static PriceListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for view under R.layout.price_list_item; the cast narrows
    // the ViewDataBinding result to this type.
    return (PriceListItemBinding)bind(component, view, R.layout.price_list_item);
  }
}
