/*
 * Binds one order list row to an ItemViewModels instance, a click listener and a contacts flag,
 * copying fourteen observable view-model fields into text views and into visibility calls. State
 * flows one way: setters and observable change callbacks only set bits in mDirtyFlags and request
 * a rebind. executeBindings later takes a snapshot of those bits, reads just the values whose bits
 * are set, and pushes them into the views. Bits 0 to 13 stand for the observable fields, 14 to 19
 * for the binding variables, and bit 20 for a full refresh. The constructor must end with
 * invalidateAll so that the first pass fills every view.
 */
package com.prirevio.m_servicer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.jetpack.bindings.BindingAdapter;

/**
 * The view fields and the variable fields (mIsShowContacts, mClickListener, mViewModel and the
 * rest) live in the superclass; this class only fills them and keeps the few bound views the
 * superclass does not expose.
 */
public class OrderListItemBindingImpl extends OrderListItemBinding  {

    /**
     * No included layouts are handed to mapBindings, so only the row's own view tree is mapped.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view that has an id but no binding expression to its slot in the bindings
        // array; slots 16 to 33 are filled this way, while slots 0 to 15 are the views that carry
        // binding expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number must match the index the constructor casts, e.g. R.id.btn_list goes to
        // slot 33, which becomes the first ListLinerLayout argument; changing one side alone wires
        // the wrong view or makes the cast fail.
        sViewsWithIds.put(R.id.divider, 16);
        sViewsWithIds.put(R.id.tag_list, 17);
        sViewsWithIds.put(R.id.layout_dispatch_time, 18);
        sViewsWithIds.put(R.id.key_dispach_time, 19);
        sViewsWithIds.put(R.id.key_contacts_time, 20);
        sViewsWithIds.put(R.id.layout_complete_time, 21);
        sViewsWithIds.put(R.id.key_complete_time, 22);
        sViewsWithIds.put(R.id.layout_order_time, 23);
        sViewsWithIds.put(R.id.tv_appointment_hint, 24);
        sViewsWithIds.put(R.id.layout_contact_mobile, 25);
        sViewsWithIds.put(R.id.layout_contact_Status, 26);
        sViewsWithIds.put(R.id.layout_address, 27);
        sViewsWithIds.put(R.id.tv_address, 28);
        sViewsWithIds.put(R.id.tv_address_tips, 29);
        sViewsWithIds.put(R.id.layout_lease_status, 30);
        sViewsWithIds.put(R.id.layout_mark, 31);
        sViewsWithIds.put(R.id.ll_iot_pwd, 32);
        sViewsWithIds.put(R.id.btn_list, 33);
    }
    /**
     * These three bound text views are not passed to the superclass, so this class keeps them;
     * they show remark (slot 11), timeOut (slot 13) and timeOrder (slot 6).
     */
    private final android.widget.TextView mboundView11;
    private final android.widget.TextView mboundView13;
    private final android.widget.TextView mboundView6;

