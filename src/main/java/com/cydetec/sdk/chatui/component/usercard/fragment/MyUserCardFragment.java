package com.cydetec.sdk.chatui.component.usercard.fragment;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.usercard.IUserCardDetail;

/**
 * 我的名片：预览，可编辑；从会话进入时可发送
 */
public class MyUserCardFragment extends UserCardFragment {

    @Override
    protected void initTitle() {
        mTitleTv.setText(getResources().getText(R.string.chatui_my_user_card_title));
    }

    @Override
    protected boolean initDetail() {
        if (!super.initDetail()) {
            return false;
        }
        mExtInfoItem.setVisibility(View.GONE);
        mIntroEdititem.setVisibility(View.GONE);
        mLeftBtn.setText(getResources().getText(R.string.chatui_edit));
        if (mCallback.isFromIM()) {
            mRightBtn.setText(getResources().getText(R.string.chatui_send));
        } else {
            mRightBtn.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    protected void onLeftBtnClick() {
        ((IUserCardDetail.IView) getActivity()).changeToEditUserCardFragment(mUserCard);
    }

    @Override
    protected void onRightBtnClick() {
        mCallback.saveUserCard(getActivity(), false, true);
    }

    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
