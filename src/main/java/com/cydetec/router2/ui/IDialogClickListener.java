package com.cydetec.router2.ui;

public interface IDialogClickListener {

    void onOk();
}
