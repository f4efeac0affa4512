/*
 * Declares the typed handle for the layout_refresh_view layout. It holds seven final view
 * references, among them a SmartRefreshLayout, a FeedRecyclerView and a CommonEmptyPanel, plus one
 * bindable hasData flag whose setter a subclass supplies. Every static inflate and bind overload
 * ends in a ViewDataBinding call keyed by R.layout.layout_refresh_view. Overloads called without a
 * component use DataBindingUtil.getDefaultComponent().
 */
package com.prirevio.m_servicer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.feed.FeedRecyclerView;
import com.prirevio.m_servicer.view.SelectionGridView;
import com.prirevio.m_servicer.view.WashConditionLayout;
import com.cydetec.common.ui.view.CommonEmptyPanel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class LayoutRefreshViewBinding extends ViewDataBinding {
  @NonNull
  public final CommonEmptyPanel commonEmpty;

  @NonNull
  public final WashConditionLayout condition;

  @NonNull
  public final LinearLayout frameLayout;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final FeedRecyclerView listview;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SelectionGridView selectionGridView;

  /**
   * Backing field for hasData. getHasData returns whatever the subclass setter last stored, which
   * is false until the setter first runs.
   */
  @Bindable
  protected boolean mHasData;

  /**
   * The views arrive already located in the inflated hierarchy, and the final fields keep each one
   * for the binding's lifetime.
   */
  protected LayoutRefreshViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonEmptyPanel commonEmpty, WashConditionLayout condition, LinearLayout frameLayout,
      LinearLayout layoutEmpty, FeedRecyclerView listview, SmartRefreshLayout refreshLayout,
      SelectionGridView selectionGridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commonEmpty = commonEmpty;
    this.condition = condition;
    this.frameLayout = frameLayout;
    this.layoutEmpty = layoutEmpty;
    this.listview = listview;
    this.refreshLayout = refreshLayout;
    this.selectionGridView = selectionGridView;
  }

  /**
   * Abstract so the concrete binding decides how a new value reaches the views.
   */
  public abstract void setHasData(boolean hasData);

  public boolean getHasData() {
    return mHasData;
  }

  /**
   * Inflates with the default component. With attachToRoot false, root only supplies layout
   * parameters and the caller adds the returned root itself.
   */
  @NonNull
  public static LayoutRefreshViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static LayoutRefreshViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutRefreshViewBinding>inflateInternal(inflater, R.layout.layout_refresh_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view has no parent layout
   * parameters until it is added somewhere.
   */
  @NonNull
  public static LayoutRefreshViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static LayoutRefreshViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutRefreshViewBinding>inflateInternal(inflater, R.layout.layout_refresh_view, null, false, component);
  }

  /**
   * Wraps a view already inflated from layout_refresh_view instead of inflating a new one.
   */
  public static LayoutRefreshViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LayoutRefreshViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view really coming from the layout id passed here.
    return (LayoutRefreshViewBinding)bind(component, view, R.layout.layout_refresh_view);
  }
}
