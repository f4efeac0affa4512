/*
 * Runs the edit-card screen. It shows a single save button and takes a memo of the card right
 * after the inputs are filled. It saves through the callback with the second flag false, where the
 * create screen passes true. On back, a true isEdit() from the callback opens a confirmation.
 * Choosing back there restores the card from the memo and then switches to the user's own card.
 * With no edits, it switches at once.
 */
package com.cydetec.sdk.chatui.component.usercard.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCardMemo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.MyAlertDialog;

public class EditUserCardFragment extends UserCardFragment {

    /**
     * Stays null if the base initDetail fails. It is read back only when the user discards changes
     * on back.
     */
    private UserCardMemo mUserCardMemo;

    @Override
    protected void initTitle() {
        mTitleTv.setText(getResources().getText(R.string.chatui_edit_user_card_title));
    }

    @Override
    protected boolean initDetail() {
        if (!super.initDetail()) {
            return false;
        }
        mCallback.resetEdit();
        initExtInfoItem();
        initIntroduceItem();
        mRightBtn.setText(getContext().getResources().getText(R.string.chatui_save));
        mLeftBtn.setVisibility(View.GONE);
        // Taken after the inputs are filled, so the memo holds the card as loaded for this screen.
        mUserCardMemo = mUserCard.createMemo();
        return true;
    }

    /**
     * The left button is hidden in initDetail, so this hook never has work to do.
     */
    @Override
    protected void onLeftBtnClick() {
        // 暂无
    }

    @Override
    protected void onRightBtnClick() {
        // 保存
        mCallback.saveUserCard(getActivity(), false, false);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onEditUserCardSaveClick(mConvId, mUserCard.introduce);
    }

    @Override
    public void onBackClick() {
        if (mCallback.isEdit()) {
            MyAlertDialog dialog = new MyAlertDialog(getActivity());
            dialog.setMessage(R.string.chatui_user_card_back_tip)
                    .setPositiveButton(R.string.chatui_write_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsEventsBridge.onDialogButtonClick(dialog, which);
                        }
                    })
                    .setNegativeButton(R.string.chatui_action_back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A return of 1 from the analytics bridge stops here, leaving the card
                            // unrestored and the screen in place.
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                return;
                            }
                            // 恢复update前的userCard
                            mUserCard.restore(mUserCardMemo);
                            mCallback.switchToMyUserCard();
                        }
                    })
                    .show();
        } else {
            mCallback.switchToMyUserCard();
        }
    }
}
