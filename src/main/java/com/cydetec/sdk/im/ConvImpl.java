/*
 * Conversation operations for the IM client, joining the server conversation and user APIs
 * (through IMNetManager) with the local tables (through DBManager). Most public methods build an
 * RxJava chain that either reads the local table first and asks the server only on a miss, or
 * calls the server first and then writes the result locally. These chains subscribe on the IM
 * executor and deliver to an optional CallBackListener on the Android main thread, wrapping errors
 * in IMException. The sync helpers block their calling thread on each request, and local changes
 * are announced on IMEventBus as ConvEvent and MsgUnreadEvent.
 */
package com.cydetec.sdk.im;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.GroupConvConfigBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.helper.DaoSessionHelper;
import com.cydetec.sdk.im.db.helper.DraftDaoHelper;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvConfig;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Draft;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.AccountConfigInfoResponseFunc;
import com.cydetec.sdk.im.function.ConvBeanListFunc;
import com.cydetec.sdk.im.function.ConvConfigListResponseFunc;
import com.cydetec.sdk.im.function.ConvCreateFunc;
import com.cydetec.sdk.im.function.ConvDetailFunc;
import com.cydetec.sdk.im.function.ConvMemberListFunc;
import com.cydetec.sdk.im.itf.IConv;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.ConvDetailResponse;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvListResponse;
import com.cydetec.sdk.im.net.response.ConvListResult;
import com.cydetec.sdk.im.net.response.ConvMemberListResponse;
import com.cydetec.sdk.im.net.response.ConvMemberListResult;
import com.cydetec.sdk.im.net.response.ConvResult;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.DisturbListResult;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Holds no instance fields, only static constants, so every method works through the shared
 * DBManager, IMNetManager and IMManager singletons, and any instance behaves the same as another.
 */
public class ConvImpl implements IConv {
    private static final String TAG = "ConvImpl";
    /**
     * Page size for member requests: page n asks for offset n * 100, so page 0 covers members 0 to
     * 99 and page 2 starts at offset 200.
     */
    public static final int SYNC_CONV_MEMBER_MAX_COUNT = 100;
    /**
     * Page size for conversation paging in getConvListFromServer. A page shorter than this still
     * counts as data; only an empty or failed page ends the loop.
     */
    public static final int SYNC_CONV_MAX_COUNT = 100;

    /**
     * Shared by syncConvConfigList, updateConvConfig and updateConvConfigList, so whatever
     * ConvConfigListResponseFunc does while mapping the response happens on all three paths.
     */
    private Observable<ConvConfigList> getConvConfigObservable() {
        return IMNetManager.getInstance().getConvApi().syncConvConfigList()
                .map(new ConvConfigListResponseFunc());
    }

    /**
     * Account config counterpart of getConvConfigObservable, used by syncAccountConfigInfo and
     * updateConvConfig. AccountConfigInfoResponseFunc does the mapping.
     */
    public Observable<AccountConfigInfo> getAccountConfigObservable() {
        return IMNetManager.getInstance().getUserApi().syncAccountConfig()
                .map(new AccountConfigInfoResponseFunc());
    }


    @Override
    public Subscription createConv(final List<String> memberIds, final int convType, final CallBackListener<ConvCreateBean> callBack) {
        // Type 2 takes the group path, which always asks the server. Every other value, including
        // unknown ones, takes the single path, which first looks for an existing local
        // conversation with the first member.
        if (convType == 2) {  //建群聊
            return createGroupConv(memberIds, convType, callBack);
        } else {   //建单聊
            return createDoubleConv(memberIds, convType, callBack);
        }
    }

