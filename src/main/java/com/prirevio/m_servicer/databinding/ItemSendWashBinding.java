/*
 * Declares the typed handle for the item_send_wash layout. It holds twenty-one final view
 * references, which the constructor fills once, and five bindable variables whose setters a
 * subclass supplies. Static factories inflate or bind the layout, and every overload ends in a
 * ViewDataBinding call keyed by R.layout.item_send_wash. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(). The getters only return the protected
 * backing fields, so they show whatever the subclass setters last stored.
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
import com.prirevio.m_servicer.feed.viewmodel.WashSendViewModels;
import com.prirevio.m_servicer.view.ListLinerLayout;

public abstract class ItemSendWashBinding extends ViewDataBinding {
  @NonNull
  public final TextView address;

  @NonNull
  public final ListLinerLayout btnList;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgNav;

  @NonNull
  public final LinearLayout layoutCancelGetTime;

  @NonNull
  public final LinearLayout layoutCommodity;

  @NonNull
  public final LinearLayout layoutComplateRealTime;

  @NonNull
  public final LinearLayout layoutComplateWantTime;

  @NonNull
  public final LinearLayout layoutCountDown;

  @NonNull
  public final LinearLayout layoutGetTime;

  @NonNull
  public final LinearLayout layoutGetTimeInfo;

  @NonNull
  public final LinearLayout layoutGetTimeTimeout;

  @NonNull
  public final LinearLayout layoutMark;

  @NonNull
  public final LinearLayout layoutRequire;

  @NonNull
  public final RelativeLayout layoutTimeout;

  @NonNull
  public final RelativeLayout orderListItem;

  @NonNull
  public final TextView orderName;

  @NonNull
  public final ListLinerLayout tagList;

  @NonNull
  public final TextView tagTimeOut;

  @NonNull
  public final TextView timeOutInfo;

  @NonNull
  public final TextView tvCountDown;

  /**
   * Backing fields for the layout variables. They are protected so the subclass setters can write
   * them, and each public getter below reads one back unchanged, so the booleans read false and
   * the references null until a setter runs.
   */
  @Bindable
  protected boolean mIsShowTag;

  @Bindable
  protected boolean mIsShowContacts;

  @Bindable
  protected View.OnClickListener mClickListener;

  @Bindable
  protected boolean mShowTimeOut;

  @Bindable
  protected WashSendViewModels mViewModel;

  /**
   * The subclass passes views it has already found in the inflated hierarchy, along with the
   * number of observable fields it tracks. The references are final, so each one points at the
   * same view for the life of this binding.
   */
  protected ItemSendWashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView address, ListLinerLayout btnList, View divider, ImageView imgNav,
      LinearLayout layoutCancelGetTime, LinearLayout layoutCommodity,
      LinearLayout layoutComplateRealTime, LinearLayout layoutComplateWantTime,
      LinearLayout layoutCountDown, LinearLayout layoutGetTime, LinearLayout layoutGetTimeInfo,
      LinearLayout layoutGetTimeTimeout, LinearLayout layoutMark, LinearLayout layoutRequire,
      RelativeLayout layoutTimeout, RelativeLayout orderListItem, TextView orderName,
      ListLinerLayout tagList, TextView tagTimeOut, TextView timeOutInfo, TextView tvCountDown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.btnList = btnList;
    this.divider = divider;
    this.imgNav = imgNav;
    this.layoutCancelGetTime = layoutCancelGetTime;
    this.layoutCommodity = layoutCommodity;
    this.layoutComplateRealTime = layoutComplateRealTime;
    this.layoutComplateWantTime = layoutComplateWantTime;
    this.layoutCountDown = layoutCountDown;
    this.layoutGetTime = layoutGetTime;
    this.layoutGetTimeInfo = layoutGetTimeInfo;
    this.layoutGetTimeTimeout = layoutGetTimeTimeout;
    this.layoutMark = layoutMark;
    this.layoutRequire = layoutRequire;
    this.layoutTimeout = layoutTimeout;
    this.orderListItem = orderListItem;
    this.orderName = orderName;
    this.tagList = tagList;
    this.tagTimeOut = tagTimeOut;
    this.timeOutInfo = timeOutInfo;
    this.tvCountDown = tvCountDown;
  }

  /**
   * The setters are abstract so the concrete binding decides whether a new value marks anything
   * dirty and schedules a rebind. The paired getter only returns the stored field.
   */
  public abstract void setIsShowTag(boolean isShowTag);

  public boolean getIsShowTag() {
    return mIsShowTag;
  }

  public abstract void setIsShowContacts(boolean isShowContacts);

  public boolean getIsShowContacts() {
    return mIsShowContacts;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setShowTimeOut(boolean showTimeOut);

  public boolean getShowTimeOut() {
    return mShowTimeOut;
  }

  /**
   * Accepts null. The view model supplies the observable strings that the concrete binding copies
   * into the item's text views.
   */
  public abstract void setViewModel(@Nullable WashSendViewModels viewModel);

  public WashSendViewModels getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default binding component. With attachToRoot false, root only supplies
   * layout parameters, and the caller must add the returned root view itself.
   */
  @NonNull
  public static ItemSendWashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemSendWashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflating the layout resource and creating the binding for the resulting views happen in
    // this one call.
    return ViewDataBinding.<ItemSendWashBinding>inflateInternal(inflater, R.layout.item_send_wash, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view has no parent layout
   * parameters until someone adds it to a container.
   */
  @NonNull
  public static ItemSendWashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemSendWashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSendWashBinding>inflateInternal(inflater, R.layout.item_send_wash, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from item_send_wash instead of inflating a new one,
   * using the default component.
   */
  public static ItemSendWashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ItemSendWashBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view really having been inflated from the layout id passed here.
    return (ItemSendWashBinding)bind(component, view, R.layout.item_send_wash);
  }
}
