// Stand-in for Tencent Mars (not served on Maven Central): its app-information part, with only the
// members com.cydetec.sdk.mars calls. The stand-in's transport asks nothing of the account, device,
// version or file path, so the callback is not kept.
package com.tencent.mars.app;

public class AppLogic {

    public interface ICallBack {

        String getAppFilePath();

        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }

    public static void setCallBack(ICallBack callBack) {
    }

    public static class AccountInfo {
        public long uin;
        public String userName;

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }

    public static class DeviceInfo {
        public String devicename;
        public String devicetype;

        public DeviceInfo(String devicename, String devicetype) {
            this.devicename = devicename;
            this.devicetype = devicetype;
        }
    }
}
