/*
 * Hosts the user card screens for one conversation: it reads the conversation id from the launch
 * Intent, creates a UserCardDetailPresenter, attaches itself as the view and asks it to load data.
 * The IView callbacks swap the fr_detail container between the create, edit and my-card fragments,
 * each built once and reused. mCurrentFragment records which one is showing, so back presses and
 * card change notifications reach it. Sending a card opens the chat for the same conversation with
 * the card as a message and closes this screen.
 */
package com.cydetec.sdk.chatui.component.usercard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;
import com.cydetec.sdk.chatui.component.usercard.fragment.CreateUserCardFragment;
import com.cydetec.sdk.chatui.component.usercard.fragment.EditUserCardFragment;
import com.cydetec.sdk.chatui.component.usercard.fragment.MyUserCardFragment;
import com.cydetec.sdk.chatui.component.usercard.fragment.UserCardFragment;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.UniversalCardBean;

public class UserCardDetailActivity extends ChatUiBaseActivity implements IUserCardDetail.IView {

    public static void startActivity(Context mContext, long mConvId) {
        Intent intent = new Intent(mContext, UserCardDetailActivity.class);
        intent.putExtra("convId", mConvId);
        mContext.startActivity(intent);
    }

    private static final String TAG = UserCardDetailActivity.class.getSimpleName();

    private UserCardDetailPresenter<UserCardDetailActivity> mPresenter;
    /**
     * Stays -1 when the Intent has no extras or no convId; the value goes unchanged to the
     * presenter and the fragments.
     */
    private long mConvId = -1L;

    private UserCardFragment mCurrentFragment;
    private UserCardFragment mCreateUserCardFragment;
    private UserCardFragment mEditUserCardFragment;
    private UserCardFragment mMyUserCardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_user_card_detail);
        initBundle();
        mPresenter = new UserCardDetailPresenter<>();
        mPresenter.attachView(this);
        mPresenter.loadData(this, mConvId);
    }

    private void initBundle() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle == null) {
            return;
        }
        mConvId = mBundle.getLong("convId", -1L);
    }

    @Override
    protected void onDestroy() {
        // Drops the subscriptions held in mCompositeSubscription before detaching the presenter,
        // then lets the base class finish destroying.
        mCompositeSubscription.unsubscribe();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the showing fragment's onBackClick instead of closing; the activity
        // finishes directly only before any fragment has been shown.
        if (mCurrentFragment != null) {
            mCurrentFragment.onBackClick();
        } else {
            finish();
        }
    }

    @Override
    public void initUserCardDetail(UserCard card, boolean hasCard) {
        // A null card means the load failed, so a failure toast is shown and the screen closes;
        // otherwise hasCard chooses between the my-card view and the create view.
        if (card == null) {
            ToastUtil.toast(this, this.getResources().getString(R.string.chatui_query_user_card_list_fail));
            this.finish();
            return;
        }
        if (hasCard) {
            changeToMyUserCardFragment(card);
        } else {
            changeToCreateUserCardFragment(card);
        }
    }

    @Override
    public void changeToCreateUserCardFragment(UserCard card) {
        if (mCreateUserCardFragment == null) {
            mCreateUserCardFragment = new CreateUserCardFragment();
        }
        // Init info is set again on every switch, so a reused fragment gets the latest card,
        // presenter and conversation id.
        mCreateUserCardFragment.setInitInfo(card, mPresenter, mConvId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_detail, mCreateUserCardFragment).commit();
        mCurrentFragment = mCreateUserCardFragment;
    }

    @Override
    public void changeToEditUserCardFragment(UserCard card) {
        if (mEditUserCardFragment == null) {
            mEditUserCardFragment = new EditUserCardFragment();
        }
        mEditUserCardFragment.setInitInfo(card, mPresenter, mConvId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_detail, mEditUserCardFragment).commit();
        mCurrentFragment = mEditUserCardFragment;
    }

    @Override
    public void changeToMyUserCardFragment(UserCard card) {
        if (mMyUserCardFragment == null) {
            mMyUserCardFragment = new MyUserCardFragment();
        }
        mMyUserCardFragment.setInitInfo(card, mPresenter, mConvId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_detail, mMyUserCardFragment).commit();
        mCurrentFragment = mMyUserCardFragment;
    }

    @Override
    public void sendUserCardToChat(UniversalCardBean card) {
        // The card travels to the chat as JSON together with message code 331 in the chat extras.
        IChatFragmentErtrasBuilderActions intentExtrasBuilderActions = ChatFragment.buildIntentExtras()
                .convId(mConvId)
                .msg(331, JsonUtil.toJson(card));
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(this, intentExtrasBuilderActions.get());
        // 跳转至聊天界面后，直接关闭该页面
        this.finish();
    }

    @Override
    public void onUserCardExtInfoChanged() {
        if (mCurrentFragment != null) {
            mCurrentFragment.onUserCardExtInfoChange();
        }
    }

    @Override
    public void onUserCardIntroduceChanged() {
        if (mCurrentFragment != null) {
            mCurrentFragment.onUserCardIntroduceChange();
        }
    }

    @Override
    public void toast(int resId) {
        ToastUtil.toast(this, this.getResources().getString(resId));
    }

    @Override
    public void toast(String toast) {
        // Null or empty text shows no toast.
        if (TextUtils.isEmpty(toast)) {
            return;
        }
        ToastUtil.toast(this, toast);
    }
}
