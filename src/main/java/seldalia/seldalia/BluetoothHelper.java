/*
 * Runs one Bluetooth door-opening attempt as soon as an instance is built. It first requires the
 * GPS location provider to be on and, from API 21, the fine-location permission, and only then
 * starts the BLE flow with the Flutter parameter map. When GPS is off, a dialog can send the user
 * to the location settings screen through ForResultFragment, and the checks run again on return. A
 * missing permission is requested, and the door flow starts once it is granted. Results from GPS
 * refusal, single-permission denial and each BLE step are built as BleCmdResultLinkCallbackEntity
 * and passed through dealOpenDoor to the callback given at creation.
 */
package seldalia.seldalia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import com.prirevio.lease.iot.ble.LeaseBleManager;
import com.prirevio.lease.iot.ble.bean.OpenDoorBean;
import com.prirevio.lease.iot.ble.core.BleResult;
import com.prirevio.lease.iot.ble.lease.OpenDoorStepBean;
import com.google.gson.Gson;
import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.lib.network.ui.MyAlertDialog;
import com.cydetec.lib.network.ui.PluginDialogContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BluetoothHelper {

    private static final String TAG = BluetoothHelper.class.getSimpleName();

    /**
     * SUCCESS is only sent when a step reports BLE_SUCCESS and also carries at least one frame.
     */
    private final int SUCCESS = 0;
    private final int BLE_CONNECT_FAIL = 2;//蓝牙连接失败 全是蓝牙开门失败
    private final int BLE_PARSE_FAIL = 3;//指令解析失败(校验时间失败) 全是蓝牙开门失败
    private final int TIME_OUT = -1;//超时 全是蓝牙开门失败

    private Context mContext;
    private Activity mActivity;

    /**
     * The raw map from Flutter. openDoor turns it into JSON and Gson binds it to OpenDoorBean, so
     * keys are matched against that bean's fields and keys that match no field are ignored.
     */
    private Map mParams;

    /**
     * This may be null; dealOpenDoor then drops every result.
     */
    private OnOpenDoorCallBack<BleCmdResultLinkCallbackEntity> mOpenDoorCallBack;

    /**
     * The caller can discard the returned instance, because the constructor already starts the
     * permission checks and the door flow.
     */
    public static BluetoothHelper newInstance(Context context, final Activity activity, Map params,
                                              final OnOpenDoorCallBack<BleCmdResultLinkCallbackEntity> callBack) {
        return new BluetoothHelper(context, activity, params, callBack);
    }

    /**
     * All fields are assigned before checkPermission because that call can reach openDoor, which
     * reads mParams, and dealOpenDoor, which reads mOpenDoorCallBack.
     */
    private BluetoothHelper(Context fContext, final Activity fActivity, Map fParams,
                            final OnOpenDoorCallBack<BleCmdResultLinkCallbackEntity> fcallBack) {
        mContext = fContext;
        mActivity = fActivity;
        mParams = fParams;
        mOpenDoorCallBack = fcallBack;

        //权限检查，通过后开门
        checkPermission(fContext, fActivity);

    }

    /**
     * This is the gate in front of openDoor: GPS provider first, then the permission. It re-enters
     * itself after the settings screen returns, so one instance can pass through it more than
     * once.
     */
    private void checkPermission(Context fContext, Activity fActivity) {
        final LocationManager locationManager = (LocationManager) fActivity.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            PluginDialogContext pluginDialogContext = new PluginDialogContext(fActivity, mContext);

            final PermissionDialog permissionDialog = new PermissionDialog(pluginDialogContext);
            permissionDialog.setTitle("注意");
            permissionDialog.setMessage("需要开启GPS定位服务");
            permissionDialog.setPositive("去开启");

            final PermissionDialog.OnClickBottomListener notHasPermissionLListener = new PermissionDialog.OnClickBottomListener() {

                @Override
                public void onPositiveClick() {
                    /**
                     * 打开GPS定位设置页
                     */
                    //结合fragment 包装下
                    final Activity activity = fActivity;
                    // The callback ignores requestCode and resultCode and only re-reads the GPS
                    // provider. If GPS is now on, the check restarts and goes on to the permission
                    // step; if it is still off, a failure is reported.
                    ForResultFragment.createFragment(activity, (requestCode, resultCode, data) -> {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            checkPermission(fContext, activity);
                        } else {
                            BleCmdResultLinkCallbackEntity result = new BleCmdResultLinkCallbackEntity();
                            String errorMsg = "请打开GPS定位服务";
                            // The first argument 2 has the same value as BLE_CONNECT_FAIL. The
                            // cancel button builds the same result, so both ways of leaving GPS
                            // off look alike to the callback.
                            result.parseResult(2, errorMsg, new OpenDoorStepBean(), 2);
                            dealOpenDoor(result);
                        }
                    }).startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
                    // The dialog is dismissed only after the settings activity has been started
                    // from the fragment.
                    permissionDialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    /*该错误码仅限于打开手机GPS*/
                    final BleCmdResultLinkCallbackEntity result = new BleCmdResultLinkCallbackEntity();
                    String errorMsg = "请打开GPS定位服务";
                    result.parseResult(2, errorMsg, new OpenDoorStepBean(), 2);
                    dealOpenDoor(result);
                    permissionDialog.dismiss();

                }
            };

            permissionDialog.setOnClickBottomListener(notHasPermissionLListener);
            permissionDialog.show();

        } else {
            boolean hasFindLocationPermission;
            // Below API 21 the permission is treated as held without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hasFindLocationPermission = LjPermissionUtil
                        .hasPermission(fContext, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                hasFindLocationPermission = true;
            }
            if (hasFindLocationPermission) {
                openDoor(fActivity);
            } else {
                //申请定位权限，重试
                requestPermission(fContext, fActivity, Manifest.permission.ACCESS_FINE_LOCATION, "为保证您正常使用开锁功能，请前往设置-应用-权限管理中开启定位权限。");
            }
        }
    }

    /**
     * The receiver can be invoked several times for one attempt: once for each BLE step the
     * listener in openDoor reports, or once for a GPS or single-permission failure.
     */
    interface OnOpenDoorCallBack<T> {
        void openDoorCallBack(T result);
    }

    /**
     * 申请指定权限
     *
     * @param rationale   自定义的提示语
     */
    public void requestPermission(Context fContext, final Activity fActivity, String fPermission, final String rationale) {
        // A null context or activity returns at once, so the callback never hears about this
        // attempt.
        if (fContext == null || fActivity == null) return;

        LjPermissionUtil.with(fActivity)
                .requestPermissions(fPermission)
                .onCallBack((permissionsGranted, permissionsDenied) -> {
                    // A null or empty denied list counts as a full grant.
                    if (permissionsDenied == null || permissionsDenied.size() <= 0) {
                        Log.d(TAG, "同意授权");
                        openDoor(fActivity);
                    } else {
                        //拒绝授权
                        if (LjPermissionUtil.isAlwaysDeniedPermission(fActivity, fPermission)) {
                            //包含不再询问的权限
                            showPermissionDialog(fActivity, "权限申请", rationale, "去设置", "取消");

                            // A BLE_CONNECT_FAIL result with an empty message is sent whether or
                            // not the user chose not to be asked again; that choice only adds the
                            // settings dialog.
                            BleCmdResultLinkCallbackEntity result = new BleCmdResultLinkCallbackEntity();
                            result.parseResult(BLE_CONNECT_FAIL, "", new OpenDoorStepBean(), 2);

                            dealOpenDoor(result);

                        } else {
                            Log.d(TAG, "拒绝授权");
                            // On an ordinary denial, the failure result is passed to
                            // dealOpenDoor so Flutter is notified.
                            BleCmdResultLinkCallbackEntity result = new BleCmdResultLinkCallbackEntity();
                            result.parseResult(BLE_CONNECT_FAIL, "", new OpenDoorStepBean(), 2);
                            dealOpenDoor(result);
                        }
                    }
                }).begin();
    }

    /**
     * 申请多个权限
     *
     * @param rationale   自定义的提示语
     */
    public void requestPermission(Context fContext, final Activity fActivity, List<String> permissions, final String rationale) {
        if (fContext == null || fActivity == null) return;

        LjPermissionUtil.with(fActivity)
                .requestPermissions(permissions)
                .onCallBack((permissionsGranted, permissionsDenied) -> {
                    if (permissionsDenied != null && permissionsDenied.size() > 0) {
                        // There is one flag per denied permission, and the settings dialog appears
                        // if any of them is permanently denied. For example, flags [false, true]
                        // show it.
                        List<Boolean> hasAlwaysDeniedPermission = new ArrayList<>();
                        for (int i = 0; i < permissionsDenied.size(); i++) {
                            hasAlwaysDeniedPermission.add(LjPermissionUtil.isAlwaysDeniedPermission(fActivity, permissionsDenied.get(i)));
                        }
                        if (hasAlwaysDeniedPermission.contains(true)) {
                            showPermissionDialog(fActivity, "权限申请", rationale, "去设置", "取消");
                        } else {
                            //不再询问按钮没点，但是拒绝
                            Log.d(TAG, "拒绝授权");
                        }
                    } else {
                        Log.d(TAG, "同意授权");
                        openDoor(fActivity);
                    }
                }).begin();
    }

    /**
     * Both buttons dismiss the dialog, and the positive one also opens the app settings page.
     * Returning from settings does not re-run any check or report a result.
     */
    private void showPermissionDialog(final Activity fActivity, String title, String message
            , String btnTitle, String negTitle) {
        final MyAlertDialog dialog = new MyAlertDialog(fActivity);
        dialog.setSubTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(negTitle, (dialog1, which) -> {
            dialog.dismiss();
        });
        dialog.setPositiveButton(btnTitle, (dialog1, which) -> {
            dialog.dismiss();
            LjPermissionUtil.openSettingPage(fActivity);
        });
        dialog.show();
    }


    private void openDoor(Activity fActivity) {
        JSONObject jsonObject = new JSONObject(mParams);
        Gson gson = new Gson();
        OpenDoorBean openDoorBean = gson.fromJson(jsonObject.toString(), OpenDoorBean.class);

        // A single entity is shared by every step callback of this attempt and is re-parsed before
        // each delivery. A branch that skips parseResult therefore resends whatever an earlier
        // step left in it, or an unparsed entity if nothing came before.
        final BleCmdResultLinkCallbackEntity result = new BleCmdResultLinkCallbackEntity();
        LeaseBleManager.openDoor(fActivity, openDoorBean, (step, stepResult) -> {

            switch (step) {
                case OrderListDone:
                    // Both conditions are needed: a BLE_SUCCESS code with an empty frame list is
                    // reported as BLE_PARSE_FAIL.
                    if (stepResult.getErrorCode() == BleResult.BLE_SUCCESS
                            && !stepResult.getResult().getFrames().isEmpty()) {
                        Log.d(TAG, "顺指令成功");
                        result.parseResult(SUCCESS, stepResult.getResult());
                        // 打印日志方便定位问题
                        for (int i = 0; i < stepResult.getResult().getFrames().size(); i++) {

                            Log.d(TAG, "frame[i]:" + stepResult.getResult().getFrames().get(i));
                        }
                    } else {
                        result.parseResult(BLE_PARSE_FAIL, stepResult.getResult());
                    }
                    dealOpenDoor(result);

                    break;
                case VerifyTimeDone:
                    if (stepResult.getErrorCode() == BleResult.BLE_SUCCESS
                            && !stepResult.getResult().getFrames().isEmpty()) {
                        result.parseResult(SUCCESS, stepResult.getResult());
                        Log.d(TAG, "校验时间成功");
                        for (int i = 0; i < stepResult.getResult().getFrames().size(); i++) {
                            Log.d(TAG, "frame[i]:" + stepResult.getResult().getFrames().get(i));
                        }
                    } else {
                        result.parseResult(BLE_PARSE_FAIL, stepResult.getResult());
                    }
                    dealOpenDoor(result);

                    break;
                case OpenDoorDone:
                    if (stepResult.getErrorCode() == BleResult.BLE_SUCCESS
                            && !stepResult.getResult().getFrames().isEmpty()) {
                        result.parseResult(SUCCESS, stepResult.getResult(), 2);
                        Log.d(TAG, "开门成功");
                        for (int i = 0; i < stepResult.getResult().getFrames().size(); i++) {
                            Log.d(TAG, "frame[i]:" + stepResult.getResult().getFrames().get(i));
                        }
                    } else if (stepResult.getErrorCode() == BleResult.BUS_ERROR_OPEN_DOOR_UN_KNOW) {
                        /*9001 不更新结果*/
                    } else {
                        result.parseResult(BLE_PARSE_FAIL, stepResult.getErrorMsg(), stepResult.getResult(), 2);
                    }
                    dealOpenDoor(result);

                    break;
                case UnKnow:
                    // These are errors outside a named step. The unsupported, enable-request,
                    // scan-failure, scan-permission and GPS codes map to BLE_CONNECT_FAIL, timeout
                    // maps to TIME_OUT, and write-too-long maps to BLE_PARSE_FAIL. Any other code
                    // falls to default, which leaves the entity untouched, yet it is still
                    // delivered below.
                    switch (stepResult.getErrorCode()) {
                        case BleResult.BUS_ERROR_UN_SUPPORT_FAIL:
                        case BleResult.BLE_ERROR_NOT_SUPPORT:
                        case BleResult.BLE_ERROR_REQ_OPEN:
                        case BleResult.BLE_ERROR_SCAN_FAIL:
                        case BleResult.BLE_ERROR_NEED_SCAN_PERMISSION:
                        case BleResult.BLE_ERROR_NEED_GPS_ENABLE:
                            result.parseResult(BLE_CONNECT_FAIL, stepResult.getErrorMsg(), stepResult.getResult(), 2);
                            break;
                        default:
                            break;
                        case BleResult.BLE_ERROR_TIMEOUT:
                            result.parseResult(TIME_OUT, stepResult.getErrorMsg(), stepResult.getResult(), 2);
                            break;
                        case BleResult.BLE_ERROR_WRITE_TOO_LONG:
                            result.parseResult(BLE_PARSE_FAIL, stepResult.getErrorMsg(), stepResult.getResult(), 2);
                            break;

                    }

                    dealOpenDoor(result);

                    break;
            }
        });
    }

    /**
     * This is the single exit point for results; a null callback silently drops them.
     */
    private void dealOpenDoor(BleCmdResultLinkCallbackEntity result) {
        if (mOpenDoorCallBack != null) {
            mOpenDoorCallBack.openDoorCallBack(result);
        }
    }
}
