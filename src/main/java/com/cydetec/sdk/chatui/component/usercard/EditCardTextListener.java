/*
 * Passes the trimmed text of a user card field to UserCardOperateCallback after each edit,
 * choosing the callback by the field id given at construction.
 */
package com.cydetec.sdk.chatui.component.usercard;

import android.text.Editable;
import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;

public class EditCardTextListener extends SimpleTextWatcher {

    private String mId;
    private UserCardOperateCallback mCallback;

    public EditCardTextListener(UserCardOperateCallback mCallback) {
        this.mCallback = mCallback;
    }

    public EditCardTextListener(String mId, UserCardOperateCallback mCallback) {
        this.mId = mId;
        this.mCallback = mCallback;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        String value = StringUtil.trim(s.toString());
        // No id means the introduction field. The ids phone and wechat go to their own callbacks,
        // and any other id is ignored.
        if (TextUtils.isEmpty(mId)) {
            mCallback.onEditIntroduce(value);
            return;
        }
        switch (mId) {
            case "phone":
                mCallback.onEditPhone(value);
                break;
            case "wechat":
                mCallback.onEditWeChat(value);
                break;
            default:
                break;
        }
    }
}
