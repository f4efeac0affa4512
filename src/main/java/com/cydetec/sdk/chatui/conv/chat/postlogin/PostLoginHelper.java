package com.cydetec.sdk.chatui.conv.chat.postlogin;

import android.view.View;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;

public class PostLoginHelper {
    /** The look shared by the rows shown before login: the row asks the user to log in. */
    public static void setupView(View itemView, TextView promptTextView) {
        if (promptTextView != null) {
            promptTextView.setVisibility(View.VISIBLE);
            promptTextView.setText(R.string.chatui_post_login_card_prompt);
        }
    }
}
