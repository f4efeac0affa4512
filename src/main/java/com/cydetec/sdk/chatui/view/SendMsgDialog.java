package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks before sending messages to a person: the person, the summaries of what will be sent, a field
 * for a few words more, and cancel/send.
 */
public class SendMsgDialog extends Dialog {
    private final LinearLayout mRoot;
    private final TextView mTitleView;
    private final LinearLayout mSummaryLayout;
    private final EditText mEditText;
    private onButtonClickListener mListener;

    public SendMsgDialog(Context context) {
        super(context);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(context);
        mSummaryLayout = new LinearLayout(context);
        mSummaryLayout.setOrientation(LinearLayout.VERTICAL);
        mEditText = new EditText(context);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button send = new Button(context);
        send.setText("发送");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(send, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mRoot.addView(mTitleView);
        mRoot.addView(mSummaryLayout);
        mRoot.addView(mEditText);
        mRoot.addView(buttons);
        setContentView(mRoot);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancelClick(mEditText.getText().toString(), mRoot);
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onSendClick(mEditText.getText().toString(), mRoot);
                }
            }
        });
    }

    public SendMsgDialog setSubTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    /** The text the field starts with. */
    public SendMsgDialog setTextMsg(CharSequence text) {
        mEditText.setText(text);
        return this;
    }

    public SendMsgDialog setSummarys(CharSequence[] summaries) {
        mSummaryLayout.removeAllViews();
        for (CharSequence summary : summaries) {
            TextView view = new TextView(getContext());
            view.setText(summary);
            mSummaryLayout.addView(view);
        }
        return this;
    }

    public SendMsgDialog setButtonClickLIstener(onButtonClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface onButtonClickListener {
        void onCancelClick(String editContent, View parentView);

        void onSendClick(String editContent, View parentView);
    }
}
