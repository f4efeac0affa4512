package com.ke.imagepicker.bean;

import java.io.Serializable;

/** One picture of an ImageFolder. */
public class ImageItem implements Serializable {
    public String name; //图片的名字
    public String path; //图片的路径
}
