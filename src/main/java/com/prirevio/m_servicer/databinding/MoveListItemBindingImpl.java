/*
 * Binds one move-order list row: it pushes ten text values read from a MoveItemViewModels and one
 * click listener into the row's views. Setters and observable-field callbacks only OR bits into
 * the shared mDirtyFlags word under a lock and then request a rebind. executeBindings later takes
 * and clears that word, rereads only the values whose bits are set and writes them to their views.
 * Bits 0 to 9 stand for the ten observed fields, bit 11 for the listener, bit 14 for a new view
 * model and bit 15 for a full refresh, so each field's mask combines its own bit with 0xc000.
 */
package com.prirevio.m_servicer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;

public class MoveListItemBindingImpl extends MoveListItemBinding  {

    /**
     * This row has no include layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the layout ids of views that carry no binding expression to their slots in the bindings
     * array. Slots 12 to 27 are filled here, while slots 0 to 11 hold the root and the bound
     * views, which makes up the 28 slots passed to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider, 12);
        sViewsWithIds.put(R.id.tag_list, 13);
        sViewsWithIds.put(R.id.layout_order_time, 14);
        sViewsWithIds.put(R.id.key_order_time, 15);
        sViewsWithIds.put(R.id.layout_contact_mobile, 16);
        sViewsWithIds.put(R.id.layout_move_out_address, 17);
        sViewsWithIds.put(R.id.key_move_out_address, 18);
        sViewsWithIds.put(R.id.layout_move_in_address, 19);
        sViewsWithIds.put(R.id.key_move_in_address, 20);
        sViewsWithIds.put(R.id.layout_special_require, 21);
        sViewsWithIds.put(R.id.key_special_require, 22);
        sViewsWithIds.put(R.id.flow_special_require, 23);
        sViewsWithIds.put(R.id.layout_mileage, 24);
        sViewsWithIds.put(R.id.layout_price, 25);
        sViewsWithIds.put(R.id.layout_mark, 26);
        sViewsWithIds.put(R.id.btn_list, 27);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView10;
    /**
     * mboundView10 and mboundView4 are bound TextViews that the base class has no field for, so
     * they are kept here; 10 shows customerRequestRemark and 4 shows contactsName.
     */
    @NonNull
    private final android.widget.TextView mboundView4;

    /**
     * Entry point for an inflated view: mapBindings walks root once and fills a 28-slot array with
     * the views it finds, and the private constructor then casts those into typed fields.
     */
    public MoveListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * Private, so only the mapping constructor above supplies the bindings array; each slot index
     * used below must match the slot mapBindings assigned.
     */
    private MoveListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of observable local fields, one for each case 0 to 9 in
        // onFieldChange. The order of the casts must follow the base constructor's parameter
        // order, because each slot index stands for one specific view.
        super(bindingComponent, root, 10
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[27]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[12]
            , (com.prirevio.m_servicer.view.FlowLayout) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags of the bound views taken from the bindings array; the root instead gets
        // its tag from setRootTag below.
        this.callPhone.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.orderListItem.setTag(null);
        this.orderTitle.setTag(null);
        this.tvContactMobile.setTag(null);
        this.tvContactName.setTag(null);
        this.tvMileage.setTag(null);
        this.tvMoveInAddress.setTag(null);
        this.tvMoveOutAddress.setTag(null);
        this.tvOrderTime.setTag(null);
        this.tvPrice.setTag(null);
        // Marks the root view so DataBindingUtil can later find this binding from it.
        setRootTag(root);
        // Sets the full-refresh bit so that the first executeBindings pass writes every bound
        // view.
        invalidateAll();
    }

