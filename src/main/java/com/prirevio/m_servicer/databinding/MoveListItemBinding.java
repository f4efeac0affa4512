/*
 * Holds typed references to the 26 views of the move_list_item layout, and declares five bindable
 * variables: three booleans, a click listener and a MoveItemViewModels. Each variable has a
 * concrete getter that reads its protected field, and an abstract setter that a concrete subclass
 * implements to mark the binding dirty and schedule a rebind. Instances are made only through the
 * static inflate and bind methods, which tie the binding to R.layout.move_list_item and fill in
 * the default binding component when none is given.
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
import com.prirevio.m_servicer.feed.viewmodel.MoveItemViewModels;
import com.prirevio.m_servicer.view.FlowLayout;
import com.prirevio.m_servicer.view.ListLinerLayout;

public abstract class MoveListItemBinding extends ViewDataBinding {
  @NonNull
  public final ListLinerLayout btnList;

  @NonNull
  public final ImageView callPhone;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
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

  @Bindable
  protected boolean mIsShowTag;

  @Bindable
  protected boolean mIsShowContacts;

  @Bindable
  protected boolean mShowTimeOut;

  /**
   * May stay null until setClickListener is called; the getter then returns null.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  @Bindable
  protected MoveItemViewModels mViewModel;

  /**
   * The views must be passed in exactly this parameter order. Most of them share a type, TextView
   * or LinearLayout, so passing two of them in swapped order still compiles but stores the wrong
   * view in each field.
   */
  protected MoveListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListLinerLayout btnList, ImageView callPhone, View divider,
      FlowLayout flowSpecialRequire, TextView keyMoveInAddress, TextView keyMoveOutAddress,
      TextView keyOrderTime, TextView keySpecialRequire, LinearLayout layoutContactMobile,
      LinearLayout layoutMark, LinearLayout layoutMileage, LinearLayout layoutMoveInAddress,
      LinearLayout layoutMoveOutAddress, LinearLayout layoutOrderTime, LinearLayout layoutPrice,
      LinearLayout layoutSpecialRequire, RelativeLayout orderListItem, TextView orderTitle,
      ListLinerLayout tagList, TextView tvContactMobile, TextView tvContactName, TextView tvMileage,
      TextView tvMoveInAddress, TextView tvMoveOutAddress, TextView tvOrderTime,
      TextView tvPrice) {
    // The local field count sizes the table of observable fields that the subclass watches for
    // changes.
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
   * Like the other abstract setters, its behaviour, including whether it triggers a rebind, is
   * defined in the concrete subclass.
   */
  public abstract void setIsShowTag(boolean isShowTag);

  /**
   * Reads the field without taking a lock, so it may return a value that no rebind has yet applied
   * to the views.
   */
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
   * Takes the item's view model; the getter returns the last value set, or null if none was set.
   */
  public abstract void setViewModel(MoveItemViewModels viewModel);

  public MoveItemViewModels getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MoveListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so binding adapters registered on that component are
    // applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MoveListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Here root supplies the layout params even when attachToRoot is false, so the item's root
    // attributes are kept when it is added to that parent later.
    return ViewDataBinding.<MoveListItemBinding>inflateInternal(inflater, R.layout.move_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static MoveListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MoveListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the item's root layout attributes are not turned into layout params at
    // inflation.
    return ViewDataBinding.<MoveListItemBinding>inflateInternal(inflater, R.layout.move_list_item, null, false, component);
  }

  public static MoveListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MoveListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from move_list_item; the cast fails with
    // ClassCastException if the view belongs to a layout whose binding is another type.
    return (MoveListItemBinding)bind(component, view, R.layout.move_list_item);
  }
}
