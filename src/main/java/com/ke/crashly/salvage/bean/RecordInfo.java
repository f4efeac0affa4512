package com.ke.crashly.salvage.bean;

import java.util.List;

/**
 * The gateway's answer to a salvage poll: the records whose logs the server asks for.
 */
public class RecordInfo {
    private List<SalvageInfo> data;

    public List<SalvageInfo> getData() {
        return data;
    }
}
