package com.cydetec.sdk.chatui.conv.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;

public class ChatShieldDialog extends Dialog {
    /** Confirms that the user is blocked. */
    private TextView mPrompt;
    private TextView mCancel;
    private TextView mConfirm;

    public ChatShieldDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chatui_dialog_shield);
        mPrompt = findViewById(R.id.tv_shield_prompt);
        mCancel = findViewById(R.id.tv_shield_cancel);
        mConfirm = findViewById(R.id.tv_shield_confirm);
    }

    public void setMtv_ProMtp(String prompt) {
        mPrompt.setText(prompt);
    }

    public void setmCancel(int textId, View.OnClickListener listener) {
        mCancel.setText(textId);
        mCancel.setOnClickListener(listener);
    }

    public void setmConfirmBtn(int textId, View.OnClickListener listener) {
        mConfirm.setText(textId);
        mConfirm.setOnClickListener(listener);
    }
}
