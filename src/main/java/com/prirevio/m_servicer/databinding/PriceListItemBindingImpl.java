/*
 * Copies eleven string ObservableFields of a PriceItemViewModels into TextViews and applies one
 * click listener to the call icon and to the whole item. Changes are tracked as bits in
 * mDirtyFlags: setViewModel, setClickListener, invalidateAll and the per-field change handlers
 * only set bits and request a rebind. executeBindings later takes and clears all bits at once and
 * touches only the views whose bits are set. While binding, each field is registered under a slot
 * from 0 to 10, so a later set on that field comes back through onFieldChange and sets the
 * matching bit. The three boolean variables are only stored; executeBindings does not read them.
 */
package com.prirevio.m_servicer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;

public class PriceListItemBindingImpl extends PriceListItemBinding {

    /**
     * No included layouts, so mapBindings resolves no views through includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slot numbers 13 to 30 of the bindings array; slots 0 to 12 are resolved
        // without this table, and the constructor reads those lower slots directly from
        // bindings[].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider, 13);
        sViewsWithIds.put(R.id.tag_list, 14);
        sViewsWithIds.put(R.id.layout_order_time, 15);
        sViewsWithIds.put(R.id.key_order_time, 16);
        sViewsWithIds.put(R.id.layout_contact_mobile, 17);
        sViewsWithIds.put(R.id.layout_move_out_address, 18);
        sViewsWithIds.put(R.id.key_move_out_address, 19);
        sViewsWithIds.put(R.id.layout_move_in_address, 20);
        sViewsWithIds.put(R.id.key_move_in_address, 21);
        sViewsWithIds.put(R.id.layout_special_require, 22);
        sViewsWithIds.put(R.id.key_special_require, 23);
        sViewsWithIds.put(R.id.flow_special_require, 24);
        sViewsWithIds.put(R.id.layout_mileage, 25);
        sViewsWithIds.put(R.id.layout_price, 26);
        sViewsWithIds.put(R.id.layout_mark, 27);
        sViewsWithIds.put(R.id.layout_quotation_type, 28);
        sViewsWithIds.put(R.id.layout_quotation_time, 29);
        // btn_list takes the highest slot, 30, which is why mapBindings is asked for 31 entries.
        sViewsWithIds.put(R.id.btn_list, 30);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView10;
    /**
     * Slot 11 view, kept private like slots 9 and 10 because the base class has no field for it;
     * it receives estimatedQuotationTime text.
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    /**
     * Slot 9 view; it receives customerRequestRemark text.
     */
    @NonNull
    private final android.widget.TextView mboundView9;

