/*
 * A bottom-anchored popup with a titled list of wash-station names, a confirm button and a cancel
 * button. It keeps a pending choice (mSlectedPosition) and a confirmed one (mLastPosition). A row
 * tap changes only the pending choice and reports it to the listener. Confirm copies the pending
 * choice into the confirmed one, and cancel puts the pending choice back and rechecks that row.
 * While shown, the host activity's window is dimmed, and dismiss restores it.
 */
package com.prirevio.m_servicer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.WashStationBean;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowCheckChoose  extends PopupWindow {
    private Activity mContext;
    private View mView;
    private ListView mListView;
    public List<WashStationBean.ListBean> mList;
    private CheckAdapter mAdapter;
    private onEventLisenter mLisenter;
    private String mTagTxt;
    private TextView mTvTag;
    private String mButtomTxt;
    TextView cancel;
    TextView sure;
    /**
     * Pending choice, updated on each row tap while a listener is set.
     */
    private int mSlectedPosition=0;
    /**
     * Last confirmed choice; cancel rolls the list back to it.
     */
    private int mLastPosition=0;



    /**
     * initView must run before initLisenter, which needs the list and buttons; with a null
     * activity initView returns early, mListView stays null and no listeners are wired.
     */
    public PopupWindowCheckChoose(Activity context, int curPositon, List<WashStationBean.ListBean> list) {
        mContext = context;
        mList = list;
        mSlectedPosition = curPositon;
        mLastPosition = curPositon;
        initView();
        initLisenter();

    }



    /**
     * The text is applied at once when the tag view exists, and mTagTxt keeps a copy.
     */
    public PopupWindowCheckChoose setTagTxt(String tagTxt) {
        mTagTxt = tagTxt;
        if (mTvTag != null) {
            mTvTag.setText(tagTxt);
        }
        return this;
    }



    /**
     * ListView ignores setItemChecked while the mode is CHOICE_MODE_NONE, so the row checks made
     * by getView and the cancel button need another mode set here.
     */
    public PopupWindowCheckChoose setChoiceMode(int choiceMode) {
        if (mListView != null) {
            mListView.setChoiceMode(choiceMode);
        }
        return this;
    }



    /**
     * 显示popupWindow
     */
    public void showPop(View parent) {
        // Acts as a toggle: if the popup is not showing, the activity window's alpha is set to 0.7
        // and the popup is shown at the bottom, full width; if it is showing, it is dismissed
        // instead.
        if (!this.isShowing()) {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mContext.getWindow().setAttributes(lp);
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            this.dismiss();
        }
    }




    @Override
    public void dismiss() {
        // The alpha is put back to 1 only when a showing popup closes, so extra dismiss calls
        // leave the window as it is.
        if (isShowing()){
            super.dismiss();
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1f;
            mContext.getWindow().setAttributes(lp);
        }
    }


    public void initView(){
        if (mContext == null) return;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.lay_popup_check_choose_buttom, null);
        setContentView(mView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so the popup takes key and outside-touch events.
        setFocusable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.pop_anim_style);
        /* 设置背景颜色变暗*/
        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.T_mini_black));
        setBackgroundDrawable(dw);
        mTvTag = mView.findViewById(R.id.tv_tag);
        mListView = mView.findViewById(R.id.lv_list);
        cancel = mView.findViewById(R.id.cancel);
        sure = mView.findViewById(R.id.sure);
        mAdapter = new CheckAdapter(mList);
        mListView.setAdapter(mAdapter);
        // Row 0 starts checked; getView also checks the pending row when it is drawn, so with a
        // single-choice mode and curPositon 3, row 3 replaces row 0 once it is drawn.
        mListView.setItemChecked(0,true);
    }

    public void initLisenter(){
        if (mListView != null) {
            // The pending position changes only when a listener is set; the listener gets it as a
            // one-element list, e.g. tapping row 2 sends [2].
            mListView.setOnItemClickListener((adapterView, view, i, l) -> {
                if (mLisenter != null){
                    ArrayList<Integer> postionList = new ArrayList<>();
                    mSlectedPosition = i;
                    postionList.clear();
                    postionList.add(mSlectedPosition);
                    mLisenter.onItemClick(postionList);
                }
            });

            // The pending choice is committed whether or not a listener is set, but the popup
            // closes only when one is.
            sure.setOnClickListener(view -> {
                mLastPosition = mSlectedPosition;
                if (mLisenter!=null){
                    mLisenter.onClickSure();
                    dismiss();
                }
            });

            // clearChoices followed by setItemChecked restores exactly the confirmed row, e.g.
            // pending 4 and confirmed 1 leaves row 1 checked; the popup closes only when a
            // listener is set.
            cancel.setOnClickListener(view -> {
                mSlectedPosition = mLastPosition;
                mListView.clearChoices();
                mListView.setItemChecked(mLastPosition, true);
                if (mLisenter!=null){
                    mLisenter.onClickCancel();
                    dismiss();
                }
            });

        }
    }

    private void initFirstSelected() {
        ArrayList<Integer> integers = new ArrayList<>();
        SparseBooleanArray checkedItemPositions = mListView.getCheckedItemPositions();
    }


    /**
     * 回调接口
     */
    public interface onEventLisenter {
        /**
         * onItemClick must be implemented, while confirm and cancel default to doing nothing.
         */
        public void onItemClick(ArrayList<Integer> indexList);
        default void onClickSure(){};
        default void onClickCancel(){};

    }

    public void setOnEventLisenter(onEventLisenter lisenter) {
        mLisenter = lisenter;
    }

    /**
     * Shows each station's name in a CheckedTextView, with the check state taken from the
     * ListView.
     */
    class CheckAdapter extends BaseAdapter {

        List<WashStationBean.ListBean> list;

        public CheckAdapter(List<WashStationBean.ListBean> list) {
            this.list = list;
        }

        public List<WashStationBean.ListBean> getList() {
            return list;
        }

        public void setList(ArrayList<WashStationBean.ListBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the station name rather than the bean.
         */
        @Override
        public String getItem(int i) {
            return list.get(i).getStationName();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The parent is cast to ListView, so this adapter only works inside one. A row's check
         * mirrors the ListView's state, and the pending row is then forced on in both the view and
         * the ListView. In single-choice mode that clears any other checked row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
            View view = null;
            ViewHolder viewHolder = null;
            WashStationBean.ListBean server = list.get(position);
            // New rows are inflated and tagged with a ViewHolder; recycled rows reuse the holder
            // from their tag.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_pop_choose, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ctvContent = view.findViewById(R.id.ctv_content);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            ListView listView = (ListView) parent;
            boolean check = listView.isItemChecked(position);
            Log.d("CheckChoose", "getView() called with: position = [" + position + "], check = [" + check + "],");
            viewHolder.ctvContent.setChecked(check);
            viewHolder.ctvContent.setText(server.getStationName());
            if (position == mSlectedPosition) {
                viewHolder.ctvContent.setChecked(true);
                listView.setItemChecked(position,true);
            }
            return view;
        }

    }
    /**
     * Holds the row's CheckedTextView so recycled rows skip findViewById.
     */
    class ViewHolder {
        CheckedTextView ctvContent;
    }
}
