package com.prirevio.m_servicer.bean;

import java.io.Serializable;

/**
 * A button the staff member may not use (staff info's blackBtn list), named by its code.
 */
public class BlackBtn implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
