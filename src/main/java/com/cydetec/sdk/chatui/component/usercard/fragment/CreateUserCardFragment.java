/*
 * Runs the create-card screen on top of UserCardFragment. Once the shared preview is built, it
 * fills the phone, WeChat and introduction inputs. It then labels the footer buttons according to
 * whether the callback reports an IM origin. Each button handler asks the callback to save the
 * card, then reports the click to the statistics dependency with the conversation id and current
 * introduction. Back asks for confirmation only when the callback's isEdit() is true; otherwise it
 * finishes the host activity.
 */
package com.cydetec.sdk.chatui.component.usercard.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.MyAlertDialog;

public class CreateUserCardFragment extends UserCardFragment {

    @Override
    protected void initTitle() {
        mTitleTv.setText(getResources().getText(R.string.chatui_create_user_card_title));
    }

    @Override
    protected boolean initDetail() {
        // The base step builds the preview. If the card cannot become a universal card, this
        // returns false and the base class finishes the activity before any input is filled.
        if (!super.initDetail()) {
            return false;
        }
        // Runs before the inputs are filled. The text listeners that report to the callback are
        // attached later, in onResume.
        mCallback.resetEdit();
        initExtInfoItem();
        initIntroduceItem();
        // From IM, the left button saves and the right one saves and sends. Otherwise only the
        // right button stays, as a plain save.
        if (mCallback.isFromIM()) {
            this.mLeftBtn.setText(getContext().getResources().getText(R.string.chatui_save));
            this.mRightBtn.setText(getContext().getResources().getString(R.string.chatui_save_and_send));
        } else {
            this.mRightBtn.setText(getContext().getResources().getText(R.string.chatui_save));
            this.mLeftBtn.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Only reachable from IM, because the left button is hidden otherwise. The third saveUserCard
     * flag is false, so this is the save-only path.
     */
    @Override
    protected void onLeftBtnClick() {
        // 保存
        mCallback.saveUserCard(getActivity(), true, false);
        ChatUiSdk.getChatStatisticalAnalysisDependency()
                .onCreateUserCardSaveClick(mConvId, mUserCard.introduce);
    }

    @Override
    protected void onRightBtnClick() {
        // The third saveUserCard flag is true only on this IM save-and-send path. The non-IM
        // branch repeats the left button's save.
        if (mCallback.isFromIM()) {
            // 保存并发送
            mCallback.saveUserCard(getActivity(), true, true);
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onCreateUserCardSaveAndSendClick(mConvId, mUserCard.introduce);
        } else {
            // 保存
            mCallback.saveUserCard(getActivity(), true, false);
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onCreateUserCardSaveClick(mConvId, mUserCard.introduce);
        }
    }

    @Override
    public void onBackClick() {
        if (getActivity() == null) {
            return;
        }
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
                            // When the analytics bridge returns 1, the click stops here and the
                            // activity stays open.
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                return;
                            }
                            getActivity().finish();
                        }
                    })
                    .show();
        } else {
            getActivity().finish();
        }
    }
}
