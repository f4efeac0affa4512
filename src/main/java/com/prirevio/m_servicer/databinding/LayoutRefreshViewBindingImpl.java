/*
 * Binds a seven-view layout and exposes each view as a typed field, plus one variable, hasData,
 * that is stored but drives no view. The public constructor has mapBindings collect the views into
 * an array, and the private one casts each slot to its field type. The dirty-flag methods keep the
 * normal rebind cycle going, but executeBindings only clears the flags, so a rebind changes
 * nothing on screen.
 */
package com.prirevio.m_servicer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prirevio.m_servicer.BR;
import com.prirevio.m_servicer.R;

public class LayoutRefreshViewBindingImpl extends LayoutRefreshViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 to 6 of the bindings array; slot 0 holds the root itself.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.condition, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.listview, 3);
        sViewsWithIds.put(R.id.layout_empty, 4);
        sViewsWithIds.put(R.id.common_empty, 5);
        sViewsWithIds.put(R.id.selection_grid_view, 6);
    }

    public LayoutRefreshViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 7 entries, matching the highest slot in sViewsWithIds plus the root; the
        // private constructor depends on these positions for its casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutRefreshViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.cydetec.common.ui.view.CommonEmptyPanel) bindings[5]
            , (com.prirevio.m_servicer.view.WashConditionLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (com.prirevio.m_servicer.feed.FeedRecyclerView) bindings[3]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[2]
            , (com.prirevio.m_servicer.view.SelectionGridView) bindings[6]
            );
        // Clears the plain tag on the root that the layout used for matching; setRootTag then
        // stores this binding on the root under a keyed tag, so DataBindingUtil.getBinding can
        // find it.
        this.frameLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2, so the first rebind has a flag to clear.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are dropped; that loses nothing
                // here because executeBindings ignores which bit is set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction or invalidateAll until executeBindings resets the flags;
        // it takes the same lock as the writers.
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
        // Only BR.hasData is accepted, and any other id returns false. The Boolean cast is
        // auto-unboxed, so a null value throws NullPointerException.
        if (BR.hasData == variableId) {
            setHasData((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHasData(boolean HasData) {
        // Sets no dirty flag and requests no rebind, so a new value shows nowhere.
        mHasData = HasData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on a variable, so a rebind only sets the flags to 0, which makes
            // hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
    /**
     * All ones until the constructor's invalidateAll sets it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
