/*
 * Base for ListView adapters that hold a list of D items and leave row views to subclasses. The
 * list is held by reference: setDatas stores the caller's list and notifies, while add, addAll and
 * clear change it under mLock without notifying, so callers must call notifyDataSetChanged
 * themselves. Two helpers set a row's divider by whether the row is the last one.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cydetec.common.utils.device.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;
    private List<D> mInfos = new ArrayList<D>();
    private final Object mLock = new Object();

    public BaseListAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : mInfos.size();
    }

    @Override
    public D getItem(int i) {
        // A null list gives null; an index outside a present list throws from List.get.
        return isEmpty() ? null : mInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    abstract public View getView(int i, View view, ViewGroup viewGroup);

    public void setDatas(List<D> infos) {
        mInfos = infos;
        notifyDataSetChanged();
    }

    public List<D> getDatas() {
        return mInfos;
    }

    /**
     * Empty here means no list at all; an empty list counts as present, and getCount then returns
     * 0 from its size.
     */
    public boolean isEmpty() {
        return mInfos == null;
    }

    public void add(D obj) {
        synchronized (mLock) {
            if (isEmpty()) {
                return;
            }
            mInfos.add(obj);
        }
    }

    public void addAll(List<D> addData) {
        synchronized (mLock) {
            if (isEmpty()) {
                return;
            }
            if (addData != null) {
                mInfos.addAll(addData);
            }
        }
    }

    public void clear() {
        if (isEmpty()) {
            return;
        }
        synchronized (mLock) {
            mInfos.clear();
        }
    }

    public void hideLastPositionView(int position, View parent) {
        boolean isLast = (position == getCount() - 1);
        parent.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the row view's params with a full-width divider 0.6 dp high, converted to pixels;
     * the last row gets no left margin, every other row a left inset of margin pixels. Example:
     * with 5 rows, position 4 spans the full width.
     */
    public void lastPositionDividerFull(int position, View parent, int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, DensityUtil.dip2px(mContext, 0.6f));
        if (position == getCount() -1) {
            params.setMargins(0, 0, 0,0);
        } else {
            params.setMargins(margin, 0, 0, 0);
        }
        parent.setLayoutParams(params);
    }
}
