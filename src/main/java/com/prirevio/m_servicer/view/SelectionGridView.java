/*
 * A panel holding a four-column grid of time options, a confirm button, a reset control and an
 * empty background area. upData creates the adapter once, and each tap on a cell only stores the
 * checked position in that adapter. Confirm sends the checked item to the grid listener, or shows
 * a toast if nothing is checked. Reset clears the check and sends null. Tapping the background
 * clears the check and asks the linked PopTimeView to toggle, which hides this panel and restyles
 * the header. Visibility is set from outside through setVisible and read with isVisibility.
 */
package com.prirevio.m_servicer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.wash.WashSerachTag;
import com.prirevio.m_servicer.fragment.adapter.TimeAdapter;
import com.prirevio.m_servicer.listener.CommDataListener;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

public class SelectionGridView extends LinearLayout {

    private View mEmptyBg;
    private GridView gv;
    private TimeAdapter mTimeAdapter;
    /**
     * Receives the confirmed time item, or null after a reset.
     */
    private CommDataListener<WashSerachTag.ListBean.TimesBean> gridListener;
    /**
     * Set by PopTimeView.setPopupView and used only when the background is tapped.
     */
    private PopTimeView mPopTimeView;
    private Button mSure;
    private LinearLayout mReset;

    public SelectionGridView(Context context) {
        super(context);
        initView();
    }

    public SelectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectionGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SelectionGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setPopTimeView(PopTimeView mPopTimeView) {
        this.mPopTimeView = mPopTimeView;
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.popup_grid, this);
        gv = (GridView) view.findViewById(R.id.gv);
        mEmptyBg = view.findViewById(R.id.empty_bg);
        mSure = (Button) view.findViewById(R.id.wash_condition_sure);
        mReset = (LinearLayout) view.findViewById(R.id.wash_condition_cancel);
        mSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                // Until upData has run there is no adapter, so confirm does nothing at all.
                WashSerachTag.ListBean.TimesBean timesBean = null;
                if (mTimeAdapter != null) {
                    int position = mTimeAdapter.getChechedPosition();
                    // A negative position means nothing is checked, since reset stores -1.
                    if (position >= 0) {
                        timesBean = mTimeAdapter.getItem(position);
                        notifyListener(timesBean);
                    } else {
                        ToastUtil.toast("请选择日期");
                    }
                }

            }
        });

        mReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                if (mTimeAdapter != null) {
                    //重置就是清空选中
                    mTimeAdapter.setChechedPosition(-1);
                }
                // The listener is notified even when there is no adapter, so reset always signals
                // that no time is chosen.
                notifyListener(null);
            }
        });

        mEmptyBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                // Unlike reset, a background tap clears the check without notifying the listener.
                if (mTimeAdapter != null) {
                    //重置就是清空选中
                    mTimeAdapter.setChechedPosition(-1);
                }
                if (mPopTimeView != null) {
                    mPopTimeView.refreshUi();
                }
            }
        });
    }

    /**
     * Only the first call has any effect, because later calls with a new list find an adapter
     * already present and are ignored. The spacing values are in pixels.
     */
    public void upData(List<WashSerachTag.ListBean.TimesBean> list) {
        if (mTimeAdapter == null) {
            mTimeAdapter = new TimeAdapter(list, R.layout.popup_item);
            gv.setAdapter(mTimeAdapter);
            gv.setNumColumns(4);
            gv.setHorizontalSpacing(10);
            gv.setVerticalSpacing(12);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AnalyticsEventsBridge.onItemClick(parent, view, position, id) == 1) {
                        return;
                    }
                    // The tap only records the choice; nothing is reported until confirm.
                    mTimeAdapter.setChechedPosition(position);
                }
            });
        }
    }

    public void setVisible(boolean flag) {
        if (flag) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Both this method and getChechedPosition assume upData has already created the adapter.
     */
    public void setChechedPosition(int position) {
        mTimeAdapter.setChechedPosition(position);
    }

    public int getChechedPosition() {
        return mTimeAdapter.getChechedPosition();
    }

    private void notifyListener(WashSerachTag.ListBean.TimesBean times) {
        if (gridListener != null) {
            gridListener.onSuc(times);
        }
    }

    public void setGridListener(CommDataListener<WashSerachTag.ListBean.TimesBean> timesBeanCommDataListener) {
        gridListener = timesBeanCommDataListener;
    }

    /**
     * Returns true only for VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    public boolean isVisibility() {
        return getVisibility() == VISIBLE;
    }


}