    /**
     * mapBindings walks root and fills a 31-entry array, slots 0 to 30, with help from
     * sViewsWithIds. The private constructor then casts each slot to its view type, so the slot
     * numbers used here and in sViewsWithIds must stay in step.
     */
    public PriceListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private PriceListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of observable slots; it matches the localFieldId cases 0 to 10 in
        // onFieldChange and the updateRegistration indices in executeBindings.
        super(bindingComponent, root, 11
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[30]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[13]
            , (com.prirevio.m_servicer.view.FlowLayout) bindings[24]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tag of each view reached by slots 0 to 12 (call icon, item root, the text
        // views and mboundView9 to 11), so those views carry a null tag once bound.
        this.callPhone.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.orderListItem.setTag(null);
        this.orderTitle.setTag(null);
        this.tvContactMobile.setTag(null);
        this.tvContactName.setTag(null);
        this.tvMileage.setTag(null);
        this.tvMoveInAddress.setTag(null);
        this.tvMoveOutAddress.setTag(null);
        this.tvOrderTime.setTag(null);
        this.tvPrice.setTag(null);
        // Stores this binding on the root view so that later lookups starting from the view return
        // this instance.
        setRootTag(root);
        // Runs last so every view exists. It sets the full-rebind bit and schedules the first
        // pass, so texts start out null and no listener is set until variables arrive.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs: 0x10000 already matches every mask in executeBindings (0x187ff,
     * each 0x18xxx mask and 0x11000), so other pending bits add nothing. The lock keeps this write
     * from racing with change handlers that OR bits in.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10000L;
        }
        // Schedules executeBindings instead of running it now, so several changes made together
        // are applied in one pass.
        requestRebind();
    }

    /**
     * True while any bit is set, that is, between a setter or field change and the next
     * executeBindings, which zeroes the flags.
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
     * Dispatches a BR id to the typed setter and returns false for any id this layout does not
     * declare. A wrong type throws ClassCastException, and a null variable for one of the three
     * boolean ids throws NullPointerException on unboxing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isShowContacts == variableId) {
            setIsShowContacts((boolean) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.isShowTag == variableId) {
            setIsShowTag((boolean) variable);
        }
        else if (BR.showTimeOut == variableId) {
            setShowTimeOut((boolean) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.prirevio.m_servicer.feed.viewmodel.PriceItemViewModels) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only assigns the field; unlike setClickListener and setViewModel it sets no dirty bit, sends
     * no property notification and requests no rebind.
     */
    @Override
    public void setIsShowContacts(boolean IsShowContacts) {
        this.mIsShowContacts = IsShowContacts;
    }
    /**
     * Bit 0x1000 selects only the listener block in executeBindings. For example, dirtyFlags
     * 0x1000 & 0x187ff is 0, so no text is re-read, while 0x1000 & 0x11000 is nonzero.
     * notifyPropertyChanged informs observers of BR.clickListener on this binding, and
     * requestRebind schedules the pass.
     */
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }
    @Override
    public void setIsShowTag(boolean IsShowTag) {
        this.mIsShowTag = IsShowTag;
    }
    @Override
    public void setShowTimeOut(boolean ShowTimeOut) {
        this.mShowTimeOut = ShowTimeOut;
    }
    /**
     * Bit 0x8000 is in every text mask (0x18001 through 0x18400) but not in 0x11000, so replacing
     * the view model re-reads and re-registers all eleven fields and leaves the click listeners
     * alone. Null is accepted: the next pass registers null in slots 0 to 10 and sets every text
     * to null.
     */
    @Override
    public void setViewModel(@Nullable com.prirevio.m_servicer.feed.viewmodel.PriceItemViewModels ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Receives changes from observables registered under localFieldId, so case n must match
     * updateRegistration(n, ...) in executeBindings. Returning true tells the base class a rebind
     * is needed; slots outside 0 to 10 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMovePrice((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelQuotationType((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelEstimatedDistance((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelCustomerRequestRemark((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelEstimatedQuotationTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelTimeOrder((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelMoveOutAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelContactsName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelMoveInAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelTitleName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModelContactsPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 (slot 0) only for BR._all, the id ObservableField reports when set() is called;
     * any other fieldId returns false and marks nothing. The ten handlers below follow the same
     * pattern with bits 0x2 through 0x400.
     */
    private boolean onChangeViewModelMovePrice(androidx.databinding.ObservableField<java.lang.String> ViewModelMovePrice, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelQuotationType(androidx.databinding.ObservableField<java.lang.String> ViewModelQuotationType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEstimatedDistance(androidx.databinding.ObservableField<java.lang.String> ViewModelEstimatedDistance, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCustomerRequestRemark(androidx.databinding.ObservableField<java.lang.String> ViewModelCustomerRequestRemark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEstimatedQuotationTime(androidx.databinding.ObservableField<java.lang.String> ViewModelEstimatedQuotationTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTimeOrder(androidx.databinding.ObservableField<java.lang.String> ViewModelTimeOrder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMoveOutAddress(androidx.databinding.ObservableField<java.lang.String> ViewModelMoveOutAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelContactsName(androidx.databinding.ObservableField<java.lang.String> ViewModelContactsName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMoveInAddress(androidx.databinding.ObservableField<java.lang.String> ViewModelMoveInAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleName(androidx.databinding.ObservableField<java.lang.String> ViewModelTitleName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 maps to bit 0x400, the highest per-field bit; flags 12, 15 and 16 come from
     * setClickListener, setViewModel and invalidateAll.
     */
    private boolean onChangeViewModelContactsPhone(androidx.databinding.ObservableField<java.lang.String> ViewModelContactsPhone, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Variables are read once into locals so that all views in one pass see the same listener and
     * view model.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: a change that arrives mid-pass sets a fresh bit and
        // triggers another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        com.prirevio.m_servicer.feed.viewmodel.PriceItemViewModels viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelMovePrice = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelQuotationType = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEstimatedDistance = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCustomerRequestRemark = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEstimatedQuotationTime = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTimeOrder = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMoveOutAddress = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelContactsName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMoveInAddress = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitleName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelContactsPhone = null;
        java.lang.String viewModelMovePriceGet = null;
        java.lang.String viewModelQuotationTypeGet = null;
        java.lang.String viewModelEstimatedDistanceGet = null;
        java.lang.String viewModelCustomerRequestRemarkGet = null;
        java.lang.String viewModelEstimatedQuotationTimeGet = null;
        java.lang.String viewModelTimeOrderGet = null;
        java.lang.String viewModelMoveOutAddressGet = null;
        java.lang.String viewModelContactsNameGet = null;
        java.lang.String viewModelMoveInAddressGet = null;
        java.lang.String viewModelTitleNameGet = null;
        java.lang.String viewModelContactsPhoneGet = null;

        // 0x187ff is the union of bits 0 to 10, 0x8000 and 0x10000; when only the listener bit
        // 0x1000 is set, the whole read phase is skipped.
        if ((dirtyFlags & 0x187ffL) != 0) {


            // Runs when movePrice changed (0x1), the view model was replaced (0x8000) or
            // everything was invalidated (0x10000). For example, after movePrice.set(...)
            // dirtyFlags is 0x1, so only this block and the tvPrice write run.
            if ((dirtyFlags & 0x18001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.movePrice
                        viewModelMovePrice = viewModel.movePrice;
                    }
                    // Points slot 0 at the current field, dropping any listener left on a field of
                    // an earlier view model; with a null view model the field is null, so nothing
                    // stays registered in that slot.
                    updateRegistration(0, viewModelMovePrice);


                    // A null view model or null field leaves the string null, which TextView shows
                    // as empty text.
                    if (viewModelMovePrice != null) {
                        // read viewModel.movePrice.get()
                        viewModelMovePriceGet = viewModelMovePrice.get();
                    }
            }
            // Same read, register, get sequence for quotationType: slot 1, bit 0x2.
            if ((dirtyFlags & 0x18002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.quotationType
                        viewModelQuotationType = viewModel.quotationType;
                    }
                    updateRegistration(1, viewModelQuotationType);


                    if (viewModelQuotationType != null) {
                        // read viewModel.quotationType.get()
                        viewModelQuotationTypeGet = viewModelQuotationType.get();
                    }
            }
            // estimatedDistance: slot 2, bit 0x4, shown in tvMileage.
            if ((dirtyFlags & 0x18004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.estimatedDistance
                        viewModelEstimatedDistance = viewModel.estimatedDistance;
                    }
                    updateRegistration(2, viewModelEstimatedDistance);


                    if (viewModelEstimatedDistance != null) {
                        // read viewModel.estimatedDistance.get()
                        viewModelEstimatedDistanceGet = viewModelEstimatedDistance.get();
                    }
            }
            // customerRequestRemark: slot 3, bit 0x8, shown in mboundView9.
            if ((dirtyFlags & 0x18008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.customerRequestRemark
                        viewModelCustomerRequestRemark = viewModel.customerRequestRemark;
                    }
                    updateRegistration(3, viewModelCustomerRequestRemark);


                    if (viewModelCustomerRequestRemark != null) {
                        // read viewModel.customerRequestRemark.get()
                        viewModelCustomerRequestRemarkGet = viewModelCustomerRequestRemark.get();
                    }
            }
            // estimatedQuotationTime: slot 4, bit 0x10, shown in mboundView11.
            if ((dirtyFlags & 0x18010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.estimatedQuotationTime
                        viewModelEstimatedQuotationTime = viewModel.estimatedQuotationTime;
                    }
                    updateRegistration(4, viewModelEstimatedQuotationTime);


                    if (viewModelEstimatedQuotationTime != null) {
                        // read viewModel.estimatedQuotationTime.get()
                        viewModelEstimatedQuotationTimeGet = viewModelEstimatedQuotationTime.get();
                    }
            }
            // timeOrder: slot 5, bit 0x20, shown in tvOrderTime.
            if ((dirtyFlags & 0x18020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timeOrder
                        viewModelTimeOrder = viewModel.timeOrder;
                    }
                    updateRegistration(5, viewModelTimeOrder);


                    if (viewModelTimeOrder != null) {
                        // read viewModel.timeOrder.get()
                        viewModelTimeOrderGet = viewModelTimeOrder.get();
                    }
            }
            // moveOutAddress: slot 6, bit 0x40.
            if ((dirtyFlags & 0x18040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.moveOutAddress
                        viewModelMoveOutAddress = viewModel.moveOutAddress;
                    }
                    updateRegistration(6, viewModelMoveOutAddress);


                    if (viewModelMoveOutAddress != null) {
                        // read viewModel.moveOutAddress.get()
                        viewModelMoveOutAddressGet = viewModelMoveOutAddress.get();
                    }
            }
            // contactsName: slot 7, bit 0x80.
            if ((dirtyFlags & 0x18080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.contactsName
                        viewModelContactsName = viewModel.contactsName;
                    }
                    updateRegistration(7, viewModelContactsName);


                    if (viewModelContactsName != null) {
                        // read viewModel.contactsName.get()
                        viewModelContactsNameGet = viewModelContactsName.get();
                    }
            }
            // moveInAddress: slot 8, bit 0x100.
            if ((dirtyFlags & 0x18100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.moveInAddress
                        viewModelMoveInAddress = viewModel.moveInAddress;
                    }
                    updateRegistration(8, viewModelMoveInAddress);


                    if (viewModelMoveInAddress != null) {
                        // read viewModel.moveInAddress.get()
                        viewModelMoveInAddressGet = viewModelMoveInAddress.get();
                    }
            }
            // titleName: slot 9, bit 0x200, shown in orderTitle.
            if ((dirtyFlags & 0x18200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleName
                        viewModelTitleName = viewModel.titleName;
                    }
                    updateRegistration(9, viewModelTitleName);


                    if (viewModelTitleName != null) {
                        // read viewModel.titleName.get()
                        viewModelTitleNameGet = viewModelTitleName.get();
                    }
            }
            // contactsPhone: slot 10, bit 0x400, shown in tvContactMobile.
            if ((dirtyFlags & 0x18400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.contactsPhone
                        viewModelContactsPhone = viewModel.contactsPhone;
                    }
                    updateRegistration(10, viewModelContactsPhone);


                    if (viewModelContactsPhone != null) {
                        // read viewModel.contactsPhone.get()
                        viewModelContactsPhoneGet = viewModelContactsPhone.get();
                    }
            }
        }
        // 0x11000 covers only the listener bit and the full-rebind bit, so swapping the view model
        // never re-applies listeners. The same listener goes on the call icon and the item root,
        // so it can tell the two apart only by the View it receives; a null listener leaves both
        // without a click handler.
        if ((dirtyFlags & 0x11000L) != 0) {
            this.callPhone.setOnClickListener(clickListener);
            this.orderListItem.setOnClickListener(clickListener);
        }
        // Each write repeats the mask of its read block, so a view is written only when its own
        // value may have changed; TextViewBindingAdapter.setText also skips the write when the
        // text is unchanged.
        if ((dirtyFlags & 0x18002L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, viewModelQuotationTypeGet);
        }
        if ((dirtyFlags & 0x18010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, viewModelEstimatedQuotationTimeGet);
        }
        if ((dirtyFlags & 0x18008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, viewModelCustomerRequestRemarkGet);
        }
        if ((dirtyFlags & 0x18200L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderTitle, viewModelTitleNameGet);
        }
        if ((dirtyFlags & 0x18400L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactMobile, viewModelContactsPhoneGet);
        }
        if ((dirtyFlags & 0x18080L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactName, viewModelContactsNameGet);
        }
        if ((dirtyFlags & 0x18004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMileage, viewModelEstimatedDistanceGet);
        }
        if ((dirtyFlags & 0x18100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMoveInAddress, viewModelMoveInAddressGet);
        }
        if ((dirtyFlags & 0x18040L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMoveOutAddress, viewModelMoveOutAddressGet);
        }
        if ((dirtyFlags & 0x18020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderTime, viewModelTimeOrderGet);
        }
        // The order of these writes does not matter, since each view reads only its own local
        // string.
        if ((dirtyFlags & 0x18001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, viewModelMovePriceGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.movePrice
        flag 1 (0x2L): viewModel.quotationType
        flag 2 (0x4L): viewModel.estimatedDistance
        flag 3 (0x8L): viewModel.customerRequestRemark
        flag 4 (0x10L): viewModel.estimatedQuotationTime
        flag 5 (0x20L): viewModel.timeOrder
        flag 6 (0x40L): viewModel.moveOutAddress
        flag 7 (0x80L): viewModel.contactsName
        flag 8 (0x100L): viewModel.moveInAddress
        flag 9 (0x200L): viewModel.titleName
        flag 10 (0x400L): viewModel.contactsPhone
        flag 12 (0x1000L): clickListener
        flag 15 (0x8000L): viewModel
        flag 16 (0x10000L): null
    flag mapping end*/
}
