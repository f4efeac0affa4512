package com.prirevio.m_servicer.bean;

/**
 * An action button of an order card: the action code the click handlers switch on and its title.
 */
public class ButtonActionBean {

    private int action;
    private String name;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ButtonActionBean() {
    }

    public ButtonActionBean(int action, String name) {
        this.action = action;
        this.name = name;
    }
}
