package com.bk.dynamic.bean;

/**
 * Answer of /model/get_by_name: one module.
 */
public class ModelOneResponse {
    public String errno;
    public String errmsg;
    public String request_id;
    public ModuleItem data;
}
