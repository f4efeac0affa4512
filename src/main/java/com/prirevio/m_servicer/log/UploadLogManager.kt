/*
 * Sets up the logging library and traffic stats at startup, then reports the staff name, ucid and
 * mobile to the crash-info uploader once login data exists. register is synchronized and guarded
 * by a static flag, so the upload happens at most once per process. Calls made before that data is
 * stored return early and leave the flag unset, so they can be retried.
 */
package com.prirevio.m_servicer.log

import android.app.Application
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil
import com.ke.crashly.globalinfo.CrashGlobalInfoPorter
import com.ke.trafficstats.LJTrafficStats
import com.cydetec.ljlog.protocol.KeLog

class UploadLogManager {

    companion object {
        private var allReadyRegister = false

        @JvmStatic
        fun init(application: Application, enable: Boolean, isDebug: Boolean) {
            // Debug builds pass an empty tag; other builds pass "release".
            KeLog.init(application, enable, if (isDebug) "" else "release")
            //支持推送等应用上传流量 开启
            LJTrafficStats.setPushSalvageEnabled(true)
        }


        @JvmStatic
        @Synchronized
        fun register() {
            if (allReadyRegister) {
                return
            }
            val loginInfoBean = SpUserInfoUtil.getLoginInfo()
            val staffInfoBean = SpUserInfoUtil.getStaffInfo()
            if (loginInfoBean?.token.isNullOrEmpty() ||
                loginInfoBean?.ucid.isNullOrEmpty() ||
                staffInfoBean?.name.isNullOrEmpty() ||
                staffInfoBean?.mobile.isNullOrEmpty()
            ) {
                return
            }
            // The !! cannot throw here because isNullOrEmpty is true for a null receiver, so a
            // missing bean has already returned above.
            CrashGlobalInfoPorter.upload(staffInfoBean!!.name, loginInfoBean!!.ucid, staffInfoBean.mobile, "")
            allReadyRegister = true
        }
    }
}
