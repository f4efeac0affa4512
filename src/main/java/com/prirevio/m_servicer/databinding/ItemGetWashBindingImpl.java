/*
 * Implements the item binding: it maps the inflated views by index, tracks what needs redrawing in
 * one bit mask and copies text fields of WashGetViewModels into TextViews. Setting the view model
 * or click listener, or any of nine observable string fields on the model changing, sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears the mask, reads only
 * the fields whose bits (or the view-model or invalidate-all bits) are set, re-registers listeners
 * on those observables, and then writes the matching views. The three boolean variables are stored
 * but not read during binding.
 */
package com.prirevio.m_servicer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;

/**
 * Dirty bits: 0x1–0x100 are the nine observable fields (local ids 0–8), 0x800 is the click
 * listener, 0x2000 the view model, and 0x4000 means invalidate everything.
 */
public class ItemGetWashBindingImpl extends ItemGetWashBinding {

    /**
     * No included sub-layouts, so mapBindings has nothing to nest.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 13–28 of the bindings array; slots 0–12 are filled from the
        // layout's binding tags, which is why those views have their tags cleared in the
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tag_list, 13);
        sViewsWithIds.put(R.id.divider, 14);
        sViewsWithIds.put(R.id.layout_count_down, 15);
        sViewsWithIds.put(R.id.layout_get_time, 16);
        sViewsWithIds.put(R.id.layout_get_time_info, 17);
        sViewsWithIds.put(R.id.layout_timeout, 18);
        sViewsWithIds.put(R.id.layout_get_time_timeout, 19);
        sViewsWithIds.put(R.id.layout_complate_real_time, 20);
        sViewsWithIds.put(R.id.layout_complate_want_time, 21);
        sViewsWithIds.put(R.id.time_out_info, 22);
        sViewsWithIds.put(R.id.tag_time_out, 23);
        sViewsWithIds.put(R.id.layout_cancel_get_time, 24);
        sViewsWithIds.put(R.id.layout_commodity, 25);
        sViewsWithIds.put(R.id.layout_require, 26);
        sViewsWithIds.put(R.id.layout_mark, 27);
        sViewsWithIds.put(R.id.btn_list, 28);
    }


    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces it with 0x4000.
     */
    private long mDirtyFlags = -1L;

    /**
     * TextViews that only receive view-model text and need no public name, so they are kept
     * private under their slot numbers.
     */
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final TextView mboundView12;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final TextView mboundView9;

