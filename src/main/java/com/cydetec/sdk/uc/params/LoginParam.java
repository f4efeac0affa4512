/*
 * Carries the login configuration handed to the SDK: service and client identifiers, one-login and
 * verification ids, server environment, logging and debug switches, UI flags, an auth config
 * object and risk-control parameters. Instances come from Builder, whose build copies each field,
 * or from a Parcel, and setters allow changes afterwards. writeToParcel and the Parcel constructor
 * must agree field by field in type and order, because a Parcel holds bare values with no names.
 * riskParams, like authCfgInfo, is never written, so it is null after a round trip.
 */
package com.cydetec.sdk.uc.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.sdk.uc.network.enviroment.IEnviroment;

import java.util.HashMap;

public class LoginParam implements Parcelable {
    /**
     * Starts as an empty string, as do clientSource and accessKeyId, but a setter, the Builder or
     * an unparceled null can still make it null.
     */
    private String service = "";
    private String clientSource = "";
    private String accessKeyId = "";
    /**
     * Plain int with a default of 0; no range is checked here or when unparceling.
     */
    private int clientType;
    private String oneLoginAppId;
    private String oneLoginSourceId;
    private String verifactionSceneId;
    /**
     * Meant to hold one of IEnviroment's codes, 1 online, 2 test or 3 preview; nothing checks this
     * at runtime, and an unset value stays 0.
     */
    private int serverEnv;
    private boolean logEnable;
    private String digServer;
    /**
     * Not parceled either; authCfgInfo is null after a Parcel round trip.
     */
    private PlatAuthCfgInfo authCfgInfo;
    private boolean hideBackBtn;
    /**
     * Defaults to true here and in Builder, so the reminder is on unless a caller turns it off.
     */
    private boolean remindLoginSuccess = true;
    /**
     * Stored by reference, so later edits to the caller's map are visible here.
     */
    private HashMap<String, Object> riskParams = null;
    private boolean isDebug;

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public PlatAuthCfgInfo getAuthCfgInfo() {
        return authCfgInfo;
    }

    public void setAuthCfgInfo(PlatAuthCfgInfo authCfgInfo) {
        this.authCfgInfo = authCfgInfo;
    }

