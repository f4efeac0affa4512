package com.ke.imagepicker.bean;

import java.io.Serializable;

/** Texts of a GSDialog: title, message and the two buttons. */
public class GSDialogInfo implements Serializable {
    private String title;
    private String content;
    private String btnLeftContent;
    private String btnRightContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBtnLeftContent() {
        return btnLeftContent;
    }

    public String getBtnRightContent() {
        return btnRightContent;
    }
}
