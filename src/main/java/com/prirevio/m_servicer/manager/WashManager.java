package com.prirevio.m_servicer.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prirevio.m_servicer.bean.WashStationBean;
import com.prirevio.m_servicer.bean.wash.WashSerachTag;
import com.prirevio.m_servicer.listener.CommListener;
import com.prirevio.m_servicer.net.WashApi;
import com.prirevio.m_servicer.sharepreference.SPManager;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.PopupWindowCheckChoose;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.prirevio.m_servicer.view.SelectView;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class WashManager {
    private static WashManager sInstance = new WashManager();
    WashStationBean result = null;
    WashStationBean.ListBean washBean = null;
    List<CommListener> mMonitor = new ArrayList<>();
    private static final int TIMES = 4;
    /*首页一级tag*/
    int tabSelected = 10;
    Map<String, WashSerachTag.ListBean.TimesBean> selectedTimes = new HashMap<>();
    WashSerachTag serachTagBean;

    //门店变更
    private WashStationBean.ListBean selectedBean = null;

    private int selectedIndex = 0;
    private int tempIndex = 0;
    String userId;
    String savedName;

    private WashManager() {
        initUserId();
        savedName = SPManager.getInstance().getString(userId, "");
    }

    public void addMonitor(CommListener listener) {
        if (listener != null && !mMonitor.contains(listener)) {
            mMonitor.add(listener);
        }
        if (washBean != null) {
            notifyChanges(true);//已有洗涤门店的信息，回调通知刷新
        }
    }

    public static void removeMonitor(CommListener listener) {
        if (sInstance != null) {//退出登录后不再新建实例
            sInstance.mMonitor.remove(listener);
        }
    }

    public void saveWashStation(WashStationBean.ListBean bean) {
        this.washBean = bean;
        if (washBean != null) {
            SPManager.getInstance().save(userId, washBean.getStationName());
        }
    }

    private void initUserId() {
        if (userId == null) {
            userId = SpUserInfoUtil.getLoginInfo().ucid;
        }

    }

    public WashStationBean.ListBean getWashBean() {
        return washBean;
    }

    public WashStationBean getResult() {
        return result;
    }

    public void requestWashStation(Context context) {
        if (result != null) {
            return;
        }
        initUserId();
        final HashMap<String, String> map = new HashMap<String, String>();
        ServiceGenerator.createService(WashApi.class).listWashStationWithRoleByUcid(map).enqueue(new LinkCallbackAdapter<Result<WashStationBean>>(context) {
            @Override
            public void onResponse(Result<WashStationBean> response, Response<?> rawResponse, Throwable error) {
                super.onResponse(response, rawResponse, error);

                if (response != null && response.data != null) {
                    result = response.data;
                    if (result.getList() != null && !result.getList().isEmpty()) {
                        if (washBean == null) {//说明本地没有缓存洗涤门店信息，首先初始化洗涤门店信息为已保存的门店名字查询到的门店
                            washBean = searchSelected(savedName, result.getList());
                        }
                        if (washBean == null) {//查询不到匹配的门店name，则设置默认的门店为第一个
                            washBean = result.getList().get(0);
                        }
                        notifyChanges(true);
                    }
                }
            }

            @Override
            public void onError(Throwable t, HttpCall<?> call) {
                super.onError(t, call);
                if (t != null) {
                    ToastUtil.toast(t.getMessage());
                }
            }
        });
    }

    /**
     * 请求搜索筛选条件
     */
    public void requestSearchTag(Context context, CommListener commListener) {
        final HashMap<String, String> map = new HashMap<String, String>();
        ServiceGenerator.createService(WashApi.class).getWashServiceOrderSearchTagEnum(map).enqueue(new LinkCallbackAdapter<Result<WashSerachTag>>(context) {
            @Override
            public void onResponse(Result<WashSerachTag> response, Response<?> rawResponse, Throwable error) {
                super.onResponse(response, rawResponse, error);

                WashSerachTag bean = null;
                if (response != null && response.data != null) {
                    bean = response.data;
                }
                commListener.onSuc(bean);
            }

            @Override
            public void onError(Throwable t, HttpCall<?> call) {
                super.onError(t, call);
                if (t != null) {
                    ToastUtil.toast(t.getMessage());
                }
                commListener.onError(null);
            }
        });
    }

    /**
     * 在list中找到和SavedName名字所匹配的门店信息
     */
    WashStationBean.ListBean searchSelected(String savedName, List<WashStationBean.ListBean> values) {
        WashStationBean.ListBean washBeanSave = null;
        if (savedName != null && values != null) {
            for (int i = 0; i < values.size(); i++) {
                WashStationBean.ListBean washBean = values.get(i);
                if (savedName.equals(washBean.getStationName())) {//找到了
                    washBeanSave = washBean;
                    selectedIndex = i;//设置选择的门店不做改变
                }
            }
        }
        return washBeanSave;
    }

    public static WashManager getInstance() {
        if (sInstance == null) {
            sInstance = new WashManager();
        }
        return sInstance;
    }

    public void clear() {
        result = null;
        sInstance = null;
        SPManager.getInstance().save(userId, "");//清空保存的门店信息
    }

    public void notifyChanges(boolean isOk) {
        WashManager.getInstance().getResult();
        for (int i = 0; i < mMonitor.size(); i++) {
            CommListener commListener = mMonitor.get(i);
            if (isOk) {
                commListener.onSuc(true);
            } else {
                commListener.onError(true);
            }

        }
    }

    /**
     * 初始化选择view
     */
    public void initSelectView(Activity context, final SelectView selectView, final View.OnClickListener clickListener) {
        WashStationBean result = WashManager.getInstance().getResult();
        if (result == null || result.getList() == null || result.getList().isEmpty()) {
            selectView.setVisibility(View.GONE);
            return;
        } else {
            selectView.setVisibility(View.VISIBLE);
        }
        final List<WashStationBean.ListBean> mList = result.getList();
        selectView.setTitle(washBean.getStationName());
        final PopupWindowCheckChoose mPopup = new PopupWindowCheckChoose(context, selectedIndex, mList);
        mPopup.setTagTxt("请选择门店").setChoiceMode(1);
        selectView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopup.showPop(selectView);
            }
        });
        mPopup.setOnEventLisenter(new PopupWindowCheckChoose.onEventLisenter() {

            @Override
            public void onItemClick(ArrayList<Integer> positionList) {
                mPositionList = positionList;
            }

            @Override
            public void onClickSure() {

                if (mPositionList != null && !mPositionList.isEmpty()) {
                    selectedIndex = mPositionList.get(0);
                    selectedBean = mList.get(selectedIndex);
                    selectView.setTitle(selectedBean.getStationName());
                    WashManager.getInstance().saveWashStation(selectedBean);//选择门店，点击确定即保存
                    notifyChanges(true);
                }
                clickListener.onClick(null);
            }

            @Override
            public void onClickCancel() {
                mPositionList = null;
            }
        });
    }

    ArrayList<Integer> mPositionList;

    /*****************洗涤服务相关筛选功能************************/
    public WashSerachTag getSerachTagBean() {
        return serachTagBean;
    }

    public void setSerachTagBean(WashSerachTag serachTagBean) {
        this.serachTagBean = serachTagBean;
    }

    /**
     * 获取一级筛选tag标签，其中除时间标签之外的标签
     */
    public List<WashSerachTag.ListBean> getTags() {
        List<WashSerachTag.ListBean> result = null;
        if (serachTagBean != null && serachTagBean.getList() != null) {
            result = new ArrayList<>();
            List<WashSerachTag.ListBean> list = serachTagBean.getList();
            for (int i = 0; i < list.size(); i++) {
                WashSerachTag.ListBean listBean = list.get(i);
                if (TIMES != listBean.getCode()) {
                    result.add(listBean);
                }
            }
        }
        return result;
    }

    /**
     * 获取服务时间标签
     */

    public List<WashSerachTag.ListBean.TimesBean> getTimsTags() {
        List<WashSerachTag.ListBean.TimesBean> result = null;
        if (serachTagBean != null && serachTagBean.getList() != null) {
            result = new ArrayList<>();
            List<WashSerachTag.ListBean> list = serachTagBean.getList();
            for (int i = 0; i < list.size(); i++) {
                WashSerachTag.ListBean listBean = list.get(i);
                if (TIMES == listBean.getCode()) {
                    result = listBean.getTimes();
                }
            }
        }
        return result;
    }

    public int getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }

    public WashSerachTag.ListBean.TimesBean getSelectedTimes(String key) {
        if (selectedTimes.get(key) != null) {
            return selectedTimes.get(key);
        } else {
            return new WashSerachTag.ListBean.TimesBean(-1L, "全部");
        }
    }

    public void setSelectedTimes(String key, WashSerachTag.ListBean.TimesBean selectedTimes) {
        this.selectedTimes.put(key, selectedTimes);
    }

    /**
     * 在此页面列表可以筛选
     */
    public boolean isShowCondition(int code) {
        if (code == 10 || code == 20) {
            return true;
        } else {
            return false;
        }
    }
}
