/*
 * Gathers one reported error item from eight parts: device, system, runtime, app, poseidon, error,
 * friendship and user, each its own bean. The no-argument constructor sets nothing, so every part
 * is null until its setter runs, and any caller of a getter must allow for null.
 */
package com.ke.non_fatal_error.error.bean;

/**
 * 非致命异常上报数据项
 * device: 设备信息
 * system: 系统信息
 * runtime: 运行时信息
 * app: 应用信息
 * poseidon: poseidon信息
 * error: 异常信息
 * friendship: 跟帖关联信息
 * user: 用户信息
 */
public class CustomErrorItemData {
    //'设备信息'
    private DeviceInfo device;
    //'系统运行时信息'
    private SystemInfo system;
    //'运行时信息'
    private RuntimeInfo runtime;
    //'应用信息'
    private AppInfo app;
    //'poseidon信息',
    private PoseidoniInfo poseidon;
    //'异常信息',
    private ErrorInfo error;
    //获取跟帖关联信息
    private FriendshipInfo friendship;
    //'用户信息'
    private UserInfo user;

    /**
     * Leaves all eight parts null; callers build the item by calling setters in any order, since
     * no setter here reads another part.
     */
    public CustomErrorItemData() {
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public DeviceInfo getDevice() {
        return this.device;
    }

    public void setSystem(SystemInfo system) {
        this.system = system;
    }

    public SystemInfo getSystem() {
        return this.system;
    }

    public void setRuntime(RuntimeInfo runtime) {
        this.runtime = runtime;
    }

    public RuntimeInfo getRuntime() {
        return this.runtime;
    }

    public void setApp(AppInfo app) {
        this.app = app;
    }

    public AppInfo getApp() {
        return this.app;
    }

    public void setPoseidon(PoseidoniInfo poseidon) {
        this.poseidon = poseidon;
    }

    public PoseidoniInfo getPoseidon() {
        return this.poseidon;
    }

    /**
     * An ErrorInfo set here keeps its own default timestamp from when that ErrorInfo was created,
     * not from when this item was.
     */
    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public ErrorInfo getError() {
        return this.error;
    }

    public void setFriendship(FriendshipInfo friendship) {
        this.friendship = friendship;
    }

    public FriendshipInfo getFriendship() {
        return this.friendship;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getUser() {
        return this.user;
    }
}
