/*
 * Shows a row of radio buttons, one per wash search tag, next to a time popup, and reports the
 * chosen TimesBean to an outside listener. Picking a radio button reports that tag's first time
 * and clears the popup grid. Picking a grid item clears the radio selection and reports that item.
 * The mClearClick flag lets code clear the radio selection without that change being treated as a
 * user pick. refreshData builds the buttons, and setSelectionGridView must run after construction
 * because it uses the inflated time view.
 */
package com.prirevio.m_servicer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.wash.WashSerachTag;
import com.prirevio.m_servicer.listener.CommDataListener;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.utils.DensityUtil;

import java.util.List;

/**
 * 洗衣列表的条件筛选布局
 */
public class WashConditionLayout extends LinearLayout {

    private static final String TAG = "WashConditionLayout";

    private RadioGroup mRaidoGroup;

    // 时间区间
    private PopTimeView mTimeCondition;

    /**
     * Set just before a programmatic check(-1). The next checked-change callback sees it, resets
     * it and does nothing else, so clearing the group never notifies outCommListener.
     */
    private boolean mClearClick = false;

    private List<WashSerachTag.ListBean> radioGroupList;

    /**
     * Last time reported to outCommListener. It is only replaced by a non-null item.
     */
    private WashSerachTag.ListBean.TimesBean selectedTimes;

    private SelectionGridView selectionGridView;

    private CommDataListener<WashSerachTag.ListBean.TimesBean> outCommListener;

    /**
     * Kept for inflating one RadioButton per tag in fillRadioBtn.
     */
    private LayoutInflater inflater;


    public WashConditionLayout(Context context) {
        super(context);
        init(context, null);
    }

    public WashConditionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WashConditionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setSelectionGridView(SelectionGridView selectionGridView) {
        this.selectionGridView = selectionGridView;
        // Hands the grid to the time view as its popup. This relies on mTimeCondition already
        // being found in init.
        mTimeCondition.setPopupView(selectionGridView,this);
        selectionGridView.setGridListener(new CommDataListener<WashSerachTag.ListBean.TimesBean>() {
            @Override
            public void onSuc(WashSerachTag.ListBean.TimesBean item) {
                // A null item means no grid choice, so fall back to the first radio tag.
                if (item == null){
                    // RadioGroup.check ignores a request for the id already checked, so check(0)
                    // would raise no callback when button 0 is already selected. In that case the
                    // first tag is reported directly.
                    if (mRaidoGroup.getCheckedRadioButtonId() != 0) {
                        resetRadioGroup();
                    } else {
                        radioGroupSelected(0);
                    }
                    mTimeCondition.setTextView(null);
                }else {
                    // Clears the radio row first, through the flag, so only the grid item below is
                    // reported.
                    clearGroup();
                    onSelected(item);
                    mTimeCondition.setTextView(item.getDesc());
                }

                // 隐藏
                selectionGridView.setVisible(false);

                mTimeCondition.styleUi(false);
            }
        });
    }

    public void setOutCommListener(CommDataListener<WashSerachTag.ListBean.TimesBean> grouTimeCommListener) {
        this.outCommListener = grouTimeCommListener;
    }

    protected void init(Context context, AttributeSet attrs) {
        // 加载布局资源
        inflater = LayoutInflater.from(context);

        // Inflates into this layout, so radio_group and time_condition are found as children right
        // after.
        inflate(getContext(), R.layout.layout_wash_condition, this);

        mRaidoGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mTimeCondition = (PopTimeView) findViewById(R.id.time_condition);

        mRaidoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Swallows exactly one callback, the one raised by clearGroup's check(-1).
                if (mClearClick) {
                    mClearClick = false;
                    // 不做处理
                } else {
                    if (radioGroupList == null) {
                        return;
                    }

                    // 没有选中
                    if (checkedId < 0 || radioGroupList.size() <= checkedId) {
                        return;
                    }

                    // 直接响应单击事件并通知
                    radioGroupSelected(checkedId);

                    // 清除时间控件
                    if (selectionGridView != null) {
                        // Position -1 leaves no grid cell selected, so the radio pick and a grid
                        // pick never show at the same time.
                        selectionGridView.setChechedPosition(-1);
                        selectionGridView.setVisible(false);
                    }
                    mTimeCondition.setTextView(null);
                }
            }

        });

    }

    /**
     * 选择了GroupId对应的条件
     */
    private void radioGroupSelected(int checkedId) {
        WashSerachTag.ListBean listBean = radioGroupList.get(checkedId);
        List<WashSerachTag.ListBean.TimesBean> times = listBean.getTimes();
        // Reports the tag's first time entry. This assumes every tag has at least one entry.
        onSelected(times.get(0));
    }

    public void refreshData() {
        if (WashManager.getInstance().getTimsTags() != null) {
            fillRadioBtn();
        }
    }

    /**
     * 配送时间
     */
    private void fillRadioBtn() {
          // Takes the tag list that the radio ids index into.
          radioGroupList = WashManager.getInstance().getTags();

        // Moves the selection to -1 before rebuilding, so the final check(0) is a real change and
        // fires the listener.
        clearGroup();
        mRaidoGroup.removeAllViews();

        int dipWidth = DensityUtil.dip2px(getContext(), 54);
        int dipHeight = DensityUtil.dip2px(getContext(), 32);
        int dip10 = DensityUtil.dip2px(getContext(), 10);

        // One shared params object of 54 by 32 dp with a 10 dp right gap, converted to pixels for
        // this screen.
        RadioGroup.LayoutParams paramsRadioGroup= new RadioGroup.LayoutParams(
                dipWidth,
                dipHeight);
        paramsRadioGroup.setMargins(0,0,dip10,0);

        for (int i = 0; i < radioGroupList.size(); i++) {
            final WashSerachTag.ListBean item = radioGroupList.get(i);

            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radiobutton,null);
            radioButton.setPadding(15, 10, 15, 10);

            // The id is the list index. onCheckedChanged and radioGroupSelected depend on this
            // mapping.
            radioButton.setId(i);

            radioButton.setText(item.getDesc());

            mRaidoGroup.addView(radioButton,paramsRadioGroup);
        }

       // Selecting button 0 reports the first tag's first time to the listener.
       resetRadioGroup();
    }

    /**
     * 初始化为第一个选择
     */
    private void resetRadioGroup() {
        // 第一个选择
        mRaidoGroup.check(0);
    }

    /**
     * 清除RadioGroup的选择标志
     */
    private void clearGroup() {
        if (mRaidoGroup != null) {
            mClearClick = true;
            mRaidoGroup.check(-1);
        }
    }

    /**
     * 判断是否是相同位置的元素
     */
    private boolean isSameClick(int checkedId) {
        return !(selectionGridView == null || selectionGridView.getChechedPosition() != checkedId);
    }



    private void onSelected(WashSerachTag.ListBean.TimesBean item) {
        if (item == null) {
            return;
        } else {
            selectedTimes = item;
            // 通知消息
            notifyListener();
        }
    }

    /**
     * 通知组件外监听
     */
    private void notifyListener() {
        if (outCommListener != null) {
            outCommListener.onSuc(selectedTimes);
        }
    }
}
