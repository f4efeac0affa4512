package com.prirevio.m_servicer.bean;

/**
 * Answer of the cancel check (judgecancel): result true when the order may be cancelled.
 */
public class CancelMaintResultBean {

    private boolean result;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
