/*
 * Declares the typed binding for the apartment_item layout. It holds final references to the
 * layout's views and four bindable variables: two show flags, a click listener and an
 * ApartmentViewModels. Static factories inflate the layout or wrap an existing view through the
 * data binding runtime. Setters are abstract, so the concrete subclass decides how a change marks
 * state dirty and schedules rebinding; the getters here just return the stored fields. A caller
 * gets an instance from inflate or bind, sets the variables, and the runtime then writes values
 * into these views.
 */
package com.prirevio.m_servicer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.feed.viewmodel.ApartmentViewModels;
import com.prirevio.m_servicer.view.ListLinerLayout;

/**
 * Each view field is final and assigned once in the constructor from views the subclass has
 * already located, so the references never change for the life of the binding.
 */
public abstract class ApartmentItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView address;

  @NonNull
  public final ListLinerLayout btnList;

  @NonNull
  public final LinearLayout cancelVisitTime;

  @NonNull
  public final TextView copyAddress;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView keyCancelVisitTime;

  @NonNull
  public final TextView keyContactsTime;

  @NonNull
  public final LinearLayout layoutAfterComplateWantTime;

  @NonNull
  public final LinearLayout layoutAfterRequestTime;

  @NonNull
  public final RelativeLayout layoutAfterTimeout;

  @NonNull
  public final LinearLayout layoutBeforeIn;

  @NonNull
  public final LinearLayout layoutComplateWantTime;

  @NonNull
  public final LinearLayout layoutCountDown;

  @NonNull
  public final LinearLayout layoutGetTime;

  @NonNull
  public final LinearLayout layoutMark;

  @NonNull
  public final LinearLayout layoutOrderContactsName;

  @NonNull
  public final RelativeLayout layoutTimeout;

  @NonNull
  public final RelativeLayout orderListItem;

  @NonNull
  public final TextView tagAfterTimeOut;

  @NonNull
  public final ListLinerLayout tagList;

  @NonNull
  public final TextView tagTimeOut;

  @NonNull
  public final TextView timeOutInfo;

  @NonNull
  public final TextView tvContactsTime;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvVisitTime;

  /**
   * Backing field for the isShowTag variable; written by the subclass setter and read back by
   * getIsShowTag.
   */
  @Bindable
  protected boolean mIsShowTag;

  @Bindable
  protected boolean mIsShowMark;

  /**
   * Listener the subclass attaches to clickable views in the layout; may be null.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Current view model, whose observable fields supply the text shown in the views.
   */
  @Bindable
  protected ApartmentViewModels mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass will register
   * listeners for. The remaining parameters are the located views, passed in the same order as the
   * fields are declared.
   */
  protected ApartmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView address, ListLinerLayout btnList, LinearLayout cancelVisitTime,
      TextView copyAddress, View divider, TextView keyCancelVisitTime, TextView keyContactsTime,
      LinearLayout layoutAfterComplateWantTime, LinearLayout layoutAfterRequestTime,
      RelativeLayout layoutAfterTimeout, LinearLayout layoutBeforeIn,
      LinearLayout layoutComplateWantTime, LinearLayout layoutCountDown,
      LinearLayout layoutGetTime, LinearLayout layoutMark, LinearLayout layoutOrderContactsName,
      RelativeLayout layoutTimeout, RelativeLayout orderListItem, TextView tagAfterTimeOut,
      ListLinerLayout tagList, TextView tagTimeOut, TextView timeOutInfo, TextView tvContactsTime,
      TextView tvCountDown, TextView tvMark, TextView tvVisitTime) {
    // The base constructor must run before any field assignment, as Java requires.
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.btnList = btnList;
    this.cancelVisitTime = cancelVisitTime;
    this.copyAddress = copyAddress;
    this.divider = divider;
    this.keyCancelVisitTime = keyCancelVisitTime;
    this.keyContactsTime = keyContactsTime;
    this.layoutAfterComplateWantTime = layoutAfterComplateWantTime;
    this.layoutAfterRequestTime = layoutAfterRequestTime;
    this.layoutAfterTimeout = layoutAfterTimeout;
    this.layoutBeforeIn = layoutBeforeIn;
    this.layoutComplateWantTime = layoutComplateWantTime;
    this.layoutCountDown = layoutCountDown;
    this.layoutGetTime = layoutGetTime;
    this.layoutMark = layoutMark;
    this.layoutOrderContactsName = layoutOrderContactsName;
    this.layoutTimeout = layoutTimeout;
    this.orderListItem = orderListItem;
    this.tagAfterTimeOut = tagAfterTimeOut;
    this.tagList = tagList;
    this.tagTimeOut = tagTimeOut;
    this.timeOutInfo = timeOutInfo;
    this.tvContactsTime = tvContactsTime;
    this.tvCountDown = tvCountDown;
    this.tvMark = tvMark;
    this.tvVisitTime = tvVisitTime;
  }

  /**
   * Abstract so the subclass decides whether a change marks bindings dirty or requests a rebind.
   */
  public abstract void setIsShowTag(boolean IsShowTag);

  public boolean getIsShowTag() {
    return mIsShowTag;
  }

  public abstract void setIsShowMark(boolean IsShowMark);

  public boolean getIsShowMark() {
    return mIsShowMark;
  }

  public abstract void setClickListener(View.OnClickListener ClickListener);

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Abstract because a new view model means the subclass has to re-read and re-observe its fields.
   */
  public abstract void setViewModel(ApartmentViewModels ViewModel);

  public ApartmentViewModels getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the app-wide default DataBindingComponent. root supplies layout params, and attachToRoot
   * controls whether the inflated view is added to it.
   */
  @NonNull
  public static ApartmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is a DataBindingComponent passed as Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.apartment_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ApartmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and view lookup happen in ViewDataBinding.inflateInternal, which builds the
    // concrete binding for R.layout.apartment_item.
    return ViewDataBinding.<ApartmentItemBinding>inflateInternal(inflater, R.layout.apartment_item, root, attachToRoot, component);
  }

  /**
   * With no parent, the view is inflated with a null root and not attached, so it has no parent
   * layout params until someone adds it.
   */
  @NonNull
  public static ApartmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is a DataBindingComponent passed as Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.apartment_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ApartmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ApartmentItemBinding>inflateInternal(inflater, R.layout.apartment_item, null, false, component);
  }

  /**
   * Wraps a view that is already inflated, again using the default component.
   */
  public static ApartmentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is a DataBindingComponent passed as Object.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ApartmentItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from apartment_item; bind looks up the binding by
    // that layout id.
    return (ApartmentItemBinding)bind(component, view, R.layout.apartment_item);
  }
}
