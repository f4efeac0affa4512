/*
 * Renders three tappable sort options, each a label with an arrow icon, and reports each tap as
 * one int that packs the chosen option and direction. onClick picks the option from the tapped
 * layout's id, toggles or resets the direction, repaints through changeSortIdenty and then calls
 * the SortClickListener. Labels come from styled attributes at construction or from the setters.
 * Each label is trimmed with "..." to fit the width left beside its icon. Widths are known only
 * after layout, so showText runs on every onLayout, and the setters show text at once only after
 * the first layout.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

/**
 * 列表的选择排序，三个TextView. 它们的默认值都是 已排好顺序的 desc;
 * 主要式展示一个风格的排序视图。并带有详细的业务接口定义；这个排序接口定义。
 * public static final int LEFT_CONDITION = 1;
 * public static final int MIDDLE_CONDITION = 2;
 * public static final int RIGHT_CONDITION = 3;
 * public static final int ORDER_ASC = 4096;
 * public static final int ORDER_DES = 8192;
 */
public class ItemSortView extends LinearLayout implements View.OnClickListener {

    /**
     * 这个排序接口定义排序。
     * item 是这个排序的item;
     * order 表示是降序还是升序；
     */
    public static class SortSpec {
        /**
         * The order flag sits in the top hex digit and the condition in the lower three, so the
         * two can be OR-ed together and masked apart without overlapping.
         */
        public static final int SORT_ORDER_MASK = 0xF000;
        public static final int SORT_CONDITION_MASK = 0x0FFF;

        public static final int LEFT_CONDITION = 0x0001;
        public static final int MIDDLE_CONDITION = 0x0002;
        public static final int RIGHT_CONDITION = 0x0003;

        public static final int ORDER_ASC = 0x1000;
        public static final int ORDER_DES = 0x2000;

        /**
         * 根据排序条件和排序顺序 生成一个唯一的标志
         *
         * @param condition 排序条件
         * @param order     升序降序
         * @return 返回添加条件、升序降序的标志
         */
        public static int makeSort(int condition, int order) {
            // Example: makeSort(MIDDLE_CONDITION 0x0002, ORDER_ASC 0x1000) gives 0x1002.
            // getSortCondition(0x1002) returns 0x0002 and getSortOrder(0x1002) returns 0x1000.
            return (condition | order);
        }

        /**
         * 获取排序条件，用于判断排序条件（点的是左、中还是有 tabView）
         *
         * @param sort 根据标志获取条件
         * @return 获取排序条件
         */
        public static int getSortCondition(int sort) {
            return sort & SORT_CONDITION_MASK;
        }

        /**
         * 获取排序顺序，用于判断排序顺序（升序还是降序）
         *
         * @param sort 标志
         * @return 获取升序降序
         */
        public static int getSortOrder(int sort) {
            return sort & SORT_ORDER_MASK;
        }
    }


    private TextView mLeftTextView;
    private ImageView mLeftIconView;
    private TextView mMiddleTextView;
    private ImageView mMiddleIconView;
    private TextView mRightTextView;
    private ImageView mRightIconView;

    private View mLeftLayout;
    private View mMiddleLayout;
    private View mRightLayout;
    private String[] mShowTextArray;
    /**
     * 默认选中左按钮 默认降序
     */
    private int mCondition = SortSpec.LEFT_CONDITION;
    private int mOrder = SortSpec.ORDER_DES;
    private SortClickListener mSortClickListener;
    private int mItemMargin;
    /**
     * Set after the first onLayout. Before that, the widths that computeCanShowText reads are not
     * yet known, so the setters only store the text.
     */
    private boolean mHasOnLayout;


    /**
     * 操作点击过的view，立即进行处理
     * 条件和顺序
     *
     * @param sort int
     */
    private void changeSortIdenty(int sort) {
        int condition = SortSpec.getSortCondition(sort);
        TextView defTextView;
        View defIconView;
        // An unknown condition falls back to the left option, matching onClick's fallback for an
        // unknown view id.
        switch (condition) {
            case SortSpec.LEFT_CONDITION:
                defTextView = mLeftTextView;
                defIconView = mLeftIconView;
                break;
            case SortSpec.MIDDLE_CONDITION:
                defTextView = mMiddleTextView;
                defIconView = mMiddleIconView;
                break;
            case SortSpec.RIGHT_CONDITION:
                defTextView = mRightTextView;
                defIconView = mRightIconView;
                break;
            default:
                defTextView = mLeftTextView;
                defIconView = mLeftIconView;
                break;
        }
        // Every label and icon first returns to the default color and default icon, so only one
        // option stays highlighted.
        resetIdenty();
        defTextView.setTextColor(getResources().getColor(R.color.color_41bc6a));
        // Ascending shows the up icon; any other order shows the default icon.
        defIconView.setBackgroundResource(SortSpec.ORDER_ASC == SortSpec.getSortOrder(sort) ? R.drawable.icon_paixu_up : R.drawable.icon_paixu);
    }

