/*
 * Shows a bottom-anchored list dialog whose rows come from a subclass-supplied adapter, with an
 * optional title, confirm and cancel buttons and a bottom text button. Constructors and setters
 * store settings in fields that onCreate reads once: initView finds the views and applies the list
 * height and title visibility, then initData binds the title, adapter, data and buttons. Row taps
 * flow from the adapter's listener into the dialog, which updates the highlighted position and
 * mIndex before passing the selected item to the caller's OnItemClickListener. Taps on the root
 * layout and on the confirm button both end in dismiss.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.DialogUtil;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * D is the row item type; subclasses supply the adapter through initAdapter, which initData calls
 * once.
 */
public abstract class BottomDialog<D> extends Dialog implements View.OnClickListener {

    /**
     * Zero means no resource title, so initData shows mDialogTitle instead.
     */
    public int mDialogTitleId = 0;
    public String mDialogTitle;
    public RelativeLayout rl_base_dialog;
    public TextView tv_dialog_title;
    public RelativeLayout rl_dialog_title;
    public MaxHeightRecyclerView rv_item_list;
    /**
     * Read only in initView, so set it before the dialog is first shown; when false the list is
     * capped at 95 dp.
     */
    public boolean isHeightWrapContent;
    public List<D> mData;
    /**
     * Selected row index, kept in step with the adapter's currentPosition by the row click handler
     * and by setCurrentPosition.
     */
    public int mIndex;
    public OnItemClickListener<D> mOnItemClickListener;
    public BaseDialogListAdapter<D> mAdapter;
    private Callback buttonConfirmCallback;
    private View.OnClickListener buttonCancelClickListener;
    private TextView btn_cancel;
    private TextView btn_confirm;
    private boolean isShowTitle = true;
    private boolean hasConfirmAndCancel = false;
    private String mBottomText;
    private View.OnClickListener mBottomTVOnClickListener;
    private TextView mBottomTextView;
    private ImageView mDivider;

    public BottomDialog(Context context, int dialogTitle, List<D> data, int index) {
        super(context, R.style.chatui_dialog_bottom);
        this.mDialogTitleId = dialogTitle;
        this.mData = data;
        this.mIndex = index;
    }

    public BottomDialog(Context context, String dialogTitle, List<D> data, int index) {
        super(context, R.style.chatui_dialog_bottom);
        this.mDialogTitle = dialogTitle;
        this.mData = data;
        this.mIndex = index;
    }

    /**
     * Passes an empty title and clears isShowTitle, so initView hides the title bar.
     */
    public BottomDialog(Context context, List<D> data, int index) {
        this(context, "", data, index);
        isShowTitle = false;
    }

    /**
     * Called once from initData; the returned adapter decides each row's text through getItemData.
     */
    protected abstract BaseDialogListAdapter<D> initAdapter();

    public void setDialogItemClickListener(OnItemClickListener<D> listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtil.setupFullScreen(this);
        setContentView(R.layout.chatui_dialog_base_list);
        // initView must run before initData, which uses the views it finds.
        initView();
        initData();
    }

    public void initView() {
        rl_base_dialog = (RelativeLayout) findViewById(R.id.chatui_base_dialog);
        tv_dialog_title = (TextView) findViewById(R.id.chatui_tv_dialog_title);
        rv_item_list = (MaxHeightRecyclerView) findViewById(R.id.chatui_rv_item_list);
        rl_dialog_title = (RelativeLayout) findViewById(R.id.chatui_rl_dialog_title);
        btn_cancel = (TextView) findViewById(R.id.chatui_btn_cancel);
        btn_confirm = (TextView) findViewById(R.id.chatui_btn_confirm);
        mBottomTextView = (TextView) findViewById(R.id.chatui_tv_bottom_button);
        mDivider = (ImageView) findViewById(R.id.chatui_divider);

        // 95 dp is converted to pixels for the current screen density; with wrap content set, no
        // cap is applied.
        if (!isHeightWrapContent) {
            rv_item_list.setMaxHeight(DpUtil.dip2px(getContext(), 95));
        }

        if (isShowTitle) {
            rl_dialog_title.setVisibility(View.VISIBLE);
        } else {
            rl_dialog_title.setVisibility(View.GONE);
        }

    }

