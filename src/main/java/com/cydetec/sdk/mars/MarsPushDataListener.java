package com.cydetec.sdk.mars;

public interface MarsPushDataListener {

    void onMarsPushDataArrived(MarsPushData marsPushData);
}
