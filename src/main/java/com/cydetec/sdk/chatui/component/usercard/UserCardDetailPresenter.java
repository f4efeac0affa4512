package com.cydetec.sdk.chatui.component.usercard;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.usercard.bean.ExtInfo;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 名片详情：取我的名片，记录编辑，保存(并发送到会话)
 */
public class UserCardDetailPresenter<V extends IUserCardDetail.IView> implements UserCardOperateCallback {
    private V mView;
    private UserCard mUserCard;
    private long mConvId = -1L;
    private boolean mIsEdit;
    private Subscription mSubscription;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mView = null;
    }

    public void loadData(final V view, long convId) {
        mConvId = convId;
        mSubscription = api().fetchUserCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<UserCardResult>>() {
                    @Override
                    public void call(BaseResponse<UserCardResult> response) {
                        boolean ok = response != null && response.errno == 0 && response.data != null;
                        mUserCard = ok ? response.data.card : null;
                        if (mView != null) {
                            mView.initUserCardDetail(mUserCard, ok && response.data.has_card);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView != null) {
                            mView.initUserCardDetail(null, false);
                        }
                    }
                });
    }

    @Override
    public void onEditIntroduce(String introduce) {
        if (mUserCard == null) {
            return;
        }
        mUserCard.introduce = introduce;
        mIsEdit = true;
        if (mView != null) {
            mView.onUserCardIntroduceChanged();
        }
    }

    @Override
    public void onEditPhone(String phone) {
        editExtInfo("phone", phone);
    }

    @Override
    public void onEditWeChat(String weChat) {
        editExtInfo("wechat", weChat);
    }

    private void editExtInfo(String id, String content) {
        if (mUserCard == null || mUserCard.ext_info == null) {
            return;
        }
        for (ExtInfo info : mUserCard.ext_info) {
            if (TextUtils.equals(id, info.id)) {
                info.content = content;
            }
        }
        mIsEdit = true;
        if (mView != null) {
            mView.onUserCardExtInfoChanged();
        }
    }

    @Override
    public boolean isEdit() {
        return mIsEdit;
    }

    @Override
    public void resetEdit() {
        mIsEdit = false;
    }

    @Override
    public boolean isFromIM() {
        return mConvId != -1L;
    }

    /**
     * 必填项为空或格式不对时提示而不保存；保存成功后发送到会话或回到我的名片
     */
    @Override
    public void saveUserCard(final FragmentActivity activity, boolean isCreate, final boolean needSend) {
        if (mUserCard == null || mView == null) {
            return;
        }
        if (mUserCard.ext_info != null) {
            for (ExtInfo info : mUserCard.ext_info) {
                if (TextUtils.isEmpty(info.content)) {
                    if (info.necessary) {
                        mView.toast("phone".equals(info.id) ? R.string.chatui_input_empty_phone_tip : R.string.chatui_input_empty_wechat_tip);
                        return;
                    }
                } else if ("phone".equals(info.id) && !UserCardHelper.isValidPhoneNumber(info.content)
                        || "wechat".equals(info.id) && !UserCardHelper.isValidWeChat(info.content)) {
                    mView.toast("phone".equals(info.id) ? R.string.chatui_input_empty_phone_tip : R.string.chatui_input_empty_wechat_tip);
                    return;
                }
            }
        }
        mSubscription = api().saveUserCard(JsonUtil.toJson(mUserCard))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        if (mView == null) {
                            return;
                        }
                        if (response == null || response.errno != 0) {
                            mView.toast(response == null ? null : response.error);
                            return;
                        }
                        mIsEdit = false;
                        if (needSend) {
                            mView.sendUserCardToChat(UserCardHelper.transformToUniversalCard(activity, mUserCard, false));
                        } else {
                            mView.changeToMyUserCardFragment(mUserCard);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView != null) {
                            mView.toast(throwable.getMessage());
                        }
                    }
                });
    }

    @Override
    public void switchToMyUserCard() {
        if (mView != null) {
            mView.changeToMyUserCardFragment(mUserCard);
        }
    }

    private static UserCardApi api() {
        return IMNetManager.getInstance().createApi(UserCardApi.class);
    }

    public static class UserCardResult {
        public boolean has_card;
        public UserCard card;
    }

    public interface UserCardApi {
        @GET("usercard/get")
        Observable<BaseResponse<UserCardResult>> fetchUserCard();

        @FormUrlEncoded
        @POST("usercard/save")
        Observable<BaseResponseInfo> saveUserCard(@Field("card") String cardJson);
    }
}
