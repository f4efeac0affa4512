/*
 * Binds one FeedBean into a data-binding list item and turns taps on the card, its buttons and its
 * shortcuts into EventBean posts on a LiveDataBus channel. convert first puts a click listener on
 * the binding, then calls the subclass hooks initChildCommonView and initUniqueView, in that
 * order. Each channel name is "bus_click" followed by mBizType and then mSubBizType, so a
 * subscriber must build the same string to receive the events. The protected init helpers toggle
 * visibility from the item's fields and the role's biz type, and all except
 * initSpecialRequirements skip a null view.
 */
package com.prirevio.m_servicer.feed.base.itemdelagate;

import android.view.View;

import androidx.databinding.library.baseAdapters.BR;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.ButtonActionBean;
import com.prirevio.m_servicer.bean.EventBean;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.SkillTagListBean;
import com.prirevio.m_servicer.feed.base.DataBindingViewHolder;
import com.prirevio.m_servicer.feed.bus.LiveDataBus;
import com.prirevio.m_servicer.fragment.adapter.BtnAdapter;
import com.prirevio.m_servicer.fragment.adapter.TagAdapter;
import com.prirevio.m_servicer.fragment.order.helper.ActionConstant;
import com.prirevio.m_servicer.fragment.order.helper.BtnListHelper;
import com.prirevio.m_servicer.fragment.order.helper.TabConstant;
import com.prirevio.m_servicer.jetpack.ItemCallbacListenenr;
import com.prirevio.m_servicer.role.RoleController;
import com.prirevio.m_servicer.utils.LogUtils;
import com.prirevio.m_servicer.view.FlowLayout;
import com.prirevio.m_servicer.view.ListLinerLayout;
import com.prirevio.m_servicer.view.MultiClickListener;

import java.util.List;

public abstract class BaseDelegate implements ItemViewDelegate<FeedBean> {

    /**
     * Log tag used by the button callback in initBtnView.
     */
    protected static final String TAG = "BaseDelegate";
    /**
     * Set by the subclass constructors; it is passed to BtnListHelper.obtainBtn and forms the
     * middle of every bus channel name.
     */
    protected int mBizType;
    /**
     * Last part of every channel name; with mBizType 3 and this at 0, the string concatenation
     * gives "bus_click30".
     */
    protected int mSubBizType;

    @Override
    public void convert(DataBindingViewHolder holder, FeedBean t, int position) {
        // A new listener is built on each bind and captures this item, so a recycled holder posts
        // events for the item it shows now.
        holder.getBinding().setVariable(BR.clickListener, createOnClickListener(t));
        initChildCommonView(holder, t, position);
        initUniqueView(holder, t, position);
    }