    public int getServerEnv() {
        return serverEnv;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public void setClientSource(String clientSource) {
        this.clientSource = clientSource;
    }

    public String getClientSource() {
        return clientSource;
    }

    public void setDigServer(String digServer) {
        this.digServer = digServer;
    }

    public String getDigServer() {
        return digServer;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setOneLoginAppId(String oneLoginAppId) {
        this.oneLoginAppId = oneLoginAppId;
    }

    public String getOneLoginAppId() {
        return oneLoginAppId;
    }

    public void setOneLoginSourceId(String oneLoginSourceId) {
        this.oneLoginSourceId = oneLoginSourceId;
    }

    public void setVerifactionSceneId(String verifactionSceneId) {
        this.verifactionSceneId = verifactionSceneId;
    }

    public String getVerifactionSceneId() {
        return verifactionSceneId;
    }

    public String getOneLoginSourceId() {
        return oneLoginSourceId;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public HashMap<String, Object> getRiskParams() {
        return riskParams;
    }

    /**
     * Private, so code outside this package can create instances only through Builder or CREATOR.
     */
    private LoginParam() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; each boolean arrives as an int,
     * where 1 means true and anything else means false.
     */
    LoginParam(Parcel in) {
        logEnable = in.readInt() == 1 ? true : false;
        // readString returns null if null was written, so string fields may be null after
        // unparceling.
        service = in.readString();
        clientSource = in.readString();
        accessKeyId = in.readString();
        clientType = in.readInt();
        serverEnv = in.readInt();
        oneLoginAppId = in.readString();
        oneLoginSourceId = in.readString();
        verifactionSceneId = in.readString();
        hideBackBtn = in.readInt() == 1 ? true : false;
        remindLoginSuccess = in.readInt() == 1 ? true : false;
        // isDebug and then digServer are the last values written, so they are read last.
        isDebug = in.readInt() == 1 ? true : false;
        digServer = in.readString();
    }

    /**
     * Copies every Builder field; authCfgInfo and riskParams are shared references, not copies.
     */
    private LoginParam(Builder builder) {
        logEnable = builder.logEnable;
        service = builder.service;
        clientSource = builder.clientSource;
        accessKeyId = builder.accessKeyId;
        clientType = builder.clientType;
        oneLoginAppId = builder.oneLoginAppId;
        oneLoginSourceId = builder.oneLoginSourceId;
        verifactionSceneId = builder.verifactionSceneId;
        serverEnv = builder.serverEnv;
        logEnable = builder.logEnable;
        authCfgInfo = builder.authCfgInfo;
        digServer = builder.digServer;
        hideBackBtn = builder.hideBackBtn;
        remindLoginSuccess = builder.remindLoginSuccess;
        riskParams = builder.riskParams;
        isDebug = builder.isDebug;
    }

    /**
     * Each setter stores its value and returns the Builder so calls can chain; build can be called
     * repeatedly, each time producing a new LoginParam from the current values.
     */
    public static class Builder {
        private String service = "";
        private String clientSource = "";
        private String accessKeyId = "";
        private int clientType;
        private String oneLoginAppId;
        private String oneLoginSourceId;
        private String verifactionSceneId;
        private int serverEnv;
        private boolean logEnable;
        private PlatAuthCfgInfo authCfgInfo;
        private String digServer;
        private boolean hideBackBtn;
        /**
         * Starts true to match the LoginParam default.
         */
        private boolean remindLoginSuccess = true;
        private HashMap<String, Object> riskParams = null;
        private boolean isDebug;

        public Builder() {

        }

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder service(String service) {
            this.service = service;
            return this;
        }

        public Builder clientSource(String clientSource) {
            this.clientSource = clientSource;
            return this;
        }

        public Builder accessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public Builder clientType(int clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder oneLoginAppId(String oneLoginAppId) {
            this.oneLoginAppId = oneLoginAppId;
            return this;
        }

        public Builder oneLoginSourceId(String oneLoginSourceId) {
            this.oneLoginSourceId = oneLoginSourceId;
            return this;
        }

        public Builder verifactionSceneId(String verifactionSceneId) {
            this.verifactionSceneId = verifactionSceneId;
            return this;
        }

        /**
         * The source-retention annotation only documents the allowed codes for tooling; any int is
         * accepted and stored.
         */
        public Builder serverEnv(@IEnviroment.SERVER_ENV int serverEnv) {
            this.serverEnv = serverEnv;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder platAuthCfgInfo(PlatAuthCfgInfo info) {
            this.authCfgInfo = info;
            return this;
        }

        public Builder digServer(String digServer) {
            this.digServer = digServer;
            return this;
        }

        public Builder hiddeBackBtn(boolean hiddeBackBtn) {
            this.hideBackBtn = hiddeBackBtn;
            return this;
        }

        public Builder remindLoginSuccess(boolean remindLoginSuccess) {
            this.remindLoginSuccess = remindLoginSuccess;
            return this;
        }

        /**
         * Replaces any map given earlier instead of merging with it, and null clears it.
         */
        public Builder addRiskControlParams(HashMap<String, Object> riskParams) {
            this.riskParams = riskParams;
            return this;
        }

        /**
         * Does no validation, so missing ids or an unset serverEnv reach the LoginParam unchanged.
         */
        public LoginParam build() {
            return new LoginParam(this);
        }

    }

    /**
     * Returns 0 because nothing written holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: logEnable, three strings, clientType, serverEnv, three strings, then
        // hideBackBtn, remindLoginSuccess, isDebug, digServer.
        dest.writeInt(logEnable ? 1 : 0);
        dest.writeString(service);
        dest.writeString(clientSource);
        dest.writeString(accessKeyId);
        dest.writeInt(clientType);
        dest.writeInt(serverEnv);
        dest.writeString(oneLoginAppId);
        dest.writeString(oneLoginSourceId);
        dest.writeString(verifactionSceneId);
        dest.writeInt(hideBackBtn ? 1 : 0);
        // Booleans are written as 1 or 0 through writeInt.
        dest.writeInt(remindLoginSuccess ? 1 : 0);
        dest.writeInt(isDebug ? 1 : 0);
        dest.writeString(digServer);


    }

    /**
     * Android uses this to rebuild instances: createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<LoginParam> CREATOR = new Parcelable.Creator<LoginParam>() {
        @Override
        public LoginParam createFromParcel(Parcel source) {
            return new LoginParam(source);
        }

        @Override
        public LoginParam[] newArray(int size) {
            return new LoginParam[size];
        }
    };

    public boolean isHideBackBtn() {
        return hideBackBtn;
    }

    public void setHideBackBtn(boolean hideBackBtn) {
        this.hideBackBtn = hideBackBtn;
    }

    public boolean isRemindLoginSuccess() {
        return remindLoginSuccess;
    }

    public void setRemindLoginSuccess(boolean remindLoginSuccess) {
        this.remindLoginSuccess = remindLoginSuccess;
    }

    /**
     * Unlike the Builder method, this setter carries no SERVER_ENV annotation, so tooling does not
     * flag other values here.
     */
    public void setServerEnv(int serverEnv) {
        this.serverEnv = serverEnv;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setRiskParams(HashMap<String, Object> riskParams) {
        this.riskParams = riskParams;
    }

    /**
     * Lists every field except isDebug; authCfgInfo and riskParams are printed through their own
     * toString.
     */
    @Override
    public String toString() {
        return
                "LoginParam{" +
                        "service='" + service + '\'' +
                        ", clientSource='" + clientSource + '\'' +
                        ", accessKeyId='" + accessKeyId + '\'' +
                        ", clientType=" + clientType +
                        ", oneLoginAppId='" + oneLoginAppId + '\'' +
                        ", oneLoginSourceId='" + oneLoginSourceId + '\'' +
                        ", verifactionSceneId='" + verifactionSceneId + '\'' +
                        ", serverEnv=" + serverEnv +
                        ", authCfgInfo=" + authCfgInfo +
                        ", logEnable=" + logEnable +
                        ", digServer='" + digServer + '\'' +
                        ", hideBackBtn=" + hideBackBtn +
                        ", remindLoginSuccess=" + remindLoginSuccess +
                        ", riskParams=" + riskParams +
                        '}';
    }
}