    /**
     * Assigns 0x8000 instead of ORing it. Any earlier bits can be dropped because 0x8000 is part
     * of every mask in executeBindings, so all values are reread anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8000L;
        }
        // Schedules executeBindings for later instead of writing views now, so several setter
        // calls in a row end in one pass.
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between a setter or field change and the next
     * executeBindings, which clears the word.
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
     * Dispatches a BR id to its typed setter and returns false for any id this layout does not
     * declare. The casts are unchecked: a value of the wrong type throws ClassCastException, and
     * null for one of the three boolean variables throws NullPointerException on unboxing.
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
            setViewModel((com.prirevio.m_servicer.feed.viewmodel.MoveItemViewModels) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the flag: no dirty bit is set, no rebind is requested and executeBindings does
     * not read it, so this call does not change the row's views. setIsShowTag and setShowTimeOut
     * behave the same way.
     */
    @Override
    public void setIsShowContacts(boolean IsShowContacts) {
        this.mIsShowContacts = IsShowContacts;
    }
    /**
     * Bit 11 marks the listener dirty. notifyPropertyChanged informs anyone observing this
     * binding, and the rebind reattaches the listener to callPhone and orderListItem.
     */
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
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
     * Bit 14 is in all ten field masks. Replacing the view model, or passing null, therefore makes
     * the next pass reread every observable field and move each registration to the new model's
     * fields.
     */
    @Override
    public void setViewModel(@Nullable com.prirevio.m_servicer.feed.viewmodel.MoveItemViewModels ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Called when a registered observable reports a change. localFieldId is the slot given to
     * updateRegistration in executeBindings, so the case numbers must stay aligned with those
     * calls. Returning true means a bit was set and a rebind is wanted; unknown slots return
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMovePrice((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelEstimatedDistance((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelCustomerRequestRemark((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelTimeOrder((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelMoveOutAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelContactsName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelTimeMove((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelMoveInAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelTitleName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelContactsPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to a whole-value change (BR._all), the id an ObservableField reports when its
     * value is set; any other property id leaves the flags alone and returns false. The nine
     * handlers below follow the same pattern, each with its own bit from 0x2 to 0x200.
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
    private boolean onChangeViewModelEstimatedDistance(androidx.databinding.ObservableField<java.lang.String> ViewModelEstimatedDistance, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCustomerRequestRemark(androidx.databinding.ObservableField<java.lang.String> ViewModelCustomerRequestRemark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTimeOrder(androidx.databinding.ObservableField<java.lang.String> ViewModelTimeOrder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMoveOutAddress(androidx.databinding.ObservableField<java.lang.String> ViewModelMoveOutAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelContactsName(androidx.databinding.ObservableField<java.lang.String> ViewModelContactsName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTimeMove(androidx.databinding.ObservableField<java.lang.String> ViewModelTimeMove, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMoveInAddress(androidx.databinding.ObservableField<java.lang.String> ViewModelMoveInAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleName(androidx.databinding.ObservableField<java.lang.String> ViewModelTitleName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelContactsPhone(androidx.databinding.ObservableField<java.lang.String> ViewModelContactsPhone, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs after a rebind request and writes the views from the current variables and field
     * values.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags together under the lock, so a change that arrives while this
        // pass runs sets new bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each value starts as null and stays null when the view model or its field is null; the
        // matching view is then given null text.
        java.lang.String viewModelMovePrice = null;
        java.lang.String viewModelCustomerRequestRemark = null;
        java.lang.String viewModelTimeOrder = null;
        java.lang.String viewModelMoveOutAddress = null;
        java.lang.String viewModelContactsName = null;
        java.lang.String viewModelTimeMove = null;
        java.lang.String viewModelMoveInAddress = null;
        // The listener and view model are read once into locals, and the rest of the pass uses
        // only these copies.
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String viewModelTitleName = null;
        com.prirevio.m_servicer.feed.viewmodel.MoveItemViewModels viewModel = mViewModel;
        java.lang.String viewModelEstimatedDistance = null;
        java.lang.String viewModelContactsPhone = null;

        // Rereads movePrice if its own bit 0, the new-view-model bit 14 or the full-refresh bit 15
        // is set. Example: after setViewModel the word is 0x4000, and 0x4000 & 0xc001 = 0x4000,
        // which is nonzero, so this block and the nine like it all run. After a price change alone
        // the word is 0x1, which passes only this mask.
        if ((dirtyFlags & 0xc001L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> movePrice = null;

                if (viewModel != null) {
                    // read viewModel.movePrice
                    movePrice = viewModel.movePrice;
                }
                // Points observer slot 0 at the current movePrice field and replaces any earlier
                // one. When the field is null the slot is left empty, so a later set on an old
                // model's field no longer reaches this row.
                updateRegistration(0, movePrice);

                if (movePrice != null) {
                    viewModelMovePrice = movePrice.get();
                }
        }
        if ((dirtyFlags & 0xc002L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> estimatedDistance = null;

                if (viewModel != null) {
                    // read viewModel.estimatedDistance
                    estimatedDistance = viewModel.estimatedDistance;
                }
                updateRegistration(1, estimatedDistance);

                if (estimatedDistance != null) {
                    viewModelEstimatedDistance = estimatedDistance.get();
                }
        }
        if ((dirtyFlags & 0xc004L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> customerRequestRemark = null;

                if (viewModel != null) {
                    // read viewModel.customerRequestRemark
                    customerRequestRemark = viewModel.customerRequestRemark;
                }
                updateRegistration(2, customerRequestRemark);

                if (customerRequestRemark != null) {
                    viewModelCustomerRequestRemark = customerRequestRemark.get();
                }
        }
        if ((dirtyFlags & 0xc008L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> timeOrder = null;

                if (viewModel != null) {
                    // read viewModel.timeOrder
                    timeOrder = viewModel.timeOrder;
                }
                updateRegistration(3, timeOrder);

                if (timeOrder != null) {
                    viewModelTimeOrder = timeOrder.get();
                }
        }
        if ((dirtyFlags & 0xc010L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> moveOutAddress = null;

                if (viewModel != null) {
                    // read viewModel.moveOutAddress
                    moveOutAddress = viewModel.moveOutAddress;
                }
                updateRegistration(4, moveOutAddress);

                if (moveOutAddress != null) {
                    viewModelMoveOutAddress = moveOutAddress.get();
                }
        }
        if ((dirtyFlags & 0xc020L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> contactsName = null;

                if (viewModel != null) {
                    // read viewModel.contactsName
                    contactsName = viewModel.contactsName;
                }
                updateRegistration(5, contactsName);

                if (contactsName != null) {
                    viewModelContactsName = contactsName.get();
                }
        }
        if ((dirtyFlags & 0xc040L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> timeMove = null;

                if (viewModel != null) {
                    // read viewModel.timeMove
                    timeMove = viewModel.timeMove;
                }
                updateRegistration(6, timeMove);

                if (timeMove != null) {
                    viewModelTimeMove = timeMove.get();
                }
        }
        if ((dirtyFlags & 0xc080L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> moveInAddress = null;

                if (viewModel != null) {
                    // read viewModel.moveInAddress
                    moveInAddress = viewModel.moveInAddress;
                }
                updateRegistration(7, moveInAddress);

                if (moveInAddress != null) {
                    viewModelMoveInAddress = moveInAddress.get();
                }
        }
        if ((dirtyFlags & 0xc100L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> titleName = null;

                if (viewModel != null) {
                    // read viewModel.titleName
                    titleName = viewModel.titleName;
                }
                updateRegistration(8, titleName);

                if (titleName != null) {
                    viewModelTitleName = titleName.get();
                }
        }
        if ((dirtyFlags & 0xc200L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> contactsPhone = null;

                if (viewModel != null) {
                    // read viewModel.contactsPhone
                    contactsPhone = viewModel.contactsPhone;
                }
                updateRegistration(9, contactsPhone);

                if (contactsPhone != null) {
                    viewModelContactsPhone = contactsPhone.get();
                }
        }
        // Only listener bit 11 or full-refresh bit 15 triggers this; a new view model does not
        // reattach the listener. Both views get the same listener, so it must tell them apart by
        // the View it receives if they need different actions.
        if ((dirtyFlags & 0x8800L) != 0) {

            this.callPhone.setOnClickListener(clickListener);
            this.orderListItem.setOnClickListener(clickListener);
        }
        // The text writes use the same masks as the reads above, so a view is written only in a
        // pass where its value was just read; otherwise the null local would blank it.
        if ((dirtyFlags & 0xc004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, viewModelCustomerRequestRemark);
        }
        if ((dirtyFlags & 0xc020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelContactsName);
        }
        if ((dirtyFlags & 0xc100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderTitle, viewModelTitleName);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactMobile, viewModelContactsPhone);
        }
        if ((dirtyFlags & 0xc040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactName, viewModelTimeMove);
        }
        if ((dirtyFlags & 0xc002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMileage, viewModelEstimatedDistance);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMoveInAddress, viewModelMoveInAddress);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMoveOutAddress, viewModelMoveOutAddress);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderTime, viewModelTimeOrder);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, viewModelMovePrice);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.movePrice
        flag 1 (0x2L): viewModel.estimatedDistance
        flag 2 (0x4L): viewModel.customerRequestRemark
        flag 3 (0x8L): viewModel.timeOrder
        flag 4 (0x10L): viewModel.moveOutAddress
        flag 5 (0x20L): viewModel.contactsName
        flag 6 (0x40L): viewModel.timeMove
        flag 7 (0x80L): viewModel.moveInAddress
        flag 8 (0x100L): viewModel.titleName
        flag 9 (0x200L): viewModel.contactsPhone
        flag 11 (0x800L): clickListener
        flag 14 (0x4000L): viewModel
        flag 15 (0x8000L): null
    flag mapping end*/
}