    /**
     * Dispatches on the tapped view's id, so the layout ids must match the R.id values checked
     * here for a tap to post anything.
     */
    protected View.OnClickListener createOnClickListener(FeedBean item) {
        return new MultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The channel name is rebuilt on every click from the current field values.
                String busName = "bus_click" + mBizType + mSubBizType;
                if (v.getId() == R.id.order_list_item) {//点击卡片
                    // For a card tap, the role's biz type is read at click time and picks one of
                    // five action codes; any other biz type posts nothing.
                    if (10005 == RoleController.getInstance().getRoleState().getBizType()) {
                        clickEvent(busName, item, ActionConstant.ACTION_ITEMCLICK, "点击卡片");
                    } else  if (10000 == RoleController.getInstance().getRoleState().getBizType()) {
                        clickEvent(busName, item, ActionConstant.ACTION_ASSIST_ITEMCLICK, "点击卡片");
                    } else if (10001 == RoleController.getInstance().getRoleState().getBizType()) {
                        clickEvent(busName, item, ActionConstant.ACTION_MOVE_ITEMCLICK, "点击卡片");
                    } else if (10004 == RoleController.getInstance().getRoleState().getBizType()) {
                        clickEvent(busName, item, ActionConstant.ACTION_WASH_ITEMCLICK, "点击卡片");
                    } else if (10006 == RoleController.getInstance().getRoleState().getBizType()) {
                        clickEvent(busName, item, ActionConstant.ACTION_APARTMENT_ITEMCLICK, "点击卡片");
                    }
                } else if (v.getId() == R.id.call_phone) {//拨打电话
                    clickEvent(busName, item, ActionConstant.ACTION_PHONE, "拨打电话");
                } else if (v.getId() == R.id.img_nav) {//导航
                    clickEvent(busName, item, ActionConstant.ACTION_WASH_NAV, "导航");
                } else if (v.getId() == R.id.copy_address) {//复制
                    clickEvent(busName, item, ActionConstant.ACTION_APARTMENT_COPY, "复制");
                }
            }
        };
    }

    /**
     * Posts through LiveDataBus with postValue, so the event is delivered on the main thread.
     */
    protected void clickEvent(String busName, FeedBean item, int actionItemclick, String acionName) {
        LiveDataBus.get().with(busName)
                .postValue(new EventBean(actionItemclick, acionName, item));
    }

    /**
     * Package-private abstract hooks, so only delegates in this package can implement them;
     * convert calls this one before initUniqueView.
     */
    abstract void initChildCommonView(DataBindingViewHolder holder, FeedBean t, int position);

    abstract void initUniqueView(DataBindingViewHolder holder, FeedBean t, int position);

    /**
     * The button set comes from BtnListHelper, keyed on the role's biz type, mBizType and the
     * item; a null or empty set hides the whole button row.
     */
    protected void initBtnView(FeedBean item, ListLinerLayout btnList) {
        if (btnList == null) {
            return;
        }
        List<ButtonActionBean> btns = BtnListHelper.obtainBtn(RoleController.getInstance().getRoleState().getBizType(), mBizType, item);
        if (btns == null || btns.size() == 0) {
            btnList.setVisibility(View.GONE);
        } else {
            btnList.setVisibility(View.VISIBLE);
            btnList.setAverage(true);
            // Each button's callback posts its own type and title as the action code and name, on
            // the same channel the card listener uses.
            btnList.setAdapter(new BtnAdapter(btns, item, new ItemCallbacListenenr() {
                @Override
                public void onClick(View view, int type, String title, FeedBean item) {
                    LogUtils.log(TAG, "onClick: 你点击了列表的Item，type" + type);
                    int subBizCode = mBizType;
                    String busName = "bus_click" + subBizCode + mSubBizType;
                    clickEvent(busName, item, type, title);
                }
            }));
            btnList.notifyDataChanged();
        }


    }


    /**
     * Shows the item's remind tags through a TagAdapter; a null or empty tag list hides the row.
     */
    protected void initTagView(FeedBean item, ListLinerLayout tagList) {
        if (tagList == null) {
            return;
        }
        if (item.getRemindTagList() == null || item.getRemindTagList().isEmpty()) {
            tagList.setVisibility(View.GONE);
        } else {
            tagList.setVisibility(View.VISIBLE);
            tagList.setDivider(4);
            tagList.setAdapter(new TagAdapter(item.getRemindTagList()));
            tagList.notifyDataChanged();
        }

    }


    /**
     * Hides the call button for the four statuses listed and shows it for every other status.
     */
    protected void initPhoneView(FeedBean item, View callPhone) {
        if (callPhone != null) {
            if (item.getStatus() == TabConstant.TYPE_CANCELED
                    || item.getStatus() == TabConstant.TYPE_PENDING_DISPATCH
                    || item.getStatus() == TabConstant.TYPE_PENDING_RE_DISPATCH
                    || item.getStatus() == TabConstant.TYPE_PENDING_ACCEPT) {
                callPhone.setVisibility(View.GONE);
            } else {
                callPhone.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Uses INVISIBLE rather than GONE, so a hidden view still takes up its space in the layout.
     */
    protected void setViewVisiable(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Neither view is null-checked, so both must exist in the subclass's layout; a null or empty
     * skill tag list hides the container.
     */
    protected void initSpecialRequirements(FeedBean item, FlowLayout flowSpecialRequire, View layoutSpecialRequire) {
        List<SkillTagListBean> tagList = item.getSkillTagList();
        if (null != tagList && !tagList.isEmpty()) {
            layoutSpecialRequire.setVisibility(View.VISIBLE);
            flowSpecialRequire.setFlowLayout(tagList);
        } else {
            layoutSpecialRequire.setVisibility(View.GONE);
        }

    }
}
