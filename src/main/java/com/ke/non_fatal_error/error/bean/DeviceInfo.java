package com.ke.non_fatal_error.error.bean;

/**
 * device:
 * -  brand
 * -  model
 * -  udid
 */
public class DeviceInfo {
    private String brand;
    private String model;
    private String udid;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
