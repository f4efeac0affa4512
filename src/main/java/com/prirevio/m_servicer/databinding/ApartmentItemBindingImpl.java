/*
 * Implements the apartment_item binding by keeping a bit mask of which inputs changed and applying
 * only those on the next executeBindings pass. Bits 0 to 7 stand for the view model's eight
 * ObservableField<String> values, bit 10 for the click listener, bit 11 for the view model itself
 * and bit 12 for a full invalidation. Setters and field-change callbacks set bits under the
 * object's lock. executeBindings takes and clears the whole mask in one step. Each pass
 * re-registers listeners on the current model's fields, so later changes to those fields come back
 * in through onFieldChange and start another pass.
 */
package com.prirevio.m_servicer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;

public class ApartmentItemBindingImpl extends ApartmentItemBinding  {

    /**
     * This layout includes no other layouts, so the include table stays null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots for views located by id. Slots 12 to 30 are filled this
        // way; slots 0 to 11 are the expression-bound views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 12);
        sViewsWithIds.put(R.id.tag_list, 13);
        sViewsWithIds.put(R.id.layout_before_in, 14);
        sViewsWithIds.put(R.id.layout_get_time, 15);
        sViewsWithIds.put(R.id.layout_count_down, 16);
        sViewsWithIds.put(R.id.layout_timeout, 17);
        sViewsWithIds.put(R.id.layout_complate_want_time, 18);
        sViewsWithIds.put(R.id.time_out_info, 19);
        sViewsWithIds.put(R.id.tag_time_out, 20);
        sViewsWithIds.put(R.id.layout_after_timeout, 21);
        sViewsWithIds.put(R.id.layout_after_complate_want_time, 22);
        sViewsWithIds.put(R.id.layout_after_request_time, 23);
        sViewsWithIds.put(R.id.tag_after_time_out, 24);
        sViewsWithIds.put(R.id.cancel_visit_time, 25);
        sViewsWithIds.put(R.id.key_cancel_visit_time, 26);
        sViewsWithIds.put(R.id.layout_order_contacts_name, 27);
        sViewsWithIds.put(R.id.key_contacts_time, 28);
        sViewsWithIds.put(R.id.layout_mark, 29);
        sViewsWithIds.put(R.id.btn_list, 30);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;

    /**
     * 31 is the size of the bindings array, slots 0 to 30, which covers every index used below.
     */
    public ApartmentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ApartmentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observable view-model fields, matching updateRegistration ids 0 to 7.
        // The casts must follow the base constructor's parameter order; for example, slot 1
        // becomes address and slot 30 becomes btnList.
        super(bindingComponent, root, 8
            , (android.widget.TextView) bindings[1]
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[24]
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags that mapBindings used to find the expression-bound views once they have
        // been located.
        this.address.setTag(null);
        this.copyAddress.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.orderListItem.setTag(null);
        this.tvContactsTime.setTag(null);
        this.tvCountDown.setTag(null);
        this.tvMark.setTag(null);
        this.tvVisitTime.setTag(null);
        // Links the root view to this binding so the runtime can find the binding from the view
        // later.
        setRootTag(root);
        // Schedules a first pass with the full-invalidation bit, so every view gets a value before
        // any variable has changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: it replaces whatever bits were set, including the
                // all-ones start value, with bit 12 alone. Every mask in executeBindings includes
                // bit 12.
                mDirtyFlags = 0x1000L;
        }
        // Schedules executeBindings to run later rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the mask under the same lock the writers use, so a bit set on another thread
            // is seen. Any set bit means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id and returns false for ids this layout does not declare. The two
        // flags are unboxed by the cast, so passing null for either one throws.
        boolean variableSet = true;
        if (BR.isShowTag == variableId) {
            setIsShowTag((boolean) variable);
        }
        else if (BR.isShowMark == variableId) {
            setIsShowMark((boolean) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.prirevio.m_servicer.feed.viewmodel.ApartmentViewModels) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value: it sets no dirty bit and requests no rebind, and executeBindings
     * reads neither show flag.
     */
    public void setIsShowTag(boolean IsShowTag) {
        this.mIsShowTag = IsShowTag;
    }
    public void setIsShowMark(boolean IsShowMark) {
        this.mIsShowMark = IsShowMark;
    }
    /**
     * Sets bit 10 and requests a rebind. On the next pass only the 0x1400 block reapplies the
     * listener.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }
    /**
     * Sets bit 11, which every per-field mask includes. The next pass therefore re-reads and
     * re-registers all eight fields of the new model. If the model is null, the pass unregisters
     * them and passes null text to the views.
     */
    public void setViewModel(@Nullable com.prirevio.m_servicer.feed.viewmodel.ApartmentViewModels ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered observable reports a change. localFieldId is the slot given to
        // updateRegistration, so 0 is visitTime, 1 requestTime and so on up to 7, address.
        // Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisitTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelRequestTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelProductName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelCountDown((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelRemark((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelClientName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelCompleteTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVisitTime(androidx.databinding.ObservableField<java.lang.String> ViewModelVisitTime, int fieldId) {
        // Marks bit 0 only for a whole-value change, reported as BR._all, which is what
        // ObservableField.set sends. Any other field id is ignored and returns false. The seven
        // handlers below follow the same pattern for bits 1 to 7.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRequestTime(androidx.databinding.ObservableField<java.lang.String> ViewModelRequestTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProductName(androidx.databinding.ObservableField<java.lang.String> ViewModelProductName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCountDown(androidx.databinding.ObservableField<java.lang.String> ViewModelCountDown, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRemark(androidx.databinding.ObservableField<java.lang.String> ViewModelRemark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelClientName(androidx.databinding.ObservableField<java.lang.String> ViewModelClientName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCompleteTime(androidx.databinding.ObservableField<java.lang.String> ViewModelCompleteTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddress(androidx.databinding.ObservableField<java.lang.String> ViewModelAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the mask and resets it under the lock. A change that arrives during
        // this pass sets fresh bits and is handled by a later pass rather than lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null. Each one is used only under the same mask that fills it, so a
        // field skipped in this pass never writes null to its view.
        java.lang.String viewModelProductName = null;
        // The variables are copied into locals once, so a setter running on another thread cannot
        // swap the model partway through the pass.
        com.prirevio.m_servicer.feed.viewmodel.ApartmentViewModels viewModel = mViewModel;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String viewModelVisitTime = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelVisitTime1 = null;
        java.lang.String viewModelCompleteTimeGetViewModel = null;
        java.lang.String viewModelRequestTimeGetViewModel = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelProductName1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelRequestTime = null;
        java.lang.String viewModelAddressGetViewModel = null;
        java.lang.String viewModelCountDownGetViewModel = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAddress = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCountDown = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCompleteTime = null;
        java.lang.String viewModelClientNameGetViewModel = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelRemark = null;
        java.lang.String viewModelRemarkGetViewModel = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelClientName = null;

        // 0x18ff combines bits 0 to 7, 11 and 12. A listener-only change (0x400) skips every
        // view-model read.
        if ((dirtyFlags & 0x18ffL) != 0) {


            // Each mask is one field bit plus 0x1800. A new model or invalidateAll re-reads every
            // field, while a single field change re-reads only its own. For example, a remark
            // update sets 0x10, which matches 0x1810 but not 0x1801.
            if ((dirtyFlags & 0x1801L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.visitTime
                        viewModelVisitTime1 = viewModel.visitTime;
                    }
                // Registers slot 0 on the current field even when it is null, so a field from a
                // previous model stops feeding changes into this binding.
                updateRegistration(0, viewModelVisitTime1);


                if (viewModelVisitTime1 != null) {
                    // read viewModel.visitTime.get()
                    viewModelVisitTime = viewModelVisitTime1.get();
                }
            }
            if ((dirtyFlags & 0x1802L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.requestTime
                        viewModelRequestTime = viewModel.requestTime;
                    }
                updateRegistration(1, viewModelRequestTime);


                if (viewModelRequestTime != null) {
                    // read viewModel.requestTime.get()
                    viewModelRequestTimeGetViewModel = viewModelRequestTime.get();
                }
            }
            if ((dirtyFlags & 0x1804L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.productName
                        viewModelProductName1 = viewModel.productName;
                    }
                updateRegistration(2, viewModelProductName1);


                if (viewModelProductName1 != null) {
                    // read viewModel.productName.get()
                    viewModelProductName = viewModelProductName1.get();
                }
            }
            if ((dirtyFlags & 0x1808L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.countDown
                        viewModelCountDown = viewModel.countDown;
                    }
                updateRegistration(3, viewModelCountDown);


                if (viewModelCountDown != null) {
                    // read viewModel.countDown.get()
                    viewModelCountDownGetViewModel = viewModelCountDown.get();
                }
            }
            if ((dirtyFlags & 0x1810L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.remark
                        viewModelRemark = viewModel.remark;
                    }
                updateRegistration(4, viewModelRemark);


                if (viewModelRemark != null) {
                    // read viewModel.remark.get()
                    viewModelRemarkGetViewModel = viewModelRemark.get();
                }
            }
            if ((dirtyFlags & 0x1820L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.clientName
                        viewModelClientName = viewModel.clientName;
                    }
                updateRegistration(5, viewModelClientName);


                if (viewModelClientName != null) {
                    // read viewModel.clientName.get()
                    viewModelClientNameGetViewModel = viewModelClientName.get();
                }
            }
            if ((dirtyFlags & 0x1840L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.completeTime
                        viewModelCompleteTime = viewModel.completeTime;
                    }
                updateRegistration(6, viewModelCompleteTime);


                if (viewModelCompleteTime != null) {
                    // read viewModel.completeTime.get()
                    viewModelCompleteTimeGetViewModel = viewModelCompleteTime.get();
                }
            }
            if ((dirtyFlags & 0x1880L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.address
                        viewModelAddress = viewModel.address;
                    }
                updateRegistration(7, viewModelAddress);


                if (viewModelAddress != null) {
                    // read viewModel.address.get()
                    viewModelAddressGetViewModel = viewModelAddress.get();
                }
            }
        }
        // The view held in address shows productName, while mboundView2 below shows the address
        // value.
        if ((dirtyFlags & 0x1804L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.address, viewModelProductName);
        }
        // 0x1400 is the listener bit plus invalidateAll, so a new view model alone (0x800) does
        // not reapply the listener. copyAddress and the root item get the same listener object.
        if ((dirtyFlags & 0x1400L) != 0) {

            this.copyAddress.setOnClickListener(clickListener);
            this.orderListItem.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelAddressGetViewModel);
        }
        // visitTime feeds two views, so both update together.
        if ((dirtyFlags & 0x1801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelVisitTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelVisitTime);
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelCompleteTimeGetViewModel);
        }
        // requestTime likewise feeds two views, mboundView8 and tvVisitTime.
        if ((dirtyFlags & 0x1802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelRequestTimeGetViewModel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVisitTime, viewModelRequestTimeGetViewModel);
        }
        // tvContactsTime displays the clientName value.
        if ((dirtyFlags & 0x1820L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactsTime, viewModelClientNameGetViewModel);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCountDown, viewModelCountDownGetViewModel);
        }
        // A remark-only change ends here, after touching tvMark and nothing else.
        if ((dirtyFlags & 0x1810L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMark, viewModelRemarkGetViewModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.visitTime
        flag 1 (0x2L): viewModel.requestTime
        flag 2 (0x4L): viewModel.productName
        flag 3 (0x8L): viewModel.countDown
        flag 4 (0x10L): viewModel.remark
        flag 5 (0x20L): viewModel.clientName
        flag 6 (0x40L): viewModel.completeTime
        flag 7 (0x80L): viewModel.address
        flag 10 (0x400L): clickListener
        flag 11 (0x800L): viewModel
        flag 12 (0x1000L): invalidateAll
    flag mapping end*/
}