    /**
     * Walks the inflated tree once; 29 is the size of the bindings array, one slot per index 0–28
     * used below.
     */
    public ItemGetWashBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast slot must match the view type at that index in the layout; 9 is the number of
     * observable local fields, matching local ids 0–8 in onFieldChange.
     */
    private ItemGetWashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
            , (android.widget.TextView) bindings[2]
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[28]
            , (android.view.View) bindings[14]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[13]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the binding tags that mapBindings used to find slots 0–12, giving the views back
        // their normal tag.
        this.address.setTag(null);
        this.imgNav.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.orderListItem.setTag(null);
        this.orderName.setTag(null);
        this.tvCountDown.setTag(null);
        // Links the root view to this binding so the binding can later be recovered from the view.
        setRootTag(root);
        // Schedules the first full bind so every view is filled even before any variable is set.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, which is enough because 0x4000 is included in every mask
     * executeBindings tests.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Any set bit, including one left by a field change after the last pass, means a bind is still
     * owed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generic BR id to the typed setter and returns false for ids this layout does not
     * declare; passing null for one of the boolean variables fails when the cast unboxes it.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isShowTag == variableId) {
            setIsShowTag((boolean) variable);
        }
        else if (BR.isShowContacts == variableId) {
            setIsShowContacts((boolean) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.showTimeOut == variableId) {
            setShowTimeOut((boolean) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.prirevio.m_servicer.feed.viewmodel.WashGetViewModels) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value only; no view reads it in executeBindings, so no dirty bit is set and no
     * rebind is requested, which also holds for setIsShowContacts and setShowTimeOut.
     */
    public void setIsShowTag(boolean IsShowTag) {
        this.mIsShowTag = IsShowTag;
    }

    public void setIsShowContacts(boolean IsShowContacts) {
        this.mIsShowContacts = IsShowContacts;
    }

    /**
     * Marks bit 0x800 so the next pass re-attaches the listener to imgNav and orderListItem, and
     * notifies observers of this binding that clickListener changed.
     */
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    public void setShowTimeOut(boolean ShowTimeOut) {
        this.mShowTimeOut = ShowTimeOut;
    }

    /**
     * Bit 0x2000 is part of every field mask, so a new view model, or null, causes all nine fields
     * to be read again and their listeners moved to the new model's observables.
     */
    public void setViewModel(@Nullable com.prirevio.m_servicer.feed.viewmodel.WashGetViewModels ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Called when an observable registered through updateRegistration changes; localFieldId is the
     * id used at registration, and a true result makes the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelGetClothTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCustomerRequestRemark((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelProductNameList((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelCustomerRequestClothTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelCountDown((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelRemark((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelActualReceiveClothTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelTitleName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelHouseAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notification (BR._all, which ObservableField sends when set) counts; any
     * other field id is ignored and returns false, so no rebind happens; each handler below
     * follows this pattern with its own bit.
     */
    private boolean onChangeViewModelGetClothTime(androidx.databinding.ObservableField<java.lang.String> ViewModelGetClothTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCustomerRequestRemark(androidx.databinding.ObservableField<java.lang.String> ViewModelCustomerRequestRemark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProductNameList(androidx.databinding.ObservableField<java.lang.String> ViewModelProductNameList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCustomerRequestClothTime(androidx.databinding.ObservableField<java.lang.String> ViewModelCustomerRequestClothTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCountDown(androidx.databinding.ObservableField<java.lang.String> ViewModelCountDown, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRemark(androidx.databinding.ObservableField<java.lang.String> ViewModelRemark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActualReceiveClothTime(androidx.databinding.ObservableField<java.lang.String> ViewModelActualReceiveClothTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleName(androidx.databinding.ObservableField<java.lang.String> ViewModelTitleName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHouseAddress(androidx.databinding.ObservableField<java.lang.String> ViewModelHouseAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the rebind request; every field block and its view update test the same mask, so a
     * value read here is always written to its view in the same pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask under the lock means a change arriving while views are being
        // written sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are read once into locals so the whole pass uses one consistent view model and
        // listener.
        android.view.View.OnClickListener clickListener = mClickListener;
        com.prirevio.m_servicer.feed.viewmodel.WashGetViewModels viewModel = mViewModel;
        java.lang.String viewModelGetClothTimeGet = null;
        java.lang.String viewModelCustomerRequestRemarkGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCustomerRequestClothTime = null;
        java.lang.String viewModelProductNameListGet = null;
        java.lang.String viewModelCountDownGet = null;
        java.lang.String viewModelRemarkGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelActualReceiveClothTime = null;
        java.lang.String viewModelActualReceiveClothTimeGet = null;
        java.lang.String viewModelCustomerRequestClothTimeGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCountDown = null;
        java.lang.String viewModelTitleNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelProductNameList = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelGetClothTime = null;
        java.lang.String viewModelHouseAddressGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCustomerRequestRemark = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelRemark = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelHouseAddress = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitleName = null;

        // Example: if only the house address changes, mDirtyFlags is 0x100, and 0x100 & 0x6100 is
        // nonzero, so this block runs, while a mask such as 0x6002 gives zero and that block is
        // skipped.
        if ((dirtyFlags & 0x6100L) != 0) {
            if (viewModel != null) {
                // read viewModel.houseAddress
                viewModelHouseAddress = viewModel.houseAddress;
            }
            // Moves the listener for local id 8 to the current observable; with a null view model
            // this passes null and the previous registration is dropped.
            updateRegistration(8, viewModelHouseAddress);


            // A missing view model or field leaves the text null, and setText then shows it as
            // empty.
            if (viewModelHouseAddress != null) {
                // read viewModel.houseAddress.get()
                viewModelHouseAddressGet = viewModelHouseAddress.get();
            }
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            if (viewModel != null) {
                // read viewModel.customerRequestRemark
                viewModelCustomerRequestRemark = viewModel.customerRequestRemark;
            }
            updateRegistration(1, viewModelCustomerRequestRemark);


            if (viewModelCustomerRequestRemark != null) {
                // read viewModel.customerRequestRemark.get()
                viewModelCustomerRequestRemarkGet = viewModelCustomerRequestRemark.get();
            }
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            if (viewModel != null) {
                // read viewModel.remark
                viewModelRemark = viewModel.remark;
            }
            updateRegistration(5, viewModelRemark);


            if (viewModelRemark != null) {
                // read viewModel.remark.get()
                viewModelRemarkGet = viewModelRemark.get();
            }
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            if (viewModel != null) {
                // read viewModel.getClothTime
                viewModelGetClothTime = viewModel.getClothTime;
            }
            updateRegistration(0, viewModelGetClothTime);


            if (viewModelGetClothTime != null) {
                // read viewModel.getClothTime.get()
                viewModelGetClothTimeGet = viewModelGetClothTime.get();
            }
        }
        if ((dirtyFlags & 0x6040L) != 0) {
            if (viewModel != null) {
                // read viewModel.actualReceiveClothTime
                viewModelActualReceiveClothTime = viewModel.actualReceiveClothTime;
            }
            updateRegistration(6, viewModelActualReceiveClothTime);


            if (viewModelActualReceiveClothTime != null) {
                // read viewModel.actualReceiveClothTime.get()
                viewModelActualReceiveClothTimeGet = viewModelActualReceiveClothTime.get();
            }
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            if (viewModel != null) {
                // read viewModel.customerRequestClothTime
                viewModelCustomerRequestClothTime = viewModel.customerRequestClothTime;
            }
            updateRegistration(3, viewModelCustomerRequestClothTime);


            if (viewModelCustomerRequestClothTime != null) {
                // read viewModel.customerRequestClothTime.get()
                viewModelCustomerRequestClothTimeGet = viewModelCustomerRequestClothTime.get();
            }
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            if (viewModel != null) {
                // read viewModel.titleName
                viewModelTitleName = viewModel.titleName;
            }
            updateRegistration(7, viewModelTitleName);


            if (viewModelTitleName != null) {
                // read viewModel.titleName.get()
                viewModelTitleNameGet = viewModelTitleName.get();
            }
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            if (viewModel != null) {
                // read viewModel.countDown
                viewModelCountDown = viewModel.countDown;
            }
            updateRegistration(4, viewModelCountDown);


            if (viewModelCountDown != null) {
                // read viewModel.countDown.get()
                viewModelCountDownGet = viewModelCountDown.get();
            }
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            if (viewModel != null) {
                // read viewModel.productNameList
                viewModelProductNameList = viewModel.productNameList;
            }
            updateRegistration(2, viewModelProductNameList);


            if (viewModelProductNameList != null) {
                // read viewModel.productNameList.get()
                viewModelProductNameListGet = viewModelProductNameList.get();
            }
        }
        // Apply phase: each view is written only under the same mask that gated reading its value
        // above.
        if ((dirtyFlags & 0x6100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.address, viewModelHouseAddressGet);
        }
        // 0x4800 combines invalidate-all with the listener bit, so view-model changes alone never
        // reset the click handlers.
        if ((dirtyFlags & 0x4800L) != 0) {
            this.imgNav.setOnClickListener(clickListener);
            this.orderListItem.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, viewModelProductNameListGet);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, viewModelCustomerRequestRemarkGet);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, viewModelRemarkGet);
        }
        // The get-cloth-time string is shown in three separate TextViews, so all three are updated
        // together.
        if ((dirtyFlags & 0x6001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelGetClothTimeGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelGetClothTimeGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, viewModelGetClothTimeGet);
        }
        if ((dirtyFlags & 0x6040L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelActualReceiveClothTimeGet);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelCustomerRequestClothTimeGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderName, viewModelTitleNameGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCountDown, viewModelCountDownGet);
        }
    }
}
