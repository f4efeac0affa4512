/*
 * Runs user and official-account operations against the local database (through DBManager), the IM
 * user API (through IMNetManager) and the account settings kept by OfficialAccountConfigManager.
 * Most public methods build an RxJava pipeline. The pipeline does its work on the IM executor,
 * switches to the Android main thread, and passes the result to an optional CallBackListener, with
 * any throwable wrapped in IMException. When local data changes, a method posts ConvEvent, and
 * sometimes ConvChangeEvent, on IMEventBus so conversation listeners can reload. updateUsers is
 * the exception: it blocks the calling thread while it fetches users from the server in batches of
 * SYNC_USER_MAX_COUNT and stores them.
 */
package com.cydetec.sdk.im;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.IUser;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.AccountListResponse;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.BanResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserDetailResult;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Has no mutable fields; all state it reads or writes lives in the DBManager, IMNetManager,
 * OfficialAccountConfigManager and IMEventBus singletons, so instances are interchangeable.
 */
public class UserImpl implements IUser {
    private static final String TAG = "UserImpl";
    /**
     * Largest number of user ids that updateUsers sends in one server request; for example, 45 ids
     * go out as batches of 20, 20 and 5.
     */
    public static final int SYNC_USER_MAX_COUNT = 20;

    /**
     * Stores the given users on the IM executor, then posts ConvEvent and reports true on the main
     * thread. The emitted value is always true, so the null/true check only guards the boxed type.
     * If the insert throws, no event is posted and the callback receives onError instead.
     */
    @Override
    public Subscription insertUserList(final List<User> users, final CallBackListener<Boolean> callBack) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DBManager.getInstance().getUserDaoHelper().insertUserList(users);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success != null && success) {
                            IMEventBus.get().post(new ConvEvent());
                        }
                        if (callBack != null) {
                            callBack.onResponse(success);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Saves the remark, then looks up the conversation with that user so its displayed title can
     * be refreshed. The callback always gets true on success, even when no user was updated or no
     * conversation exists; in those cases a null travels down the stream and no events are posted.
     */
    @Override
    public Subscription updateUserRemark(final String ucid, final String remark, final CallBackListener<Boolean> callBack) {
        return Observable.create(new Observable.OnSubscribe<Conv>() {
            @Override
            public void call(Subscriber<? super Conv> subscriber) {
                // The DAO returns the updated User, or null when nothing was updated; the null
                // branch below emits null rather than calling onError.
                User user = DBManager.getInstance().getUserDaoHelper().updateUserRemark(ucid, remark);
                Conv conv;
                if (user != null) {
                    conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(user.getUcId());
                    if (conv != null) {
                        // The title prefers the remark and falls back to the name when the remark
                        // is empty. So clearing a remark to "" makes the conversation show the
                        // user's name again. The title is set on this in-memory Conv, which then
                        // supplies the ConvChangeEvent.
                        conv.setConvTitle(TextUtils.isEmpty(user.getRemark()) ? user.getName() : user.getRemark());
                    }
                    // conv may be null here when the user has no conversation. RxJava 1 allows a
                    // null onNext, and the subscriber below checks for it.
                    subscriber.onNext(conv);
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Conv>() {
                    @Override
                    public void call(Conv conv) {
                        // Posts events only when a conversation was found. ConvEvent asks for a
                        // general reload; ConvChangeEvent carries the conversation id and its
                        // recomputed title.
                        if (conv != null) {
                            IMEventBus.get().post(new ConvEvent());
                            IMEventBus.get().post(new ConvChangeEvent(conv.getConvId(), conv.getConvTitle(), false));
                        }
                        if (callBack != null) {
                            callBack.onResponse(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Same flow as insertUserList: the DAO write runs on the IM executor, and a ConvEvent follows
     * so conversation lists can show the new avatar. No ConvChangeEvent is sent because the title
     * is unchanged.
     */
    @Override
    public Subscription updateUserAvatar(final String ucid, final String avatarUrl, final CallBackListener<Boolean> callBack) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DBManager.getInstance().getUserDaoHelper().updateUserAvatar(ucid, avatarUrl);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean bool) {
                        if (bool != null && bool) {
                            IMEventBus.get().post(new ConvEvent());
                        }
                        if (callBack != null) {
                            callBack.onResponse(bool);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Searches colleagues on the server. The map step turns any failure response, a non-zero
     * errno, missing data or an empty list into null and logs the response as JSON. The callback
     * therefore gets null both for "no match" and for a server error. Transport exceptions still
     * reach onError.
     */
    @Override
    public Subscription searchWorkmate(String keyword, final CallBackListener<List<ShortUserInfo>> callBack) {
        return IMNetManager.getInstance().getUserApi().searchWorkmate(keyword)
                .map(new Func1<BaseResponse<UserDetailResult>, List<ShortUserInfo>>() {
                    @Override
                    public List<ShortUserInfo> call(BaseResponse<UserDetailResult> response) {
                        if (response == null
                                || response.errno != 0
                                || response.data == null
                                || CollectionUtil.isEmpty(response.data.list)) {
                            Logg.i(TAG, "searchWorkmate failed,response = " + JsonTools.toJson(response));
                            return null;
                        }
                        return response.data.list;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ShortUserInfo>>() {
                    @Override
                    public void call(List<ShortUserInfo> shortUserInfos) {
                        if (callBack != null) {
                            callBack.onResponse(shortUserInfos);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Looks users up only in the local database and converts each stored User into a
     * ShortUserInfo. When none of the ids are stored, the callback receives null rather than an
     * empty list.
     */
    @Override
    public Subscription queryUsers(List<String> userIds, final CallBackListener<List<ShortUserInfo>> callBack) {
        // Observable.just captures the id list now, but the map (the database query) runs only
        // after subscribeOn moves subscription onto the IM executor.
        return Observable.just(userIds).map(new Func1<List<String>, List<ShortUserInfo>>() {
            @Override
            public List<ShortUserInfo> call(List<String> strings) {
                List<User> dbList = DBManager.getInstance().getUserDaoHelper().queryUsers(strings);
                if (CollectionUtil.isNotEmpty(dbList)) {
                    List<ShortUserInfo> list = new ArrayList<>(dbList.size());
                    for (User user : dbList) {
                        list.add(new ShortUserInfo(user));
                    }
                    return list;
                }
                return null;
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ShortUserInfo>>() {
                    @Override
                    public void call(List<ShortUserInfo> shortUserInfos) {
                        if (callBack != null) {
                            callBack.onResponse(shortUserInfos);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Joins the ids with commas before the request; for example ["a","b"] is sent as "a,b". The
     * raw response is handed to the callback without an errno check, so the caller must inspect
     * it.
     */
    @Override
    public Subscription queryUserBanStatus(List<String> userIdList, final CallBackListener<BaseResponse<BanResult>> callBack) {
        return IMNetManager.getInstance().getUserApi().queryUserBanStatus(TextUtils.join(",", userIdList))
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<BanResult>>() {
                    @Override
                    public void call(BaseResponse<BanResult> banResultBaseResponse) {
                        if (callBack != null) {
                            callBack.onResponse(banResultBaseResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Pure pass-through: no local state is touched, and the unexamined response goes straight to
     * the callback on the main thread.
     */
    @Override
    public Subscription fetchAccountMenuInfo(String accountId, final CallBackListener<BaseResponse<AccountMenuResult>> callBack) {
        return IMNetManager.getInstance().getUserApi().fetchAccountMenuInfo(accountId).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AccountMenuResult>>() {
                    @Override
                    public void call(BaseResponse<AccountMenuResult> accountMenuResultBaseResponse) {
                        if (callBack != null) {
                            callBack.onResponse(accountMenuResultBaseResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Forwards userId, type and version unchanged to the server and returns its raw response;
     * nothing is cached locally.
     */
    @Override
    public Subscription queryUserOrg(String userId, int type, String version, final CallBackListener<BaseResponse<OrgResult>> callBack) {
        return IMNetManager.getInstance().getUserApi().queryUserOrg(userId, type, version).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<OrgResult>>() {
                    @Override
                    public void call(BaseResponse<OrgResult> orgResultBaseResponse) {
                        if (callBack != null) {
                            callBack.onResponse(orgResultBaseResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Fetches an account's details and reconciles three local settings with them: the sticky-top
     * flag in the conversation table, the collapse state and the message-allow state in
     * OfficialAccountConfigManager. At most one ConvEvent is posted however many of them changed.
     * The response is returned unchanged, so a failed response reaches the callback untouched and
     * nothing local is modified.
     */
    @Override
    public Subscription fetchAccountDetail(final String accountId, final CallBackListener<BaseResponse<AccountDetailInfo>> callBack) {
        return IMNetManager.getInstance().getUserApi().fetchAccountDetail(accountId).map(new Func1<BaseResponse<AccountDetailInfo>, BaseResponse<AccountDetailInfo>>() {
            @Override
            public BaseResponse<AccountDetailInfo> call(BaseResponse<AccountDetailInfo> accountDetailInfoBaseResponse) {
                if (accountDetailInfoBaseResponse != null
                        && accountDetailInfoBaseResponse.errno == 0 && accountDetailInfoBaseResponse.data != null) {
                    AccountDetailInfo accountDetailInfo = accountDetailInfoBaseResponse.data;
                    // The server sends booleans while the conversation row stores 1/0, so the flag
                    // is converted before comparing.
                    int isStickytop = accountDetailInfo.is_stickytop ? 1 : 0;
                    //更新数据库
                    boolean convChanged = false;

                    Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(accountId);
                    // Writes only when a conversation exists and its stored flag differs; an
                    // account without a conversation is left without one.
                    if (conv != null && conv.getStickyTopStatus() != isStickytop) {
                        //置顶修改
                        conv.setStickyTopStatus(isStickytop);
                        DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
                        convChanged = true;
                    }
                    int isCollapsed = accountDetailInfo.is_collapsed ? 1 : 0;
                    // Local collapse state is derived from membership: an account present in the
                    // folded map counts as collapsed (1), an absent one as 0.
                    int localCollapseStatus = OfficialAccountConfigManager.getInstance().getFoldedUseIdMap().containsKey(accountId) ? 1 : 0;
                    if (isCollapsed != localCollapseStatus) {
                        //折叠状态修改
                        OfficialAccountConfigManager.getInstance().updateAccountCollapseStatus(accountId, isCollapsed);
                        convChanged = true;
                    }
                    // Compares "server forbids messages" with "account is in the local forbidden
                    // set". For example, if the server now allows messages (is_allow_msg true, so
                    // the left side is false) but the account is still in the set (true), the
                    // values differ. The local status is then updated with 0, and 1 is passed when
                    // the server disallows messages.
                    if (!accountDetailInfo.is_allow_msg != OfficialAccountConfigManager.getInstance().getForbiddenMsgSet().contains(accountId)) {
                        //消息接收修改
                        OfficialAccountConfigManager.getInstance().updateAccountAllowMsgStatus(accountId, accountDetailInfo.is_allow_msg ? 0 : 1);
                        convChanged = true;
                    }
                    // The event is posted inside the map step, before observeOn, so it is not sent
                    // from the main thread.
                    if (convChanged) {
                        IMEventBus.get().post(new ConvEvent());
                    }
                }
                // The same response object is returned whether or not reconciliation ran, so the
                // callback sees exactly what the server sent.
                return accountDetailInfoBaseResponse;
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AccountDetailInfo>>() {
                    @Override
                    public void call(BaseResponse<AccountDetailInfo> accountDetailInfoBaseResponse) {
                        if (callBack != null) {
                            callBack.onResponse(accountDetailInfoBaseResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Changes the collapse state on the server, and only when it answers errno 0 mirrors the same
     * status locally and posts ConvEvent. Failure responses are passed to the callback and leave
     * the local state as it was.
     */
    @Override
    public Subscription setAccountCollapse(final String accountId, final int status, final CallBackListener<BaseResponseInfo> callBack) {
        return IMNetManager.getInstance().getUserApi().setAccountCollapse(accountId, status).map(new Func1<BaseResponseInfo, BaseResponseInfo>() {
            @Override
            public BaseResponseInfo call(BaseResponseInfo baseResponseInfo) {
                if (baseResponseInfo != null && baseResponseInfo.errno == 0) {
                    //更新本地
                    OfficialAccountConfigManager.getInstance().updateAccountCollapseStatus(accountId, status);
                    IMEventBus.get().post(new ConvEvent());
                }
                return baseResponseInfo;
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        if (callBack != null) {
                            callBack.onResponse(baseResponseInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * On a successful server response, writes the new sticky-top status into the account's
     * conversation. It also stamps the modify time with IMManager's calibrated local time, so the
     * change is ordered with other conversation updates. If no conversation exists, nothing is
     * stored and no ConvEvent is posted, but the callback still gets the success response.
     */
    @Override
    public Subscription setAccountStickytop(final String accountId, final int status, final CallBackListener<BaseResponseInfo> callBack) {
        return IMNetManager.getInstance().getUserApi().setAccountStickytop(accountId, status)
                .map(new Func1<BaseResponseInfo, BaseResponseInfo>() {
                    @Override
                    public BaseResponseInfo call(BaseResponseInfo baseResponseInfo) {
                        if (baseResponseInfo != null && baseResponseInfo.errno == 0) {
                            //更新本地
                            Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(accountId);
                            if (conv != null) {
                                conv.setStickyTopStatus(status);
                                conv.setModifyTime(IMManager.getInstance().getLocalCalibrationTime());
                                Logg.d(TAG, "setAccountStickytop modify time = " + conv.getModifyTime());
                                DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
                                IMEventBus.get().post(new ConvEvent());
                            }
                        }
                        return baseResponseInfo;
                    }
                }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        if (callBack != null) {
                            callBack.onResponse(baseResponseInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Same pattern as setAccountCollapse: status is sent to the server and, only on errno 0,
     * copied into the local allow-message state followed by a ConvEvent. The callback type is the
     * raw BaseResponse.
     */
    @Override
    public Subscription setAccountAllowMsg(final String accountId, final int status, final CallBackListener<BaseResponse> callBack) {
        return IMNetManager.getInstance().getUserApi().setAccountAllowMsg(accountId, status).map(new Func1<BaseResponse, BaseResponse>() {
            @Override
            public BaseResponse call(BaseResponse baseResponse) {
                if (baseResponse != null && baseResponse.errno == 0) {
                    //更新本地
                    OfficialAccountConfigManager.getInstance().updateAccountAllowMsgStatus(accountId, status);
                    IMEventBus.get().post(new ConvEvent());
                }
                return baseResponse;
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        if (callBack != null) {
                            callBack.onResponse(baseResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * On errno 0 stores the special-tone status locally. Unlike the other setters it posts no
     * ConvEvent, since conversation lists are not refreshed for it.
     */
    @Override
    public Subscription setAccountSpecialtone(final String account, final int status, final CallBackListener<BaseResponseInfo> callBack) {
        return IMNetManager.getInstance().getUserApi().setAccountSpecialtone(account, status).map(new Func1<BaseResponseInfo, BaseResponseInfo>() {
            @Override
            public BaseResponseInfo call(BaseResponseInfo baseResponseInfo) {
                if (baseResponseInfo != null && baseResponseInfo.errno == 0) {
                    //更新本地
                    OfficialAccountConfigManager.getInstance().updateAccountSepcialtone(account, status);
                }
                return baseResponseInfo;
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        if (callBack != null) {
                            callBack.onResponse(baseResponseInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Sends the binding status and relays the server's answer; no local state is changed.
     */
    @Override
    public Subscription setWechatBindding(String accountId, int status, final CallBackListener<BaseResponseInfo> callBack) {
        return IMNetManager.getInstance().getUserApi().setWechatBindding(accountId, status).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        if (callBack != null) {
                            callBack.onResponse(baseResponseInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Fetches all official accounts, stores every one of them as a User, and sorts them into
     * subscription, function and notification lists. The lookup uses
     * OfficialAccountConfigManager's three id maps. Returns null when the response failed or the
     * list is empty. An account found in none of the maps is still stored but appears in no list.
     */
    @Override
    public Subscription fetchAccountList(final CallBackListener<AccountListBean> callBack) {
        return IMNetManager.getInstance().getUserApi().fetchAccountList().map(new Func1<BaseResponse<AccountListResponse>, AccountListBean>() {
            @Override
            public AccountListBean call(BaseResponse<AccountListResponse> response) {
                if (response != null && response.errno == 0 && null != response.data
                        && CollectionUtil.isNotEmpty(response.data.list)) {
                    AccountListBean accountListBean = new AccountListBean();
                    List<AccountDetailInfo> subscribeList = new ArrayList<>();
                    List<AccountDetailInfo> functionList = new ArrayList<>();
                    List<AccountDetailInfo> notifyList = new ArrayList<>();
                    //更新数据库
                    Map<String, AccountInfo> subscriptionUserIdMap = OfficialAccountConfigManager.getInstance().getSubscriptionUserIdMap();
                    Map<String, AccountInfo> systemUserIdMap = OfficialAccountConfigManager.getInstance().getSystemUserIdMap();
                    Map<String, AccountInfo> notifyMap = OfficialAccountConfigManager.getInstance().getNotifyUserIdMap();
                    // Presized to the response count because every account becomes a User,
                    // whatever list it ends up in.
                    List<User> userList = new ArrayList<>(response.data.list.size());
                    for (AccountDetailInfo dto : response.data.list) {
                        userList.add(dto.buildUser());
                        // The subscription map is checked first and continue skips the others, so
                        // an account listed in both the subscription and system maps lands only in
                        // subscribeList.
                        if (subscriptionUserIdMap.containsKey(dto.accountId)) {
                            subscribeList.add(dto);
                            continue;
                        }
                        if (systemUserIdMap.containsKey(dto.accountId)) {
                            functionList.add(dto);
                        } else if (notifyMap.containsKey(dto.accountId)) {
                            notifyList.add(dto);
                        }
                    }
                    // One bulk insert after the loop, instead of one write per account, keeps the
                    // database work to a single call on the IM executor.
                    DBManager.getInstance().getUserDaoHelper().insertUserList(userList);

                    accountListBean.subscribeList = subscribeList;
                    accountListBean.functionList = functionList;
                    accountListBean.notificationList = notifyList;
                    return accountListBean;
                }
                return null;
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AccountListBean>() {
                    @Override
                    public void call(AccountListBean accountListBean) {
                        if (callBack != null) {
                            callBack.onResponse(accountListBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Wraps the Observable overload below, adding the IM executor for the database search and the
     * main thread for the callback. A null result (no local match) is delivered to onResponse, not
     * onError.
     */
    @Override
    public Subscription searchAccount(String keyword, final CallBackListener<List<AccountDetailInfo>> callBack) {
        return searchAccount(keyword).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AccountDetailInfo>>() {
                    @Override
                    public void call(List<AccountDetailInfo> accountDetailInfos) {
                        if (callBack != null) {
                            callBack.onResponse(accountDetailInfos);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Refreshes the given users from the server and stores them, blocking the calling thread for
     * every batch request, so it must not run on the main thread. Batches that fail or return
     * nothing are skipped silently. If no batch returns data, the method returns null and writes
     * nothing. Empty or null input also returns null at once.
     */
    public List<ShortUserInfo> updateUsers(Set<String> userIdList) {
        if (CollectionUtil.isEmpty(userIdList)) {
            return null;
        }
        List<ShortUserInfo> shortUserInfos = new ArrayList<>();
        // The set is copied into a list so it can be cut with subList; the batch order follows the
        // set's iteration order.
        List<String> tmpUserIds = new ArrayList<>(userIdList);
        int countFir = 0;
        boolean isContinue = true;
        while (isContinue) {
            // Batch windows: with 45 ids the loop requests [0,20), [20,40), then [40,60), which is
            // clipped to [40,45) and ends the loop. With exactly 40 ids the second window's end
            // equals the size, so the loop stops there without sending an empty batch.
            int start = countFir * SYNC_USER_MAX_COUNT;
            countFir++;
            int end = SYNC_USER_MAX_COUNT * countFir;
            if (end >= tmpUserIds.size()) {
                end = tmpUserIds.size();
                isContinue = false;
            }
            // Each batch is sent as one comma-joined id string.
            List<ShortUserInfo> userDetailList = getUserDetailFromServer(TextUtils.join(",", tmpUserIds.subList(start, end)));
            if (CollectionUtil.isNotEmpty(userDetailList)) {
                shortUserInfos.addAll(userDetailList);
            }
        }
        if (CollectionUtil.isEmpty(shortUserInfos)) {
            return null;
        }
        List<User> userList = new ArrayList<>(shortUserInfos.size());
        for (ShortUserInfo info : shortUserInfos) {
            userList.add(info.buildUser());
        }
        // Only users the server actually returned are written back; ids missing from every
        // response keep whatever was stored before.
        DBManager.getInstance().getUserDaoHelper().insertUserList(userList);
        return shortUserInfos;
    }

    /**
     * Performs one synchronous user-detail request. toBlocking().single() waits for exactly one
     * emission and rethrows a stream error to the caller, which here is updateUsers. A non-zero
     * errno, missing data or an empty list all map to null.
     */
    private List<ShortUserInfo> getUserDetailFromServer(String userIdStr) {
        BaseResponse<UserDetailResult> response = IMNetManager.getInstance().getUserApi()
                .fetchUserDetail(userIdStr).toBlocking().single();
        if (response == null
                || response.errno != 0
                || response.data == null
                || CollectionUtil.isEmpty(response.data.list)) {
            return null;
        }
        return response.data.list;
    }

    /**
     * Builds a local search stream without any scheduler, so the database query runs on whichever
     * thread subscribes. Matches are kept only when the account id is in one of the three
     * official-account maps, checked in order subscription (type 1), system (type 2), then
     * notification (type 3). Returns null when nothing matches in the database, but an empty list
     * when matches exist and none is an official account.
     */
    @Override
    public Observable<List<AccountDetailInfo>> searchAccount(String keyword) {
        return Observable.just(keyword).map(new Func1<String, List<AccountDetailInfo>>() {
            @Override
            public List<AccountDetailInfo> call(String keyword) {
                List<User> users = DBManager.getInstance().getUserDaoHelper().searchAccounts(keyword);
                if (CollectionUtil.isEmpty(users)) {
                    return null;
                }
                Map<String, AccountInfo> subscriptionUserIdMap = OfficialAccountConfigManager.getInstance().getSubscriptionUserIdMap();
                Map<String, AccountInfo> systemUserIdMap = OfficialAccountConfigManager.getInstance().getSystemUserIdMap();
                Map<String, AccountInfo> notifyUserIdMap = OfficialAccountConfigManager.getInstance().getNotifyUserIdMap();
                List<AccountDetailInfo> results = new ArrayList<>(users.size());
                for (User user : users) {
                    AccountDetailInfo info = new AccountDetailInfo();
                    info.accountId = user.getUcId();
                    info.name = user.getName();
                    info.avatar = user.getAvatar();
                    info.org_name = user.getOrg();
                    if (subscriptionUserIdMap.containsKey(user.getUcId())) {
                        info.type = 1;
                    } else if (systemUserIdMap.containsKey(user.getUcId())) {
                        info.type = 2;
                    } else if (notifyUserIdMap.containsKey(user.getUcId())) {
                        info.type = 3;
                    } else {
                        // Skips users that belong to no official-account category, such as
                        // ordinary contacts found by the same keyword.
                        continue;
                    }
                    results.add(info);
                }
                return results;
            }
        });
    }
}
