package com.cydetec.sdk.chatui.biz.msg;

public class SecondHandHouseCardBean {
    public String lineText1;
    public int houseBedroomCount;
    public int houseHallCount;
    public String orientation;
    public double area;
    public int houseType;
    public double price;
    public String price_text;
    public String houseName;
    public String houseState;
    public String houseCode;
    public String schemeUrl;
    public String houseImgUrl;
}
