/*
 * Builds and shows the order screens' confirmation, warning, info, staff-list and navigation
 * dialogs through static one-call helpers. Dialogs come from MyAlertDialog with an inflated
 * layout, from CustomDialog.Builder, or from BottomDialogView. Every CustomDialog is stored in the
 * shared static mDialog. Its click handlers read that field at click time, so they act on
 * whichever dialog was assigned last. Most anonymous click handlers first ask
 * AnalyticsEventsBridge and return early when it answers 1; otherwise they dismiss the dialog and
 * then call the caller's listener. covertPartInfo turns a StaffsBean into the label/value rows
 * that showMoveAcceptListDialog lists.
 */
package com.prirevio.m_servicer.fragment.order.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.GetPasswordBean;
import com.prirevio.m_servicer.bean.KeyValueBean;
import com.prirevio.m_servicer.bean.StaffsBean;
import com.prirevio.m_servicer.fragment.adapter.AcceptAdapter;
import com.prirevio.m_servicer.utils.CustomDialog;
import com.prirevio.m_servicer.utils.DensityUtil;
import com.prirevio.m_servicer.utils.MapUtils;
import com.prirevio.m_servicer.widgets.dialog.BottomDialogOnclickListener;
import com.prirevio.m_servicer.widgets.dialog.BottomDialogView;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {
    /**
     * Holds the most recently built CustomDialog. Each CustomDialog helper overwrites it, and only
     * showNavBottomDialog cancels the previous one before replacing it.
     */
    static CustomDialog mDialog;

    /**
     * Shows infoTxt with a confirm button and, when isShowChangeTimeTxt is true, a change-time
     * link. Confirm runs first and the link runs sec, each after dismissing; either listener may
     * be null.
     */
    public static void showMakeSureOrder(Context context, String infoTxt, boolean isShowChangeTimeTxt,
                                         final View.OnClickListener first, final View.OnClickListener sec) {
        final MyAlertDialog myAlertDialog = new MyAlertDialog(context);
        View view = View.inflate(context, R.layout.order_make_sure, null);
        TextView info = (TextView) view.findViewById(R.id.id_info);
        info.setText(infoTxt);
        final TextView changeTime = (TextView) view.findViewById(R.id.id_change_time);
        if (isShowChangeTimeTxt) {
            changeTime.setVisibility(View.VISIBLE);
            changeTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A return value of 1 from the analytics bridge stops the click here and
                    // leaves the dialog open; the same check guards the other handlers below.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    myAlertDialog.dismiss();
                    if (sec != null) {
                        sec.onClick(v);
                    }
                }
            });
        } else {
            // When the flag is false the link is removed from layout entirely, so sec can never be
            // called.
            changeTime.setVisibility(View.GONE);
        }
        Button sure = (Button) view.findViewById(R.id.id_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                myAlertDialog.dismiss();
                if (first != null) {
                    first.onClick(v);
                }
            }
        });
        myAlertDialog.setView(view);
        myAlertDialog.show();
    }

    /**
     * dialogLayout is looked up as a view id in the activity and serves only as the anchor for the
     * bottom popup. toggleSoftInput with HIDE_NOT_ALWAYS then toggles the soft keyboard while the
     * popup opens.
     */
    public static void showMarkBottomDialog(Activity activity, int dialogLayout, BottomDialogOnclickListener listener) {
        BottomDialogView bottomDialogView = new BottomDialogView(activity, listener);
        bottomDialogView.showAtLocation((View) activity.findViewById(dialogLayout), Gravity.BOTTOM, 0, 0);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The button is found on the already inflated view, so attaching its handler after show still
     * takes effect.
     */
    public static void showMoveNotCompleteDialog(Activity context, final View.OnClickListener listener) {
        final MyAlertDialog dialog = new MyAlertDialog(context);
        View view = View.inflate(context, R.layout.move_not_complete_tips, null);
        dialog.setView(view);
        dialog.show();
        Button sure = (Button) view.findViewById(R.id.id_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * A titled yes/no dialog that an outside touch cannot close. The positive button dismisses and
     * calls listener with a null View, so listener must be non-null and must not use its argument.
     */
    public static void showConfirmDialog(Activity context, final View.OnClickListener listener) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(context);
        myAlertDialog.setTitle("是否确认完工?");
        myAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                dialog.dismiss();
                listener.onClick(null);
            }
        });
        myAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative handler only reports the click; its return value is ignored, so no
                // early return exists here.
                AnalyticsEventsBridge.onDialogButtonClick(dialog, which);
            }
        });
        myAlertDialog.setCanceledOnTouchOutside(false);
        myAlertDialog.show();
    }

    /**
     * The move time hateTime is the first row. Staff rows follow in the order covertPartInfo
     * builds them for staffsBean.getDriverCaptainType().
     */
    public static void showMoveAcceptListDialog(Activity activity, String hateTime, StaffsBean staffsBean, final View.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        // The sure button dismisses and then calls listener if it is set. The close area only
        // dismisses, and outside touches do not cancel.
        mDialog = builder
                .cancelTouchout(false)
                .view(R.layout.move_accepte_list)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.id_sure, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                        if (listener != null) {
                            listener.onClick(v);
                        }

                    }
                })
                .addViewOnclick(R.id.layout_close, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();

                    }
                }).build();
        mDialog.show();
        // The list is filled after show, from the content view the builder inflated, so the rows
        // appear once the adapter is set.
        ListView listview = (ListView) builder.getView().findViewById(R.id.id_list);
        List<KeyValueBean> beans = new ArrayList<KeyValueBean>();
        beans.add(new KeyValueBean("搬家时间:", hateTime));
        // The same beans list is passed in and returned, so the time row stays first.
        List<KeyValueBean> resultList = covertPartInfo(staffsBean.getDriverCaptainType(), staffsBean, beans);
        AcceptAdapter acceptAdapter = new AcceptAdapter(activity, R.layout.move_accepte_list, resultList);
        listview.setAdapter(acceptAdapter);
    }

    /**
     * Appends rows to resultList and returns that same list. Type 0 lists movers only. Type 1 also
     * inserts the driver from getServiceOrderDispatchUnitDto. Type 2 puts that dispatch unit first
     * under the main-team key. Any other type returns the list unchanged. Captains of non-main
     * units are numbered in order of appearance across all units, and members get a blank key so
     * they line up under their captain.
     */
    private static List<KeyValueBean> covertPartInfo(int type, StaffsBean staffsBean, List<KeyValueBean> resultList) {
        int helperTeamCount = 0;
        if (type == 0) {
            for (StaffsBean.UnitDtoListBean bean : staffsBean.getUnitDtoList()) {

                // isMainUnit decides whether a captain row uses the main-team key or a numbered
                // helper key.
                boolean isMainUnit = bean.getIsMasterUnit() == 1;
                for (StaffsBean.UnitDtoListBean.DispatchUnitDtoListBean iterable_element : bean
                        .getDispatchUnitDtoList()) {
                    if (isMainUnit && iterable_element.getIsMasterProfessional() == 1) {
                        // Example: units [main: captain A, member B], [helper: captain C, member
                        // D], [helper: captain E] give rows A (main key), B (blank), C (helper 1),
                        // D (blank), E (helper 2).
                        resultList.add(new KeyValueBean("主搬家队:", iterable_element.getName() + "(队长)"));
                    } else if (isMainUnit && iterable_element.getIsMasterProfessional() != 1) {
                        resultList.add(new KeyValueBean("        ", iterable_element.getName() + "(队员)"));
                    } else {
                        if (iterable_element.getIsMasterProfessional() == 1) {
                            // Only captains advance the counter, so the members of a helper team
                            // do not change its number.
                            helperTeamCount++;
                            resultList.add(new KeyValueBean("辅助队-" + helperTeamCount + ":", iterable_element.getName() + "(队长)"));
                        } else {
                            resultList.add(new KeyValueBean("        ", iterable_element.getName() + "(队员)"));
                        }

                    }
                }

            }
            return resultList;
        } else if (type == 1) {

            StaffsBean.ServiceOrderDispatchUnitDtoBean mainTransportUnit = staffsBean.getServiceOrderDispatchUnitDto();
            // u is the index of the current unit, and m, reset for each unit, is the index of the
            // last member visited.
            int u = -1;
            int helperTeamIndex = 0;
            int driverRowsAdded = 0;
            // Rows are built with the same rules as type 0; only the driver row below is added.
            for (StaffsBean.UnitDtoListBean bean : staffsBean.getUnitDtoList()) {
                u++;
                boolean isMainUnit = bean.getIsMasterUnit() == 1;
                int m = -1;
                for (StaffsBean.UnitDtoListBean.DispatchUnitDtoListBean iterable_element : bean
                        .getDispatchUnitDtoList()) {

                    m++;
                    if (isMainUnit && iterable_element.getIsMasterProfessional() == 1) {
                        resultList.add(new KeyValueBean("主搬家队:", iterable_element.getName() + "(队长)"));
                    } else if (isMainUnit && iterable_element.getIsMasterProfessional() != 1) {
                        resultList.add(new KeyValueBean("        ", iterable_element.getName() + "(队员)"));
                    } else {
                        if (iterable_element.getIsMasterProfessional() == 1) {
                            helperTeamIndex++;
                            resultList.add(new KeyValueBean("辅助队-" + helperTeamIndex + ":", iterable_element.getName() + "(队长)"));
                        } else {
                            resultList
                                    .add(new KeyValueBean("        ", iterable_element.getName() + "(队员)"));
                        }

                    }
                }
                // The driver row follows the last member of the first unit
                if (driverRowsAdded == 0 && u == 0 && m == bean.getDispatchUnitDtoList().size() - 1) {
                    // After the inner loop m equals size-1 whenever the loop ran, and for an empty
                    // list both sides are -1. The test therefore reduces to u == 0, and the driver
                    // row is added once, right after the first unit's rows. mainTransportUnit must
                    // be non-null here, because unlike type 2 this branch does not check it.
                    // Example: [main: A, B], [helper: C] with dispatch unit T gives A, B, T
                    // (driver key), C (helper 1).
                    resultList.add(new KeyValueBean("主运输队:", mainTransportUnit.getName() + "(司机)"));
                    driverRowsAdded++;
                }
            }
            return resultList;
        } else if (type == 2) {
            // When present, the dispatch unit is listed first under the main moving-team key.
            StaffsBean.ServiceOrderDispatchUnitDtoBean mainDriverUnit = staffsBean.getServiceOrderDispatchUnitDto();
            if (mainDriverUnit != null) {
                resultList.add(new KeyValueBean("主搬家队:", mainDriverUnit.getName() + "(队长)"));
            }

            int helperTeamNumber = 0;
            for (StaffsBean.UnitDtoListBean bean : staffsBean.getUnitDtoList()) {
                boolean isMainUnit = bean.getIsMasterUnit() == 1;
                // Every member of the main unit goes under the transport/driver key, whatever its
                // captain flag.
                if (isMainUnit) {
                    for (StaffsBean.UnitDtoListBean.DispatchUnitDtoListBean iterable_element : bean
                            .getDispatchUnitDtoList()) {
                        resultList.add(new KeyValueBean("主运输队:", iterable_element.getName() + "(司机)"));
                    }

                } else {
                    for (StaffsBean.UnitDtoListBean.DispatchUnitDtoListBean iterable_element : bean
                            .getDispatchUnitDtoList()) {
                        if (iterable_element.getIsMasterProfessional() == 1) {
                            helperTeamNumber++;
                            resultList.add(new KeyValueBean("辅助队-" + helperTeamNumber + ":", iterable_element.getName() + "(队长)"));
                        } else {
                            // This member key is the blank padding followed by a colon, unlike the
                            // blank keys in types 0 and 1.
                            resultList.add(new KeyValueBean("        :", iterable_element.getName() + "(队员)"));
                        }

                    }
                }
            }
            return resultList;
        }
        // Unknown types fall through and return the input list, which still holds the caller's
        // rows.
        return resultList;
    }

    /**
     * Confirm dialog in which sure dismisses and then calls listener, which must be non-null.
     * Cancel only dismisses, and outside touches do not close it.
     */
    public static void showMakeSureDialog(Context context, final View.OnClickListener listener) {
        mDialog = new CustomDialog.Builder(context)
                .cancelTouchout(false)
                .view(R.layout.dialog_make_sure)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.tv_sure, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                        listener.onClick(v);

                    }
                }).addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();

                    }
                }).build();
        mDialog.show();
    }

    /**
     * Bottom-anchored dialog that an outside touch can cancel. It registers no click handlers, and
     * 200 and 400 are passed as its height and width values.
     */
    public static void showMarkDialog(Context context, final View.OnClickListener listener) {
        mDialog = new CustomDialog.Builder(context)
                .cancelTouchout(true).view(R.layout.dialog_mark)
                .setGravity(Gravity.BOTTOM).heightDimenRes(200).widthDimenRes(400)
                .style(R.style.Dialog).build();
        mDialog.show();
    }

    /**
     * Both buttons dismiss and then call their own listener, so cancle and sure must both be
     * non-null. An outside touch can also close the dialog without calling either.
     */
    public static void showCancelDialog(Context context, final View.OnClickListener cancle,
                                        final View.OnClickListener sure) {
        mDialog = new CustomDialog.Builder(context).cancelTouchout(true)
                .view(R.layout.dialog_cancel).style(R.style.Dialog)
                .addViewOnclick(R.id.tv_sure, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                        sure.onClick(v);
                    }
                }).addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                        cancle.onClick(v);
                    }
                }).build();
        mDialog.show();
    }

    /**
     * Reuses the wash-back layout with its content text replaced. Sure dismisses and calls the
     * required listener; cancel only dismisses.
     */
    public static void showApartmentBackDialog(Context context, final View.OnClickListener listener) {
        mDialog = new CustomDialog.Builder(context)
                .cancelTouchout(false)
                .view(R.layout.dialog_wash_back)
                .setText(R.id.tv_dialog_make_sure_content, "确定不服务该订单了么？")
                .style(R.style.Dialog)
                .addViewOnclick(R.id.tv_sure, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                        listener.onClick(v);
                    }
                })
                .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                    }
                }).build();
        mDialog.show();
    }

    /**
     * Same layout and button behaviour as showApartmentBackDialog, but it keeps the layout's own
     * content text.
     */
    public static void showWashBackDialog(Context context, final View.OnClickListener listener) {
        mDialog = new CustomDialog.Builder(context)
                .cancelTouchout(false)
                .view(R.layout.dialog_wash_back)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.tv_sure, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                        listener.onClick(v);
                    }
                })
                .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                    }
                }).build();
        mDialog.show();
    }

    /**
     * Offers navigation to the house in bean. If either of the two checked map apps is installed,
     * a bottom sheet shows one button per installed app plus copy-address and cancel buttons.
     * Otherwise a dialog appears whose button opens a fixed web address.
     */
    public static void showNavBottomDialog(final Context context, final FeedBean bean) {
        // Cancels any earlier CustomDialog before the new one is built and stored in mDialog.
        if (mDialog != null) {
            mDialog.cancel();
        }
        final CustomDialog.Builder mBuilder = new CustomDialog.Builder(context);
        final boolean isInstallAMap = MapUtils.checkMapAppsIsExist(context, "com.autonavi.minimap");
        final boolean isInstallBaidu = MapUtils.checkMapAppsIsExist(context, "com.baidu.BaiduMap");
        if (isInstallAMap || isInstallBaidu) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The full default display width and 200 dp converted to pixels are passed as the
            // sheet's width and height.
            int width = wm.getDefaultDisplay().getWidth();
            mDialog = mBuilder
                    .cancelTouchout(true)
                    .view(R.layout.dialog_nav)
                    .setGravity(Gravity.BOTTOM)
                    .heightDimenRes(DensityUtil.dip2px(context, 200))
                    .widthDimenRes(width)
                    .style(R.style.Dialog)
                    .addViewVisiable(R.id.btn_amap, isInstallAMap, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                return;
                            }
                            mDialog.dismiss();
                            // This button navigates with getHouseGaodeLng/Lat, while the other app
                            // button uses getHouseLng/Lat; both close the sheet before launching.
                            MapUtils.startAMapNavi(context, bean.getHouseGaodeLng(), bean.getHouseGaodeLat(), "bd09ll", "walking", "jiafu");
                        }
                    }).addViewVisiable(R.id.btn_baidu, isInstallBaidu, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                return;
                            }
                            mDialog.dismiss();
                            MapUtils.startBaiduNavi(context, bean.getHouseLng(), bean.getHouseLat(), "bd09ll", "walking", "jiafu");
                        }
                    }).addViewVisiable(R.id.btn_copy, true, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                return;
                            }
                            mDialog.dismiss();
                            // The copy button is always visible, so the sheet shows at least the
                            // copy and cancel buttons even if only one app is installed.
                            MapUtils.copyContentToClipboard(context, bean.getHouseAddress());
                        }
                    }).addViewOnclick(R.id.btn_cancel, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                return;
                            }
                            mDialog.dismiss();
                        }
                    }).build();
            mDialog.show();
        } else {
            mDialog = mBuilder
                    .cancelTouchout(false)
                    .view(R.layout.dialog_not_nav)
                    .style(R.style.Dialog)
                    .addViewOnclick(R.id.id_sure, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                return;
                            }
                            mDialog.dismiss();
                            // Dismisses before startActivity. The ACTION_VIEW intent names no
                            // package, so the system chooses the handler for the address.
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("http://daohang.amap.com/index.php?id=201&CustomID=C021100013023"));
                            intent.setAction("android.intent.action.VIEW");
                            context.startActivity(intent);
                        }
                    })
                    .build();
            mDialog.show();
        }
    }

    /**
     * Reuses the wash-back layout with delete wording on both the content text and the sure
     * button. Cancel only dismisses.
     */
    public static void showDeleteDialog(Context context, final View.OnClickListener listener) {
        mDialog = new CustomDialog.Builder(context).cancelTouchout(false).view(R.layout.dialog_wash_back)
                .style(R.style.Dialog)
                .setText(R.id.tv_dialog_make_sure_content, "确定要删除该质检单？")
                .setText(R.id.tv_sure, "删除")
                .addViewOnclick(R.id.tv_sure, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                        listener.onClick(v);
                    }
                })
                .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                    }
                }).build();
        mDialog.show();
    }

    /**
     * The sure button is the only wired control, and outside touches do not cancel, so the dialog
     * is meant to close through it before listener runs.
     */
    public static void showRoleDialog(Context context, final View.OnClickListener listener) {
        mDialog = new CustomDialog.Builder(context).cancelTouchout(false).view(R.layout.dialog_role)
                .style(R.style.Dialog)
                .setText(R.id.tv_sure, "重新登录")
                .addViewOnclick(R.id.tv_sure, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        mDialog.dismiss();
                        listener.onClick(v);
                    }
                }).build();
        mDialog.show();
    }


    /**
     * The manager tip and phone rows are always hidden, and the password row appears only when
     * pwdJson is non-null and its password is non-empty. The sure button just closes the dialog,
     * with no analytics check.
     */
    public static void showPasswordDialog(Context context, final GetPasswordBean bean, final String serviceOrderCode) {
        final MyAlertDialog myAlertDialog = new MyAlertDialog(context);
        View view = View.inflate(context, R.layout.dialog_get_password, null);
        myAlertDialog.setView(view);
        TextView dialog_password = (TextView) view.findViewById(R.id.dialog_password);
        TextView tv_manager_tips = (TextView) view.findViewById(R.id.tv_manager_tips);
        TextView tv_manager_phone_number = (TextView) view.findViewById(R.id.tv_manager_phone_number);

        tv_manager_tips.setVisibility(View.GONE);
        tv_manager_phone_number.setVisibility(View.GONE);
        if (bean.pwdJson != null && !TextUtils.isEmpty(bean.pwdJson.password)) {
            dialog_password.setVisibility(View.VISIBLE);
            dialog_password.setText(bean.pwdJson.password);
        } else {
            dialog_password.setVisibility(View.GONE);
        }


        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(v -> {
            myAlertDialog.dismiss();
        });
        myAlertDialog.show();
    }

    /**
     * Shows message with a fixed acknowledge label. The button calls listener with which set to 1
     * before dismissing; a null listener just dismisses.
     */
    public static void showApplyPwdWarningDialing(Context context, String message, final DialogInterface.OnClickListener listener) {
        final MyAlertDialog myAlertDialog = new MyAlertDialog(context);
        View view = View.inflate(context, R.layout.dialog_get_password_warning, null);
        myAlertDialog.setView(view);
        TextView tv_manager_tips = (TextView) view.findViewById(R.id.tv_manager_tips);
        tv_manager_tips.setText(message);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setText("我已知晓");
        tv_sure.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(myAlertDialog, 1);
            }
            myAlertDialog.dismiss();
        });
        myAlertDialog.show();
    }

    /**
     * Info dialog with an icon, subtitle and message. Its positive button only dismisses, with no
     * analytics check.
     */
    public static void showApplyPwdSuccessDialog(Context context) {
        MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setIcon(R.drawable.lib_photo_btn_edit_sure_selector);
        dialog.setSubTitle("申请已提交");
        dialog.setMessage("审核通过后,您可在服务单列表获取密码");
        dialog.setPositiveButton("确定", (di, i) -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The positive button calls listener with the dialog's own arguments before dismissing, so
     * listener must be non-null; the negative button only dismisses.
     */
    public static void showCancelHangUpConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setSubTitle("取消挂起");
        dialog.setMessage("确定要取消挂起吗？");
        dialog.setPositiveButton("确定", (di, i) -> {
            listener.onClick(di, i);
            dialog.dismiss();
        });
        dialog.setNegativeButton("取消", (di, i) -> {
            dialog.dismiss();
        });
        dialog.show();
    }


}
