/*
 * Declares the typed binding for the order_list_item layout. Final fields hold the row's views,
 * protected @Bindable fields hold the variables, and static inflate and bind methods build an
 * instance from a LayoutInflater or from an existing view. Reads go through the plain getters
 * here, while every setter is abstract, so storing values, dirty tracking and view updates belong
 * to a concrete subclass. Every inflate overload ends in inflateInternal with
 * R.layout.order_list_item, and the result is cast to this type.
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
import com.prirevio.m_servicer.feed.viewmodel.ItemViewModels;
import com.prirevio.m_servicer.view.FlowLayout;
import com.prirevio.m_servicer.view.ListLinerLayout;

/**
 * The view fields are set once at construction and never reassigned; callers use them directly as
 * public fields.
 */
public abstract class OrderListItemBinding extends ViewDataBinding {
  @NonNull
  public final com.prirevio.m_servicer.view.ListLinerLayout btnList;

  @NonNull
  public final ImageView callPhone;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView keyCompleteTime;

  @NonNull
  public final TextView keyContactsTime;

  @NonNull
  public final TextView keyDispachTime;

  @NonNull
  public final LinearLayout layoutAddress;

  @NonNull
  public final LinearLayout layoutCompleteTime;

  @NonNull
  public final LinearLayout layoutContactMobile;

  @NonNull
  public final LinearLayout layoutContactStatus;

  @NonNull
  public final LinearLayout layoutDispatchTime;

  @NonNull
  public final LinearLayout layoutLeaseStatus;

  @NonNull
  public final LinearLayout layoutMark;

  @NonNull
  public final LinearLayout layoutOrderContactsName;

  @NonNull
  public final LinearLayout layoutOrderTime;

  @NonNull
  public final LinearLayout layoutPassword;

  @NonNull
  public final LinearLayout layoutTimeout;

  @NonNull
  public final FlowLayout llIotPwd;

  @NonNull
  public final RelativeLayout orderListItem;

  @NonNull
  public final TextView orderTitle;

  @NonNull
  public final com.prirevio.m_servicer.view.ListLinerLayout tagList;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressTips;

  @NonNull
  public final TextView tvAppointmentHint;

  @NonNull
  public final TextView tvCleanTimeDesc;

  @NonNull
  public final TextView tvCompleteTime;

  @NonNull
  public final TextView tvContactMobile;

  @NonNull
  public final TextView tvContactStatus;

  @NonNull
  public final TextView tvContactsTime;

  @NonNull
  public final TextView tvDispatchTime;

  @NonNull
  public final TextView tvLeaseStatus;

  @Bindable
  protected boolean mIsShowTag;

  @Bindable
  protected boolean mIsServiceTimeTypeTip;

  @Bindable
  protected boolean mIsShowContacts;

  @Bindable
  protected ItemViewModels mViewModel;

  @Bindable
  protected boolean mShowTimeOut;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Receives the views already found in the layout, in this exact parameter order, and only stores
   * them. _localFieldCount tells ViewDataBinding how many observable slots a subclass may
   * register.
   */
  protected OrderListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListLinerLayout btnList, ImageView callPhone, View divider, TextView keyCompleteTime,
      TextView keyContactsTime, TextView keyDispachTime, LinearLayout layoutAddress,
      LinearLayout layoutCompleteTime, LinearLayout layoutContactMobile,
      LinearLayout layoutContactStatus, LinearLayout layoutDispatchTime,
      LinearLayout layoutLeaseStatus, LinearLayout layoutMark, LinearLayout layoutOrderContactsName,
      LinearLayout layoutOrderTime, LinearLayout layoutPassword, LinearLayout layoutTimeout,
      FlowLayout llIotPwd, RelativeLayout orderListItem, TextView orderTitle, ListLinerLayout tagList,
      TextView tvAddress, TextView tvAddressTips, TextView tvAppointmentHint,
      TextView tvCleanTimeDesc, TextView tvCompleteTime, TextView tvContactMobile,
      TextView tvContactStatus, TextView tvContactsTime, TextView tvDispatchTime,
      TextView tvLeaseStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnList = btnList;
    this.callPhone = callPhone;
    this.divider = divider;
    this.keyCompleteTime = keyCompleteTime;
    this.keyContactsTime = keyContactsTime;
    this.keyDispachTime = keyDispachTime;
    this.layoutAddress = layoutAddress;
    this.layoutCompleteTime = layoutCompleteTime;
    this.layoutContactMobile = layoutContactMobile;
    this.layoutContactStatus = layoutContactStatus;
    this.layoutDispatchTime = layoutDispatchTime;
    this.layoutLeaseStatus = layoutLeaseStatus;
    this.layoutMark = layoutMark;
    this.layoutOrderContactsName = layoutOrderContactsName;
    this.layoutOrderTime = layoutOrderTime;
    this.layoutPassword = layoutPassword;
    this.layoutTimeout = layoutTimeout;
    this.llIotPwd = llIotPwd;
    this.orderListItem = orderListItem;
    this.orderTitle = orderTitle;
    this.tagList = tagList;
    this.tvAddress = tvAddress;
    this.tvAddressTips = tvAddressTips;
    this.tvAppointmentHint = tvAppointmentHint;
    this.tvCleanTimeDesc = tvCleanTimeDesc;
    this.tvCompleteTime = tvCompleteTime;
    this.tvContactMobile = tvContactMobile;
    this.tvContactStatus = tvContactStatus;
    this.tvContactsTime = tvContactsTime;
    this.tvDispatchTime = tvDispatchTime;
    this.tvLeaseStatus = tvLeaseStatus;
  }

  /**
   * The abstract setters leave it to each subclass whether a new value marks bindings dirty and
   * triggers a rebind.
   */
  public abstract void setIsShowTag(boolean isShowTag);

  public boolean getIsShowTag() {
    return mIsShowTag;
  }

  public abstract void setIsServiceTimeTypeTip(boolean isServiceTimeTypeTip);

  public boolean getIsServiceTimeTypeTip() {
    return mIsServiceTimeTypeTip;
  }

  public abstract void setIsShowContacts(boolean isShowContacts);

  public boolean getIsShowContacts() {
    return mIsShowContacts;
  }

  public abstract void setViewModel(@Nullable ItemViewModels viewModel);

  @Nullable
  public ItemViewModels getViewModel() {
    return mViewModel;
  }

  public abstract void setShowTimeOut(boolean showTimeOut);

  public boolean getShowTimeOut() {
    return mShowTimeOut;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Uses the app-wide default component from DataBindingUtil; the resulting view is not attached
   * to any parent.
   */
  @NonNull
  public static OrderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot has LayoutInflater's meaning: when true the row is added to root, and when false
   * root only supplies layout parameters.
   */
  @NonNull
  public static OrderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.order_list_item and creates the binding for it; the type
    // argument only fixes the static return type.
    return ViewDataBinding.<OrderListItemBinding>inflateInternal(inflater, R.layout.order_list_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static OrderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout parameters from a parent and is left
    // unattached.
    return ViewDataBinding.<OrderListItemBinding>inflateInternal(inflater, R.layout.order_list_item, null, false, component);
  }

  /**
   * For a view already inflated from this layout, for example in a list adapter; uses the default
   * component.
   */
  public static OrderListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Gets the binding for view through the base class's bind with this layout id, then casts the
    // result to this type.
    return (OrderListItemBinding)bind(component, view, R.layout.order_list_item);
  }
}
