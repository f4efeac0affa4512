package com.cydetec.sdk.chatui.conv.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;

public class ChatReportUsersDialog extends Dialog {
    /** Asks why the user is reported: selling, a competitor or harassment. */
    private TextView mBtnMicroBusiness;
    private TextView mBtnPeer;
    private TextView mBtnHarassment;

    public ChatReportUsersDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chatui_dialog_report_users);
        mBtnMicroBusiness = findViewById(R.id.tv_report_micro_business);
        mBtnPeer = findViewById(R.id.tv_report_peer);
        mBtnHarassment = findViewById(R.id.tv_report_harassment);
        findViewById(R.id.tv_report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setmBtnMicroBusiness(int textId, View.OnClickListener listener) {
        mBtnMicroBusiness.setText(textId);
        mBtnMicroBusiness.setOnClickListener(listener);
    }

    public void setmBtnPeer(int textId, View.OnClickListener listener) {
        mBtnPeer.setText(textId);
        mBtnPeer.setOnClickListener(listener);
    }

    public void setmBtnHarassment(int textId, View.OnClickListener listener) {
        mBtnHarassment.setText(textId);
        mBtnHarassment.setOnClickListener(listener);
    }
}
