// Stand-in for the Baidu location SDK (not served by Maven Central): only the members the IM location
// screen calls. It reports the platform LocationManager's last known fix instead of Baidu positioning.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
