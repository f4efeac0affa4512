/*
 * Fetches a virtual phone number for a service order and offers to dial it. callVirtualPhone
 * checks the network, then requestVirtualNet sends the order code with virtualPhoneType "1"
 * through OrderListApi. On a usable response, askVirtualDialog shows text chosen by the returned
 * state, and its button opens the dialer with the returned number. Both the request and the dialog
 * first cast the context to Activity and check it is still alive, so callers must pass an
 * Activity. needBacRemark is a static flag shared by all callers and set through setWashPhoneBack.
 */
package com.prirevio.m_servicer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.VirtualPhoneBean;
import com.prirevio.m_servicer.dig.DigConstant;
import com.prirevio.m_servicer.net.OrderListApi;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 获取虚拟电话
 */
public class VirtualNumber {

    public static boolean needBacRemark = false;
    static String noNetToast = "当前网络不可用，无法获取虚拟号，请检查您的网络设置";

    public static void callVirtualPhone(Context context,String serviceOrderCode) {
        if (!NetUtils.isnetwork(context)) {
            // When offline, an analytics event with these fixed ids is posted before the toast,
            // and no request is made.
            DigConstant.postEvent("42455", "beijia_app_jiafu", "jiafu_order_page",null);
            ToastUtil.toast(noNetToast);
        } else {
            requestVirtualNet(context,serviceOrderCode);
        }
    }


    private static void requestVirtualNet(final Context context,String serviceOrderCode) {
        // A non-Activity context throws ClassCastException here. A finishing or destroyed activity
        // stops the call before anything is sent.
        if (isDestroy((Activity)context)) {
            return;
        }
        Map<String ,String> map = new HashMap<>();
        map.put("serviceOrderCode",serviceOrderCode);
        map.put("virtualPhoneType","1");
        OrderListApi service = ServiceGenerator.createService(OrderListApi.class);
        service.getVirtualInfo(map).enqueue(new LinkCallbackAdapter<Result<VirtualPhoneBean>>(context) {
            @Override
            public void onResponse(Result<VirtualPhoneBean> entity, Response<?> response, Throwable t) {
                // The superclass handler runs first, before dataCorrect is read.
                super.onResponse(entity, response, t);
                // If dataCorrect is false or data is null, the failure toast is shown instead of
                // the dialog.
                if (dataCorrect && entity.data != null) {
                    VirtualPhoneBean data = entity.data;
                    if (data != null) {
                        // Only state 2 hides the info line; every other state, including unknown
                        // ones, shows it.
                        boolean hiden = data.state == 2;
                        // State 0, 1 and 2 each pick their own title, and any other state gives an
                        // empty title. For example, state 1 shows the no-number title with the
                        // info line visible, while state 2 shows the expired title with the info
                        // line hidden.
                        String title = data.state == 0
                                ?"您和客户将通过“虚拟号”联系"
                                :data.state == 1
                                ?"未获取到虚拟号，将联系客服为您处理"
                                :data.state == 2
                                ?"服务单结束超过48小时，将联系客服为您处理"
                                :"";
                        String info = hiden?"":"您的手机号被隐藏，客户无法看到";
                        askVirtualDialog(context,title,info,data.number);
                    }
                }else{
                    ToastUtil.toast("虚拟号获取失败，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable t, HttpCall<?> call) {
                super.onError(t, call);
                // Runs after the superclass error handling and shows only a generic toast.
                ToastUtil.toast("网络错误，请稍后重试");
            }
        });
    }


    /** 提示虚拟号 */
    private static void askVirtualDialog(Context context,String title,String info,String phoneNum) {
        // Checked again because this runs from the asynchronous response, by which time the
        // activity may have finished.
        if (isDestroy((Activity)context)) {
            return;
        }
        MyAlertDialog myAlertDialog = new MyAlertDialog(context);
        View view = View.inflate(context, R.layout.dialog_virtual_phone, null);
        ((TextView)view.findViewById(R.id.id_title)).setText(title);
        TextView infoTv = view.findViewById(R.id.id_info);
        if (info.isEmpty()) {
            infoTv.setVisibility(View.GONE);
        }else{
            infoTv.setVisibility(View.VISIBLE);
            infoTv.setText(info);
        }
        TextView tvOk = view.findViewById(R.id.id_ok);
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed without dismissing
                // the dialog or dialing.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                myAlertDialog.dismiss();
                //调用电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call, so no call permission is needed.
                intent.setData(Uri.parse("tel:" + phoneNum));
                context.startActivity(intent);

                if (needBacRemark) {
                    needBacRemark = true;
                }else{
                    needBacRemark = false;
                }
            }
        });

        // The inflated view must be set before show so it appears in the dialog.
        myAlertDialog.setView(view);
        myAlertDialog.show();
    }

    /**
     * 防异常
     * @param mActivity
     * @return
     */
    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from API 17, so the SDK check guards the call; on older versions
        // only null and isFinishing count as destroyed.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the static flag, so the value is seen by every later call in the process.
     */
    public static void setWashPhoneBack(boolean phone) {
        needBacRemark = phone;
    }
}
