/*
 * Holds typed references to the five views of the listview_order layout and declares one bindable
 * boolean, hasPlantings, whose setter a subclass must supply. The inflate overloads all pass
 * R.layout.listview_order to ViewDataBinding.inflateInternal. The bind overloads wrap a view that
 * is already inflated. Each overload that takes no component uses
 * DataBindingUtil.getDefaultComponent.
 */
package com.prirevio.m_servicer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.cydetec.common.ui.view.CommonEmptyPanel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ListviewOrderBinding extends ViewDataBinding {
  @NonNull
  public final CommonEmptyPanel commonEmpty;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final RecyclerView orderList;

  @NonNull
  public final SmartRefreshLayout ptrFrame;

  @Bindable
  protected boolean mHasPlantings;

  protected ListviewOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonEmptyPanel commonEmpty, FrameLayout frameLayout, LinearLayout layoutEmpty,
      RecyclerView orderList, SmartRefreshLayout ptrFrame) {
    // The count sizes the table of observed fields; ListviewOrderBindingImpl passes 0, so no
    // observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.commonEmpty = commonEmpty;
    this.frameLayout = frameLayout;
    this.layoutEmpty = layoutEmpty;
    this.orderList = orderList;
    this.ptrFrame = ptrFrame;
  }

  /**
   * Implemented in ListviewOrderBindingImpl, where it also marks the binding dirty and schedules a
   * rebind.
   */
  public abstract void setHasPlantings(boolean hasPlantings);

  public boolean getHasPlantings() {
    // Reads the field directly, so it can return a value that no rebind has yet applied to the
    // views.
    return mHasPlantings;
  }

  @NonNull
  public static ListviewOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListviewOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; root also supplies layout
    // params when it is not null.
    return ViewDataBinding.<ListviewOrderBinding>inflateInternal(inflater, R.layout.listview_order, root, attachToRoot, component);
  }

  @NonNull
  public static ListviewOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout's root attributes are not turned into layout params until a
    // caller adds the view to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListviewOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListviewOrderBinding>inflateInternal(inflater, R.layout.listview_order, null, false, component);
  }

  public static ListviewOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListviewOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from listview_order; the cast fails with
    // ClassCastException if the view belongs to a layout whose binding is another type.
    return (ListviewOrderBinding)bind(component, view, R.layout.listview_order);
  }
}
