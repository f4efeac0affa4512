/*
 * Turns order-card button events into network requests, confirmation dialogs and Flutter page
 * jumps, and turns the results those pages send back into list edits, tab switches and reloads.
 * onEventClick stores the clicked order in mCurrentBean, and later network callbacks and result
 * handlers read that same field, so their effects land on the most recently clicked card. A jump
 * made with a request code is answered in onJumpFlutterPageResult. That method offers the code
 * first to the assistant, move, wash and apartment handlers and stops at the first one that
 * returns true. List changes go through the view's modifyItem and deleteItem, and tab changes go
 * out as a LiveDataBus event from changeTabLayout. refreshHead reloads head data through
 * OrderRepository, and refreshCurrent notifies the listener given at construction.
 */
package com.prirevio.m_servicer.feed.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.ApplyPwdBean;
import com.prirevio.m_servicer.bean.CancelMaintResultBean;
import com.prirevio.m_servicer.bean.ConfirmedBean;
import com.prirevio.m_servicer.bean.CurrentStatus;
import com.prirevio.m_servicer.bean.EventBean;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.GetPasswordBean;
import com.prirevio.m_servicer.bean.OrderSameAddressBean;
import com.prirevio.m_servicer.bean.PageCallbackBean;
import com.prirevio.m_servicer.bean.PayResultBean;
import com.prirevio.m_servicer.bean.PayStatus;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.bean.StaffsBean;
import com.prirevio.m_servicer.bean.TextInfoBean;
import com.prirevio.m_servicer.bean.VirtualPhoneBean;
import com.prirevio.m_servicer.dig.DigConstant;
import com.prirevio.m_servicer.feed.bus.LiveDataBus;
import com.prirevio.m_servicer.feed.presenter.i.FeedViewInterface;
import com.prirevio.m_servicer.feed.repository.OrderRepository;
import com.prirevio.m_servicer.fragment.order.helper.ActionConstant;
import com.prirevio.m_servicer.fragment.order.helper.BtnListHelper;
import com.prirevio.m_servicer.fragment.order.helper.DialogHelper;
import com.prirevio.m_servicer.fragment.order.helper.TabConstant;
import com.prirevio.m_servicer.listener.CommDataListener;
import com.prirevio.m_servicer.manager.WashManager;
import com.prirevio.m_servicer.net.ApartmentApi;
import com.prirevio.m_servicer.net.BeijiaApi;
import com.prirevio.m_servicer.net.OrderListApi;
import com.prirevio.m_servicer.net.WashApi;
import com.prirevio.m_servicer.restoreScene.ScenceManager;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.DateUtils;
import com.prirevio.m_servicer.utils.GsonUtils;
import com.prirevio.m_servicer.utils.LogUtils;
import com.prirevio.m_servicer.utils.MapUtils;
import com.prirevio.m_servicer.utils.SchemeRouteUtil;
import com.prirevio.m_servicer.utils.TimeUtils;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.prirevio.m_servicer.utils.VirtualNumber;
import com.prirevio.m_servicer.utils.loadDialogUtils;
import com.prirevio.m_servicer.view.FlowLayout;
import com.prirevio.m_servicer.web.WebViewActivity;
import com.prirevio.m_servicer.widgets.dialog.BottomDialogOnclickListener;
import com.prirevio.m_servicer.widgets.dialog.BottomDialogView;
import com.google.gson.Gson;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.router2.IRouter;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Holds the business type and sub-type for one list, the last clicked order, and a flag that marks
 * a pending jump to another page. The view it drives comes from BasePresenter through getView,
 * mViewRef and isViewAttached.
 */
public class FeedPresenter  extends BasePresenter<FeedViewInterface> {


    private static final String TAG = "FeedPresenter";
    /**
     * Business type given at construction. It is sent as the status extra to the order-details and
     * overhaul pages, and through getType to the head-data request.
     */
    private int mBizType = 0;
    /**
     * Sub-type. changeTabLayout maps it to the LiveDataBus channel for tab events, and refreshHead
     * sends it along with the business type, so setSubBizType redirects both from then on.
     */
    private int mSubBizType = 0;

    /**
     * Order from the last card event that carried one. It is kept when a later event arrives with
     * a null result, and the page-result handlers act on it, so a result applies to whichever card
     * was clicked last.
     */
    private FeedBean mCurrentBean;

    /**
     * Set true by every Router jump here that passes a request code; nothing in this class sets it
     * back to false, only setJumpOtherPage does.
     */
    private boolean isJumpOtherPage = false;
    /**
     * Notified with 1 by refreshCurrent; when it is null, refreshCurrent does nothing.
     */
    private CommDataListener<Integer> mCommDataListener;

    /**
     * tabKey becomes the business type; the listener may be null.
     */
    public FeedPresenter(int tabKey, int subBisType, CommDataListener<Integer> commDataListener) {
        super();
        this.mBizType = tabKey;
        this.mSubBizType = subBisType;
        this.mCommDataListener = commDataListener;
    }


    /**
     * Only the sub-type can change after construction; the business type stays as given.
     */
    public void setSubBizType(int mSubBizType) {
        this.mSubBizType = mSubBizType;
    }

    /**
     * Returns the host activity of the attached view, which is cast to Fragment, or null once the
     * view is detached. Many callers pass this value straight into dialogs, routers and request
     * callbacks.
     */
    public Activity getActivity() {
        if (isViewAttached()) {
            return ((Fragment) getView()).getActivity();
        }
        return null;
    }




    public boolean isJumpOtherPage() {
        return isJumpOtherPage;
    }

    public void setJumpOtherPage(boolean jumpOtherPage) {
        isJumpOtherPage = jumpOtherPage;
    }

