/*
 * Ties the hasPlantings flag to two views: the empty panel and the order list. Setting the flag
 * records dirty bit 0x1, notifies observers and asks for a rebind. The rebind reads and clears
 * every dirty bit under the lock, then hands hasPlantings to the panel and its negation to the
 * list through BindingAdapter.bindISGone. The constructor forces one such pass with invalidateAll,
 * so both views get a value before any setter runs.
 */
package com.prirevio.m_servicer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.jetpack.bindings.BindingAdapter;

public class ListviewOrderBindingImpl extends ListviewOrderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only two views are found by id; slots 0 to 2 are found by their layout tags, which is
        // why the constructor clears those three tags.
        sViewsWithIds.put(R.id.ptr_frame, 3);
        sViewsWithIds.put(R.id.layout_empty, 4);
    }

    public ListviewOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 and 2 are tagged views, and 3 and 4 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListviewOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.cydetec.common.ui.view.CommonEmptyPanel) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[3]
            );
        this.frameLayout.setTag(null);
        this.commonEmpty.setTag(null);
        this.orderList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full refresh; together with 0x1 it forms the 0x3 mask that
                // executeBindings checks.
                mDirtyFlags = 0x2L;
        }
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
        if (BR.hasPlantings == variableId) {
            // Casting Object to boolean unboxes through Boolean, so null throws
            // NullPointerException and any non-Boolean value throws ClassCastException.
            setHasPlantings((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHasPlantings(boolean HasPlantings) {
        this.mHasPlantings = HasPlantings;
        synchronized(this) {
            // The bit is set before the rebind request, so the pass it triggers sees the change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasPlantings);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears under the lock, so a bit set by a setter during the pass is kept
            // for the next pass and not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean hasRecycler = false;
        boolean hasPlantings = mHasPlantings;
        // Either bit triggers the update: 0x1 after setHasPlantings, 0x2 after invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {
            // For example, hasPlantings true gives hasRecycler false, so the panel gets true and
            // the list gets false; the two views always get opposite values.
            hasRecycler = !hasPlantings;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapter.bindISGone(this.commonEmpty, hasPlantings);
            BindingAdapter.bindISGone(this.orderList, hasRecycler);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hasPlantings
        flag 1 (0x2L): null
    flag mapping end*/
}
