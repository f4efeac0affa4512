package com.prirevio.m_servicer.bean;

/**
 * A state of the order repository's loading for one status tab: action 1 loading started, 2 loading done; type is the order status.
 */
public class RepositoryActionBean {

    private int action;
    private int type;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RepositoryActionBean(int action, int type) {
        this.action = action;
        this.type = type;
    }
}
