/*
 * Multi-type list adapter for feed orders. The constructor registers six item delegates, each
 * given the biz tab and some also the biz type, context and title. updateDataWithDiff replaces the
 * whole list and refreshes it. For the wash or apartment role, it then starts a one-second timer
 * whose CountDownTask is given the adapter's data list and the adapter itself. destory cancels
 * that timer; until it is called, the timer thread keeps running.
 */
package com.prirevio.m_servicer.feed.base;

import android.content.Context;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.feed.base.itemdelagate.ApartmentDelegate;
import com.prirevio.m_servicer.feed.base.itemdelagate.AssistantDelegate;
import com.prirevio.m_servicer.feed.base.itemdelagate.CleanAndMaintainDelegate;
import com.prirevio.m_servicer.feed.base.itemdelagate.MoveDelegate;
import com.prirevio.m_servicer.feed.base.itemdelagate.WasGethDelegate;
import com.prirevio.m_servicer.feed.base.itemdelagate.WashSendDelegate;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.utils.CountDownTask;

import java.util.List;
import java.util.Timer;

public class FeedMultiAdapter extends FeedMultiTypeAdapter<FeedBean> {
    /**
     * Null until stratTask first runs; a java.util.Timer runs its task on its own background
     * thread, not the main thread.
     */
    private Timer mTimer; //定时器
    private CountDownTask mCountDownTask;


    public FeedMultiAdapter(int bizTab, int bizType, Context activity, String titleDetail) {
        initViewDelegate(bizTab, bizType, activity, titleDetail);
    }

    private void initViewDelegate(int bizTab, int bizType, Context activity, String titleDetail) {
        addItemViewDelegate(new CleanAndMaintainDelegate(bizTab, activity, titleDetail));
        addItemViewDelegate(new AssistantDelegate(bizTab));
        addItemViewDelegate(new MoveDelegate(bizTab));
        addItemViewDelegate(new WasGethDelegate(bizTab, bizType));
        addItemViewDelegate(new WashSendDelegate(bizTab, bizType));
        addItemViewDelegate(new ApartmentDelegate(bizTab));
    }

    public void updateDataWithDiff(List<FeedBean> list) {
        // The list is cleared and refilled in place rather than replaced, so a CountDownTask built
        // with mData still points at the same list object.
        mData.clear();
        mData.addAll(list);
        this.notifyDataSetChanged();
        if (RoleController.getInstance().isWash() || RoleController.getInstance().isApartment()) {
            /**
             * 开启每秒一次的订单倒计时
             * */
            stratTask();
        }
    }

    /**
     * The two null checks make repeated calls, which happen on every data update, do nothing once
     * the timer exists, so only one timer runs at a time.
     */
    public void stratTask() {
        if (mCountDownTask == null) {
            mCountDownTask = new CountDownTask(mData, FeedMultiAdapter.this);
        }
        if (mTimer == null) {
            mTimer = new Timer();
            // No initial delay: the first countdown tick runs at once, then one runs every 1000
            // ms.
            mTimer.schedule(mCountDownTask, 0, 1000);
        }
    }

    /**
     * cancel stops future runs, and purge drops the cancelled task from the timer's queue; a null
     * timer means nothing is running and the call does nothing.
     */
    public void destory() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            // A TimerTask can be scheduled only once, so the task is dropped with the timer and
            // a later stratTask builds a new one.
            mTimer = null;
            mCountDownTask = null;
        }

    }
}
