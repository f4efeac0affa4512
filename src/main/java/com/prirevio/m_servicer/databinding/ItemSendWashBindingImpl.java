/*
 * Concrete binding for item_send_wash that copies text from nine ObservableField<String> members
 * of WashSendViewModels into the views and attaches one click listener to two of them. Setters and
 * observable callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings later
 * takes and clears those bits under the lock. It then re-reads and re-registers each observable
 * whose own bit, the view-model bit or the invalidate-all bit is set, and writes only the views
 * tied to those bits. The indices 0 to 8 passed to updateRegistration are the ids onFieldChange
 * switches on, and index n owns flag bit 1 shifted left by n.
 */
package com.prirevio.m_servicer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;

public class ItemSendWashBindingImpl extends ItemSendWashBinding {

  /**
   * This layout includes no other layouts, so there is no include table.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps view ids to slots in the array that mapBindings fills. Slots 13 to 28 come from this
   * table, while slots 0 to 12 are the views whose binding tags the constructor clears.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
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
  // views
  @NonNull
  private final android.widget.TextView mboundView10;
  @NonNull
  private final android.widget.TextView mboundView11;
  @NonNull
  private final android.widget.TextView mboundView12;
  @NonNull
  private final android.widget.TextView mboundView4;
  @NonNull
  private final android.widget.TextView mboundView6;
  @NonNull
  private final android.widget.TextView mboundView7;
  @NonNull
  private final android.widget.TextView mboundView8;
  @NonNull
  private final android.widget.TextView mboundView9;

  /**
   * Finds all 29 view slots under root with mapBindings, then hands the filled array to the
   * private constructor.
   */
  public ItemSendWashBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
  }
  private ItemSendWashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes nine as the local field count, one per view-model observable tracked with
    // updateRegistration. It then casts array slots in the exact order the base constructor
    // declares its parameters.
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
    // Clears the binding tags that mapBindings used to find these views, so the views' tags are
    // free for other use.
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
    // Marks root as belonging to this binding before invalidateAll schedules the first full bind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4000L;
    }
    // Schedules executeBindings instead of running it inline.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      if (BR.isShowTag == variableId) {
          setIsShowTag((boolean) variable);
      } else if (BR.isShowContacts == variableId) {
          setIsShowContacts((boolean) variable);
      } else if (BR.clickListener == variableId) {
          setClickListener((android.view.View.OnClickListener) variable);
      } else if (BR.showTimeOut == variableId) {
          setShowTimeOut((boolean) variable);
      } else if (BR.viewModel == variableId) {
          setViewModel((com.prirevio.m_servicer.feed.viewmodel.WashSendViewModels) variable);
      } else {
          variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setIsShowTag(boolean IsShowTag) {
    this.mIsShowTag = IsShowTag;
  }
  @Override
  public void setIsShowContacts(boolean IsShowContacts) {
    this.mIsShowContacts = IsShowContacts;
  }
  @Override
  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    this.mClickListener = ClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x800L;
    }
    // Notifies observers of this binding's clickListener property before the rebind is queued.
    notifyPropertyChanged(BR.clickListener);
    super.requestRebind();
  }
  @Override
  public void setShowTimeOut(boolean ShowTimeOut) {
    this.mShowTimeOut = ShowTimeOut;
  }
  @Override
  public void setViewModel(@Nullable com.prirevio.m_servicer.feed.viewmodel.WashSendViewModels ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2000L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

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
   * Only a whole-object notification (BR._all) sets the bit and returns true; any other field id
   * is ignored. The next eight handlers repeat this pattern with bits 0x2 through 0x100.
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

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reads the listener and view model once into locals, so the whole pass uses one consistent
    // pair even if a setter runs meanwhile.
    android.view.View.OnClickListener clickListener = mClickListener;
    java.lang.String viewModelGetClothTimeGet = null;
    java.lang.String viewModelCustomerRequestRemarkGet = null;
    java.lang.String viewModelProductNameListGet = null;
    com.prirevio.m_servicer.feed.viewmodel.WashSendViewModels viewModel = mViewModel;
    java.lang.String viewModelCustomerRequestClothTimeGet = null;
    java.lang.String viewModelCountDownGet = null;
    java.lang.String viewModelRemarkGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelActualReceiveClothTime = null;
    java.lang.String viewModelActualReceiveClothTimeGet = null;
    java.lang.String viewModelTitleNameGet = null;
    java.lang.String viewModelHouseAddressGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelHouseAddress = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelTitleName = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelRemark = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelCustomerRequestClothTime = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelCountDown = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelGetClothTime = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelProductNameList = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelCustomerRequestRemark = null;

    // 0x61ff covers bits 0 to 8 plus the view-model and invalidate-all bits. When none of them is
    // set, only the click-listener bit can be, so every observable read is skipped.
    if ((dirtyFlags & 0x61ffL) != 0) {


        // Example: after getClothTime fires, dirty is 0x1. 0x1 & 0x6001 is nonzero, so this block
        // re-reads that field, while 0x1 & 0x6002 is zero, so the other eight fields keep their
        // null locals and their views are not written below.
        if ((dirtyFlags & 0x6001L) != 0) {

                // read viewModel != null ? viewModel.getClothTime : null
                viewModelGetClothTime = (viewModel != null) ? viewModel.getClothTime : null;
                // Re-registers index 0 on the current field object, which moves the listener when
                // the view model or its field changed. A null field unregisters it.
                updateRegistration(0, viewModelGetClothTime);


                // A missing view model or field leaves the text local null, and that null is what
                // the view receives.
                if (viewModelGetClothTime != null) {
                    // read viewModel.getClothTime.get()
                    viewModelGetClothTimeGet = viewModelGetClothTime.get();
                }
        }
        if ((dirtyFlags & 0x6002L) != 0) {

                // read viewModel != null ? viewModel.customerRequestRemark : null
                viewModelCustomerRequestRemark = (viewModel != null) ? viewModel.customerRequestRemark : null;
                updateRegistration(1, viewModelCustomerRequestRemark);


                if (viewModelCustomerRequestRemark != null) {
                    // read viewModel.customerRequestRemark.get()
                    viewModelCustomerRequestRemarkGet = viewModelCustomerRequestRemark.get();
                }
        }
        if ((dirtyFlags & 0x6004L) != 0) {

                // read viewModel != null ? viewModel.productNameList : null
                viewModelProductNameList = (viewModel != null) ? viewModel.productNameList : null;
                updateRegistration(2, viewModelProductNameList);


                if (viewModelProductNameList != null) {
                    // read viewModel.productNameList.get()
                    viewModelProductNameListGet = viewModelProductNameList.get();
                }
        }
        if ((dirtyFlags & 0x6008L) != 0) {

                // read viewModel != null ? viewModel.customerRequestClothTime : null
                viewModelCustomerRequestClothTime = (viewModel != null) ? viewModel.customerRequestClothTime : null;
                updateRegistration(3, viewModelCustomerRequestClothTime);


                if (viewModelCustomerRequestClothTime != null) {
                    // read viewModel.customerRequestClothTime.get()
                    viewModelCustomerRequestClothTimeGet = viewModelCustomerRequestClothTime.get();
                }
        }
        if ((dirtyFlags & 0x6010L) != 0) {

                // read viewModel != null ? viewModel.countDown : null
                viewModelCountDown = (viewModel != null) ? viewModel.countDown : null;
                updateRegistration(4, viewModelCountDown);


                if (viewModelCountDown != null) {
                    // read viewModel.countDown.get()
                    viewModelCountDownGet = viewModelCountDown.get();
                }
        }
        if ((dirtyFlags & 0x6020L) != 0) {

                // read viewModel != null ? viewModel.remark : null
                viewModelRemark = (viewModel != null) ? viewModel.remark : null;
                updateRegistration(5, viewModelRemark);


                if (viewModelRemark != null) {
                    // read viewModel.remark.get()
                    viewModelRemarkGet = viewModelRemark.get();
                }
        }
        if ((dirtyFlags & 0x6040L) != 0) {

                // read viewModel != null ? viewModel.actualReceiveClothTime : null
                viewModelActualReceiveClothTime = (viewModel != null) ? viewModel.actualReceiveClothTime : null;
                updateRegistration(6, viewModelActualReceiveClothTime);


                if (viewModelActualReceiveClothTime != null) {
                    // read viewModel.actualReceiveClothTime.get()
                    viewModelActualReceiveClothTimeGet = viewModelActualReceiveClothTime.get();
                }
        }
        if ((dirtyFlags & 0x6080L) != 0) {

                // read viewModel != null ? viewModel.titleName : null
                viewModelTitleName = (viewModel != null) ? viewModel.titleName : null;
                updateRegistration(7, viewModelTitleName);


                if (viewModelTitleName != null) {
                    // read viewModel.titleName.get()
                    viewModelTitleNameGet = viewModelTitleName.get();
                }
        }
        if ((dirtyFlags & 0x6100L) != 0) {

                // read viewModel != null ? viewModel.houseAddress : null
                viewModelHouseAddress = (viewModel != null) ? viewModel.houseAddress : null;
                updateRegistration(8, viewModelHouseAddress);


                if (viewModelHouseAddress != null) {
                    // read viewModel.houseAddress.get()
                    viewModelHouseAddressGet = viewModelHouseAddress.get();
                }
        }
    }
    // Each view write is guarded by the same mask that produced its value, so a view is never set
    // from a default null that was not actually read.
    if ((dirtyFlags & 0x6100L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.address, viewModelHouseAddressGet);
    }
    // 0x4800 is the listener bit plus the invalidate-all bit. A view-model change alone (0x2000 &
    // 0x4800 is 0) leaves the listeners as they were.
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
    // getClothTime feeds three separate text views, so one change to it rewrites all three.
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
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.getClothTime
      flag 1 (0x2L): viewModel.customerRequestRemark
      flag 2 (0x4L): viewModel.productNameList
      flag 3 (0x8L): viewModel.customerRequestClothTime
      flag 4 (0x10L): viewModel.countDown
      flag 5 (0x20L): viewModel.remark
      flag 6 (0x40L): viewModel.actualReceiveClothTime
      flag 7 (0x80L): viewModel.titleName
      flag 8 (0x100L): viewModel.houseAddress
      flag 11 (0x800L): clickListener
      flag 13 (0x2000L): viewModel
      flag 14 (0x4000L): invalidate all
    flag mapping end*/
}