    public void initData() {

        rl_base_dialog.setOnClickListener(this);

        // The String constructor leaves the id at 0, so the text title is used; the int
        // constructor with a nonzero id shows that resource instead.
        if (mDialogTitleId == 0) {
            tv_dialog_title.setText(mDialogTitle);
        } else {
            tv_dialog_title.setText(mDialogTitleId);
        }

        mAdapter = initAdapter();
        // Applies the index given to the constructor so the initial selection is highlighted.
        mAdapter.setCurrentPosition(mIndex);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_item_list.setLayoutManager(layoutManager);
        rv_item_list.setAdapter(mAdapter);

        // 刷新数据
        mAdapter.setDatas(mData);

        // 监听点击事件
        mAdapter.setItemClickListener(new com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener<D>() {

            @Override
            public void onItemClick(int position, D data, View view) {
                // Highlight and mIndex are updated before the caller is notified, so the caller
                // sees the new selection; a null view suppresses only the callback.
                mAdapter.setCurrentPosition(position);
                mIndex = position;

                if (mOnItemClickListener != null) {
                    if (view != null) {
                        mOnItemClickListener.onItemClick(mIndex, mAdapter.getItem(mIndex), view);
                    }
                }
            }
        });

        // The bottom button appears only when setmBottomTextView gave non-empty text; without a
        // listener it just cancels the dialog.
        if (!TextUtils.isEmpty(mBottomText)) {
            mBottomTextView.setText(mBottomText);
            if (mBottomTVOnClickListener == null) {
                mBottomTVOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the analytics bridge returns 1 for this click, the handler stops
                        // without acting.
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }
                        cancel();
                    }
                };
            }
            mBottomTextView.setOnClickListener(mBottomTVOnClickListener);
            mBottomTextView.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mBottomTextView.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }

        // Confirm routes to onClick, which runs the confirm callback and dismisses; cancel calls
        // cancel() rather than dismiss().
        if (hasConfirmAndCancel) {
            btn_cancel.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setOnClickListener(this);
            if (buttonCancelClickListener == null) {
                buttonCancelClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }
                        cancel();
                    }
                };
                btn_cancel.setOnClickListener(buttonCancelClickListener);
            }
        } else {
            btn_cancel.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }

    }

    /**
     * Read only in initData, so this and the other setters take effect only if called before the
     * dialog is first shown; returns this for chaining.
     */
    public BottomDialog setConfirmAndCancel(boolean haveEvaluate) {
        hasConfirmAndCancel = haveEvaluate;
        return this;
    }

    public BottomDialog setConfirmClickListener(Callback callback) {
        buttonConfirmCallback = callback;
        return this;
    }

    public BottomDialog setmBottomTextView(String mBottomText, View.OnClickListener listener) {
        this.mBottomText = mBottomText;
        this.mBottomTVOnClickListener = listener;
        return this;
    }

    /**
     * Uses the adapter created in initData, so call it only after the dialog has been created.
     */
    public void setCurrentPosition(int position) {
        mAdapter.setCurrentPosition(position);
        mIndex = position;
    }

    /**
     * Run by onClick when the confirm button is tapped, just before the dialog dismisses.
     */
    public interface Callback {
        void UpdateDate();
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // Only the confirm button runs the callback; a tap on the root layout, the other view
        // registered here, just dismisses.
        if (v.getId() == R.id.chatui_btn_confirm) {
            if (buttonConfirmCallback != null) {
                buttonConfirmCallback.UpdateDate();
            }
        }
        dismiss();
    }

    public void setHeightWrapContent(boolean heightWrapContent) {
        isHeightWrapContent = heightWrapContent;
    }


    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data, View view);
    }


    /**
     * Rows are drawn from mItems; the row at currentPosition gets the highlight colour, and the
     * initial -1 highlights none.
     */
    public static abstract class BaseDialogListAdapter<D> extends RecyclerView.Adapter {

        public int currentPosition = -1;
        protected final Context mContext;
        protected List<D> mItems = new ArrayList<>();
        protected com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener<D> mItemClickListener;

        public BaseDialogListAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Rebinds every row so both the old and the new selection repaint.
         */
        public void setCurrentPosition(int index) {
            currentPosition = index;
            this.notifyDataSetChanged();
        }

        /**
         * Keeps the given list itself rather than a copy, so later changes to it appear after the
         * next notify.
         */
        public void setDatas(List<D> data) {
            mItems = data;
            notifyDataSetChanged();
        }

        public D getItem(int i) {
            return mItems.get(i);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.chatui_dialog_base_list_item, parent, false);
            ItemHolder itemHolder = new ItemHolder(v);
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
            onBindViewHolder((ItemHolder) holder, position);
        }

        public void onBindViewHolder(final ItemHolder holder, final int position) {
            final D item = mItems.get(position);
            holder.tv_item.setText(StringUtil.trim(getItemData(item)));

            if (currentPosition == position) {
                holder.tv_item.setTextColor(UIUtil.getColor(mContext, R.color.chatui_new_light_green));
            } else {
                holder.tv_item.setTextColor(UIUtil.getColor(mContext, R.color.chatui_black_222222_text));
            }

            // The listener captures the position and item at bind time, and each rebind replaces
            // it with a fresh one.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, item, v);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }


        public void setItemClickListener(com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener<D> listener) {
            this.mItemClickListener = listener;
        }

        /**
         * Returns the text for one row; onBindViewHolder trims the result before showing it.
         */
        protected abstract String getItemData(D item);

        public static class ItemHolder extends RecyclerView.ViewHolder {
            public LinearLayout ll_item;
            public TextView tv_item;

            public ItemHolder(View itemView) {
                super(itemView);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

}
