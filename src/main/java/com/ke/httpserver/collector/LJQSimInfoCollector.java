/*
 * Builds one carrier bean per SIM found on the device. collectSimInfo gets SIM ids from
 * initSimCount, which on Android 5.1 and later lists active subscription ids (this needs
 * READ_PHONE_STATE) and on older versions reads the telephony siminfo content provider. Each id is
 * passed to getOperatorBySlot, which calls TelephonyManager's getSimOperator(int) by reflection,
 * and the returned code is mapped to a carrier name. The Context given to the constructor is used
 * for every system service and query.
 */
package com.ke.httpserver.collector;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQCommonDataBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 收集sim信息
 */
public class LJQSimInfoCollector {
  /**
   * Supplies the system services and the content resolver for the collector's lifetime.
   */
  private Context mContext;
  /**
   * Method name looked up by reflection on TelephonyManager. The method must take a single int
   * parameter.
   */
  private static final String FUN_SIM_OPERATOR = "getSimOperator";

  public LJQSimInfoCollector(Context context) {
    this.mContext = context;
  }

  /**
   * Returns SIM ids as decimal strings. The list is empty when nothing is active or the
   * subscription manager is missing, and null when the phone-state permission is not granted.
   */
  private List<String> initSimCount() {
    List<String> temps = new ArrayList<>();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      if (!LJQSysUtil.checkPermissions(mContext, "android.permission.READ_PHONE_STATE")) {
        return null;
      }
      SubscriptionManager localSubscriptionManager =
          (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

      if (localSubscriptionManager != null) {
        try {
          localSubscriptionManager.getActiveSubscriptionInfoCountMax();
          localSubscriptionManager.getActiveSubscriptionInfoCount();

          List<SubscriptionInfo> subInfoList =
              localSubscriptionManager.getActiveSubscriptionInfoList();

          // A null list leaves temps empty instead of throwing.
          if (null != subInfoList) {
            for (SubscriptionInfo subinfo : subInfoList) {
              temps.add(subinfo.getSubscriptionId() + "");
            }
          }
        } catch (Exception e) {
          // Any failure is printed, and ids gathered before it are still returned.
          e.printStackTrace();
        }
      }
    } else {
      //5.1以下通过查询数据库，返回sim卡ID
      temps = initSimIDsByReadFile();
    }
    return temps;
  }

  /**
   * 通过查询siminfo数据库获取sim卡的ID
   */
  private List<String> initSimIDsByReadFile() {
    List<String> simIds = new ArrayList<>();
    // Queries the siminfo table through the telephony content provider. Only _id and sim_id are
    // read from the projection below.
    Uri simUri = Uri.parse("content://telephony/siminfo");
    Cursor cursor = mContext.getContentResolver()
        .query(simUri, new String[] {
                "_id", "icc_id", "sim_id", "display_name", "carrier_name", "name_source", "color",
                "number", "display_number_format", "data_roaming", "mcc", "mnc"
            },
            null,
            null, null);
    try {
      if (cursor != null) {
        while (cursor.moveToNext()) {
          String simId = cursor.getString(cursor.getColumnIndex("_id"));
          // sim_id must parse as an int, so a null or non-numeric value throws
          // NumberFormatException out of this method after finally closes the cursor. Rows with a
          // negative sim_id are skipped: with sim_id values 0 and -1, only the first row's _id is
          // kept.
          int phoneid = Integer.valueOf(cursor.getString(cursor.getColumnIndex("sim_id")));
          if (phoneid >= 0) {
            simIds.add(simId);
          }
        }
      }
    } finally {
      // Closing the cursor in finally releases it even when parsing throws.
      if (cursor != null) {
        cursor.close();
      }
    }
    return simIds;
  }

  public List<LJQCommonDataBean.LJQCarrierBean> collectSimInfo() {
    List<String> temps = initSimCount();
    List<LJQCommonDataBean.LJQCarrierBean> carriers = new ArrayList<>();

    // A null list (no permission) and an empty list both yield an empty result.
    if (null != temps && temps.size() > 0) {
      LJQCommonDataBean.LJQCarrierBean mCarrierBean;
      for (String id : temps) {
        mCarrierBean = new LJQCommonDataBean.LJQCarrierBean();
        // Each id string is parsed back to an int. The operator code is null when the reflective
        // call fails or returns null.
        mCarrierBean.code = getOperatorBySlot(mContext, FUN_SIM_OPERATOR, Integer.valueOf(id));

        // Only codes in the ten listed cases get a name. A code of "12345", or a null code, leaves
        // name null, but the bean is still added.
        if (!TextUtils.isEmpty(mCarrierBean.code)) {
          switch (mCarrierBean.code) {
            case "46000":
            case "46002":
            case "46007":
            case "46008":
              mCarrierBean.name = "中国移动";
              break;
            case "46001":
            case "46006":
            case "46009":
              mCarrierBean.name = "中国联通";
              break;
            case "46003":
            case "46005":
            case "46011":
              mCarrierBean.name = "中国电信";
              break;
          }
        }
        LJQTools.i("name = " + mCarrierBean.name + " , code = " + mCarrierBean.code);
        carriers.add(mCarrierBean);
      }
    }
    return carriers;
  }

  /**
   * Resolves the runtime TelephonyManager class, finds a public method with the given name that
   * takes one int, and invokes it with slotID. A missing method, any invocation error or a null
   * return all yield null.
   */
  private String getOperatorBySlot(Context context, String predictedMethodName, int slotID) {
    String inumeric = null;
    TelephonyManager telephony =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    try {
      Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
      Method getSimID = telephonyClass.getMethod(predictedMethodName, int.class);
      Object ob_sim_id = getSimID.invoke(telephony, slotID);
      if (ob_sim_id != null) {
        inumeric = ob_sim_id.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return inumeric;
  }
}
