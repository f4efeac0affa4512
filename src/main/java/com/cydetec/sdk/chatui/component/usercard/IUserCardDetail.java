package com.cydetec.sdk.chatui.component.usercard;

import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;
import com.cydetec.sdk.im.bean.UniversalCardBean;

/**
 * 名片详情页
 */
public interface IUserCardDetail {

    interface IView {
        void initUserCardDetail(UserCard card, boolean hasCard);

        void changeToCreateUserCardFragment(UserCard card);

        void changeToEditUserCardFragment(UserCard card);

        void changeToMyUserCardFragment(UserCard card);

        void sendUserCardToChat(UniversalCardBean card);

        void onUserCardExtInfoChanged();

        void onUserCardIntroduceChanged();

        void toast(int resId);

        void toast(String toast);
    }
}
