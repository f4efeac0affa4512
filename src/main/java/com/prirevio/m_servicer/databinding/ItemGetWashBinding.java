/*
 * Defines the typed binding for the wash-pickup list item layout (R.layout.item_get_wash). It
 * exposes the layout's views as public final fields and five bindable variables: three flags, a
 * click listener and a WashGetViewModels. The static inflate and bind methods create the view tree
 * or attach to an existing one through ViewDataBinding and return the concrete subclass, which
 * fills these fields. Setters are abstract, so the subclass decides which variable changes
 * schedule a rebind; the getters here only read the protected fields that those setters write.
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
import com.prirevio.m_servicer.feed.viewmodel.WashGetViewModels;
import com.prirevio.m_servicer.view.ListLinerLayout;

/**
 * Abstract base: callers program against this type, while the subclass for the layout supplies the
 * setter logic and the view-update pass.
 */
public abstract class ItemGetWashBinding extends ViewDataBinding {

    /**
     * View references taken from the inflated layout; the subclass constructor picks each one out
     * of its mapped-views array and passes it in once, so they never change for the life of the
     * binding.
     */
    public final TextView address;
    public final ListLinerLayout btnList;
    public final View divider;
    public final ImageView imgNav;
    public final LinearLayout layoutCancelGetTime;
    public final LinearLayout layoutCommodity;
    public final LinearLayout layoutComplateRealTime;
    public final LinearLayout layoutComplateWantTime;
    public final LinearLayout layoutCountDown;
    public final LinearLayout layoutGetTime;
    public final LinearLayout layoutGetTimeInfo;
    public final LinearLayout layoutGetTimeTimeout;
    public final LinearLayout layoutMark;
    public final LinearLayout layoutRequire;
    public final RelativeLayout layoutTimeout;
    public final RelativeLayout orderListItem;
    public final TextView orderName;
    public final ListLinerLayout tagList;
    public final TextView tagTimeOut;
    public final TextView timeOutInfo;
    public final TextView tvCountDown;

    /**
     * Backing fields for the bindable variables; they are written only through the subclass's
     * setters, so a getter returns whatever the last setter stored.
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
    protected WashGetViewModels mViewModel;

    /**
     * Receives views already located by the subclass, in this parameter order; _localFieldCount
     * tells ViewDataBinding how many observable slots to reserve for change listeners.
     */
    protected ItemGetWashBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView address, ListLinerLayout btnList, View divider, ImageView imgNav, LinearLayout layoutCancelGetTime, LinearLayout layoutCommodity, LinearLayout layoutComplateRealTime, LinearLayout layoutComplateWantTime, LinearLayout layoutCountDown, LinearLayout layoutGetTime, LinearLayout layoutGetTimeInfo, LinearLayout layoutGetTimeTimeout, LinearLayout layoutMark, LinearLayout layoutRequire, RelativeLayout layoutTimeout, RelativeLayout orderListItem, TextView orderName, ListLinerLayout tagList, TextView tagTimeOut, TextView timeOutInfo, TextView tvCountDown) {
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
     * Implemented by the subclass, which controls whether setting this flag marks anything dirty
     * or triggers a rebind.
     */
    public abstract void setIsShowTag(boolean isShowTag);

    public boolean getIsShowTag() {
        return mIsShowTag;
    }

    public abstract void setIsShowContacts(boolean isShowContacts);

    public boolean getIsShowContacts() {
        return mIsShowContacts;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public abstract void setShowTimeOut(boolean showTimeOut);

    public boolean getShowTimeOut() {
        return mShowTimeOut;
    }

    /**
     * Null until a view model is set, or after it is cleared with setViewModel(null).
     */
    @Nullable
    public WashGetViewModels getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable WashGetViewModels ViewModels);

    /**
     * Uses the app-wide default binding component; with attachToRoot true the inflated root is
     * added to root, otherwise root only supplies layout parameters.
     */
    @NonNull
    public static ItemGetWashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds because inflateInternal builds the binding class registered for
     * R.layout.item_get_wash.
     */
    @NonNull
    @Deprecated
    public static ItemGetWashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemGetWashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_get_wash, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, so the caller must add binding.getRoot() to a
     * hierarchy itself.
     */
    @NonNull
    public static ItemGetWashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemGetWashBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ItemGetWashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_get_wash, null, false, component);
    }

    /**
     * Wraps a view already inflated from item_get_wash instead of inflating a new one.
     */
    public static ItemGetWashBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates to ViewDataBinding.bind with this layout id; the view must come from this layout
     * for the cast to succeed.
     */
    @Deprecated
    public static ItemGetWashBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemGetWashBinding) bind(component, view, R.layout.item_get_wash);
    }
}