    /**
     * Dispatches one card event by its action code. A non-null event result replaces mCurrentBean
     * first. With no stored order at all the event is dropped, and a detached view drops it as
     * well.
     */
    public void onEventClick(EventBean eventBean) {
        if (!isViewAttached()){
            return;
        }
        int action = eventBean.action;
        FeedBean currentBean = (FeedBean) eventBean.result;
        if(currentBean != null){
            this.mCurrentBean = currentBean;
        }
        if(mCurrentBean == null) return;

        // The scene is recorded for every action before the switch, including codes that no case
        // handles.
        ScenceManager.getInstance().execute(ScenceManager.getInstance().createSceneParams(action, eventBean.actionName), null);

        switch (action) {
            case ActionConstant.ACTION_ITEMCLICK:
                // Example: service code "10020" with either good-fitment trade order type opens
                // the fitment detail page. Any other order whose IOT flag equals IOT_ORDER_TYPE
                // opens its IOT URL, and the rest open the Flutter details page. parseInt needs a
                // numeric service code here.
                if (Integer.parseInt(mCurrentBean.getServiceCode()) == 10020 &&
                        (mCurrentBean.getTradeOrderType() == ActionConstant.ACTION_GOOD_FITMENT_SUB_MEASURE_TYPE || mCurrentBean.getTradeOrderType() == ActionConstant.ACTION_GOOD_FITMENT_SUB_FITMENT_TYPE) ) {
                    //好房美装的订单跳转精修详情页
                    onJumpGoodFitmentDetailPage();
                } else if (mCurrentBean.getIotOrder() != null && mCurrentBean.getIotOrder() == ActionConstant.IOT_ORDER_TYPE) {
                    // IOT 订单跳转详情
                    onJumpToIOTDetails();
                } else {
                    onJumpToFlutterDetails(mCurrentBean.getServiceOrderCode());
                }
                // The analytics event is posted after whichever of the three detail jumps ran.
                DigConstant.postEvent("41451", "beijia_app_jiafu", "jiafu_orders_to_serve_list_page", null);
                break;
            case ActionConstant.ACTION_ASSIST_ITEMCLICK:
                onJumpAssistantDetails(mCurrentBean.getServiceOrderCode(),mCurrentBean.getOrderCode());
                break;
            case ActionConstant.ACTION_MOVE_ITEMCLICK:
                onJumpToMoveDetailsPage(mCurrentBean.getServiceOrderCode(),mCurrentBean.getOrderCode());
                break;
            case ActionConstant.ACTION_APARTMENT_ITEMCLICK:
                onJumpToApartmentDetails(mCurrentBean.getServiceOrderCode());
                break;
            case ActionConstant.ACTION_PHONE:
                // Orders flagged as sharing an address first ask the server for the other orders
                // there, with type "1". getSameAddressList then opens either the same-address page
                // or the virtual-number call.
                if(mCurrentBean.getSameAddrFlag()){
                    getSameAddressList(mCurrentBean.getServiceOrderCode(),"1",action);
                }else{
                    VirtualNumber.callVirtualPhone(getActivity(), mCurrentBean.getServiceOrderCode());
                }
                break;
            case ActionConstant.ACTION_REMARK:
                // Cleaning orders write the remark on a Flutter page whose ACTION_REMARK result
                // triggers refreshCurrent. Other orders use a bottom sheet that posts the remark
                // itself and toasts only on success.
                if(mCurrentBean.isCleaningServiceCode()){
                    onJumpToFlutterCleanMark(action, mCurrentBean.getServiceOrderCode(),mCurrentBean.getServiceCode());
                }else {
                    DialogHelper.showMarkBottomDialog(getActivity(), R.id.frame_layout, new BottomDialogOnclickListener() {
                        @Override
                        public void onPositiveClick(String text, BottomDialogView view) {
                            // The sheet closes before the text is checked, so the empty-text toast
                            // appears after the sheet is gone. Only a non-null empty string is
                            // rejected here.
                            view.dismiss();
                            if (text != null && text.isEmpty()) {
                                toast("请填写备注后在提交");
                            } else {
                                Map<String, String> params = new HashMap<>();
                                // The remark body carries the text, the staff name from
                                // customerName and the service order code, serialised to JSON by
                                // the shared Gson instance.
                                params.put("content", text);
                                params.put("proUserName", customerName());
                                params.put("serviceOrderCode", mCurrentBean.getServiceOrderCode() + "");
                                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
                                ServiceGenerator.createService(OrderListApi.class)
                                        .addRemark(requestBody)
                                        .enqueue(new LinkCallbackAdapter<Result>(getActivity()) {
                                            @Override
                                            public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                                                super.onResponse(entity, response, throwable);
                                                // The success toast is shown only while the view is
                                                // still attached and the server stored the remark.
                                                if(isViewAttached() && entity != null && entity.errno == 0){
                                                    onMarkSuc();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }
                // This event is posted as soon as the action is handled, before the user submits
                // or closes the remark sheet.
                DigConstant.postEvent("41451", "beijia_app_jiafu", "jiafu_orders_to_serve_list_page", null);
                break;
            case ActionConstant.ACTION_HANG_UP:
                onJumpToFlutterHangUp(mCurrentBean.getServiceOrderCode(),mCurrentBean.getServiceCode());
                break;
            case ActionConstant.ACTION_SIGN_IN:
            case ActionConstant.ACTION_SIGN_IN_QUOTE:
                // The same-address lookup uses type "2" for sign-in. getSameAddressList reads that
                // type to choose sign-in rather than a call when no other orders come back.
                if(mCurrentBean.getSameAddrFlag()){
                    getSameAddressList(mCurrentBean.getServiceOrderCode(),"2",action);
                }else{
                    // The trade order type is passed so onJumpToFlutterSignIn can add the fitment
                    // extras. moveType is -1 here, while the move begin actions pass 1 to 3.
                    onJumpToFlutterSignIn(action, mCurrentBean.getServiceOrderCode(), mCurrentBean.getServiceCode(), mCurrentBean.getTradeOrderType(), -1);
                }
                break;
            case ActionConstant.ACTION_CANCEL_HANG_UP: {
                // Without an activity the confirm dialog cannot be shown, so the cancel-hang-up
                // request is sent at once, with the same analytics event the dialog path posts.
                Activity activity = getActivity();
                if (activity == null) {
                    DigConstant.postEvent("45718", "beijia_app_jiafu", "beijia_orders_in_service_list_page", null);
                    // false selects operationType "1" in requestSuspendOperation, the only branch
                    // whose success updates the card.
                    requestSuspendOperation(false, mCurrentBean.getServiceOrderCode(), mCurrentBean);
                    break;
                }
                DialogHelper.showCancelHangUpConfirmDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the analytics bridge returns 1 for the click, the handler stops and
                        // nothing is sent; the same check guards the other dialog listeners in
                        // this switch.
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        DigConstant.postEvent("45718", "beijia_app_jiafu", "beijia_orders_in_service_list_page", null);
                        requestSuspendOperation(false, mCurrentBean.getServiceOrderCode(), mCurrentBean);
                    }
                });
                break;
            }
            case ActionConstant.ACTION_CHARGE_BACK:
            case ActionConstant.ACTION_CHARGE_BACK_QUOTE:
                // 前往结单
                onJumpToFlutterChargeBack(action, mCurrentBean.getServiceOrderCode(), mCurrentBean.getServiceCode());
                break;
            case ActionConstant.ACTION_TRANSPORT_FINISH_WORK:
                // The completion request goes out only from the confirm dialog's click listener.
                DialogHelper.showMakeSureDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }
                        confirmComplete(mCurrentBean);
                    }
                });
                break;
            // The accept dialog shows the service window built by getAcceptTime. Its first
            // listener accepts with the order's current times and an empty remark, and its second
            // opens the time-change page instead.
            case ActionConstant.ACTION_ACCEPT:
                // 接单确认时间
                DialogHelper.showMakeSureOrder(getActivity(), getAcceptTime(mCurrentBean),
                        isShowChangeTime(mCurrentBean),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // requestAccept takes the end time before the start time, so the
                                // arguments keep that order; both longs become strings by
                                // concatenation with "".
                                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                                    return;
                                }
                                // 确认接单弹窗提交
                                requestAccept(mCurrentBean, "" + mCurrentBean.getServiceEndTime(), "" + mCurrentBean.getServiceStartTime(), "", "" + mCurrentBean.getServiceOrderCode());
                            }
                        }, new View.OnClickListener() {
                            // Time-change path: the page returns under ACTION_CHANGE_TIME, and a
                            // successful change makes onJumpFlutterPageResult accept with the
                            // times the page sends back.
                            @Override
                            public void onClick(View view) {
                                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                                    return;
                                }
                                // 修改时间
                                onJumpToFlutterServicingTime(mCurrentBean.getServiceOrderCode(), mCurrentBean.getServiceStartTime(), mCurrentBean.getServiceEndTime(), mCurrentBean.getSystemTime());
                                DigConstant.postEvent("41450", "beijia_app_jiafu", "jiafu_confirm_order_popup", null);
                            }
                        });
                break;
            case ActionConstant.ACTION_MOVE_ACCEPT:
                // Move orders fetch the service staff list first; getServiceStaffs either shows
                // the staff dialog or accepts directly.
                getServiceStaffs(mCurrentBean);
                break;
            case ActionConstant.ACTION_MAINT_CANCEL:
                onCancelClick(mCurrentBean);
                break;
            case ActionConstant.ACTION_GET_PWD:
                requestPassword(mCurrentBean.getServiceOrderCode());
                break;
            case ActionConstant.ACTION_CALL_MANAGER_PHONE:
                callManagerPhone(mCurrentBean.getServiceOrderCode());
                break;
            case ActionConstant.ACTION_SIGN_IN_HELPER:
                onJumpToFlutterSigninHelper(mCurrentBean.getServiceOrderCode(), mCurrentBean.getServiceCode());
                break;
            case ActionConstant.ACTION_BEGIN_MOVE:
            case ActionConstant.ACTION_BEGIN_TRANSPORT:
            case ActionConstant.ACTION_BEGIN_DISCHARGE: {
                // Maps the three begin actions to move types: begin move gives 1, begin transport
                // 2 and begin discharge 3. The -1 start value is always replaced, because the case
                // labels admit only these three actions.
                int type = -1;
                if (action == ActionConstant.ACTION_BEGIN_MOVE) {
                    type = 1;
                } else if (action == ActionConstant.ACTION_BEGIN_TRANSPORT) {
                    type = 2;
                } else if (action == ActionConstant.ACTION_BEGIN_DISCHARGE) {
                    type = 3;
                }
                // The action also serves as the request code, so onFlutterMoveResult receives
                // these three codes back. The trade order type sent is -1.
                onJumpToFlutterSignin(action, mCurrentBean.getServiceOrderCode(), mCurrentBean.getOrderCode(), type);
                break;
            }
            // All three quote actions open the quoted page under ACTION_CHOOSE_QUOTE_TYPE, and
            // onFlutterAssistResult handles the three codes alike.
            case ActionConstant.ACTION_CHOOSE_QUOTE_TYPE:
            case ActionConstant.ACTION_QUOTE_SCENE:
            case ActionConstant.ACTION_QUOTE_PHONE:
                //报价
                onJumpToFlutterAssistantQuoted(mCurrentBean.getServiceOrderCode(), mCurrentBean.getOrderCode());
                break;
            // claimQuotation shows a loading dialog and moves to the servicing tab once the claim
            // succeeds.
            case ActionConstant.ACTION_I_WANT_CLAIM:
                //抢占报价单
                claimQuotation(mCurrentBean);
                break;
            case ActionConstant.ACTION_BEGIN_QUOTE:
                onJumpToFlutterAssistantMain(mCurrentBean.getServiceOrderCode(), mCurrentBean.getOrderCode());
                break;
            // confirmSignOut marks the card with assistant sign status 3 on success instead of
            // reloading the list.
            case ActionConstant.ACTION_CONFIRM_SIGNOUT://完成结单
                confirmSignOut(mCurrentBean);
                break;
            case ActionConstant.ACTION_MOVEANDDISCHARGE_FINISH_WORK:
                // The server decides first whether the work can finish. judgeCanFinishWork opens
                // the finish page only when the server agrees and shows a not-complete dialog
                // otherwise.
                judgeCanFinishWork(action, mCurrentBean);
                break;
            case ActionConstant.ACTION_ALL_FINISH_WORK:
                // Opens the assistant main page with the from value "MoveFinishCard". Its
                // ACTION_ALL_FINISH_WORK result switches to the completed tab when people are
                // confirmed.
                onJumpMoveFinish(action, "MoveFinishCard",mCurrentBean.getServiceOrderCode(), mCurrentBean.getOrderCode());
                break;
            case ActionConstant.ACTION_MOVE_FINISH:
                //确认搬运
                onJumpToConfirmMovePage(mCurrentBean.getServiceOrderCode(), mCurrentBean.getOrderCode());
                break;
            case ActionConstant.ACTION_DISCHARGE_FINISH:
                //确认卸货
                onJumpToUnloadMovePage(mCurrentBean.getServiceOrderCode(), mCurrentBean.getOrderCode());
                break;
            case ActionConstant.ACTION_TRANSPORT_FINISH:
                //确认运输
                onJumpToTransportMovePage(mCurrentBean.getServiceOrderCode(), mCurrentBean.getOrderCode());
                break;
            case ActionConstant.ACTION_JUMP_OVERAHAUL: {
                // The report address is built from the service order code and opened through
                // SchemeRouteUtil. No request code is used, so no result is handled for it.
                String reportUrl = "https://provider.company.example/overhaul/report?serviceOrderCode=" + mCurrentBean.getServiceOrderCode();
                SchemeRouteUtil.INSTANCE.open(getActivity(), reportUrl);
                break;
            }

            //服务完成
            case ActionConstant.ACTION_MAKE_SURE:
                // The confirm page returns under ACTION_MAKE_SURE, whose success sets the card's
                // sub status to completed_repair.
                onJumpToServiceConfirmPage(mCurrentBean.getServiceOrderCode());
            break;

            //提交报价
            case ActionConstant.ACTION_OVERHUAL: {
                // Asks the server whether the house type is confirmed. Confirmed orders go to the
                // overhaul bill page, and all others go to the house template page.
                Map<String, String> params = new HashMap<>();
                params.put("serviceOrderCode", mCurrentBean.getServiceOrderCode());
                ServiceGenerator.createService(OrderListApi.class)
                        .hasConfirmeHouseType(params)
                        .enqueue(new LinkCallbackAdapter<Result<ConfirmedBean>>(getActivity()) {

                            @Override
                            public void onResponse(Result<ConfirmedBean> entity, Response<?> response, Throwable throwable) {
                                super.onResponse(entity, response, throwable);
                                // Nothing is shown once the view is detached. The error toast uses
                                // the server's error text when there is one and a fixed network
                                // message otherwise.
                                if (isViewAttached()) {
                                    if (dataCorrect && entity.data != null) {
                                        ConfirmedBean confirmedBean = entity.data;
                                        if (confirmedBean != null) {
                                            if (confirmedBean.isHasConfirmed()) {
                                                onJumpToOverhaulBillPage(mCurrentBean.getServiceOrderCode());
                                            } else {
                                                onJumpToOverhaulTemplatePage(mCurrentBean.getServiceOrderCode());
                                            }
                                        }
                                    } else {
                                        String errTip = (entity == null || entity.error == null) ? "网络错误，请稍后重试" : entity.error;
                                        ToastUtil.toast(errTip);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t, HttpCall<?> call) {
                                // Transport errors toast without checking whether the view is
                                // still attached.
                                super.onError(t, call);
                                ToastUtil.toast("网络错误，请稍后重试");
                            }
                        });
                break;
            }
            case ActionConstant.ACTION_WAITING_PAY: {
                // isTest is false here, so getPayUrl returns the production address. The web page
                // is started for result with ACTION_WAITING_PAY, and that branch of
                // onJumpFlutterPageResult reads the pay result.
                String payUrl = getPayUrl(false, mCurrentBean.getServiceCode(), mCurrentBean.getServiceOrderCode());
                WebViewActivity.startActivityForResultwithFrom(getActivity(), payUrl, ActionConstant.ACTION_WAITING_PAY, "order_list_page");
                break;
            }
            case ActionConstant.ACTION_APPLY_PWD:
                // applyPwd posts the request, shows a success or failure dialog, and then calls
                // refreshCurrent.
                applyPwd(mCurrentBean);
                break;
            case ActionConstant.ACTION_APARTMENT_COPY:
                // Copies the house address to the clipboard; no request is made.
                MapUtils.copyContentToClipboard(getActivity(), mCurrentBean.getHouseAddress());
                break;
                //去备注
            case ActionConstant.ACTION_APARTMENT_REMARK:
                // The remark page returns under ACTION_APARTMENT_REMARK, and
                // onFlutterApartmentResult replaces the card's remark list with the returned text.
                isJumpOtherPage = true;
                Router.create("bjservicer://flutter/container")
                        .with("flutter_url","bjservicer://shop_remark_add_page")
                        .with("serviceOrderCode",mCurrentBean.getServiceOrderCode())
                        .requestCode(ActionConstant.ACTION_APARTMENT_REMARK)
                        .navigate(getActivity());
                break;

            case ActionConstant.ACTION_APARTMENT_ACCEPT:
                // Accept is posted at once with no dialog, and apartmentStateFlow switches the tab
                // on success.
                apartmentStateFlow(mCurrentBean,ActionConstant.OPERATE_APARTMENT_ACEPTE);
                break;
            case ActionConstant.ACTION_APARTMENT_CHARGE_BACK:
                // Charge-back needs confirmation in the dialog before the state change is posted.
                DialogHelper.showApartmentBackDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }
                        apartmentStateFlow(mCurrentBean,ActionConstant.OPERATE_APARTMENT_TUIDAN);
                    }
                });
                break;
            case ActionConstant.ACTION_APARTMENT_COMPLATE://去完成单详情
                // An ACTION_APARTMENT_COMPLATE result that reports completion moves to the
                // completed apartment tab and reloads head data.
                isJumpOtherPage = true;
                Router.create("bjservicer://flutter/container")
                        .with("flutter_url","bjservicer://shop_service_complete_page")
                        .with("serviceOrderCode",mCurrentBean.getServiceOrderCode())
                        .requestCode(ActionConstant.ACTION_APARTMENT_COMPLATE)
                        .navigate(getActivity());
                break;
            case ActionConstant.ACTION_WASH_ACCEPT:
                // Wash accept posts OPERATE_REN_LING at once, and success moves to the wash
                // service tab.
                wishStateFlow(mCurrentBean,ActionConstant.OPERATE_REN_LING);
                break;

            case ActionConstant.ACTION_WASH_ITEMCLICK: //跳转详情
                isJumpOtherPage = true;
                Log.d("BaseDelegate", "onEventClick() called with: ACTION_WASH_ITEMCLICK ");
                // orderType is "1" when the tab selected in WashManager is WISH_BILL_GET and "2"
                // otherwise. The station id comes from WashManager's current wash bean.
                Router.create("bjservicer://flutter/container")
                        .with("flutter_url","bjservicer://wash_take_detail_page")
                        .with("serviceOrderCode",mCurrentBean.getServiceOrderCode())
                        .with("orderType", WashManager.getInstance().getTabSelected() == TabConstant.WISH_BILL_GET ? "1" : "2")
                        .with("stationId", "" + WashManager.getInstance().getWashBean().getId())
                        .requestCode(ActionConstant.ACTION_WASH_ITEMCLICK)
                        .navigate(getActivity());
                break;

            case ActionConstant.ACTION_WASH_CHARGEBACK:
                // Wash charge-back posts OPERATE_TUIDAN only after the confirm dialog.
                DialogHelper.showWashBackDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }
                        wishStateFlow(mCurrentBean,ActionConstant.OPERATE_TUIDAN);
                    }
                });
                break;

            case ActionConstant.ACTION_WASH_NAV: //导航去上门
                // The navigation bottom dialog is given the whole order rather than just its
                // address.
                DialogHelper.showNavBottomDialog(getActivity(), mCurrentBean);
                break;

            case ActionConstant.ACTION_WASH_CONTACT_USER:
                // Calls the customer through the virtual number for this order.
                VirtualNumber.callVirtualPhone(getActivity(), mCurrentBean.getServiceOrderCode());
                break;

            case ActionConstant.ACTION_WASH_REMARK: //去备注
                isJumpOtherPage = true;
                Router.create("bjservicer://flutter/container")
                        .with("flutter_url","bjservicer://wash_remark_add_page")
                        .with("serviceOrderCode",mCurrentBean.getServiceOrderCode())
                        .requestCode(ActionConstant.ACTION_WASH_REMARK)
                        .navigate(getActivity());
                // The shared VirtualNumber flag is cleared once the remark page has been opened.
                if (VirtualNumber.needBacRemark) {
                    VirtualNumber.needBacRemark = false;
                }
                break;

            case ActionConstant.ACTION_WASH_CONFIRM_GET:
                isJumpOtherPage = true;
                // Pick-up and delivery confirmation open the same page and are told apart by
                // orderType "1" and "2" and by their request codes. onFlutterWashResult treats
                // both results alike.
                Router.create("bjservicer://flutter/container")
                        .with("flutter_url","bjservicer://wash_confirm_take_page")
                        .with("serviceOrderCode",mCurrentBean.getServiceOrderCode())
                        .with("orderType", "1")
                        .requestCode(ActionConstant.ACTION_WASH_CONFIRM_GET)
                        .navigate(getActivity());
                break;

            case ActionConstant.ACTION_WASH_CONFIRM_SEND:
                isJumpOtherPage = true;
                Router.create("bjservicer://flutter/container")
                        .with("flutter_url","bjservicer://wash_confirm_take_page")
                        .with("serviceOrderCode",mCurrentBean.getServiceOrderCode())
                        .with("orderType", "2")
                        .requestCode(ActionConstant.ACTION_WASH_CONFIRM_SEND)
                        .navigate(getActivity());
                break;

        }
    }

    /**
     * Opens the fitment detail page without a request code, so no result is handled and
     * isJumpOtherPage is left unchanged.
     */
    private void onJumpGoodFitmentDetailPage() {
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://decorate_detail_page")
                .with("serviceOrderCode", mCurrentBean.getServiceOrderCode())
                .navigate(getActivity());
    }

    /**
     * IOT 订单打开详情链接
     */
    private void onJumpToIOTDetails() {
        // The URL comes from the order itself and is opened through SchemeRouteUtil.
        SchemeRouteUtil.INSTANCE.open(getActivity(), mCurrentBean.getIotOrderDetailUrl());
    }


    /**
     * Posts an apartment state change and, once the server took it, switches tabs from the operate code: 20 goes to tab
     * 50, 88 to 70, 50 and 30 to 30. A null bean sends nothing.
     */
    private void apartmentStateFlow(FeedBean feedBean, final int operateTypeCode) {
        if(feedBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("serviceOrderCode", feedBean.getServiceOrderCode());
            params.put("ucName", customerName());
            // operateTypeCode is sent as a decimal string, and ucName is the staff name from
            // customerName.
            params.put("operateTypeCode", operateTypeCode+"");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
            ServiceGenerator.createService(ApartmentApi.class)
                    .statusApartmentFlow(requestBody)
                    .enqueue(new LinkCallbackAdapter<Result>(getActivity()) {
                        @Override
                        public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                            super.onResponse(entity, response, throwable);
                            // Operate codes other than the four checked below change nothing, even
                            // on success.
                            if(isViewAttached() && entity != null && entity.errno == 0){
                                // The tab switch runs only when the server took the change.
                                if(operateTypeCode == ActionConstant.OPERATE_APARTMENT_ACEPTE) {
                                    changeTabLayout(TabConstant.APARTMENT_SERVICEING);//服务中
                                }else if(operateTypeCode == ActionConstant.OPERATE_APARTMENT_COMPLATE){
                                    changeTabLayout(TabConstant.APARTMENT_COMPLETED);
                                }else if(operateTypeCode == ActionConstant.OPERATE_APARTMENT_QUXIAO){
                                    changeTabLayout(TabConstant.APARTMENT_PENDING_ACCEPT);
                                }else if(operateTypeCode == ActionConstant.OPERATE_APARTMENT_TUIDAN){
                                    changeTabLayout(TabConstant.APARTMENT_PENDING_ACCEPT);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Posts a wash state change and, once the server took it, switches tabs: 100 goes to 20, 200 to 30, 400 to 10.
     */
    private void wishStateFlow(FeedBean feedBean, final int operateTypeCode) {
        // Same request shape as apartmentStateFlow, but posted to WashApi.statusFlow. A null bean
        // sends nothing.
        if(feedBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("serviceOrderCode", feedBean.getServiceOrderCode());
            params.put("ucName", customerName());
            params.put("operateTypeCode", operateTypeCode+"");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
            ServiceGenerator.createService(WashApi.class)
                    .statusFlow(requestBody)
                    .enqueue(new LinkCallbackAdapter<Result>(getActivity()) {
                        @Override
                        public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                            super.onResponse(entity, response, throwable);
                            if(isViewAttached() && entity != null && entity.errno == 0){
                                if(operateTypeCode == ActionConstant.OPERATE_REN_LING) {
                                    changeTabLayout(TabConstant.WISH_SERVICE);
                                }else if(operateTypeCode == ActionConstant.OPERATE_QUWAN){
                                    changeTabLayout(TabConstant.WISH_COMPLATE);
                                }else if(operateTypeCode == ActionConstant.OPERATE_TUIDAN){
                                    // Charge-back passes the literal biz type 10 to
                                    // changeTabLayout.
                                    changeTabLayout(10);
                                }
                            }
                        }
                    });
        }
    }




    /**
     * A null bean sends nothing. On success the card is marked locally with assistant sign status
     * 3 and redrawn rather than reloaded. Any other errno shows a retry toast, and a null entity
     * shows nothing.
     */
    private void confirmSignOut(FeedBean currentBean) {
        if (currentBean != null){
            Map<String, String> params = new HashMap<>();
            params.put("serviceOrderCode", currentBean.getServiceOrderCode());
            params.put("proUserName", customerName());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
            ServiceGenerator.createService(OrderListApi.class)
                    .confirmSignOut(requestBody)
                    .enqueue(new LinkCallbackAdapter<Result>(getActivity()) {
                        @Override
                        public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                            super.onResponse(entity, response, throwable);
                            if(isViewAttached() && entity != null ){
                                if(entity.errno == 0){
                                    currentBean.setAssistantSignStatus(3);
                                    getView().modifyItem(currentBean);
                                    toast("服务完成");
                                }else {
                                    toast("请稍后重试");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens the order-details page with mBizType as status. Its result comes back under
     * ACTION_ITEMCLICK and is handled by the item-click branch of onJumpFlutterPageResult.
     */
    void onJumpToFlutterDetails(String serviceOrderCode){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://order_details")
                .with("serviceOrderCode",serviceOrderCode)
                .with("status", mBizType)
                .requestCode(ActionConstant.ACTION_ITEMCLICK)
                .navigate(getActivity());
    }

    /**
     * Its ACTION_APARTMENT_ITEMCLICK result may reload the list or switch to the tab that the page
     * reports.
     */
    void onJumpToApartmentDetails(String serviceOrderCode){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://shop_order_detail_page")
                .with("serviceOrderCode",serviceOrderCode)
                .requestCode(ActionConstant.ACTION_APARTMENT_ITEMCLICK)
                .navigate(getActivity());
    }

    /**
     * The original start, end and system times are passed as decimal strings. The result arrives
     * under ACTION_CHANGE_TIME, not under the action that opened the page.
     */
    void onJumpToFlutterServicingTime(String serviceOrderCode,long originalStartTime,long originalEndTime,long systemTime){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://order_servicing_time")
                .with("serviceOrderCode",serviceOrderCode)
                .with("originalStartTime", String.valueOf(originalStartTime))
                .with("originalEndTime", String.valueOf(originalEndTime))
                .with("systemTime", String.valueOf(systemTime))
                .requestCode(ActionConstant.ACTION_CHANGE_TIME)
                .navigate(getActivity());
    }
    /**
     * The request code is the incoming action, so the result is handled under ACTION_REMARK.
     */
    void onJumpToFlutterCleanMark(final int action,String serviceOrderCode,String serviceCode){//清洗单去备注
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://order_clean_addMark_page")
                .with("serviceOrderCode",serviceOrderCode)
                .with("serviceCode",serviceCode)
                .requestCode(action)
                .navigate(getActivity());
    }
    /**
     * Using the action as request code keeps ACTION_CHARGE_BACK and ACTION_CHARGE_BACK_QUOTE apart
     * on return: the first removes the card, and the second switches to the pending-claim tab.
     */
    void onJumpToFlutterChargeBack(final int action,String serviceOrderCode,String serviceCode){//前往完成单
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://order_charge_back")
                .with("serviceOrderCode",serviceOrderCode)
                .with("serviceCode",serviceCode)
                .requestCode(action)
                .navigate(getActivity());
    }

    /**
     * Move sign-in variant: tradeOrderType is fixed at -1, so the fitment extras in
     * onJumpToFlutterSignIn are never added on this path.
     */
    void onJumpToFlutterSignin(int actionType,String serviceOrderCode,String serviceCode,int moveType){
        onJumpToFlutterSignIn(actionType,serviceOrderCode,serviceCode,-1,moveType);
    }

    /**
     * serviceCode is sent under the orderCode key, and moveType is sent as a string.
     */
    void onJumpToFlutterSignIn(int actionType, String serviceOrderCode, String serviceCode, int tradeOrderType, int moveType) {
        isJumpOtherPage = true;
        // The builder is kept in a local so the conditional extras can be added before requestCode
        // and navigate run.
        IRouter router = Router.create("bjservicer://flutter/container");
        router.with("flutter_url", "bjservicer://order_signin")
                .with("serviceOrderCode", serviceOrderCode)
                .with("orderCode", serviceCode)
                .with("moveType", String.valueOf(moveType));
        // Example: serviceCode "10020" with trade order type ACTION_GOOD_FITMENT_SUB_FITMENT_TYPE
        // adds tradeOrderType and a bottom button title. "10020" with any other trade type, or any
        // other service code, adds neither.
        if ("10020".equals(serviceCode) && tradeOrderType == ActionConstant.ACTION_GOOD_FITMENT_SUB_FITMENT_TYPE) {
            router.with("tradeOrderType", tradeOrderType).with("bottomButtonTitle", "开工签到");
        }
        router.requestCode(actionType).navigate(getActivity());
    }


    /**
     * Same page as sign-in, but with no moveType and the fixed request code ACTION_SIGN_IN_HELPER,
     * which onFlutterMoveResult handles.
     */
    void onJumpToFlutterSigninHelper(String serviceOrderCode,String serviceCode){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://order_signin")
                .with("serviceOrderCode",serviceOrderCode)
                .with("orderCode",serviceCode)
                .requestCode(ActionConstant.ACTION_SIGN_IN_HELPER)
                .navigate(getActivity());
    }

    /**
     * A successful hang-up result sets the card to TYPE_SERVE_PAUSE, then reloads head data and
     * the list.
     */
    void onJumpToFlutterHangUp(String serviceOrderCode,String serviceCode){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://order_hang_up_page")
                .with("serviceOrderCode",serviceOrderCode)
                .with("serviceCode",serviceCode)
                .requestCode(ActionConstant.ACTION_HANG_UP)
                .navigate(getActivity());
    }

    /**
     * Its ACTION_MAKE_SURE result sets the sub status to completed_repair when the page reports
     * success.
     */
    void onJumpToServiceConfirmPage(String serviceOrderCode){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://service_confirm_onScene_page")
                .with("serviceOrderCode",serviceOrderCode)
                .with("fromSource","orderList")
                .requestCode(ActionConstant.ACTION_MAKE_SURE)
                .navigate(getActivity());
    }

    /**
     * Bill page for confirmed house types. Its result comes back under ACTION_OVERHUAL and
     * switches to the completed tab when finishTag is "orderList".
     */
    void onJumpToOverhaulBillPage(String serviceOrderCode){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://overhaul/bill/page")
                .with("serviceOrderCode",serviceOrderCode)
                .with("fromSource","orderList")
                .with("status", getType())
                .requestCode(ActionConstant.ACTION_OVERHUAL)
                .navigate(getActivity());
    }

    /**
     * Unlike the bill page, the template page returns under ACTION_ITEMCLICK, so its result goes
     * through the item-click branch, which also honours finishTag "orderList".
     */
    void onJumpToOverhaulTemplatePage(String serviceOrderCode){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://service_houseTemplate_page")
                .with("serviceOrderCode", serviceOrderCode)
                .with("fromSource", "orderList")
                .with("status", getType())
                .requestCode(ActionConstant.ACTION_ITEMCLICK)
                .navigate(getActivity());
    }

    /**
     * The result returns under ACTION_CHOOSE_QUOTE_TYPE whichever quote action opened the page.
     */
    void onJumpToFlutterAssistantQuoted(String serviceOrderCode,String orderCode){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://assistant_quoted_page")
                .with("orderCode",orderCode)
                .with("serviceOrderCode",serviceOrderCode)
                .requestCode(ActionConstant.ACTION_CHOOSE_QUOTE_TYPE)
                .navigate(getActivity());
    }

    /**
     * Opened from ACTION_BEGIN_QUOTE, and also chained from a quote result with immediate type 1.
     * Confirmed people on return switch to the completed tab.
     */
    void onJumpToFlutterAssistantMain(String serviceOrderCode,String orderCode){
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://assistant_main")
                .with("orderCode",orderCode)
                .with("serviceOrderCode",serviceOrderCode)
                .requestCode(ActionConstant.ACTION_BEGIN_QUOTE)
                .navigate(getActivity());
    }

    /**
     * Its ACTION_ASSIST_ITEMCLICK result is consumed by onFlutterAssistResult without any change.
     */
    void onJumpAssistantDetails(String serviceOrderCode,String orderCode) {
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://assistant_order_detail_page")
                .with("orderCode", orderCode)
                .with("serviceOrderCode", serviceOrderCode)
                .requestCode(ActionConstant.ACTION_ASSIST_ITEMCLICK)
                .navigate(getActivity());
    }

    /**
     * A refreshPage result under ACTION_MOVE_ITEMCLICK re-reads the order status from the server.
     */
    void onJumpToMoveDetailsPage(String serviceOrderCode, String orderCode) {
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://move_details_page")
                .with("orderCode", orderCode)
                .with("serviceOrderCode", serviceOrderCode)
                .requestCode(ActionConstant.ACTION_MOVE_ITEMCLICK)
                .navigate(getActivity());
    }

    /**
     * The confirm-move, transport and unload pages differ only in page key and request code. Any
     * of the three confirm flags on return triggers a status re-read.
     */
    void onJumpToConfirmMovePage(String serviceOrderCode, String orderCode) {
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://move_confirm_move_page")
                .with("orderCode", orderCode)
                .with("serviceOrderCode", serviceOrderCode)
                .requestCode(ActionConstant.ACTION_MOVE_FINISH)
                .navigate(getActivity());
    }

    void onJumpToTransportMovePage(String serviceOrderCode, String orderCode) {
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://move_confirm_transport_page")
                .with("orderCode", orderCode)
                .with("serviceOrderCode", serviceOrderCode)
                .requestCode(ActionConstant.ACTION_TRANSPORT_FINISH)
                .navigate(getActivity());
    }

    void onJumpToUnloadMovePage(String serviceOrderCode, String orderCode) {
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://move_confirm_unload_page")
                .with("orderCode", orderCode)
                .with("serviceOrderCode", serviceOrderCode)
                .requestCode(ActionConstant.ACTION_DISCHARGE_FINISH)
                .navigate(getActivity());
    }

    /**
     * Opens the assistant main page with the given from value. requestCode is the caller's action,
     * so ACTION_ALL_FINISH_WORK and ACTION_MOVEANDDISCHARGE_FINISH_WORK each come back under their
     * own code.
     */
    void onJumpMoveFinish(int requestCode, String from, String serviceOrderCode, String orderCode) {
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://assistant_main")
                .with("orderCode", orderCode)
                .with("from", from)
                .with("serviceOrderCode", serviceOrderCode)
                .requestCode(requestCode)
                .navigate(getActivity());
    }



    /**
     * Applies a page result to the list. mCurrentBean is read once into a local, so the later
     * branches see the same order. A null result or a detached view does nothing.
     */
    public void onJumpFlutterPageResult(int requestCode, PageCallbackBean onFlutterResultBean) {
            FeedBean currentBean = mCurrentBean;
            PageCallbackBean bean = onFlutterResultBean;
            if(bean != null && isViewAttached()){

                // The specialised handlers run first in a fixed order, and the first to return
                // true ends processing, so a code they consume never reaches the branches below.
                if (onFlutterAssistResult(requestCode,bean)){
                    return;
                }
                if (onFlutterMoveResult(requestCode,bean)){
                    return;
                }

                if (onFlutterWashResult(requestCode,bean)){
                    return;
                }

                if (onFlutterApartmentResult(requestCode,bean)){
                    return;
                }

                if (requestCode == ActionConstant.ACTION_CHARGE_BACK || requestCode == ActionConstant.ACTION_CHARGE_BACK_QUOTE) { //去结单
                    if (PageCallbackBean.isTrue(bean.getChargeBackSuccess())) {
                        // Only the plain charge-back removes the card, and only when the returned
                        // service order code equals the current order's. The quote charge-back
                        // switches to the pending-claim tab, and head data reloads in both cases.
                        if (ActionConstant.ACTION_CHARGE_BACK == requestCode) {
                            String serviceOrderCode = bean.getServiceOrderCode();
                            if (serviceOrderCode != null && currentBean != null && serviceOrderCode.equals(currentBean.getServiceOrderCode())) {
                                    mViewRef.get().deleteItem(currentBean);
                            }
                        } else {
                            changeTabLayout(TabConstant.TYPE_PENDING_CLAIM);
                        }
                        refreshHead();
                    }
                } else if (requestCode == ActionConstant.ACTION_REMARK) {
                    // The remark page result carries no flag that is checked; any return reloads
                    // the list.
                    refreshCurrent();
                } else if (requestCode == ActionConstant.ACTION_SIGN_IN){//签到
                    // Only ACTION_SIGN_IN reaches this branch, because ACTION_SIGN_IN_QUOTE is
                    // consumed by onFlutterAssistResult.
                    if (PageCallbackBean.isTrue(bean.getSignInSuccess())) {
                        changeTabLayout(TabConstant.TYPE_SERVICING);//服务中
                    }
                } else if(requestCode == ActionConstant.ACTION_HANG_UP){//挂起
                        if(PageCallbackBean.isTrue(bean.getHangUpSuccess())){
                            FeedBean feedBean = mCurrentBean;
                            // The status is changed locally first, so the card redraws before the
                            // head data and list reloads arrive.
                            feedBean.setStatus(TabConstant.TYPE_SERVE_PAUSE);//挂起成功修改状态
                            mViewRef.get().modifyItem(feedBean);
                            refreshHead();
                            refreshCurrent();
                        }
                }else if(requestCode == ActionConstant.ACTION_CANCEL_HANG_UP){//取消挂起
                        if(PageCallbackBean.isTrue(bean.getCancelHangUpSuccess())){
                            FeedBean feedBean = mCurrentBean;
                            feedBean.setStatus(TabConstant.TYPE_SERVICING);//取消挂起成功修改状态
                            mViewRef.get().modifyItem(feedBean);
                            refreshHead();
                            refreshCurrent();
                        }
                } else if (requestCode == ActionConstant.ACTION_CHANGE_TIME){ //修改时间后接单
                    // The page returns the new times as strings along with the remark. They are
                    // passed in requestAccept's end-then-start order.
                    if(PageCallbackBean.isTrue(bean.getChangeTimeSuccess())){
                        requestAccept(currentBean, bean.getOriginalEndTime(), bean.getOriginalStartTime(), bean.getMark(), bean.getServiceOrderCode());
                    }
                } else if(requestCode == ActionConstant.ACTION_WAITING_PAY){ //缴费
                    if(bean.getMsg() != null && !bean.getMsg().isEmpty()) {
                        // A non-empty msg is parsed as PayResultBean JSON. Pay result "1" moves a
                        // card still in WAITING_PAY to servicing.
                        PayResultBean payResultBean = new Gson().fromJson(bean.getMsg(), PayResultBean.class);
                        if (payResultBean != null) {
                            if ("1".equals(payResultBean.getPayResult())) {
                                if (currentBean != null && currentBean.getStatus() == TabConstant.WAITING_PAY) {
                                    currentBean.setStatus(TabConstant.TYPE_SERVICING);
                                    mViewRef.get().modifyItem(currentBean);
                                }
                            } else if (payResultBean.getPayResult() != "2") {
                                payResultBean.getPayResult();
                            }
                        }
                    }else {
                        // With no msg, the server is asked for the pay status, but only while the
                        // card still shows WAITING_PAY.
                        if (currentBean != null && currentBean.getStatus() == TabConstant.WAITING_PAY) {
                            //获取待支付状态
                            queryPayStatus(currentBean);
                        }
                    }
                } else if (requestCode == ActionConstant.ACTION_MAINT_CANCEL) {
                    // A refreshPage flag after cancellation removes the card and reloads head
                    // data.
                    if (PageCallbackBean.isTrue(bean.getRefreshPage())) {
                        mViewRef.get().deleteItem(currentBean);
                        refreshHead();
                    }
                } else if (requestCode == ActionConstant.ACTION_ITEMCLICK) {
                    // The flags are checked in this order, and only the first true one acts:
                    // finish, sign-in, accept, cancel hang-up, time change, then finishTag.
                    if (PageCallbackBean.isTrue(bean.getFinishSuccess())) {
                        changeTabLayout(TabConstant.TYPE_COMPLETED);//去完成
                    } else if (PageCallbackBean.isTrue(bean.getSignInSuccess())) {
                        changeTabLayout(TabConstant.TYPE_SERVICING);//服务中
                    } else if (PageCallbackBean.isTrue(bean.getAcceptSuccess())) {
                        changeTabLayout(TabConstant.TYPE_PENDING_SERVICE);
                    } else if (PageCallbackBean.isTrue(bean.getCancelHangUpSuccess())) {
                        changeTabLayout(TabConstant.TYPE_SERVICING);
                    } else if (PageCallbackBean.isTrue(bean.getChangeTimeSuccess())) {
                        // Both times must be present. They are parsed with Long.parseLong and
                        // written to the card before it redraws.
                        if (currentBean != null && bean.getOriginalStartTime() != null && bean.getOriginalEndTime() != null) {
                            currentBean.setServiceStartTime(Long.parseLong(bean.getOriginalStartTime()));
                            currentBean.setServiceEndTime(Long.parseLong(bean.getOriginalEndTime()));
                            mViewRef.get().modifyItem(currentBean);
                        }
                    } else if ("orderList".equals(bean.getFinishTag())) {
                        changeTabLayout(TabConstant.TYPE_COMPLETED);//去完成
                    }
                }else if (requestCode == ActionConstant.ACTION_MAKE_SURE){ //精修服务完成修改状态
                    // The card keeps its status; only its sub status changes.
                    if(PageCallbackBean.isTrue(bean.getConfirmRepairSuccess())){
                        currentBean.setSubStatus(BtnListHelper.completed_repair);
                        mViewRef.get().modifyItem(currentBean);
                    }

                }else if (requestCode == ActionConstant.ACTION_OVERHUAL) { //精修出报价单页面返回
                    // Returning from the bill page with finishTag "orderList" switches to the
                    // completed tab.
                    if ("orderList".equals(bean.getFinishTag())) {
                        changeTabLayout(TabConstant.TYPE_COMPLETED);//去完成
                    }
                }
            }
    }

    /**
     * Handles assistant result codes. It returns true for every code it lists, even when the page
     * sent no success flag, so the caller stops there; any other code returns false.
     */
    public boolean onFlutterAssistResult(int requestCode, PageCallbackBean onFlutterResultBean) {
        PageCallbackBean bean = onFlutterResultBean;
        boolean jumpActionResult = true;
        switch (requestCode) {
            case ActionConstant.ACTION_CHOOSE_QUOTE_TYPE:
            case ActionConstant.ACTION_QUOTE_SCENE:
            case ActionConstant.ACTION_QUOTE_PHONE:
                // A positive quotation type is copied onto the card together with the estimated
                // time. An immediate type of 1 then opens the assistant main page straight away.
                if (bean.getQuotationType() > 0) {
                    mCurrentBean.setQuotationType(bean.getQuotationType());
                    mCurrentBean.setEstimatedQuotationTime(bean.getEstimatedQuotationTime());
                    getView().modifyItem(mCurrentBean);
                    if (bean.getImmediatelyQuotationType() == 1) {
                        onJumpToFlutterAssistantMain(mCurrentBean.getServiceOrderCode(), mCurrentBean.getOrderCode());
                    }
                }
                break;
            case ActionConstant.ACTION_BEGIN_QUOTE:
                if (PageCallbackBean.isTrue(bean.getConfirmPeople())) {
                    changeTabLayout(TabConstant.TYPE_COMPLETED);//去完成
                }
                break;
            case ActionConstant.ACTION_ALL_FINISH_WORK: {
                if (PageCallbackBean.isTrue(bean.getConfirmPeople())) {
                    //确认成功，刷新列表
                    changeTabLayout(TabConstant.TYPE_COMPLETED);//去完成
                }
                break;
            }
            // Listed so that the assistant detail result is consumed with no change.
            case ActionConstant.ACTION_ASSIST_ITEMCLICK:
                break;
            // Quote sign-in success sets assistant sign status 2 locally instead of reloading the
            // list.
            case ActionConstant.ACTION_SIGN_IN_QUOTE:{
                if (PageCallbackBean.isTrue(bean.getSignInSuccess())) {
                    //开工签到成功，刷新列表
                    mCurrentBean.setAssistantSignStatus(2);
                    getView().modifyItem(mCurrentBean);
                }
                break;
            }
            default:
                jumpActionResult = false;
                break;
        }
        return jumpActionResult;
    }

    /**
     * Handles move result codes. Unlike the assistant handler, several cases return false when the
     * page reports no success, which lets onJumpFlutterPageResult try the later handlers and
     * branches.
     */
    public boolean onFlutterMoveResult(int requestCode, PageCallbackBean onFlutterResultBean) {
        PageCallbackBean bean = onFlutterResultBean;
        boolean jumpActionResult = true;
        boolean bIntentCheck = false;
        switch (requestCode) {
            // Sign-in success sets assistant sign status 2 on the card and redraws it.
            case ActionConstant.ACTION_SIGN_IN_HELPER://签到
                if (PageCallbackBean.isTrue(bean.getSignInSuccess())) {
                    mCurrentBean.setAssistantSignStatus(2);
                    mViewRef.get().modifyItem(mCurrentBean);
                }
                // 不拦截后续的结果处理
                jumpActionResult = false;
                break;
            case ActionConstant.ACTION_MOVE_FINISH://确认搬运成功，刷新列表
            case ActionConstant.ACTION_DISCHARGE_FINISH://确认卸货成功，刷新列表
            case ActionConstant.ACTION_TRANSPORT_FINISH://确认运输成功，刷新列表
                // Any one of the three confirm flags re-reads the order status; with none set, the
                // code is passed on.
                if (PageCallbackBean.isTrue(bean.getConfirmMove()) || PageCallbackBean.isTrue(bean.getConfirmTransport()) || PageCallbackBean.isTrue(bean.getConfirmUnload())) {
                    getServiceOrderCurrentStatus(mCurrentBean);
                } else {
                    jumpActionResult = false;
                }
                break;
            case ActionConstant.ACTION_BEGIN_TRANSPORT:
            case ActionConstant.ACTION_BEGIN_DISCHARGE:
                // Example: a begin-transport result for an order of type 7 switches to the
                // servicing tab. For any other type the status is re-read, and the tab switches
                // only if the status changed.
                if (mCurrentBean.getOrderType() == 7) {
                    bIntentCheck = true;
                }
                if (bIntentCheck) {
                    changeTabLayout(TabConstant.TYPE_SERVICING);
                } else {
                    getServiceOrderCurrentStatus(mCurrentBean);
                }
                break;
            // Begin move always switches to the servicing tab, whatever the page returned.
            case ActionConstant.ACTION_BEGIN_MOVE:
                changeTabLayout(TabConstant.TYPE_SERVICING);
                break;
            case ActionConstant.ACTION_MOVE_ITEMCLICK:
                LogUtils.log("ActionConstant", "1");
                if (PageCallbackBean.isTrue(bean.getRefreshPage())) {
                    getServiceOrderCurrentStatus(mCurrentBean);
                }
                break;
            case ActionConstant.ACTION_ALL_FINISH_WORK:
            // Confirmed people switch to the completed tab; otherwise the code is passed on.
            case ActionConstant.ACTION_MOVEANDDISCHARGE_FINISH_WORK:
                if (PageCallbackBean.isTrue(bean.getConfirmPeople())) {
                    changeTabLayout(TabConstant.TYPE_COMPLETED);
                } else {
                    jumpActionResult = false;
                }
                break;
            default:
                jumpActionResult = false;
                break;
        }
        return jumpActionResult;
    }

    /**
     * Asks the server for the pay status of one order; a null order or service order code sends
     * nothing. Only a status equal to TYPE_COMPLETED changes the card. Any other status, a null
     * entity or a detached view leaves it as it is.
     */
    public void queryPayStatus(FeedBean order) {
        if (order != null && order.getServiceOrderCode() != null) {
            ServiceGenerator.createService(BeijiaApi.class)
                    .getPayStatus(order.getServiceOrderCode())
                    .enqueue(new LinkCallbackAdapter<Result<PayStatus>>(getActivity()) {
                        @Override
                        public void onResponse(Result<PayStatus> entity, Response<?> response, Throwable throwable) {
                            if (isViewAttached() && entity != null && entity.data != null) {
                                PayStatus data = entity.data;
                                if (data.getStatus() == TabConstant.TYPE_COMPLETED) {
                                    if (order != null) {
                                        order.setStatus(TabConstant.TYPE_COMPLETED);
                                        // The order passed in is updated and redrawn.
                                        mViewRef.get().modifyItem(order);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Handles apartment result codes and returns true once a code is handled. An empty remark, a
     * missing success flag or an unknown code returns false, so the caller continues.
     */
    public boolean onFlutterApartmentResult(int requestCode, PageCallbackBean onFlutterResultBean) {
        PageCallbackBean bean = onFlutterResultBean;
        if(requestCode == ActionConstant.ACTION_APARTMENT_REMARK){//备注返回
                if(onFlutterResultBean.getShopRemarkContent() == null || TextUtils.isEmpty(onFlutterResultBean.getShopRemarkContent()) ){
                    return false;
                }
                FeedBean feedBean = mCurrentBean;
                if(feedBean.getRemarkDescList() == null){
                    feedBean.setRemarkDescList(new ArrayList<>());
                }
                // The card's remark list is replaced, not appended to, and ends up holding exactly
                // the returned text.
                feedBean.getRemarkDescList().clear();
                feedBean.getRemarkDescList().add(onFlutterResultBean.getShopRemarkContent());
                mViewRef.get().modifyItem(feedBean);
        }else  if(requestCode == ActionConstant.ACTION_APARTMENT_ITEMCLICK){//详情返回
                if (mCurrentBean != null) {
                    //如果预约时间有变化则刷新
                    if (onFlutterResultBean.getShopChangeStartTime() > 0 && onFlutterResultBean.getShopChangeEndTime() > 0) {
                        // Both changed times must be positive for the list to reload.
                        refreshCurrent();
                    }
                    if (onFlutterResultBean.getShopTagStatus() != null && onFlutterResultBean.getShopTagStatus().length() > 0){
                        // The tag status arrives as a string. When it parses to a value different
                        // from the card's status code, the tab switches to that value. Example:
                        // tag "30" on a card with status code 20 calls changeTabLayout(30), while
                        // tag "20" does nothing.
                        int shopTag = Integer.parseInt(onFlutterResultBean.getShopTagStatus());
                        if (shopTag != mCurrentBean.getStatusCode())
                            changeTabLayout(shopTag);
                    }
                }
        }else if (requestCode == ActionConstant.ACTION_APARTMENT_CHARGE_BACK){
            if (!PageCallbackBean.isTrue(bean.getChargeBackSuccess())) {
                return false;
            }
            //列表中的退单，需要移除
            String serviceOrderCode = bean.getServiceOrderCode();
            // The card is removed only when the returned code matches the current order; head data
            // reloads either way.
            if (serviceOrderCode != null && mCurrentBean != null && serviceOrderCode.equals(mCurrentBean.getServiceOrderCode())) {
                mViewRef.get().deleteItem(mCurrentBean);
            }
            refreshHead();
        }else if (requestCode == ActionConstant.ACTION_APARTMENT_COMPLATE) {
            if (!PageCallbackBean.isTrue(bean.getShopServiceComplete())) {
                return false;
            }
            changeTabLayout(TabConstant.APARTMENT_COMPLETED);//去完成
            refreshHead();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same contract as onFlutterApartmentResult, for the wash codes: true once a code is handled,
     * false for empty remarks, missing flags or unknown codes.
     */
    public boolean onFlutterWashResult(int requestCode, PageCallbackBean onFlutterResultBean) {
        PageCallbackBean bean = onFlutterResultBean;
        if (requestCode == ActionConstant.ACTION_WASH_REMARK) {//洗护备注
            if (onFlutterResultBean.getWashRemarkContent() == null || TextUtils.isEmpty(onFlutterResultBean.getWashRemarkContent())) {
                return false;
            }
            FeedBean feedBean = mCurrentBean;
            if (feedBean.getRemarkDescList() == null) {
                feedBean.setRemarkDescList(new ArrayList<>());
            }
            // As with apartment remarks, the list is cleared, so only the returned wash remark
            // remains.
            feedBean.getRemarkDescList().clear();
            feedBean.getRemarkDescList().add(onFlutterResultBean.getWashRemarkContent());
            mViewRef.get().modifyItem(feedBean);
        } else if (requestCode == ActionConstant.ACTION_WASH_CHARGEBACK) {
            if (!PageCallbackBean.isTrue(bean.getChargeBackSuccess())) {
                return false;
            }
            //列表中的退单，需要移除
            String serviceOrderCode = bean.getServiceOrderCode();
            if (serviceOrderCode != null && mCurrentBean != null && serviceOrderCode.equals(mCurrentBean.getServiceOrderCode())) {
                mViewRef.get().deleteItem(mCurrentBean);
            }
            refreshHead();
        }else if (requestCode == ActionConstant.ACTION_WASH_ITEMCLICK) {//详情返回
            if (mCurrentBean != null) {
                //如果预约时间有变化则刷新
                if (onFlutterResultBean.getWashChangeStartTime() > 0 && onFlutterResultBean.getWashChangeStartTime() > 0) {
                    refreshCurrent();
                }
                if (onFlutterResultBean.getWashTagStatus() != null && onFlutterResultBean.getWashTagStatus().length() > 0){
                    // A tag that does not parse is ignored by the empty catch, and the tab stays
                    // as it is.
                    try {
                        int washTag = Integer.parseInt(onFlutterResultBean.getWashTagStatus());
                        if (washTag != mCurrentBean.getStatusCode())
                            changeTabLayout(washTag);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (requestCode == ActionConstant.ACTION_WASH_CONFIRM_GET || requestCode == ActionConstant.ACTION_WASH_CONFIRM_SEND) {
            if (!PageCallbackBean.isTrue(bean.getWashConfirmTake())) {
                return false;
            }
            // Both confirm codes lead to the same wash tab and a head reload.
            changeTabLayout(TabConstant.WISH_COMPLATE);
            refreshHead();
        }else {
            return false;
        }
        return true;
    }

    /**
     * Switches the host's tab through an event rather than directly. The biz type is mapped to a
     * tab position by TabConstant.findPosition and posted as an ACTION_CHANGE_TAB event on the
     * channel chosen by the sub-type. Nothing is posted while the view is detached.
     */
    public void changeTabLayout(int bizType) {
        if (isViewAttached()) {
            int position = TabConstant.findPosition(bizType);
            String action = ActionConstant.getBusAction(mSubBizType);
            LiveDataBus.get().with(action).postValue(new EventBean(ActionConstant.ACTION_CHANGE_TAB, position));
        }
    }




    /**
     * Builds the accept dialog message: a fixed lead-in, the start and end merged by
     * DateUtils.mergStampToDate, a newline, then the confirm question.
     */
    private String getAcceptTime(FeedBean currentBean) {
        StringBuilder sb = new StringBuilder();
        sb.append("服务时间为");
        String mergStampToDate = DateUtils.mergStampToDate(
                currentBean.getServiceStartTime(),
                currentBean.getServiceEndTime());
        sb.append(mergStampToDate);
        sb.append("\n");
        sb.append("确认接单?");
        return sb.toString();
    }

    private boolean isShowChangeTime(FeedBean currentBean) {
        if("10002".equals(currentBean.getServiceCode())){
            return false;
        } else if("10003".equals(currentBean.getServiceCode())){
            return false;
        }
        return false;
    }

    /**
     * Staff name cached by customerName for request bodies.
     */
    protected String name;

    public String customerName(){
        // Stored staff info is read while the cache is null or empty. With no staff info the name
        // becomes "", so the next call reads storage again; once a non-empty name is cached, it is
        // reused.
        if(name == null || name.isEmpty()) {
            StaffInfoBean staffInfoBean = SpUserInfoUtil.getStaffInfo();
            if(staffInfoBean != null){
                name = staffInfoBean.name;
            }else {
                name = "";
            }
        }
        return name;
    }


    /**
     * Sends accept with the given times and remark. A successful response while attached
     * removes the card and moves to tab 40.
     */
    public void requestAccept(final FeedBean currentBean, String modifiedServiceEndTime,String modifiedServiceTime, String remark, final String serviceOrderCode) {
        // The accept body pairs the caller's end and start times with the staff name, the remark
        // and the service order code.
        Map<String, String> params = new HashMap<>();
        params.put("modifiedServiceEndTime", modifiedServiceEndTime);
        params.put("modifiedServiceTime", modifiedServiceTime);
        params.put("name", customerName());
        params.put("remark", remark);
        params.put("serviceOrderCode", serviceOrderCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
        ServiceGenerator.createService(OrderListApi.class)
                .accept(requestBody)
                .enqueue(new LinkCallbackAdapter<Result>(getActivity()) {

                    @Override
                    public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        // On success the card leaves this list through onAccepteSuc and head data
                        // reloads; a failure shows nothing here.
                        if(isViewAttached() && entity != null && entity.errno == 0){
                            onAccepteSuc(currentBean);
                            refreshHead();
                        }
                    }
                });
    }

    public int getType(){
        return mBizType;
    }
    public int getSubType(){
        return mSubBizType;
    }




    /**
     * Posts the tab switch, then removes the accepted card from the current list.
     */
    void onAccepteSuc(FeedBean currentBean){
        changeTabLayout(TabConstant.TYPE_PENDING_SERVICE);
        getView().deleteItem(currentBean);
    }

    void onMarkSuc() {
        toast("备注成功,请进到详情内查看");
    }

    /**
     * Asks OrderRepository to request head data for this business type and sub-type.
     */
    private void refreshHead(){
        OrderRepository.getInstance(getActivity()).requestOrderHeadApi(getType(), getSubType());

    }

    /**
     * Messages for a detached view are dropped.
     */
    private void toast(String msg) {
        if(isViewAttached()) {
            getView().toast(msg);
        }
    }


    /**
     * The cancel flag selects operationType "0", otherwise "1". Only the false case, once the server
     * took it, updates the card to status 50 and shows the cancel-hang-up toast.
     */
    void requestSuspendOperation(boolean cancel, final String serviceOrderCode, final FeedBean currentBean){
        Map<String, String> params = new HashMap<>();
        params.put("operationType", cancel ? "0" : "1");
        params.put("proUserName", customerName());
        params.put("serviceOrderCode", serviceOrderCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
        ServiceGenerator.createService(OrderListApi.class)
                .suspendOperation(requestBody)
                .enqueue(new LinkCallbackAdapter<Result>(getActivity()) {

                    @Override
                    public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        // After the card is set to servicing and redrawn, both head data and the
                        // list reload.
                        if(isViewAttached() && !cancel && entity != null && entity.errno == 0) {
                            currentBean.setStatus(TabConstant.TYPE_SERVICING);
                            getView().modifyItem(currentBean);
                            toast("取消挂起成功");
                            refreshHead();
                            refreshCurrent();

                        }
                    }
                });
    }

    /**
     * Shows a loading dialog before the claim request. The dialog closes on any response, even
     * after the view detaches, and a successful claim moves to the servicing tab.
     */
    public void claimQuotation(FeedBean currentBean) {
        Dialog dialog = loadDialogUtils.createLoadingDialog(getActivity(), "加载中...");
        Map<String, String> params = new HashMap<>();
        params.put("orderCode", currentBean.getOrderCode());
        params.put("serviceOrderCode", currentBean.getServiceOrderCode());
        params.put("ucName", customerName());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
        ServiceGenerator.createService(OrderListApi.class)
                .claimQuotation(requestBody)
                .enqueue(new LinkCallbackAdapter<Result>(getActivity()) {

                    @Override
                    public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        loadDialogUtils.closeDialog(dialog);
                        if (isViewAttached()) {
                            if (entity != null) {
                                if (entity.errno == 0) {
                                    changeTabLayout(TabConstant.TYPE_SERVICING);//去服务中
                                }
                            }
                        }
                    }
                });
    }

    /**
     * This callback does not call super.onResponse. errno 0 opens the move finish page under the
     * given action. Any other errno shows the not-complete dialog, whose listener only reports the
     * click.
     */
    public void judgeCanFinishWork(final int action, final FeedBean currentBean) {
        Map<String, String> params = new HashMap<>();
        params.put("orderCode", currentBean.getOrderCode());
        params.put("serviceOrderCode", currentBean.getServiceOrderCode());
        params.put("ucName", customerName());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
        ServiceGenerator.createService(OrderListApi.class)
                .judgeCanFinishWork(requestBody)
                .enqueue(new LinkCallbackAdapter<Result>(getActivity()) {

                    @Override
                    public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                        if(isViewAttached()) {
                            if(entity != null ){
                                if (entity.errno == 0) {
                                    onJumpMoveFinish(action, "MoveFinishCard",currentBean.getServiceOrderCode(), currentBean.getOrderCode());
                                } else {
                                    DialogHelper.showMoveNotCompleteDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            AnalyticsEventsBridge.onViewClick(view, this);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Completion moves to the completed tab on success; a failure shows nothing.
     */
    public void confirmComplete(FeedBean currentBean) {
        Map<String, String> params = new HashMap<>();
        params.put("orderCode", currentBean.getOrderCode());
        params.put("serviceOrderCode", currentBean.getServiceOrderCode());
        params.put("ucName", customerName());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
        ServiceGenerator.createService(OrderListApi.class)
                .confirmComplete(requestBody)
                .enqueue(new LinkCallbackAdapter<Result>(getActivity()) {

                    @Override
                    public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        if (isViewAttached() && entity != null) {
                            if (entity.errno == 0) {
                                changeTabLayout(TabConstant.TYPE_COMPLETED);//去完成
                            }
                        }
                    }
                });
    }

    /**
     * Re-reads the order status from the server and copies the parent and child codes onto the
     * card as its status and sub status, then redraws it.
     */
    public void getServiceOrderCurrentStatus(FeedBean currentBean) {
        Map<String, String> params = new HashMap<>();
        params.put("orderCode", currentBean.getOrderCode());
        params.put("serviceOrderCode", currentBean.getServiceOrderCode());
        params.put("ucName", customerName());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
        ServiceGenerator.createService(OrderListApi.class)
                .getServiceOrderCurrentStatus(requestBody)
                .enqueue(new LinkCallbackAdapter<Result<CurrentStatus>>(getActivity()) {

                    @Override
                    public void onResponse(Result<CurrentStatus> entity, Response<?> response, Throwable throwable) {
                        if (isViewAttached() && entity != null) {
                            if (entity.errno == 0) {
                                LogUtils.log("ActionConstant", "3= " + entity.data.getParentStatusCode());
                                // The old status is kept to decide on a tab switch. Example:
                                // servicing becoming completed switches to the completed tab. An
                                // unchanged status, or a change to any status other than completed
                                // or servicing, keeps the current tab.
                                int orgStatus = currentBean.getStatus();
                                int status = entity.data.getParentStatusCode();
                                currentBean.setStatus(status);
                                currentBean.setSubStatus(entity.data.getChildStatusCode());
                                getView().modifyItem(currentBean);
                                //状态有变化时切换到对应的tab
                                if (orgStatus != status) {
                                    if (currentBean.getStatus() == TabConstant.TYPE_COMPLETED) {
                                        changeTabLayout(TabConstant.TYPE_COMPLETED);//去完成
                                    } else if (currentBean.getStatus() == TabConstant.TYPE_SERVICING) {
                                        changeTabLayout(TabConstant.TYPE_SERVICING);//服务中
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the staff for a move order before accepting. A non-empty unit list shows a staff
     * dialog with the move start time, and its confirm button accepts. Any other outcome,
     * including a detached view or a failed request, accepts at once.
     */
    public void getServiceStaffs(FeedBean currentBean) {
        Map<String, String> params = new HashMap<>();
        params.put("orderCode", currentBean.getOrderCode());
        params.put("serviceOrderCode", currentBean.getServiceOrderCode());
        params.put("ucName", customerName());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtils.getGsonInstance().toJson(params));
        ServiceGenerator.createService(OrderListApi.class)
                .getServiceStaffs(requestBody)
                .enqueue(new LinkCallbackAdapter<Result<StaffsBean>>(getActivity()) {

                    @Override
                    public void onResponse(Result<StaffsBean> entity, Response<?> response, Throwable throwable) {
                        if (isViewAttached() && entity != null) {
                            if (entity.errno == 0) {
                                StaffsBean data = entity.data;
                                if (data != null && data.getUnitDtoList()!= null && data.getUnitDtoList().size() > 0) {
                                    // The start time is read from mCurrentBean, while the accept
                                    // uses the bean passed in; onEventClick passes mCurrentBean,
                                    // so on that path both are the same order.
                                    long startTime = mCurrentBean.getMoveStartTime();
                                    // The move start time is formatted with the pattern yyyy-MM-dd
                                    // HH:mm:ss for the dialog.
                                    String moveStartTime = TimeUtils.long2YMDH(startTime, "yyyy-MM-dd HH:mm:ss");
                                    DialogHelper.showMoveAcceptListDialog(getActivity(), moveStartTime, data, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if(1 == AnalyticsEventsBridge.onViewClick(view, this)){
                                                return;
                                            }
                                            requestAccept(currentBean, "" + currentBean.getServiceEndTime(), "" + currentBean.getServiceStartTime(), "", "" + currentBean.getServiceOrderCode());
                                        }
                                    });
                                    // Returning here skips the direct accept below, so in this
                                    // case accept is sent only from the dialog.
                                    return;
                                }
                            }
                        }
                        //没有服务人员列表时直接请求接单接口
                        requestAccept(currentBean, "" + currentBean.getServiceEndTime(), "" + currentBean.getServiceStartTime(), "", "" + currentBean.getServiceOrderCode());
                    }
                });
    }

    /**
     * Chooses the payment address from two pairs. Service code "10001" gets the first pair and any
     * other code gets the second, and isTest picks the test or production form within the pair.
     * Example: (false, "10002", "S1") gives the production form of the second pair, ending in S1.
     */
    String getPayUrl(boolean isTest, String serviceCode, String serviceOrderCode) {
        String url;
        if ("10001".equals(serviceCode)) {
            url = isTest ?
                    "http://test-provider.company.example/order/qrcode?serviceOrderCode=" + serviceOrderCode :
                    "https://provider.company.example/order/qrcode?serviceOrderCode=" + serviceOrderCode;
        } else {
            url = isTest ?
                    "http://test-provider.company.example/order/pay?serviceOrderCode=" + serviceOrderCode :
                    "https://provider.company.example/order/pay?serviceOrderCode=" + serviceOrderCode;
        }
        return url;
    }

    /**
     * Asks the server whether the order may be cancelled; a null bean sends nothing. A true result
     * opens the cancel page under ACTION_MAINT_CANCEL. A false result shows a dialog whose second
     * button calls through the virtual number.
     */
    private void onCancelClick(FeedBean currentBean) {
        if (currentBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("serviceOrderCode", currentBean.getServiceOrderCode());
            params.put("proUserName", customerName());
            ServiceGenerator.createService(OrderListApi.class)
                    .judgecancel(params)
                    .enqueue(new LinkCallbackAdapter<Result<CancelMaintResultBean>>(getActivity()) {
                        @Override
                        public void onResponse(Result<CancelMaintResultBean> entity, Response<?> response, Throwable throwable) {
                            super.onResponse(entity, response, throwable);
                            if (isViewAttached() && dataCorrect && entity.data != null) {
                                CancelMaintResultBean data = entity.data;
                                if (data.isResult()) {
                                    //可以取消
                                    onJumpToFlutterCancel(currentBean.getServiceOrderCode());
                                } else {
                                    //提示客服电话
                                    DialogHelper.showCancelDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            AnalyticsEventsBridge.onViewClick(view, this);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                                                return;
                                            }
                                            VirtualNumber.callVirtualPhone(getActivity(), currentBean.getServiceOrderCode());
                                        }
                                    });
                                }
                            } else {
                                // The server's error text is preferred over the fixed network
                                // message.
                                String errTip = (entity != null && entity.error != null) ? entity.error : "网络错误，请稍后重试";
                                ToastUtil.toast(errTip);
                            }
                        }

                        @Override
                        public void onError(Throwable t, HttpCall<?> call) {
                            super.onError(t, call);
                            // Transport errors toast the throwable's message when one is present.
                            if (t != null) {
                                ToastUtil.toast(t.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the door password. A non-empty password opens the password dialog, preceded by a
     * warning dialog when hasGetMovePwd is set. An empty password reuses the apply-failed dialog
     * to show the returned text info.
     */
    void requestPassword(String serviceOrderCode){
        Map<String, String> params = new HashMap<>();
        params.put("serviceOrderCode", serviceOrderCode);
        ServiceGenerator.createService(OrderListApi.class)
                .getPassword(params)
                .enqueue(new LinkCallbackAdapter<Result<GetPasswordBean>>(getActivity()) {
                    @Override
                    public void onResponse(Result<GetPasswordBean> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        if (entity != null && entity.data != null) {
                            GetPasswordBean.PwdJson pwdJson = entity.data.pwdJson;
                            if (pwdJson != null) {
                                if (!TextUtils.isEmpty(pwdJson.password)) {
                                    if (pwdJson.hasGetMovePwd) {
                                        DialogHelper.showApplyPwdWarningDialing(getActivity(),
                                                pwdJson.hasGetMovePwdTips,
                                                (dialog, which) -> DialogHelper.showPasswordDialog(getActivity(),
                                                        entity.data,
                                                        serviceOrderCode));
                                    } else {
                                        DialogHelper.showPasswordDialog(getActivity(),
                                                entity.data,
                                                serviceOrderCode);
                                    }
                                } else {
                                    // The text info is wrapped in an ApplyPwdBean so that
                                    // showApplyPwdFailedDialog can render it. The dialog is built
                                    // for mCurrentBean.
                                    ApplyPwdBean bean = new ApplyPwdBean();
                                    ApplyPwdBean.ApplyJson json = new ApplyPwdBean.ApplyJson();
                                    json.textInfo = pwdJson.textInfo;
                                    bean.applyJson = json;
                                    showApplyPwdFailedDialog(getActivity(), mCurrentBean, bean);
                                }
                            }
                        } else if (entity != null && entity.error != null) {
                            // Without data, the server error is shown, or a fixed failure message
                            // when there is none.
                            ToastUtil.toast(entity.error);
                        } else {
                            ToastUtil.toast("获取密码失败");
                        }
                    }
                });
    }

    void onJumpToFlutterCancel(String serviceOrderCode) {
        isJumpOtherPage = true;
        Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://cancel_order_page")
                .with("serviceOrderCode", serviceOrderCode)
                .requestCode(ActionConstant.ACTION_MAINT_CANCEL)
                .navigate(getActivity());
    }

    /**
     * Requests a virtual number with virtualPhoneType "3" and opens the dialer with it.
     * ACTION_DIAL only fills in the number and does not place the call.
     */
    void callManagerPhone(String serviceOrderCode) {
        Map<String, String> params = new HashMap<>();
        params.put("serviceOrderCode", serviceOrderCode);
        params.put("virtualPhoneType", "3");
        ServiceGenerator.createService(OrderListApi.class)
                .getVirtualInfo(params)
                .enqueue(new LinkCallbackAdapter<Result<VirtualPhoneBean>>(getActivity()) {
                    @Override
                    public void onResponse(Result<VirtualPhoneBean> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        if (dataCorrect && entity.data != null) {
                            VirtualPhoneBean data = entity.data;
                            //打开拨号页面
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri telUri = Uri.parse("tel:" + data.number);
                            intent.setData(telUri);
                            getActivity().startActivity(intent);
                        } else {
                            ToastUtil.toast("虚拟号获取失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable t, HttpCall<?> call) {
                        super.onError(t, call);
                        ToastUtil.toast("网络错误，请稍后重试");
                    }
                });

    }

    /**
     * Looks up other orders at the same address. A non-empty list opens the same-address page with
     * the same type. An empty list with type "2" goes to sign-in, and with type "1" to a
     * virtual-number call.
     */
    void getSameAddressList(String serviceOrderCode,final String type,final int actionType) {
        Map<String, String> params = new HashMap<>();
        params.put("serviceOrderCode",serviceOrderCode);
        params.put("type",type);
        ServiceGenerator.createService(OrderListApi.class)
                .getSameAddressList(params)
                .enqueue(new LinkCallbackAdapter<Result<OrderSameAddressBean>>(getActivity()) {
                    @Override
                    public void onResponse(Result<OrderSameAddressBean> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        // A failed or empty response falls back to the virtual-number call, even
                        // when type "2" asked for sign-in.
                        if (dataCorrect && entity != null && entity.data != null) {
                            OrderSameAddressBean data = entity.data;
                            if(CollectionUtil.isNotEmpty(data.serviceOrderList)){
                                //多单弹窗跳转flutter页面
                                Router.create("bjservicer://flutter/container")
                                        .with("flutter_url", "bjservicer://same_address_order_page")
                                        .with("serviceOrderCode", serviceOrderCode)
                                        .with("type", type)
                                        .navigate(getActivity());
                            }else if(type.equals("2")){
                                //签到
                                onJumpToFlutterSignIn(actionType, mCurrentBean.getServiceOrderCode(), mCurrentBean.getServiceCode(), mCurrentBean.getTradeOrderType(), -1);

                            }else {
                                //联系客户
                                VirtualNumber.callVirtualPhone(getActivity(), mCurrentBean.getServiceOrderCode());
                            }
                        }else {
                            //异常
                            VirtualNumber.callVirtualPhone(getActivity(), mCurrentBean.getServiceOrderCode());
                        }
                    }
                });

    }

    /**
     * Applies for a password. Success shows the success dialog, failure shows the failed dialog
     * with the returned text info, and both then reload through refreshCurrent. Without usable
     * data, an error toast shows instead.
     */
    private void applyPwd(FeedBean currentBean) {
        Map<String, String> params = new HashMap<>();
        params.put("serviceOrderCode", currentBean.getServiceOrderCode());
        params.put("orderCode", currentBean.getOrderCode());
        ServiceGenerator.createService(OrderListApi.class)
                .getApplyPwd(params)
                .enqueue(new LinkCallbackAdapter<Result<ApplyPwdBean>>(getActivity()) {
                    @Override
                    public void onResponse(Result<ApplyPwdBean> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        if (dataCorrect && entity != null && entity.data != null && entity.data.applyJson != null) {
                            ApplyPwdBean data = entity.data;
                            if (data.applyJson.applySuccess) {
                                //申请成功
                                DialogHelper.showApplyPwdSuccessDialog(getActivity());
                            } else {
                                //申请失败弹出弹窗
                                showApplyPwdFailedDialog(getActivity(), currentBean, data);
                            }
                            refreshCurrent();
                        } else {
                            if (entity != null && entity.error != null) {
                                ToastUtil.toast(entity.error);
                            } else {
                                ToastUtil.toast("获取密码失败");
                            }
                        }
                    }
                });
    }

    /**
     * Writes the returned text info into the bean before building the hint view, because
     * iotPwdHintView reads it from the bean. The OK button only dismisses the dialog.
     */
    public void showApplyPwdFailedDialog(Context mContext, FeedBean currentBean, ApplyPwdBean applyPwdBean) {
        MyAlertDialog dialog = new MyAlertDialog(mContext);
        View view = View.inflate(mContext, R.layout.dialog_apply_pwd_failed, null);
        dialog.setView(view);
        TextView tvTitle = view.findViewById(R.id.apply_pwd_title_tv);
        tvTitle.setText("提示");

        FlowLayout llApplyFailed = view.findViewById(R.id.ll_apply_failed);
        currentBean.setTextInfo(applyPwdBean.applyJson.textInfo);
        iotPwdHintView(llApplyFailed,currentBean,dialog);

        TextView mTvOK = view.findViewById(R.id.tv_sure);
        mTvOK.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Turns each text item into its own TextView in the flow layout. Click types 1 to 4 add a
     * clickable span that reapplies, requests the password, calls the manager or opens the
     * password page, and then dismisses the dialog. Other click types leave the text plain.
     */
    void iotPwdHintView(FlowLayout flowLayout, FeedBean currentBean, MyAlertDialog dialog) {
        if (flowLayout == null) {
            return;
        }
        TextInfoBean textInfo = currentBean.getTextInfo();
        if(textInfo != null && CollectionUtil.isNotEmpty(textInfo.textList)){
            // Old children are removed only when there are items to show; otherwise the layout
            // keeps its views.
            flowLayout.removeAllViews();
            for (TextInfoBean.TextItemBean item : textInfo.textList) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                TextView tvDesc = new TextView(getActivity());
                // An item with empty text gets no spans but still adds an empty TextView.
                if (!TextUtils.isEmpty(item.text)) {
                    builder.append(item.text);
                    if (!TextUtils.isEmpty(item.color)) {
                        // The color string goes to Color.parseColor, and the span covers the whole
                        // text.
                        ForegroundColorSpan mColorSpan = new ForegroundColorSpan(Color.parseColor(item.color));
                        builder.setSpan(mColorSpan, 0, item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    switch (item.clickType) {
                        case 4://密码服务
                            // Each clickable span covers the whole text and turns off the
                            // underline in updateDrawState.
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Router.create("bjservicer://flutter/container")
                                            .with("flutter_url", "bjservicer://iot_apply_password_page")
                                            .with("serviceOrderCode", currentBean.getServiceOrderCode())
                                            .navigate(getActivity());
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            }, 0, item.text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            break;
                        case 3://电话点击
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    callManagerPhone(currentBean.getServiceOrderCode());
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            }, 0, item.text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            break;
                        case 2: //获取密码
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    requestPassword(currentBean.getServiceOrderCode());
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            }, 0, item.text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            break;
                        case 1: //点击重新申请
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    applyPwd(currentBean);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            }, 0, item.text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            break;
                    }

                }
                // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent
                // highlight hides the pressed-state background.
                tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                tvDesc.setText(builder);
                tvDesc.setHighlightColor(getActivity().getColor(android.R.color.transparent));
                flowLayout.addView(tvDesc);
            }
        }
    }

    /**
     * Asks the owner to reload through the listener given at construction, passing 1.
     */
    private void refreshCurrent() {
        if (mCommDataListener != null) {
            mCommDataListener.onSuc(1);
        }
    }

    /**
     * Maps a tab key to a fixed page code string, the same codes posted with the DigConstant
     * events; unknown keys give an empty string.
     */
    public String getUiCode(int tabKey) {
        String uiCode = "";
        switch (tabKey) {
            case TabConstant.TYPE_PENDING_ACCEPT:
                uiCode = "jiafu_pending_orders_list_page";
                break;
            case TabConstant.TYPE_TODAY:
                uiCode = "jiafu_order_today_list_page";
                break;
            case TabConstant.TYPE_PENDING_SERVICE:
                uiCode = "jiafu_orders_to_serve_list_page";
                break;
            case TabConstant.TYPE_SERVICING:
                uiCode = "beijia_orders_in_service_list_page";
                break;
            case TabConstant.TYPE_COMPLETED:
                uiCode = "jiafu_completed_order_list_page";
                break;
            case TabConstant.TYPE_CANCELED:
                uiCode = "jiafu_order_cancelled_list_page";
                break;
            default:
                break;
        }
        return uiCode;
    }


}
