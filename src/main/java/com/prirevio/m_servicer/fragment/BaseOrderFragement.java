/*
 * Abstract base for order screens that page through FeedFragment tabs in a ViewPager2. mSelected
 * indexes mFragments, and both getUiCode and refreshCurrentPage read that index. OrderObserver
 * turns EventBean posts into a page switch or a tab count update, delegating to abstract hooks.
 * onActivityResult first hands any returned data to onChildActivityResultS, which parses a
 * PageCallbackBean for onResultChange. For the more-filter request it then parses a JSON string
 * map for onFilterResultChange.
 */
package com.prirevio.m_servicer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.prirevio.m_servicer.bean.EventBean;
import com.prirevio.m_servicer.bean.OrderCountDetail;
import com.prirevio.m_servicer.bean.PageCallbackBean;
import com.prirevio.m_servicer.feed.fragment.FeedFragment;
import com.prirevio.m_servicer.view.SelectView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.prirevio.m_servicer.fragment.order.helper.ActionConstant;

/**
 * Fragment 基类
 */
public abstract class BaseOrderFragement extends Fragment {

    /**
     * Requests with this code are treated as the filter screen in onActivityResult; a successful
     * result delivers its filter map to onFilterResultChange.
     */
    public static final int REQUEST_MORE_FILTER_CODE = 17;

    public ViewPager2 mViewPager;
    public TabLayout mTabLayout;
    public SelectView mSelectView;
    public ImageView leftImage;
    public ImageView rightImage;
    /**
     * The 6 is only an initial capacity and does not limit the number of pages.
     */
    public ArrayList<FeedFragment> mFragments = new ArrayList<>(6);
    public List<OrderCountDetail> mOrderDetails;
    /**
     * Index of the current page in mFragments; it must be a valid index whenever getUiCode or
     * refreshCurrentPage runs.
     */
    public int mSelected = 0;
    public OrderObserver mFeedObserver;

    /**
     * Has no empty-list guard, so mFragments must hold an entry at mSelected. Only a null entry
     * yields "".
     */
    public String getUiCode() {
        FeedFragment currentFragment = mFragments.get(mSelected);
        if (currentFragment != null) {
            return currentFragment.getUiCode();
        }
        return "";
    }



    /**
     * As an inner class it calls the enclosing fragment's hooks. A null event or any other action
     * is ignored.
     */
    public class OrderObserver implements Observer<EventBean>{
        @Override
        public void onChanged(EventBean eventBean) {
            // ACTION_CHANGE_TAB carries an Integer page position and ACTION_CHANGE_TAB_INFO a list of
            // order counts; the unchecked casts fail if another type is posted.
            Log.d("EventBean", "onChanged() called with: newOne = [" + (eventBean != null ? eventBean.action : null) + "]");
            if (eventBean != null) {
                if (eventBean.action == ActionConstant.ACTION_CHANGE_TAB) {
                    onChangeCurrentPage((int) eventBean.result);
                } else if (eventBean.action == ActionConstant.ACTION_CHANGE_TAB_INFO) {
                    List<OrderCountDetail> orders = (List<OrderCountDetail>) eventBean.result;
                    upDateTitleNumView(orders);

                }
            }
        }
    }

    /**
     * 刷新当前页面
     */
    public void refreshCurrentPage() {
        // A missing or empty page list makes the refresh a no-op.
        if (mFragments == null || mFragments.size() == 0) {
            return;
        }
        FeedFragment fragment = mFragments.get(mSelected);
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (data != null) { //有数据则将其分发给子fragment
            onChildActivityResultS(requestCode, resultCode, data);
        }
        // Child dispatch above runs for any result code, but the filter handling runs only for
        // RESULT_OK with REQUEST_MORE_FILTER_CODE.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_MORE_FILTER_CODE) {
                if (data != null && data.hasExtra("param")) {
                    String param = data.getStringExtra("param");
                    Gson gson = new Gson();
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    // The extra is parsed as a JSON object of string keys and values. In every
                    // branch below, onFilterResultChange is called once; it gets an empty map when
                    // the extra is missing or the parse yields null or nothing.
                    Map<String, String> tips = gson.fromJson(param, type);
                    if (tips != null && !tips.isEmpty()) {
                        onFilterResultChange(tips);
                    } else {
                        onFilterResultChange(new HashMap<String, String>());
                    }

                } else {
                    onFilterResultChange(new HashMap<String, String>());
                }

            }
        }
    }

    //不通类型产生的结果
    protected abstract void onResultChange(int requestCode, PageCallbackBean callbackBean);

    /**
     * Reads the "callBackJson" extra and ignores the result code. When the text is non-empty, it
     * parses the text into a PageCallbackBean and always passes it to onResultChange. For request
     * code 12, a true close-attendance flag first switches to page 0.
     */
    public void onChildActivityResultS(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String callBackJson = data.getStringExtra("callBackJson");
            if (callBackJson != null && !callBackJson.isEmpty()) {
                PageCallbackBean callbackBean = new Gson().fromJson(callBackJson, PageCallbackBean.class);
                if (requestCode == 12) {
                    if (PageCallbackBean.isTrue(callbackBean.getCloseAttendancePage())) {
                        onChangeCurrentPage(0);
                    }
                }
                onResultChange(requestCode, callbackBean);
            }
        }
    }

    //筛选条件变更
    protected abstract void onFilterResultChange(Map<String,String> tips);

    //页面滑动到哪一项
    protected abstract void onChangeCurrentPage(int position);

    public abstract void upDateTitleNumView(List<OrderCountDetail> orderTipsBeanList);


    //使当前fragment高度撑开
    protected void upDatePagerHeightForChild(View child, ViewPager2 pager) {
        // Posting defers the measurement until the child has been laid out, so getWidth returns
        // its real width.
        child.post(new Runnable() {
            @Override
            public void run() {
                // Exact width with unspecified height lets the child measure its full content
                // height.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(child.getWidth(), View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                child.measure(widthMeasureSpec, heightMeasureSpec);
                // The comparison skips requestLayout when the pager already has that height.
                if (pager.getLayoutParams().height != child.getMeasuredHeight()) {
                    // The params height is changed and a layout pass is requested so the
                    // new height applies at once.
                    pager.getLayoutParams().height = child.getMeasuredHeight();
                    pager.requestLayout();
                }
            }
        });
    }
}