    /**
     * The local lookup uses only the first member id, but the server create call receives the
     * whole list joined by CollectionUtils. An empty memberIds makes memberIds.get(0) throw inside
     * this call, before any subscription exists, so the callback is never reached.
     */
    private Subscription createDoubleConv(final List<String> memberIds, final int convType, final CallBackListener<ConvCreateBean> callBack) {
        Subscription subscription = Observable
                .just(memberIds.get(0))
                //先查询本地是否存在会话
                .map(new Func1<String, ConvBean>() {
                    @Override
                    public ConvBean call(String s) {
                        // A miss returns null. RxJava 1 lets a null item travel down the chain,
                        // and concatMap below reads it as "not found locally".
                        Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(s);
                        if (conv != null) {
                            ConvBean bean = new ConvBean(conv);
                            // Every bean built from a local Conv in this class gets
                            // initConvMembers before it is handed out, so local results match each
                            // other.
                            bean.initConvMembers();
                            return bean;
                        }
                        return null;
                    }
                })
                //如果本地不存在会话，去服务器建立会话，否则直接返回会话结果
                .concatMap(new Func1<ConvBean, Observable<ConvCreateBean>>() {
                    @Override
                    public Observable<ConvCreateBean> call(ConvBean data) {
                        // The server is asked only when no local conversation with this peer
                        // exists, so repeated calls for the same peer return the stored
                        // conversation without a request.
                        if (data == null) {
                            return IMNetManager.getInstance().getConvApi()
                                    .createConv(CollectionUtils.stringListToString(memberIds), convType)
                                    .map(new ConvCreateFunc());
                        } else {
                            // A local hit is wrapped in a fresh ConvCreateBean with only data set.
                            // Its other fields keep their defaults, unlike a bean built by
                            // ConvCreateFunc from a server response.
                            ConvCreateBean bean = new ConvCreateBean();
                            bean.data = data;
                            return Observable.just(bean);
                        }
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConvCreateBean>() {
                    @Override
                    public void call(ConvCreateBean convCreateBean) {
                        if (callBack != null) {
                            callBack.onResponse(convCreateBean);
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
        return subscription;
    }

    private Subscription createGroupConv(List<String> memberIds, int convType, final CallBackListener<ConvCreateBean> callBack) {
        // No local lookup for groups: each call sends a new create request with the full member
        // list and type.
        Subscription subscription = IMNetManager.getInstance().getConvApi()
                .createConv(CollectionUtils.stringListToString(memberIds), convType)
                .map(new ConvCreateFunc())
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConvCreateBean>() {
                    @Override
                    public void call(ConvCreateBean convCreateBean) {
                        if (callBack != null) {
                            callBack.onResponse(convCreateBean);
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
        return subscription;
    }

    @Override
    public Subscription fetchConvList(final CallBackListener<List<ConvBean>> callBack) {
        // Reads only local data. Nothing is fetched from the server, so the list is as current as
        // the last sync.
        Subscription subscription = Observable.create(
                new Observable.OnSubscribe<List<ConvBean>>() {
                    @Override
                    public void call(Subscriber<? super List<ConvBean>> subscriber) {
                        // Only rows with display type 0 are returned, the same filter the server
                        // sync uses when it rebuilds its result.
                        List<ConvBean> convBeans = DBManager.getInstance().getConvDaoHelper().getConvDao().getConvBeansByDisplayType(0);
                        subscriber.onNext(convBeans);
                        subscriber.onCompleted();
                    }
                })
                .map(new ConvBeanListFunc())
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConvBean>>() {
                    @Override
                    public void call(List<ConvBean> list) {
                        if (callBack != null) {
                            callBack.onResponse(list);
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
        return subscription;
    }

    @Override
    public Subscription fetchSpecificConvList(final List<Integer> convTypeList, final CallBackListener<List<ConvBean>> callBack) {
        // A null or empty type filter falls back to the unfiltered local list rather than
        // returning nothing. For example, an empty list yields every display-type-0 conversation.
        if (CollectionUtil.isEmpty(convTypeList)) {
            return fetchConvList(callBack);
        }
        return Observable.just(convTypeList)
                .map(new Func1<List<Integer>, List<ConvBean>>() {
                    @Override
                    public List<ConvBean> call(List<Integer> integers) {
                        // Reads the captured convTypeList, the same object just emitted, and keeps
                        // the display-type-0 filter.
                        return DBManager.getInstance().getConvDaoHelper().getConvDao()
                                .getConvBeansByConvTypesAndDisplayType(convTypeList, 0);
                    }
                })
                .map(new ConvBeanListFunc())
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConvBean>>() {
                    @Override
                    public void call(List<ConvBean> list) {
                        // The list is null-checked before logging, so a null result from
                        // ConvBeanListFunc only logs size 0 and still reaches the callback.
                        int size = (list != null) ? list.size() : 0;
                        Logg.i(TAG, "fetchSpecificConvList,size=" + size);
                        if (callBack != null) {
                            callBack.onResponse(list);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "fetchSpecificConvList error", throwable);
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }


    /**
     * <p>功能描述：从服务器分页获取会话列表</p> <br>
     *
     * @return java.util.List<com.cydetec.sdk.im.db.table.Conv>
     */
    private List<Conv> getConvListFromServer() {
        // Collects every kept conversation across all pages for the return value. Each page is
        // also written to the DB inside the loop, so the table is updated even if a later page
        // throws.
        List<Conv> list = new ArrayList<>();
        // Gathers, across all pages, the user ids that improveConvInfo found missing from the
        // local user table, so the users are fetched in one updateUsers call after paging ends.
        final Set<String> ucIdSet = new HashSet<>();
        int index = 0;
        boolean hasData;
        // With 250 conversations on the server, offsets 0, 100 and 200 return data and offset 300
        // comes back empty, ending the loop. A null response, non-zero errno or null data also
        // ends it, and pages already stored stay stored.
        do {
            // Blocks the calling thread for each page. An exception from the request leaves this
            // method and skips the remaining pages and the user update.
            ConvListResponse convListResp = IMNetManager.getInstance().getConvApi()
                    .getConvList(index * SYNC_CONV_MAX_COUNT, SYNC_CONV_MAX_COUNT).toBlocking().single();
            hasData = (convListResp != null && convListResp.errno == 0
                    && convListResp.data != null && CollectionUtil.isNotEmpty(convListResp.data.list));
            if (hasData) {
                List<ConvResult> convResults = convListResp.data.list;
                List<Conv> serverConvList = new ArrayList<>(convListResp.data.list.size());
                // Read once per page. When it is off, the server unread count is not copied and
                // the Conv keeps whatever buildConv gave it.
                boolean convUnreadOpen = UserConfigSP.getInstance(IMManager.getInstance().getContext()).isUnreadOpen();

                for (int i = 0; i < convResults.size(); i++) {
                    ConvResult convResult = convResults.get(i);
                    // Conversations the user is no longer in are skipped: they are neither
                    // returned nor written.
                    if (!convResult.is_in) {
                        continue;
                    }
                    // improveConvInfo runs once for each kept conversation. It writes the peer
                    // user and member rows right away, before this page's conversation rows are
                    // written in the transaction below.
                    Conv conv = convResult.buildConv();
                    if (convUnreadOpen) {
                        //获取会话未读数
                        conv.setUnreadMsgCount(convResult.unread_msg_count);
                    }
                    //完善会话信息
                    improveConvInfo(convResult, conv, ucIdSet);
                    serverConvList.add(conv);
                }

                list.addAll(serverConvList);

                // The table's rows are read and written back in one transaction: a message synced
                // in between (its conversation's latest message) is not written over.
                DaoSessionHelper.getInstance().getDBHelper().runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        //修正表里已有的会话
                        List<Conv> reviseConvList = DBManager.getInstance().getConvDaoHelper()
                                .reviseConvs(serverConvList, convUnreadOpen);
                        //批量插入会话表
                        DBManager.getInstance().getConvDaoHelper().insertConvList(reviseConvList);
                    }
                });
            }
            index++;
        } while (hasData);
        // The current user's own ucid is always added, so updateUsers is called for it on every
        // full sync, even when the server has no conversations.
        ucIdSet.add(IMManager.getInstance().getIMParam().ucid);
        //批量更新本地用户信息
        IMManager.getInstance().getUserImpl().updateUsers(ucIdSet);
        return list;
    }


    /**
     * 功能描述：完善会话信息
     * 有对端信息时，保存对端用户并把对端和自己作为会话成员；否则从服务器拉取会话成员ucId列表，并保存落库
     */
    public void improveConvInfo(ConvResult convResult, Conv conv, Set<String> ucIdSet) {
        // Fills ucIdSet in place, so one set can be shared across many conversations, as both the
        // list sync and the detail batch do.
        List<ShortUserInfo> convMembers = new ArrayList<>();
        // With a peer, the conversation gets exactly two members, the peer and the current user;
        // the self entry carries only a ucid. For peer u2 and self u1 this writes rows (convId,
        // u2) and (convId, u1).
        if (convResult.peer != null) {
            // 插入对端的用户数据
            User user = convResult.peer.buildUser();
            // The peer is stored before the existence check below, so it is normally found there
            // and only the current user may end up in ucIdSet.
            DBManager.getInstance().getUserDaoHelper().insertOrUpdateUser(user);
            convMembers.add(convResult.peer);
            ShortUserInfo shortUserInfo = new ShortUserInfo();
            shortUserInfo.ucid = IMManager.getInstance().getIMParam().ucid;
            convMembers.add(shortUserInfo);
        } else {
            // Without a peer, member ids are paged from the server with blocking calls: one
            // request per 100 members plus one final empty page.
            convMembers = getConvMemberIdListFromServer(conv.getConvId());
        }
        // An empty member list, whether from a failed request or from no members, skips
        // insertConvMemberList, so earlier member rows for this conversation stay as they were.
        if (CollectionUtil.isNotEmpty(convMembers)) {
            List<ConvMember> memberList = new ArrayList<>(convMembers.size());
            //会话成员入库
            for (ShortUserInfo member : convMembers) {
                memberList.add(new ConvMember(conv.getConvId(), member.ucid));
                //收集会话中没有同步的用户ID
                boolean isUserExist = (DBManager.getInstance().getUserDaoHelper().getUserById(member.ucid) != null);
                if (!isUserExist) {
                    ucIdSet.add(member.ucid);
                }
            }
            // One call per conversation with the full list, so the helper sees all members of
            // convId at once.
            DBManager.getInstance().getConvMemberDaoHelper().insertConvMemberList(conv.getConvId(), memberList);
        }
    }

    /**
     * <p>功能描述：分页获取每个会话的成员id列表</p> <br>
     *
     * @param convId
     * @return java.util.List<com.cydetec.sdk.im.net.response.ShortUserInfo>
     */
    private List<ShortUserInfo> getConvMemberIdListFromServer(long convId) {
        List<ShortUserInfo> list = new ArrayList<>();
        int index = 0;
        boolean hasData;
        do {

            // The trailing 1 is passed as given. Offsets follow the member page size: 230 members
            // gives requests at 0, 100, 200 and 300, and the last one returns empty.
            ConvMemberListResponse memberListResult = IMNetManager.getInstance().getConvApi()
                    .fetchConvMemberIdList(convId, index * SYNC_CONV_MEMBER_MAX_COUNT, SYNC_CONV_MEMBER_MAX_COUNT, 1).toBlocking().single();

            // A null response, non-zero errno or empty page ends paging. Pages gathered before a
            // failure are returned without any error, so a partial list looks the same as a
            // complete one.
            hasData = (memberListResult != null && memberListResult.errno == 0
                    && memberListResult.data != null && CollectionUtil.isNotEmpty(memberListResult.data.list));
            if (hasData) {
                list.addAll(memberListResult.data.list);
            }
            index++;
        } while (hasData);
        return list;
    }

    /**
     * <p>功能描述：分页获取每个会话的成员列表</p> <br>
     *
     * @param convId
     * @return java.util.List<com.cydetec.sdk.im.net.response.ShortUserInfo>
     */
    public List<ShortUserInfo> getConvMemberListFromServer(long convId) {
        List<ShortUserInfo> list = new ArrayList<>();
        int index = 0;
        boolean hasData;
        do {

            // Same paging as the id variant, but through fetchConvMemberList and without the extra
            // argument. Unlike fetchConvMemberList further down, it blocks and writes nothing to
            // the DB.
            ConvMemberListResponse memberListResult = IMNetManager.getInstance().getConvApi()
                    .fetchConvMemberList(convId, index * SYNC_CONV_MEMBER_MAX_COUNT, SYNC_CONV_MEMBER_MAX_COUNT).toBlocking().single();

            // Stops on the first null, failed or empty page and returns what it has gathered so
            // far.
            hasData = (memberListResult != null && memberListResult.errno == 0
                    && memberListResult.data != null && CollectionUtil.isNotEmpty(memberListResult.data.list));
            if (hasData) {
                list.addAll(memberListResult.data.list);
            }
            index++;
        } while (hasData);
        return list;
    }


    public void syncConvConfigList() {
        // Blocks until the request finishes and only logs a failure, so callers such as
        // syncConvDetail go on regardless. The mapped value is dropped; the only lasting effect is
        // whatever ConvConfigListResponseFunc does while mapping.
        try {
            getConvConfigObservable()
                    .toBlocking()
                    .single();
        } catch (Exception e) {
            Logg.e(TAG, "syncConvConfigList error", e);
        }
    }

    public void syncAccountConfigInfo() {
        // Same blocking, log-only pattern for the account config. An error never reaches the
        // caller.
        try {
            getAccountConfigObservable()
                    .toBlocking()
                    .single();
        } catch (Exception e) {
            Logg.e(TAG, "syncAccountConfigInfo error", e);
        }
    }

    public void updateConvConfig(final CallBackListener<Pair<ConvConfigList, AccountConfigInfo>> callBack) {
        // zip waits for both requests and emits one pair. If either fails, onError runs and no
        // pair is delivered. The Subscription is not returned, so the caller cannot cancel this
        // chain.
        Observable.zip(getConvConfigObservable(), getAccountConfigObservable(), new Func2<ConvConfigList, AccountConfigInfo, Pair<ConvConfigList, AccountConfigInfo>>() {
            @Override
            public Pair<ConvConfigList, AccountConfigInfo> call(ConvConfigList convConfigList, AccountConfigInfo accountConfigInfo) {
                return new Pair<>(convConfigList, accountConfigInfo);
            }
        })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<ConvConfigList, AccountConfigInfo>>() {
                    @Override
                    public void call(Pair<ConvConfigList, AccountConfigInfo> result) {
                        // ConvEvent is posted on the main thread before the callback runs, and
                        // only on success.
                        IMEventBus.get().post(new ConvEvent());
                        if (callBack != null) {
                            callBack.onResponse(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "updateConvConfig error", throwable);
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**********************
     * 会话相关服务接口
     ********************/


    @Override
    public Subscription fetchConvListFromServer(final CallBackListener<List<ConvBean>> callBack) {
        // The zip subscribes to the full paged sync and to both config requests, and emits once
        // all three have a value. The combiner then applies the two response funcs itself, after
        // every conversation page is already stored, and rereads the display-type-0 rows.
        Subscription subscription = Observable.zip(
                Observable.create(new Observable.OnSubscribe<List<Conv>>() {
                    @Override
                    public void call(Subscriber<? super List<Conv>> subscriber) {
                        // The full blocking pagination runs inside this OnSubscribe, on the IM
                        // executor that subscribeOn sets for the whole zip.
                        List<Conv> list = getConvListFromServer();
                        subscriber.onNext(list);
                        subscriber.onCompleted();
                    }
                }),
                //同步会话配置项
                IMNetManager.getInstance().getConvApi().syncConvConfigList(),
                IMNetManager.getInstance().getUserApi().syncAccountConfig(),
                new Func3<List<Conv>, BaseResponse<ConvConfigList>, BaseResponse<AccountConfigInfo>, List<ConvBean>>() {
                    @Override
                    public List<ConvBean> call(List<Conv> list, BaseResponse<ConvConfigList> convConfigListBaseResponse, BaseResponse<AccountConfigInfo> accountConfigInfoBaseResponse) {
                        // The raw config responses are passed through the same funcs the
                        // single-config paths use with map, so config handling does not depend on
                        // which sync ran.
                        new ConvConfigListResponseFunc().call(convConfigListBaseResponse);
                        new AccountConfigInfoResponseFunc().call(accountConfigInfoBaseResponse);
                        // The result comes from the local table, not from the pages just fetched,
                        // so it also holds rows that were not on the server pages, filtered to
                        // display type 0.
                        return DBManager.getInstance().getConvDaoHelper().getConvDao().getConvBeansByDisplayType(0);
                    }
                })
                .map(new ConvBeanListFunc())
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConvBean>>() {
                    @Override
                    public void call(List<ConvBean> list) {
                        int size = (list != null) ? list.size() : 0;
                        Logg.i(TAG, "fetchConvListFromServer,size=" + size);
                        // The update time is recorded only on success. The error path leaves the
                        // previous value.
                        UserConfigSP.getInstance(IMManager.getInstance().getContext()).setConvUpdateTime(System.currentTimeMillis());
                        // MsgUnreadEvent is posted on both the success and the error path.
                        IMEventBus.get().post(new MsgUnreadEvent());
                        if (callBack != null) {
                            callBack.onResponse(list);
                        } else if (CollectionUtil.isNotEmpty(list)) {
                            //服务器返回最新消息后 也要发送一次 ConvEvent message
                            IMEventBus.get().post(new ConvEvent());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "fetchConvListFromServer error", throwable);
                        IMEventBus.get().post(new MsgUnreadEvent());
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
        return subscription;
    }

    public Observable<ConvBean> getConvDetailObservable(final long convId) {
        // The local row wins. The server is asked only on a miss, and either result gets the
        // stored draft attached.
        return Observable.create(new Observable.OnSubscribe<ConvBean>() {
            @Override
            public void call(Subscriber<? super ConvBean> subscriber) {
                Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
                if (conv != null) {
                    ConvBean bean = new ConvBean(conv);
                    bean.initConvMembers();
                    subscriber.onNext(bean);
                } else {
                    // null is emitted, not an empty completion, so concatMap always runs once and
                    // can choose the server path.
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        })
                .concatMap(new Func1<ConvBean, Observable<ConvBean>>() {
                    @Override
                    public Observable<ConvBean> call(ConvBean data) {
                        if (data == null) {
                            // Only on a local miss. A row that exists locally is returned as
                            // stored, without any server check.
                            return IMNetManager.getInstance().getConvApi()
                                    .fetchConvDetail(convId)
                                    .map(new ConvDetailFunc());
                        } else {
                            return Observable.just(data);
                        }
                    }
                })
                .map(new Func1<ConvBean, ConvBean>() {
                    @Override
                    public ConvBean call(ConvBean conv) {
                        // The draft lookup is skipped for a null bean. A non-null bean from either
                        // branch gets the draft stored for its convId, if there is one.
                        if (conv != null) {
                            Draft draft = DraftDaoHelper.getInstance().getDraftByConvId(conv.convId);
                            if (draft != null) {
                                conv.draftBean = new DraftBean(draft);
                            }
                        }
                        return conv;
                    }
                });
    }

    @Override
    public Subscription fetchConvDetail(final long convId, final CallBackListener<ConvBean> callBack) {
        // The callback may receive null when neither the local table nor the server path yields a
        // conversation.
        Subscription subscription = getConvDetailObservable(convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConvBean>() {
                    @Override
                    public void call(ConvBean conv) {
                        if (callBack != null) {
                            callBack.onResponse(conv);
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
        return subscription;
    }

    /**
     * Blocks for the whole batch. Each detail is fetched, merged with existing rows by reviseConvs
     * and inserted. The config lists are refreshed only if at least one revised conversation came
     * out. For ids [10, 11] where 10 fails, only 11 goes through reviseConvs.
     */
    public void syncConvDetail(List<Long> convIds) {
        List<Conv> batchConvs = getConvDetailFromServer(convIds);
        List<Conv> reviseConvs = DBManager.getInstance().getConvDaoHelper().reviseConvs(batchConvs);
        DBManager.getInstance().getConvDaoHelper().insertConvList(reviseConvs);
        // Checked after the insert. An empty revised list skips both config syncs.
        if (CollectionUtils.isEmpty(reviseConvs)) {
            return;
        }
        syncConvConfigList();
        boolean needAccountConfig = false;
        // The account config is synced only if some revised conversation has type 3. Types [1, 2]
        // skip it; types [1, 3] trigger one sync, since the loop breaks at the first match.
        for (Conv conv : reviseConvs) {
            if (conv.getConvType() == 3) {
                needAccountConfig = true;
                break;
            }
        }
        if (needAccountConfig) {
            syncAccountConfigInfo();    //账户配置项
        }
    }

    private List<Conv> getConvDetailFromServer(List<Long> convIds) {
        List<Conv> list = new ArrayList<>(convIds.size());
        Set<String> ucidSet = new HashSet<>();
        // Requests run one after another, each blocking. A failed id yields null and is left out,
        // and the rest continue.
        for (Long convId : convIds) {
            Conv conv = getConvDetailFromServer(convId, ucidSet);
            if (conv != null) {
                list.add(conv);
            }
        }
        //查询ucid信息
        IMManager.getInstance().getUserImpl().updateUsers(ucidSet);
        return list;
    }

    /**
     * Returns null for a failed response or any exception, which is logged. The peer user and
     * member rows are written by improveConvInfo, but the Conv itself is not stored here;
     * syncConvDetail stores it.
     */
    public Conv getConvDetailFromServer(long convId, Set<String> ucidSet) {
        try {
            ConvDetailResponse response = IMNetManager.getInstance().getConvApi()
                    .fetchConvDetail(convId)
                    .toBlocking().single();
            if (response != null && response.errno == 0 && response.data != null) {
                ConvResult convResult = response.data;
                Conv conv = convResult.buildConv();
                //完善会话信息
                improveConvInfo(convResult, conv, ucidSet);
                return conv;
            }
        } catch (Exception e) {
            Logg.e(TAG, "getConvDetailFromServer error", e);
        }
        return null;
    }

    @Override
    public Subscription deleteConv(final long convId, final CallBackListener<Boolean> callBack) {
        // The server delete goes first. The local row is removed only after errno 0, so a refusal
        // leaves the local conversation in place and the callback gets false.
        return IMNetManager.getInstance().getConvApi()
                .delConv(String.valueOf(convId))
                .map(new Func1<BaseResponseInfo, Boolean>() {
                    @Override
                    public Boolean call(BaseResponseInfo responseInfo) {
                        if (responseInfo != null && responseInfo.errno == 0) {
                            Logg.i(TAG, "deleteConv,convId=" + convId);
                            // The local delete result becomes the callback value, so true means
                            // both the server and the local delete succeeded.
                            return DBManager.getInstance().getConvDaoHelper().deleteConv(convId);
                        }
                        Logg.e(TAG, "failed delete conv");
                        return false;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean succeed) {
                        // Events are posted only for true. The null check comes before unboxing
                        // the Boolean.
                        if (succeed != null && succeed) {
                            //删除会话成功  发通知
                            IMEventBus.get().post(new ConvEvent());
                            IMEventBus.get().post(new MsgUnreadEvent());
                        }
                        if (callBack != null) {
                            callBack.onResponse(succeed);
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

    @Override
    public Subscription queryConvByUserId(final String ucId, final CallBackListener<ConvBean> callBack) {
        // Looks only in the local table. The callback gets null when no stored conversation
        // includes that user.
        return Observable.just(ucId)
                .map(new Func1<String, ConvBean>() {
                    @Override
                    public ConvBean call(String s) {
                        Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(ucId);
                        if (conv != null) {
                            ConvBean bean = new ConvBean(conv);
                            bean.initConvMembers();
                            return bean;
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConvBean>() {
                    @Override
                    public void call(ConvBean convBean) {
                        if (callBack != null) {
                            callBack.onResponse(convBean);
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

    @Override
    public Subscription fetchConvMemberList(final long convId, final CallBackListener<List<ShortUserInfo>> callBack) {
        // The page index sits in a one-element array so the anonymous classes below can change it.
        // It and userList are created per call, so separate calls never share paging state.
        final int[] index = {0};
        final List<ShortUserInfo> userList = new ArrayList<>();
        // defer rebuilds the request on every resubscription and rereads index[0] each time, so
        // successive requests ask for offsets 0, 100, 200 and so on.
        return Observable.defer(new Func0<Observable<ConvMemberListResponse>>() {
            @Override
            public Observable<ConvMemberListResponse> call() {
                return IMNetManager.getInstance().getConvApi().fetchConvMemberList(convId,
                        index[0] * SYNC_CONV_MEMBER_MAX_COUNT, SYNC_CONV_MEMBER_MAX_COUNT);
            }
        })
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        // repeatWhen resubscribes to the deferred request each time it completes.
                        // The zero-second delay sends those completions through the delay
                        // operator's scheduler before the next request starts.
                        return observable.delay(0, TimeUnit.SECONDS);
                    }
                })
                .takeUntil(new Func1<ConvMemberListResponse, Boolean>() {
                    @Override
                    public Boolean call(ConvMemberListResponse resp) {
                        // The index goes up for every response, before the stop test, so it
                        // already names the next page when repeatWhen resubscribes. takeUntil
                        // still emits the stopping response, so it also passes through
                        // ConvMemberListFunc.
                        index[0]++;
                        // Paging stops at a null response, a non-zero errno, null data or an empty
                        // page, whichever comes first.
                        return resp == null || resp.errno != 0
                                || resp.data == null
                                || CollectionUtil.isEmpty(resp.data.list);
                    }
                })
                .map(new ConvMemberListFunc())
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ShortUserInfo>>() {
                    @Override
                    public void onCompleted() {
                        //访问服务器完成,更新本地已有的成员列表
                        updateLocalConvMembers(convId, userList, null);
                        if (callBack != null) {
                            callBack.onResponse(userList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(new IMException(e));
                        }
                    }

                    @Override
                    public void onNext(List<ShortUserInfo> list) {
                        // The final empty page and any null mapped page add nothing, so userList
                        // holds only real members.
                        if (CollectionUtil.isNotEmpty(list)) {
                            userList.addAll(list);
                        }
                    }
                });
    }

    @Override
    public Subscription setConvTitle(final long convId, String title, final CallBackListener<BaseResponseInfo> callBack) {
        // Sends to the server only. Nothing local changes, and a response with non-zero errno
        // still arrives through onResponse, so callers must check errno.
        return IMNetManager.getInstance().getConvApi().setConvTitle(convId, title)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription setConvAdmin(final long convId, String ucid, final CallBackListener<BaseResponseInfo> callBack) {
        // Same server-only pattern. The local conversation and member rows stay unchanged.
        return IMNetManager.getInstance().getConvApi().setConvAdmin(convId, ucid)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription addConvMembers(final long convId, List<String> ucidList, final CallBackListener<BaseResponseInfo> callBack) {
        // The ids are joined with commas: ["u1", "u2"] is sent as "u1,u2". Local member rows are
        // not updated here.
        return IMNetManager.getInstance().getConvApi().addConvMembers(convId, TextUtils.join(",", ucidList))
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription delConvMembers(final long convId, List<String> ucidList, final CallBackListener<BaseResponseInfo> callBack) {
        // Same comma-joined form as addConvMembers. Member rows are left as stored until a later
        // member sync.
        return IMNetManager.getInstance().getConvApi().delConvMembers(convId, TextUtils.join(",", ucidList))
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription banConvMembers(final long convId, List<String> ucidList, final CallBackListener<BaseResponseInfo> callBack) {
        // Ids are sent as a JSON array with op code 1; notBanConvMembers builds the same array
        // with op code 2. ["u1", "u2"] becomes ["u1","u2"].
        JSONArray array = new JSONArray();
        for (int i = 0; i < ucidList.size(); i++) {
            array.put(ucidList.get(i));
        }
        return IMNetManager.getInstance().getConvApi().banOrNotBanConvMembers(convId, array, 1)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription notBanConvMembers(final long convId, List<String> ucidList, final CallBackListener<BaseResponseInfo> callBack) {
        // Same array building as banConvMembers, with op code 2 passed to the same endpoint.
        JSONArray array = new JSONArray();
        for (int i = 0; i < ucidList.size(); i++) {
            array.put(ucidList.get(i));
        }
        return IMNetManager.getInstance().getConvApi().banOrNotBanConvMembers(convId, array, 2)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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


    @Override
    public Subscription setDisturb(final long convId, final int opType,
                                   final CallBackListener<BaseResponseInfo> callBack) {
        return IMNetManager.getInstance().getConvApi().setDisturb(convId, opType)
                .map(new Func1<BaseResponseInfo, BaseResponseInfo>() {
                    @Override
                    public BaseResponseInfo call(BaseResponseInfo resp) {
                        if (resp != null && resp.errno == 0) {
                            // Any opType other than 1 stores 0: opType 1 gives 1 and opType 2
                            // gives 0. The write and the ConvEvent happen on the IM executor after
                            // errno 0, before the callback runs on the main thread.
                            DBManager.getInstance().getConvDaoHelper().updateConvDisturbStatus(convId, opType == 1 ? 1 : 0);
                            IMEventBus.get().post(new ConvEvent());
                        }
                        return resp;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription setConvStickyTop(final long convId, final int opType,
                                         final CallBackListener<BaseResponseInfo> callBack) {
        return IMNetManager.getInstance().getConvApi()
                .setConvStickyTop(convId, opType)
                .map(new Func1<BaseResponseInfo, BaseResponseInfo>() {
                    @Override
                    public BaseResponseInfo call(BaseResponseInfo responseInfo) {
                        if (responseInfo != null && responseInfo.errno == 0) {
                            Conv conv = DBManager.getInstance()
                                    .getConvDaoHelper().getConvById(convId);

                            // Only an existing local row changes. Besides the sticky flag (opType
                            // 1 gives 1, anything else 0), the modify time is set to IMManager's
                            // calibrated local time before the row is saved.
                            if (conv != null) {
                                conv.setStickyTopStatus(opType == 1 ? 1 : 0);
                                conv.setModifyTime(IMManager.getInstance().getLocalCalibrationTime());
                                Logg.d(TAG, "setConvStickyTop modify time = " + conv.getModifyTime());
                                DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
                                IMEventBus.get().post(new ConvEvent());
                            }
                        }
                        return responseInfo;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription fetchDisturbList(final CallBackListener<List<ConvBean>> callBack) {
        return IMNetManager.getInstance().getConvApi().fetchDisturbList()
                .map(new Func1<BaseResponse<DisturbListResult>, List<Conv>>() {
                    @Override
                    public List<Conv> call(BaseResponse<DisturbListResult> resp) {
                        if (resp != null && resp.errno == 0
                                && resp.data != null && CollectionUtil.isNotEmpty(resp.data.list)) {
                            // Only ids in the server list are set to status 1. Local conversations
                            // missing from the list keep their current status, and ids with no
                            // local row are skipped.
                            List<Long> convIdList = resp.data.list;
                            List<Conv> disturbConvList = new ArrayList<>(convIdList.size());
                            for (Long convId : convIdList) {
                                Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
                                if (conv != null) {
                                    conv.setDisturbStatus(1);
                                    // Writes through the DAO's update with no ConvEvent, unlike
                                    // setDisturb and the config sync.
                                    DBManager.getInstance().getConvDaoHelper().getConvDao().update(conv);
                                    disturbConvList.add(conv);
                                }
                            }
                            return disturbConvList;
                        }
                        // Returns null for a failed response or an empty list. The next map turns
                        // that into null again, so the callback gets null rather than an empty
                        // list.
                        return null;
                    }
                })
                .map(new Func1<List<Conv>, List<ConvBean>>() {
                    @Override
                    public List<ConvBean> call(List<Conv> convs) {
                        if (CollectionUtil.isNotEmpty(convs)) {
                            List<ConvBean> list = new ArrayList<>(convs.size());
                            for (Conv conv : convs) {
                                ConvBean convBean = new ConvBean(conv);
                                convBean.initConvMembers();
                                list.add(convBean);
                            }
                            return list;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConvBean>>() {
                    @Override
                    public void call(List<ConvBean> list) {
                        if (callBack != null) {
                            callBack.onResponse(list);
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

    @Override
    public Subscription deleteAndLeaveGroupConv(final long convId, final CallBackListener<BaseResponseInfo> callBack) {
        // Leaving is done by removing the current user's ucid from the members. After errno 0 the
        // local conversation is deleted, and ConvEvent is posted only if that local delete reports
        // true.
        Logg.i(TAG, "deleteAndLeaveGroupConv, del_members = " + IMManager.getInstance().getIMParam().ucid);
        return IMNetManager.getInstance().getConvApi()
                .delConvMembers(convId, IMManager.getInstance().getIMParam().ucid)
                .map(new Func1<BaseResponseInfo, BaseResponseInfo>() {
                    @Override
                    public BaseResponseInfo call(BaseResponseInfo responseInfo) {
                        if (responseInfo != null && responseInfo.errno == 0) {
                            boolean convDeleted = DBManager.getInstance().getConvDaoHelper().deleteConv(convId);
                            if (convDeleted) {
                                IMEventBus.get().post(new ConvEvent());
                            }
                        }
                        return responseInfo;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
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

    @Override
    public Subscription deleteAndLeaveGroupConv(final long convId, String toAdminUcId, final CallBackListener<BaseResponseInfo> callBack) {
        Logg.i(TAG, "deleteAndLeaveGroupConv, del_members = " + IMManager.getInstance().getIMParam().ucid);
        // Same as the other overload, except toAdminUcId is sent as a third argument with the
        // member removal.
        return IMNetManager.getInstance().getConvApi()
                .delConvMembers(convId, IMManager.getInstance().getIMParam().ucid, toAdminUcId)
                .map(new Func1<BaseResponseInfo, BaseResponseInfo>() {
                    @Override
                    public BaseResponseInfo call(BaseResponseInfo responseInfo) {
                        if (responseInfo != null && responseInfo.errno == 0) {
                            boolean convDeleted = DBManager.getInstance().getConvDaoHelper().deleteConv(convId);
                            if (convDeleted) {
                                IMEventBus.get().post(new ConvEvent());
                            }
                        }
                        return responseInfo;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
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

    @Override
    public Subscription dismissGroupConv(final long convId, final CallBackListener<BaseResponseInfo> callBack) {
        // Server-only: the local conversation row is not deleted by this call.
        return IMNetManager.getInstance().getConvApi()
                .dismissConv(convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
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
     * 对公账号中点击菜单
     */
    @Override
    public Subscription accountMenuClick(long convId, String menuId, String refer, String targetWebView,
                                         final CallBackListener<BaseResponseInfo> callBack) {
        // Goes through the user API rather than the conversation API and passes all four arguments
        // unchanged.
        return IMNetManager.getInstance().getUserApi().accountMenuClick(convId, menuId, refer, targetWebView)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    private Observable<ConvConfigInfo> getConvConfigInfoObservable(final long convId) {
        return IMNetManager.getInstance().getConvApi()
                .fetchConvConfigInfo(convId)
                .map(new Func1<BaseResponse<ConvConfigInfo>, ConvConfigInfo>() {
                    @Override
                    public ConvConfigInfo call(BaseResponse<ConvConfigInfo> response) {
                        // Any failed response yields null, and so does a successful response with
                        // no data. In both cases the local row is not touched.
                        if (response != null && response.errno == 0) {
                            ConvConfigInfo convConfigInfo = response.data;
                            if (convConfigInfo == null) {
                                return convConfigInfo;
                            }
                            // The server booleans are stored as 1 or 0 to match the local disturb
                            // and sticky-top columns.
                            int disturbStatus = convConfigInfo.is_nodisturb ? 1 : 0;
                            int stickyTopStatus = convConfigInfo.is_stickytop ? 1 : 0;
                            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
                            if (conv != null) {
                                boolean needSave = false;
                                if (conv.getDisturbStatus() != disturbStatus) {
                                    conv.setDisturbStatus(disturbStatus);
                                    needSave = true;
                                }
                                if (conv.getStickyTopStatus() != stickyTopStatus) {
                                    conv.setStickyTopStatus(stickyTopStatus);
                                    needSave = true;
                                }
                                // The row is written and ConvEvent posted only when at least one
                                // status differs, so an unchanged config causes no write and no
                                // event.
                                if (needSave) {
                                    DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
                                    IMEventBus.get().post(new ConvEvent());
                                }
                            }
                            return convConfigInfo;
                        }
                        return null;
                    }
                });
    }

    @Override
    public Subscription fetchConvConfigInfo(final long convId, final CallBackListener<BaseResponse<ConvConfigInfo>> callBack) {
        // Same local status sync as getConvConfigInfoObservable, but the whole response, failed
        // ones included, goes to the callback, and the DB is updated on the IM executor before
        // delivery.
        return IMNetManager.getInstance().getConvApi()
                .fetchConvConfigInfo(convId)
                .map(new Func1<BaseResponse<ConvConfigInfo>, BaseResponse<ConvConfigInfo>>() {
                    @Override
                    public BaseResponse<ConvConfigInfo> call(BaseResponse<ConvConfigInfo> response) {
                        if (response != null && response.errno == 0 && response.data != null) {
                            ConvConfigInfo convConfigInfo = response.data;
                            int disturbStatus = convConfigInfo.is_nodisturb ? 1 : 0;
                            int stickyTopStatus = convConfigInfo.is_stickytop ? 1 : 0;
                            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
                            if (conv != null) {
                                boolean needSave = false;
                                if (conv.getDisturbStatus() != disturbStatus) {
                                    conv.setDisturbStatus(disturbStatus);
                                    needSave = true;
                                }
                                if (conv.getStickyTopStatus() != stickyTopStatus) {
                                    conv.setStickyTopStatus(stickyTopStatus);
                                    needSave = true;
                                }
                                if (needSave) {
                                    DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(conv);
                                    IMEventBus.get().post(new ConvEvent());
                                }
                            }
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ConvConfigInfo>>() {
                    @Override
                    public void call(BaseResponse<ConvConfigInfo> result) {
                        if (callBack != null) {
                            callBack.onResponse(result);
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

    @Override
    public Subscription enterConv(long convId, String peerUid, final CallBackListener<BaseResponseInfo> callBack) {
        // Server-only call with both arguments as given. The raw response, whatever its errno,
        // goes to onResponse.
        return IMNetManager.getInstance().getConvApi()
                .enterConv(convId, peerUid)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription leaveConv(long convId, final CallBackListener<BaseResponseInfo> callBack) {
        // Server-only counterpart of enterConv. Nothing local changes.
        return IMNetManager.getInstance().getConvApi()
                .leaveConv(convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription fetchGroupConvShareInfo(long convId, final CallBackListener<BaseResponse<ConvShareResult>> callBack) {
        // Passes the share info response through unchanged, with no local writes.
        return IMNetManager.getInstance().getConvApi()
                .fetchGroupConvShareInfo(convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ConvShareResult>>() {
                    @Override
                    public void call(BaseResponse<ConvShareResult> resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription joinGroupConvByQrcode(String qrStr, final CallBackListener<BaseResponse<ConvInfoResult>> callBack) {
        // Sends the source tag "qrcode". The invitation-card variant below sends "card" to a
        // different endpoint.
        return IMNetManager.getInstance().getConvApi()
                .joinGroupConvByQrcode(qrStr, "qrcode")
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ConvInfoResult>>() {
                    @Override
                    public void call(BaseResponse<ConvInfoResult> resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription joinGroupConvByInvitationCard(long convId, String inviterUcid, long objId, String objKey,
                                                      final CallBackListener<BaseResponse<ConvInfoResult>> callBack) {
        // All card fields are passed unchanged along with the "card" source tag. The conversation
        // joined is not stored locally here.
        return IMNetManager.getInstance().getConvApi()
                .joinGroupConvByInvitationCard(convId, inviterUcid, objId, objKey, "card")
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ConvInfoResult>>() {
                    @Override
                    public void call(BaseResponse<ConvInfoResult> resp) {
                        if (callBack != null) {
                            callBack.onResponse(resp);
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

    @Override
    public Subscription searchGroupConv(String keyword, final CallBackListener<List<ConvBean>> callBack) {
        // Callback wrapper around the Observable variant, which does the keyword search when
        // subscribed on the IM executor.
        return searchGroupConv(keyword)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConvBean>>() {
                    @Override
                    public void call(List<ConvBean> convs) {
                        if (callBack != null) {
                            callBack.onResponse(convs);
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

    @Override
    public Subscription updateConvConfigList(final CallBackListener<ConvConfigList> callBack) {
        // Delivers the mapped config list. Any handling in ConvConfigListResponseFunc happens
        // before the callback.
        return getConvConfigObservable()
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConvConfigList>() {
                    @Override
                    public void call(ConvConfigList configList) {
                        if (callBack != null) {
                            callBack.onResponse(configList);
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

    private Observable<GroupConvConfigBean> getGroupConvConfigBeanObservable(final long convId) {
        return Observable
                .create(new Observable.OnSubscribe<GroupConvConfigBean>() {
                    @Override
                    public void call(Subscriber<? super GroupConvConfigBean> subscriber) {
                        ConvConfig convConfig = DBManager.getInstance()
                                .getConvConfigDaoHelper().getConvConfig(convId);
                        GroupConvConfigBean result = (convConfig != null) ?
                                new GroupConvConfigBean(convConfig.getCommonConvConfig(),
                                        convConfig.getGroupConvConfig()) : null;
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                })
                .concatMap(new Func1<GroupConvConfigBean, Observable<GroupConvConfigBean>>() {
                    @Override
                    public Observable<GroupConvConfigBean> call(GroupConvConfigBean data) {
                        // Falls back to the server when the row is missing or either part is null,
                        // so a half-filled config is fetched again. The server path also stores
                        // the pair.
                        if (data == null || data.convConfigInfo == null || data.groupConvConfig == null) {
                            //这里重新从网络获取做一下保护
                            return getGroupConvConfigBeanFromServerObservable(convId);
                        } else {
                            return Observable.just(data);
                        }
                    }
                });
    }

    @Override
    public Subscription fetchGroupConvConfig(final long convId, final CallBackWithEventListener<GroupConvConfig> callBack) {
        return Observable
                .create(new Observable.OnSubscribe<GroupConvConfig>() {
                    @Override
                    public void call(Subscriber<? super GroupConvConfig> subscriber) {
                        ConvConfig convConfig = DBManager.getInstance()
                                .getConvConfigDaoHelper().getConvConfig(convId);
                        GroupConvConfig result = (convConfig != null) ?
                                convConfig.getGroupConvConfig() : null;
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                })
                .concatMap(new Func1<GroupConvConfig, Observable<GroupConvConfig>>() {
                    @Override
                    public Observable<GroupConvConfig> call(GroupConvConfig data) {
                        // A local miss fetches only the group config from the server, and this
                        // path does not store it.
                        if (data == null) {
                            return getGroupConvConfigFromServerObservable(convId);
                        } else {
                            return Observable.just(data);
                        }
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GroupConvConfig>() {
                    @Override
                    public void call(GroupConvConfig data) {
                        // The first value is reported as CACHE_LOADED even when it came from the
                        // server after a local miss. A null value skips this step but still leads
                        // to the refresh below.
                        if (data != null && callBack != null) {
                            callBack.onProcessMessageEvent(CallBackWithEventListener.MessageProcessEvent.CACHE_LOADED, data);
                        }
                        //重新拉取一下配置项
                        refreshGroupConvConfig(convId, new CallBackListener<GroupConvConfigBean>() {
                            @Override
                            public void onResponse(GroupConvConfigBean result) {
                                if (result != null && result.groupConvConfig != null) {
                                    if (callBack != null) {
                                        callBack.onResponse(result.groupConvConfig);
                                    }
                                }
                            }

                            @Override
                            public void onError(IMException error) {
                                Logg.e(TAG, "refreshGroupConvConfig error", error);
                            }
                        });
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

    private Observable<GroupConvConfig> getGroupConvConfigFromServerObservable(final long convId) {
        return IMNetManager.getInstance().getConvApi()
                .fetchGroupConvConfig(convId)
                .map(new Func1<BaseResponse<GroupConvConfig>, GroupConvConfig>() {
                    @Override
                    public GroupConvConfig call(BaseResponse<GroupConvConfig> response) {
                        // A failed response maps to null instead of an error, so zip partners
                        // still receive a value.
                        if (response != null && response.errno == 0) {
                            return response.data;
                        }
                        return null;
                    }
                });
    }

    private Observable<GroupConvConfigBean> getGroupConvConfigBeanFromServerObservable(final long convId) {
        // zip pairs the conv config request, which also syncs the disturb and sticky-top columns,
        // with the group config request, and emits only when both return.
        return Observable.zip(getConvConfigInfoObservable(convId), getGroupConvConfigFromServerObservable(convId),
                new Func2<ConvConfigInfo, GroupConvConfig, GroupConvConfigBean>() {
                    @Override
                    public GroupConvConfigBean call(ConvConfigInfo convConfigInfo,
                                                    GroupConvConfig groupConvConfig) {
                        // The pair from one refresh is written together for convId before the bean
                        // is built, so the stored row holds values from the same moment.
                        DBManager.getInstance().getConvConfigDaoHelper()
                                .insertGroupConvConfig(convId, convConfigInfo, groupConvConfig);
                        return new GroupConvConfigBean(convConfigInfo, groupConvConfig);
                    }
                });
    }

    @Override
    public Subscription refreshGroupConvConfig(final long convId, final CallBackListener<GroupConvConfigBean> callBack) {
        // Always goes to the server, with no local read. The zipped helper stores the new pair.
        return getGroupConvConfigBeanFromServerObservable(convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GroupConvConfigBean>() {
                    @Override
                    public void call(GroupConvConfigBean data) {
                        if (callBack != null) {
                            callBack.onResponse(data);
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

    @Override
    public Subscription fetchGroupConvDetail(final long convId,
                                             final CallBackListener<GroupConvDetailBean> callBack) {
        // Each side may read locally or go to the server independently. zip waits for both, so the
        // slower side sets the delay, and an error on either goes to onError.
        return Observable.zip(getConvDetailObservable(convId), getGroupConvConfigBeanObservable(convId),
                new Func2<ConvBean, GroupConvConfigBean, GroupConvDetailBean>() {
                    @Override
                    public GroupConvDetailBean call(ConvBean convBean, GroupConvConfigBean groupConvConfigBean) {
                        return new GroupConvDetailBean(convBean, groupConvConfigBean);
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GroupConvDetailBean>() {
                    @Override
                    public void call(GroupConvDetailBean data) {
                        if (callBack != null) {
                            callBack.onResponse(data);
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
     * <p>功能描述：更新本地模块下的会话成员 数据库</p> <br>
     *
     * @param convId
     * @param members
     * @param callBack <br>
     */
    private void updateLocalConvMembers(final long convId, final List<ShortUserInfo> members, final CallBackListener<List<ConvMember>> callBack) {
        // An empty or null list returns before any work, so no callback runs in that case.
        if (CollectionUtil.isEmpty(members)) {
            return;
        }

        Observable
                .just(members)
                .map(new Func1<List<ShortUserInfo>, List<ConvMember>>() {
                    @Override
                    public List<ConvMember> call(List<ShortUserInfo> shortUserInfos) {
                        // Each user becomes one ConvMember row for convId, and the whole list is
                        // written in one insertConvMemberList call.
                        List<ConvMember> list = new ArrayList<>(shortUserInfos.size());
                        for (ShortUserInfo one : shortUserInfos) {
                            list.add(new ConvMember(convId, one.ucid));
                        }
                        DBManager.getInstance().getConvMemberDaoHelper().insertConvMemberList(convId, list);
                        return list;
                    }
                }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConvMember>>() {
                    @Override
                    public void call(List<ConvMember> convMembers) {
                        if (callBack != null) {
                            callBack.onResponse(convMembers);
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


    public void syncConv(final CallBackListener<List<ConvBean>> callBack) {
        // Taken before the sync starts, so the reported duration covers paging, the config
        // requests and the hop to the main thread.
        final long startTime = System.currentTimeMillis();
        fetchConvListFromServer(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convBeanList) {
                if (CollectionUtil.isNotEmpty(convBeanList)) {
                    // Reported only for a non-empty list. A start at 1000 ms and a response at
                    // 1850 ms reports 850 ms along with the list size.
                    long duration = System.currentTimeMillis() - startTime;
                    IMManager.getInstance().onConvSyncDurationEvent(duration, convBeanList.size());
                    //服务器返回最新消息后 也要发送一次 ConvEvent message
                    IMEventBus.get().post(new ConvEvent());
                }
                if (callBack != null) {
                    callBack.onResponse(convBeanList);
                }
            }

            @Override
            public void onError(IMException error) {
                // ConvEvent is posted on failure as well, and the error is passed on unchanged.
                IMEventBus.get().post(new ConvEvent());
                Logg.e(TAG, "fetchConvListFromServer error", error);
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }

    @Override
    public Observable<List<ConvBean>> searchCommonConv(String keyword) {
        return Observable.just(keyword)
                .map(new Func1<String, List<ConvBean>>() {
                    @Override
                    public List<ConvBean> call(String s) {
                        //按名称搜索会话
                        List<Conv> list = DBManager.getInstance().getConvDaoHelper().searchConvByName(1, s);
                        // With no name match, the result holds only conversations found through
                        // matching users, one lookup per user.
                        if (CollectionUtil.isEmpty(list)) {
                            //按匹配的用户查找对应会话
                            List<User> templist = DBManager.getInstance().getUserDaoHelper().searchUsers(s);
                            List<ConvBean> userConvBeans = new ArrayList<>();
                            for (User user : templist) {
                                Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(user.getUcId());
                                if (conv != null) {
                                    ConvBean bean = new ConvBean(conv);
                                    bean.initConvMembers();
                                    userConvBeans.add(bean);
                                }
                            }
                            return userConvBeans;
                        } else {
                            //防止conv重复
                            Map<Long, ConvBean> map = new HashMap<>();
                            for (Conv conv : list) {
                                ConvBean bean = new ConvBean(conv);
                                bean.initConvMembers();
                                map.put(bean.convId, bean);
                            }
                            //再合并按匹配的用户查到的会话
                            List<User> templist = DBManager.getInstance().getUserDaoHelper().searchUsers(s);
                            for (User user : templist) {
                                Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(user.getUcId());
                                if (conv != null) {
                                    ConvBean bean = new ConvBean(conv);
                                    bean.initConvMembers();
                                    map.put(bean.convId, bean);
                                }
                            }
                            if (map.values() != null) {
                                return new ArrayList<>(map.values());
                            } else {
                                return null;
                            }
                        }
                    }
                });
    }

    @Override
    public Observable<List<ConvBean>> searchGroupConv(String keyword) {
        // The search runs only when the caller subscribes, on whatever scheduler the caller
        // chooses.
        return Observable.just(keyword)
                .map(new Func1<String, List<ConvBean>>() {
                    @Override
                    public List<ConvBean> call(String s) {
                        return getGroupConvsByKeyword(s);
                    }
                });

    }

    @Override
    public Observable<List<ConvBean>> getGroupConvListObservable() {
        // Emits an empty list, never null, when there are no group conversations. No scheduler is
        // set, so the DB read runs where the caller subscribes.
        return Observable
                .create(new Observable.OnSubscribe<List<ConvBean>>() {
                    @Override
                    public void call(Subscriber<? super List<ConvBean>> subscriber) {
                        List<Conv> list = DBManager
                                .getInstance()
                                .getConvDaoHelper()
                                .getGroupConvList();
                        List<ConvBean> result = new ArrayList<>();
                        if (CollectionUtil.isNotEmpty(list)) {
                            for (Conv c : list) {
                                ConvBean bean = new ConvBean(c);
                                bean.initConvMembers();
                                result.add(bean);
                            }
                        }
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                });
    }

    /**
     * 描述: 通过关键字查询群聊
     *
     * @return
     */
    private List<ConvBean> getGroupConvsByKeyword(String keyword) {
        // A blank keyword returns null, not an empty list, so callers of searchGroupConv receive
        // null in that case.
        if (StringUtil.isBlanks(keyword)) {
            return null;
        }
        //防止conv重复
        SortedMap<Long, ConvBean> map = new TreeMap<>();
        List<Conv> tempList = DBManager.getInstance().getConvDaoHelper().searchGroupConvByName(keyword);
        if (CollectionUtil.isNotEmpty(tempList)) {
            for (Conv conv : tempList) {
                ConvBean bean = new ConvBean(conv);
                map.put(conv.getConvId(), bean);
            }
        }
        return new ArrayList<>(map.values());
    }

    /**
     * Reads only local tables and makes no server call.
     */
    public List<ShortUserInfo> getConvUsersFromDB(long convId) {
        List<ConvMember> members = DBManager.getInstance()
                .getConvMemberDaoHelper().getMemberListByConvId(convId);
        // Returns null when no members are stored, not an empty list.
        if (CollectionUtil.isEmpty(members)) {
            return null;
        }
        // Duplicate member ucids are merged before the user query.
        Set<String> ucIds = new HashSet<>(members.size());
        for (ConvMember member : members) {
            ucIds.add(member.getUcId());
        }
        // Only users present in the user table come back, so the result can be shorter than the
        // member list. It is null when none are found.
        List<User> users = DBManager.getInstance().getUserDaoHelper().queryUsers(new ArrayList<>(ucIds));
        if (CollectionUtil.isEmpty(users)) {
            return null;
        }
        List<ShortUserInfo> ShortUserInfoList = new ArrayList<>(users.size());
        for (User user : users) {
            ShortUserInfoList.add(new ShortUserInfo(user));
        }
        return ShortUserInfoList;
    }

}
