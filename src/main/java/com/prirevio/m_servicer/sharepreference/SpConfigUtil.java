/*
 * Stores and reads app configuration in shared preferences through SPManager: an integer reason,
 * the setting config bean and the CMS config bean, each under its own key. The readers return
 * whatever SPManager gives back for that key. GetUploadLocationInterval derives the location
 * upload interval from the stored setting bean.
 */
package com.prirevio.m_servicer.sharepreference;

import com.prirevio.m_servicer.bean.AppCMSConfigBean;
import com.prirevio.m_servicer.bean.GetSettingConfigBean;

//应用的APP配置信息

public class SpConfigUtil {

    private static final String APP_REASON_KEY = "app_reason_key";
    private static final String APP_SETTING_CONFIG_KEY = "app_setting_config_key";

    private static final String APP_CMS_CONFIG_KEY = "app_cms_config_key";
    private static final String SP_CMS_CONFIG_KEY = "app_cms_config";

    public static void saveReason(int reason) {
        SPManager.getInstance().save(APP_REASON_KEY, reason);
    }

    public static int getReason() {
        // Defaults to 0 when nothing has been saved under the key.
        int reason = SPManager.getInstance().getInt(APP_REASON_KEY, 0);
        return reason;
    }

    public static void saveAPPSettingConfig(GetSettingConfigBean bean) {
        SPManager.getInstance().save(APP_SETTING_CONFIG_KEY, bean);
    }

    public static GetSettingConfigBean getSettingConfigBean() {
        GetSettingConfigBean bean = SPManager.getInstance().getObject(APP_SETTING_CONFIG_KEY, GetSettingConfigBean.class);
        return bean;
    }

    //保存CMS后台配置项内容
    public static void saveCMSConfig(AppCMSConfigBean bean) {
        SPManager.getInstance().save(APP_CMS_CONFIG_KEY, bean);
    }

    public static AppCMSConfigBean getCMSConfig() {
        AppCMSConfigBean configBean = SPManager.getInstance().getObject(APP_CMS_CONFIG_KEY, AppCMSConfigBean.class);
        return configBean;
    }

    /**
     * Returns upLocationRate from the stored setting bean, or 0 when getSettingConfigBean returns
     * null, so callers always get a number.
     */
    public static int GetUploadLocationInterval() {
        int localRlue = 0;
        if (getSettingConfigBean() != null) {
            localRlue = getSettingConfigBean().upLocationRate;
        }
        return localRlue;
    }

}
