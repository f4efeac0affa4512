// Stand-in for the Baidu location SDK (not served by Maven Central): the address of a BDLocation, only
// the member the app's scene record reads (the whole address text).
package com.baidu.location;

public class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