    private void resetIdenty() {
        mLeftTextView.setTextColor(getResources().getColor(R.color.color_b2ffffff));
        mMiddleTextView.setTextColor(getResources().getColor(R.color.color_b2ffffff));
        mRightTextView.setTextColor(getResources().getColor(R.color.color_b2ffffff));
        mLeftIconView.setBackgroundResource(R.drawable.icon_paixu);
        mMiddleIconView.setBackgroundResource(R.drawable.icon_paixu);
        mRightIconView.setBackgroundResource(R.drawable.icon_paixu);
    }


    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is dropped before any state changes.
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) return;

        int lastCondition = mCondition;
        int id = v.getId();
        if (id == R.id.left_condition_layout) {
            mCondition = SortSpec.LEFT_CONDITION;
        } else if (id == R.id.middle_condition_layout) {
            mCondition = SortSpec.MIDDLE_CONDITION;
        } else if (id == R.id.right_condition_layout) {
            mCondition = SortSpec.RIGHT_CONDITION;
        } else {
            mCondition = SortSpec.LEFT_CONDITION;
        }
        // Example: starting at left/descending, tapping left gives left/ascending and tapping left
        // again gives left/descending. Tapping middle after that gives middle/ascending.
        if (mCondition == lastCondition) {
            mOrder = (mOrder == SortSpec.ORDER_ASC ? SortSpec.ORDER_DES : SortSpec.ORDER_ASC);
        } else {
            mOrder = SortSpec.ORDER_ASC;
        }
        //修改标识,回调查询
        changeSortIdenty(SortSpec.makeSort(mCondition, mOrder));
        // The listener is called after the repaint, with the same packed value, for example 0x1002
        // for middle ascending.
        if (mSortClickListener != null) {
            mSortClickListener.onSortClicked(SortSpec.makeSort(mCondition, mOrder));
        }
    }

    public interface SortClickListener {
        void onSortClicked(int sort);
    }

    public ItemSortView(Context context) {
        this(context, null);
    }


    public ItemSortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mContext must be assigned before init and initStyle, because both inflate or read
        // resources through it. initStyle builds the three-element text array that showText
        // indexes.
        mContext = context;
        init();
        initStyle(attrs);
    }

    /**
     * 设置左中右的text文本，已布局过则立即展示，否则在onLayout()时展示
     *
     * @param showTextArray 文本信息
     */
    public void setTitleStringArray(String[] showTextArray) {
        // An array of any other length is ignored and the previous texts stay. The stored array is
        // then used directly by showText.
        if (showTextArray.length == 3) {
            mShowTextArray = showTextArray;
            if (mHasOnLayout) showText();
        }
    }

    /**
     * 已布局过则立即展示，否则在onLayout()时展示
     *
     * @param strResIds 设置左中右的text文本
     */
    public void setTitleResArray(int[] strResIds) {
        // As with the string setter, any length other than 3 is ignored. The ids are resolved to
        // strings right away.
        if (strResIds.length == 3) {
            mShowTextArray = new String[3];
            mShowTextArray[0] = getResources().getString(strResIds[0]);
            mShowTextArray[1] = getResources().getString(strResIds[1]);
            mShowTextArray[2] = getResources().getString(strResIds[2]);
            if (mHasOnLayout) showText();
        }
    }

    private Context mContext;

    /**
     * 布局完成后在这里展示text
     *
     * @param changed whether have changed
     * @param l       layout l
     * @param t       layout t
     * @param r       layout r
     * @param b       layout b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Text is recomputed on every layout pass, so a change in width re-trims the labels.
        showText();
        if (!mHasOnLayout) {
            mHasOnLayout = true;
        }
    }

    /**
     * 展示左中右的排序文本；
     * text超出父容器可用宽度时截断后再设置，避免不对称显示，不美观
     */
    private void showText() {
        // An empty entry leaves that label's current text unchanged.
        if (!TextUtils.isEmpty(mShowTextArray[0])) {
            mLeftTextView.setText(computeCanShowText(mShowTextArray[0], mLeftTextView, mLeftLayout, mLeftIconView, mItemMargin));
        }
        if (!TextUtils.isEmpty(mShowTextArray[1])) {
            mMiddleTextView.setText(computeCanShowText(mShowTextArray[1], mMiddleTextView, mMiddleLayout, mMiddleIconView, mItemMargin));
        }
        if (!TextUtils.isEmpty(mShowTextArray[2])) {
            mRightTextView.setText(computeCanShowText(mShowTextArray[2], mRightTextView, mRightLayout, mRightIconView, mItemMargin));
        }
    }

    /**
     * 计算所传入的control是否能展示这个text文本。
     * 通过参见的父接件的长度，比较text的长度，系统自动截取和添加后缀
     * text的长度小于父容器，直接返回text;否则，截取后计算，直到小于父容器返回；否则返回 "..."
     *
     * @param text    text 文本
     * @param control 自己的View
     * @param father  指定子View父布局
     * @param block   不展示的长度
     * @param margin  计算距离各个视图的距离
     * @return 返回能否展示的文本
     */
    private String computeCanShowText(String text, TextView control, View father, View block, int margin) {
        String sortText;
        // Example: a 200 px parent, a 20 px icon and a 30 px margin leave 150 px. A text measuring
        // 180 px is cut: the loop tries ever shorter prefixes with "..." appended, from one
        // character shorter down to a single character, and returns the first that measures under
        // 150 px.
        int fatherW = father.getWidth();
        int unShowW = block.getWidth() + margin;
        int ava = fatherW - unShowW;
        float f = control.getPaint().measureText(text);
        if (f < ava) {
            sortText = text;
        } else {
            int L = text.length() - 1;
            for (int i = L; i > 0; i--) {
                String temp = text.substring(0, i);
                temp += "...";
                f = control.getPaint().measureText(temp);
                if (f < ava) {
                    sortText = temp;
                    return sortText;
                }
            }
            // Reached only when even one character plus "..." does not fit, or when the text has a
            // single character and does not fit.
            sortText = "...";
        }
        return sortText;
    }


    /**
     * 父View初始化
     */
    private void init() {
        inflate(mContext, R.layout.common_ui_item_sort_layout, this);

        mLeftLayout = findViewById(R.id.left_condition_layout);
        mLeftLayout.setOnClickListener(this);
        mMiddleLayout = findViewById(R.id.middle_condition_layout);
        mMiddleLayout.setOnClickListener(this);
        mRightLayout = findViewById(R.id.right_condition_layout);
        mRightLayout.setOnClickListener(this);

        mLeftIconView = (ImageView) findViewById(R.id.left_identy);
        mMiddleIconView = (ImageView) findViewById(R.id.middle_identy);
        mRightIconView = (ImageView) findViewById(R.id.right_identy);

        mLeftTextView = (TextView) findViewById(R.id.tv_left);
        mMiddleTextView = (TextView) findViewById(R.id.tv_middle);
        mRightTextView = (TextView) findViewById(R.id.tv_right);
        mLeftTextView.setTextColor(getResources().getColor(R.color.color_41bc6a));
        // Only the left label starts highlighted, matching the default left condition. Its icon
        // keeps the layout's default image.
        mItemMargin = getResources().getDimensionPixelSize(R.dimen.margin_15);
    }

    private void initStyle(AttributeSet attrs) {
        if (mShowTextArray != null) return;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CommonItemSortView);
        mShowTextArray = new String[3];
        int resId = a.getResourceId(R.styleable.CommonItemSortView_text_left, 0);
        String leftText;
        // A resource id takes precedence over a literal string. A missing attribute gives null,
        // which is stored as "" so that showText skips it.
        if (resId > 0) leftText = mContext.getString(resId);
        else leftText = a.getString(R.styleable.CommonItemSortView_text_left);
        mShowTextArray[0] = TextUtils.isEmpty(leftText) ? "" : leftText;

        resId = a.getResourceId(R.styleable.CommonItemSortView_text_middle, 0);
        String middleText;
        if (resId > 0) middleText = mContext.getString(resId);
        else middleText = a.getString(R.styleable.CommonItemSortView_text_middle);
        mShowTextArray[1] = TextUtils.isEmpty(middleText) ? "" : middleText;

        resId = a.getResourceId(R.styleable.CommonItemSortView_text_right, 0);
        String rightText;
        if (resId > 0) {
            rightText = mContext.getString(resId);
        } else {
            rightText = a.getString(R.styleable.CommonItemSortView_text_right);
        }
        mShowTextArray[2] = TextUtils.isEmpty(rightText) ? "" : rightText;
        // The TypedArray is recycled only after all three texts have been read from it.
        a.recycle();
    }

    /**
     * Replaces any previous listener; passing null stops the callbacks.
     */
    public void setSortCick(SortClickListener listener) {
        mSortClickListener = listener;
    }


}
