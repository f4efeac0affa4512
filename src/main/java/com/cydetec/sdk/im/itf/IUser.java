/*
 * Declares user and official account operations. These cover ban status, remark and avatar
 * updates, organization and workmate search, user lookup and local insertion, and the account
 * list, details, search and menus. They also include per-account settings for sticky top,
 * collapse, special tone and message permission. Callback methods return an RxJava Subscription,
 * while one searchAccount overload returns an Observable.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.BanResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

import rx.Observable;
import rx.Subscription;

public interface IUser {

    Subscription setWechatBindding(String uid, int wechatNotifyStatus, CallBackListener<BaseResponseInfo> listener);
    Subscription queryUserBanStatus(final List<String> userIdList, final CallBackListener<BaseResponse<BanResult>> listener);

    Subscription updateUserRemark(final String userId, final String remark, final CallBackListener<Boolean> listener);

    Subscription updateUserAvatar(String userId, String avatar, CallBackListener<Boolean> listener);

    /**
     * Paged query: pageNum selects the page of organization results for inputStr.
     */
    Subscription queryUserOrg(final String inputStr, final int pageNum, final String userId, final CallBackListener<BaseResponse<OrgResult>> listener);

    Subscription searchWorkmate(String keywords, CallBackListener<List<ShortUserInfo>> listener);

    Subscription queryUsers(List<String> userIdList, CallBackListener<List<ShortUserInfo>> listener);

    /**
     * Takes User table rows directly and reports success as a Boolean.
     */
    Subscription insertUserList(final List<User> userList, final CallBackListener<Boolean> listener);

    Subscription fetchAccountList(CallBackListener<AccountListBean> listener);

    Subscription fetchAccountDetail(String accountId, CallBackListener<BaseResponse<AccountDetailInfo>> listener);

    Subscription searchAccount(String searchKey, CallBackListener<List<AccountDetailInfo>> listener);

    Observable<List<AccountDetailInfo>> searchAccount(String searchKey);

    /**
     * The four per-account setters take an account id plus an int flag, the same shape as the
     * flag-based update methods of OfficialAccountConfigManager.
     */
    Subscription setAccountStickytop(final String accountId, final int stickytop, final CallBackListener<BaseResponseInfo> listener);

    Subscription setAccountCollapse(final String accountId, final int collapsed, final CallBackListener<BaseResponseInfo> listener);

    Subscription setAccountSpecialtone(final String accountId, final int specialtone, final CallBackListener<BaseResponseInfo> listener);

    /**
     * Unlike the other setters, its listener receives a raw BaseResponse with no type argument.
     */
    Subscription setAccountAllowMsg(final String accountId, final int accountAllowMsg, final CallBackListener<BaseResponse> listener);

    Subscription fetchAccountMenuInfo(String accountId, CallBackListener<BaseResponse<AccountMenuResult>> listener);
}