    public OrderListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree into a 34-slot array, indices 0 to 33, which the
        // private constructor then casts slot by slot to each view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private OrderListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of observable slots this binding can watch, matching cases 0 to 13 in
        // onFieldChange and the ids passed to updateRegistration.
        super(bindingComponent, root, 14
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[33]
            , (android.widget.ImageView) bindings[15]
            , (android.view.View) bindings[16]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (com.prirevio.m_servicer.view.FlowLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (com.prirevio.m_servicer.view.ListLinerLayout) bindings[17]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            );
        // Clearing the tags removes the binding markers that mapBindings used to locate these
        // views, so they do not remain on the views after mapping.
        this.callPhone.setTag(null);
        this.layoutOrderContactsName.setTag(null);
        this.layoutPassword.setTag(null);
        this.layoutTimeout.setTag(null);
        // Slot 11 is read here rather than in the super call, and its tag is cleared right after,
        // like the other bound views.
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.orderListItem.setTag(null);
        this.orderTitle.setTag(null);
        this.tvCleanTimeDesc.setTag(null);
        this.tvCompleteTime.setTag(null);
        this.tvContactMobile.setTag(null);
        this.tvContactStatus.setTag(null);
        this.tvContactsTime.setTag(null);
        this.tvDispatchTime.setTag(null);
        this.tvLeaseStatus.setTag(null);
        // Stores this binding on the root view, so the binding can be found again from that view.
        setRootTag(root);
        // Must run last, after every view field is assigned, because the rebind it requests writes
        // to those views; it replaces the all-ones starting value of mDirtyFlags with only bit 20.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class happens inside synchronized(this), so
        // a setter and executeBindings cannot lose each other's bits.
        synchronized(this) {
                // Bit 20 (0x100000) is part of every mask in executeBindings, e.g. 0x100000 &
                // 0x181000 is nonzero, so the next pass runs every branch, registers all fourteen
                // observables and sets every view.
                mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit set by a setter, an observable change or invalidateAll means work is left;
            // the flags only return to zero when executeBindings takes its snapshot.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by its BR id to the matching setter; an id this layout does not use
        // returns false so the caller knows it was not taken. A value of the wrong type raises
        // ClassCastException, and null for one of the boolean ids raises NullPointerException on
        // unboxing.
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
        else if (BR.isServiceTimeTypeTip == variableId) {
            setIsServiceTimeTypeTip((boolean) variable);
        }
        else if (BR.showTimeOut == variableId) {
            setShowTimeOut((boolean) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.prirevio.m_servicer.feed.viewmodel.ItemViewModels) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value, sets its bit under the lock, tells property listeners and asks for a
     * rebind; bit 14 (0x4000) matches only the 0x104000 masks, so the next pass touches only the
     * contacts row's visibility.
     */
    public void setIsShowContacts(boolean IsShowContacts) {
        this.mIsShowContacts = IsShowContacts;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        // Property listeners on this binding hear of the change before the rebind request is made.
        notifyPropertyChanged(BR.isShowContacts);
        super.requestRebind();
    }
    /**
     * Bit 15 (0x8000) matches only mask 0x108000, so a new listener rewires the two clickable
     * views and nothing else.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }
    public void setIsShowTag(boolean IsShowTag) {
        this.mIsShowTag = IsShowTag;
    }
    public void setIsServiceTimeTypeTip(boolean IsServiceTimeTypeTip) {
        this.mIsServiceTimeTypeTip = IsServiceTimeTypeTip;
    }
    public void setShowTimeOut(boolean ShowTimeOut) {
        this.mShowTimeOut = ShowTimeOut;
    }
    /**
     * Bit 19 (0x80000) is part of every view-model mask, e.g. 0x180040, so the next pass rereads
     * all fourteen observable fields from the new instance and moves each registration over to it.
     */
    public void setViewModel(@Nullable com.prirevio.m_servicer.feed.viewmodel.ItemViewModels ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Called when a registered observable changes; localFieldId is the slot given to
     * updateRegistration, so case 3 is viewModel.telep, and each handler sets the bit whose
     * position equals that slot. A true result leads to a rebind, and unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelContactStatusDesc((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelShowTimeOut((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelAllowDoorPwd((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelTelep((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelTimeOrder((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelTimePaiDan((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelPlantName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelServiceTimeTypeTip((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelTimeComplete((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelContactsName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModelLeaseStatusDesc((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelIsServiceTimeTypeTip((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 12 :
                return onChangeViewModelRemark((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelTimeOut((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelContactStatusDesc(androidx.databinding.ObservableField<java.lang.String> ViewModelContactStatusDesc, int fieldId) {
        // Only BR._all counts, which is the id ObservableField.set reports; any other field id is
        // ignored and returns false, so no rebind follows from it.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 (0x2) drives only the timeout row's visibility, through mask 0x180002.
     */
    private boolean onChangeViewModelShowTimeOut(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelShowTimeOut, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 (0x4) drives only the password row's visibility, through mask 0x180004.
     */
    private boolean onChangeViewModelAllowDoorPwd(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelAllowDoorPwd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 (0x8) rewrites only tvContactMobile's text.
     */
    private boolean onChangeViewModelTelep(androidx.databinding.ObservableField<java.lang.String> ViewModelTelep, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 (0x10) rewrites only mboundView6's text.
     */
    private boolean onChangeViewModelTimeOrder(androidx.databinding.ObservableField<java.lang.String> ViewModelTimeOrder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 (0x20) rewrites only tvDispatchTime's text.
     */
    private boolean onChangeViewModelTimePaiDan(androidx.databinding.ObservableField<java.lang.String> ViewModelTimePaiDan, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 (0x40) rewrites only orderTitle's text.
     */
    private boolean onChangeViewModelPlantName(androidx.databinding.ObservableField<java.lang.String> ViewModelPlantName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 (0x80) rewrites tvCleanTimeDesc's text but not its visibility, which has its own bit
     * 11.
     */
    private boolean onChangeViewModelServiceTimeTypeTip(androidx.databinding.ObservableField<java.lang.String> ViewModelServiceTimeTypeTip, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 (0x100) rewrites only tvCompleteTime's text.
     */
    private boolean onChangeViewModelTimeComplete(androidx.databinding.ObservableField<java.lang.String> ViewModelTimeComplete, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 9 (0x200) rewrites only tvContactsTime's text.
     */
    private boolean onChangeViewModelContactsName(androidx.databinding.ObservableField<java.lang.String> ViewModelContactsName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 10 (0x400) rewrites only tvLeaseStatus's text.
     */
    private boolean onChangeViewModelLeaseStatusDesc(androidx.databinding.ObservableField<java.lang.String> ViewModelLeaseStatusDesc, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 11 (0x800) changes only tvCleanTimeDesc's visibility.
     */
    private boolean onChangeViewModelIsServiceTimeTypeTip(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsServiceTimeTypeTip, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 12 (0x1000) rewrites only mboundView11's text.
     */
    private boolean onChangeViewModelRemark(androidx.databinding.ObservableField<java.lang.String> ViewModelRemark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 13 (0x2000) rewrites only mboundView13's text.
     */
    private boolean onChangeViewModelTimeOut(androidx.databinding.ObservableField<java.lang.String> ViewModelTimeOut, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs when a requested rebind is carried out; it copies and clears the flags under the lock,
     * then works from the copy without holding the lock, so bits set during this pass stay in
     * mDirtyFlags for the next one. It works in two phases, reading the needed values first and
     * then writing them to views, each step guarded by the same mask.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null or false; a skipped read leaves a default that is never used,
        // because the matching write is guarded by the same mask and is skipped too.
        java.lang.String viewModelContactStatusDescGet = null;
        android.view.View.OnClickListener clickListener = mClickListener;
        com.prirevio.m_servicer.feed.viewmodel.ItemViewModels viewModel = mViewModel;
        java.lang.Boolean viewModelShowTimeOutGet = null;
        boolean isShowContacts = false;
        boolean isShowContactsViewModelGone = false;
        java.lang.String viewModelRemarkGet = null;
        java.lang.String viewModelTelepGet = null;
        java.lang.Boolean viewModelAllowDoorPwdGet = null;
        java.lang.String viewModelTimeOutGet = null;
        java.lang.String viewModelTimePaiDanGet = null;
        java.lang.Boolean viewModelIsServiceTimeTypeTipGet = null;
        boolean viewModelAllowDoorPwdViewModelGone = false;
        boolean viewModelIsServiceTimeTypeTipGone = false;
        java.lang.String viewModelContactsNameGet = null;
        java.lang.String viewModelPlantNameGet = null;
        java.lang.String viewModelLeaseStatusDescGet = null;
        java.lang.String viewModelServiceTimeTypeTipGet = null;
        java.lang.String viewModelTimeOrderGet = null;
        java.lang.String viewModelTimeCompleteGet = null;
        boolean viewModelShowTimeOutViewModelGone = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelContactStatusDesc = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelShowTimeOut = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelAllowDoorPwd = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTelep = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTimeOrder = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTimePaiDan = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPlantName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelServiceTimeTypeTip = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTimeComplete = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelContactsName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLeaseStatusDesc = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsServiceTimeTypeTip = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelRemark = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTimeOut = null;

        // Mask 0x104000 is bit 14 or the full-refresh bit 20.
        if ((dirtyFlags & 0x104000L) != 0) {
            isShowContacts = mIsShowContacts;
            // the contacts row is hidden when contacts are not shown
            isShowContactsViewModelGone = !isShowContacts;
        }
        // 0x183fff covers bits 0 to 13, the view-model bit 19 and bit 20; if none is set, all
        // fourteen reads are skipped. With a null viewModel every field stays null, so each text
        // view gets null text and each visibility flag starts from safeUnbox(null), which is
        // false.
        if ((dirtyFlags & 0x183fffL) != 0) {
            if ((dirtyFlags & 0x180001L) != 0) {
                if (viewModel != null) {
                    // The field is read from the current viewModel on each pass, so after
                    // setViewModel this picks up the new instance's observable.
                    viewModelContactStatusDesc = viewModel.contactStatusDesc;
                }
                // Points slot 0 at the current observable, even when it is null; changes to it
                // come back through onFieldChange case 0.
                updateRegistration(0, viewModelContactStatusDesc);
                if (viewModelContactStatusDesc != null) {
                    viewModelContactStatusDescGet = viewModelContactStatusDesc.get();
                }
            }
            if ((dirtyFlags & 0x180002L) != 0) {
                if (viewModel != null) {
                    viewModelShowTimeOut = viewModel.showTimeOut;
                }
                updateRegistration(1, viewModelShowTimeOut);
                if (viewModelShowTimeOut != null) {
                    viewModelShowTimeOutGet = viewModelShowTimeOut.get();
                }
                // safeUnbox turns a null Boolean into false, so showTimeOut holding false or null
                // gives true here, and that true is passed to bindISGone for layoutTimeout.
                viewModelShowTimeOutViewModelGone = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowTimeOutGet);
            }
            if ((dirtyFlags & 0x180004L) != 0) {
                if (viewModel != null) {
                    viewModelAllowDoorPwd = viewModel.allowDoorPwd;
                }
                updateRegistration(2, viewModelAllowDoorPwd);
                if (viewModelAllowDoorPwd != null) {
                    viewModelAllowDoorPwdGet = viewModelAllowDoorPwd.get();
                }
                // Same rule as above: allowDoorPwd holding false or null yields true for
                // layoutPassword.
                viewModelAllowDoorPwdViewModelGone = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelAllowDoorPwdGet);
            }
            if ((dirtyFlags & 0x180008L) != 0) {
                if (viewModel != null) {
                    viewModelTelep = viewModel.telep;
                }
                updateRegistration(3, viewModelTelep);
                if (viewModelTelep != null) {
                    viewModelTelepGet = viewModelTelep.get();
                }
            }
            if ((dirtyFlags & 0x180010L) != 0) {
                if (viewModel != null) {
                    viewModelTimeOrder = viewModel.timeOrder;
                }
                updateRegistration(4, viewModelTimeOrder);
                if (viewModelTimeOrder != null) {
                    viewModelTimeOrderGet = viewModelTimeOrder.get();
                }
            }
            if ((dirtyFlags & 0x180020L) != 0) {
                if (viewModel != null) {
                    viewModelTimePaiDan = viewModel.timePaiDan;
                }
                updateRegistration(5, viewModelTimePaiDan);
                if (viewModelTimePaiDan != null) {
                    viewModelTimePaiDanGet = viewModelTimePaiDan.get();
                }
            }
            if ((dirtyFlags & 0x180040L) != 0) {
                if (viewModel != null) {
                    viewModelPlantName = viewModel.plantName;
                }
                updateRegistration(6, viewModelPlantName);
                if (viewModelPlantName != null) {
                    viewModelPlantNameGet = viewModelPlantName.get();
                }
            }
            if ((dirtyFlags & 0x180080L) != 0) {
                if (viewModel != null) {
                    viewModelServiceTimeTypeTip = viewModel.serviceTimeTypeTip;
                }
                updateRegistration(7, viewModelServiceTimeTypeTip);
                if (viewModelServiceTimeTypeTip != null) {
                    viewModelServiceTimeTypeTipGet = viewModelServiceTimeTypeTip.get();
                }
            }
            if ((dirtyFlags & 0x180100L) != 0) {
                if (viewModel != null) {
                    viewModelTimeComplete = viewModel.timeComplete;
                }
                updateRegistration(8, viewModelTimeComplete);
                if (viewModelTimeComplete != null) {
                    viewModelTimeCompleteGet = viewModelTimeComplete.get();
                }
            }
            if ((dirtyFlags & 0x180200L) != 0) {
                if (viewModel != null) {
                    viewModelContactsName = viewModel.contactsName;
                }
                updateRegistration(9, viewModelContactsName);
                if (viewModelContactsName != null) {
                    viewModelContactsNameGet = viewModelContactsName.get();
                }
            }
            if ((dirtyFlags & 0x180400L) != 0) {
                if (viewModel != null) {
                    viewModelLeaseStatusDesc = viewModel.leaseStatusDesc;
                }
                updateRegistration(10, viewModelLeaseStatusDesc);
                if (viewModelLeaseStatusDesc != null) {
                    viewModelLeaseStatusDescGet = viewModelLeaseStatusDesc.get();
                }
            }
            if ((dirtyFlags & 0x180800L) != 0) {
                if (viewModel != null) {
                    viewModelIsServiceTimeTypeTip = viewModel.isServiceTimeTypeTip;
                }
                updateRegistration(11, viewModelIsServiceTimeTypeTip);
                if (viewModelIsServiceTimeTypeTip != null) {
                    viewModelIsServiceTimeTypeTipGet = viewModelIsServiceTimeTypeTip.get();
                }
                // Unlike the two flags above, this value is not negated: true in
                // isServiceTimeTypeTip goes straight to bindISGone, and null becomes false.
                viewModelIsServiceTimeTypeTipGone = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsServiceTimeTypeTipGet);
            }
            // Mask 0x181000 is bit 12 with the view-model and full-refresh bits; the write to
            // mboundView11 below uses the same mask.
            if ((dirtyFlags & 0x181000L) != 0) {
                if (viewModel != null) {
                    viewModelRemark = viewModel.remark;
                }
                updateRegistration(12, viewModelRemark);
                if (viewModelRemark != null) {
                    viewModelRemarkGet = viewModelRemark.get();
                }
            }
            if ((dirtyFlags & 0x182000L) != 0) {
                if (viewModel != null) {
                    viewModelTimeOut = viewModel.timeOut;
                }
                updateRegistration(13, viewModelTimeOut);
                if (viewModelTimeOut != null) {
                    viewModelTimeOutGet = viewModelTimeOut.get();
                }
            }
        }
        // Both the phone view and the whole row get the one listener, so it receives clicks from
        // both and can tell them apart by the View argument.
        if ((dirtyFlags & 0x108000L) != 0) {
            this.callPhone.setOnClickListener(clickListener);
            this.orderListItem.setOnClickListener(clickListener);
        }
        // Guarded by the same mask as the read at the top, so the value passed is the one just
        // computed from mIsShowContacts.
        if ((dirtyFlags & 0x104000L) != 0) {
            BindingAdapter.bindISGone(this.layoutOrderContactsName, isShowContactsViewModelGone);
        }
        if ((dirtyFlags & 0x180004L) != 0) {
            BindingAdapter.bindISGone(this.layoutPassword, viewModelAllowDoorPwdViewModelGone);
        }
        if ((dirtyFlags & 0x180002L) != 0) {
            BindingAdapter.bindISGone(this.layoutTimeout, viewModelShowTimeOutViewModelGone);
        }
        // Each text write uses the same mask as its read, e.g. a remark change sets only 0x1000,
        // so only mboundView11 is rewritten while the other text views keep their content.
        if ((dirtyFlags & 0x181000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, viewModelRemarkGet);
        }
        if ((dirtyFlags & 0x182000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, viewModelTimeOutGet);
        }
        if ((dirtyFlags & 0x180010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelTimeOrderGet);
        }
        if ((dirtyFlags & 0x180040L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderTitle, viewModelPlantNameGet);
        }
        // tvCleanTimeDesc gets its text from bit 7 and its visibility from bit 11; the two are set
        // apart, so a change to one field leaves the other setting as it was.
        if ((dirtyFlags & 0x180080L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCleanTimeDesc, viewModelServiceTimeTypeTipGet);
        }
        if ((dirtyFlags & 0x180800L) != 0) {
            BindingAdapter.bindISGone(this.tvCleanTimeDesc, viewModelIsServiceTimeTypeTipGone);
        }
        if ((dirtyFlags & 0x180100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCompleteTime, viewModelTimeCompleteGet);
        }
        if ((dirtyFlags & 0x180008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactMobile, viewModelTelepGet);
        }
        // tvContactStatus shows contactStatusDesc, slot and bit 0.
        if ((dirtyFlags & 0x180001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactStatus, viewModelContactStatusDescGet);
        }
        // tvContactsTime shows the contactsName value from slot 9.
        if ((dirtyFlags & 0x180200L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactsTime, viewModelContactsNameGet);
        }
        if ((dirtyFlags & 0x180020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDispatchTime, viewModelTimePaiDanGet);
        }
        // Last write of the pass; after it every view whose bit was in the snapshot holds the
        // current value.
        if ((dirtyFlags & 0x180400L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLeaseStatus, viewModelLeaseStatusDescGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.contactStatusDesc
        flag 1 (0x2L): viewModel.showTimeOut
        flag 2 (0x4L): viewModel.allowDoorPwd
        flag 3 (0x8L): viewModel.telep
        flag 4 (0x10L): viewModel.timeOrder
        flag 5 (0x20L): viewModel.timePaiDan
        flag 6 (0x40L): viewModel.plantName
        flag 7 (0x80L): viewModel.serviceTimeTypeTip
        flag 8 (0x100L): viewModel.timeComplete
        flag 9 (0x200L): viewModel.contactsName
        flag 10 (0x400L): viewModel.leaseStatusDesc
        flag 11 (0x800L): viewModel.isServiceTimeTypeTip
        flag 12 (0x1000L): viewModel.remark
        flag 13 (0x2000L): viewModel.timeOut
        flag 14 (0x4000L): isShowContacts
        flag 15 (0x8000L): clickListener
        flag 16 (0x10000L): isShowTag
        flag 17 (0x20000L): isServiceTimeTypeTip
        flag 18 (0x40000L): showTimeOut
        flag 19 (0x80000L): viewModel
        flag 20 (0x100000L): null
    flag mapping end*/
}
