package com.ke.crashly.globalinfo.bean;

/**
 * One base-info entry: the app, device, system, user and business identity of this install.
 */
public class Infos {
    private App app;
    private Device device;
    private SystemInfo system;
    private User user;
    private FriendShip friendship;

    public void setApp(App app) {
        this.app = app;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setSystem(SystemInfo system) {
        this.system = system;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setFriendship(FriendShip friendship) {
        this.friendship = friendship;
    }
}
