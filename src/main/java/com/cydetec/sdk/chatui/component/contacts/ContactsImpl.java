/*
 * Implements the contacts service on top of a single ContactsApi built in the constructor, plus
 * the local user, follow-tag and contact-group caches. Most methods run a server call or a
 * database query on the IM executor and hand the result or a wrapped error to a CallBackListener
 * on the Android main thread. Keyword searches filter locally stored users by keyword and merge
 * them with conversation, group, account and message searches through zip. Follow sync is ordered:
 * the tag list is fetched and stored first, then each tag's members are paged in, stored, and
 * attached to their tag before one combined callback fires. Label calls forward the raw server
 * response without checking errno.
 */
package com.cydetec.sdk.chatui.component.contacts;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupListResult_V2;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowMemberListResult;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowStatusResult;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagBean;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagListResult;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.bean.LableListResult;
import com.cydetec.sdk.chatui.component.contacts.db.ContactsDBManager;
import com.cydetec.sdk.chatui.component.contacts.db.LocalDBGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.db.table.FollowMember;
import com.cydetec.sdk.chatui.component.contacts.db.table.FollowTag;
import com.cydetec.sdk.chatui.util.NetExcetptionUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

/**
 * Holds no mutable state besides the API handle, so one instance can serve concurrent calls; the
 * per-call counters live in local arrays captured by the callbacks.
 */
public class ContactsImpl implements IContacts {
    private ContactsApi mContactsApi;
    /**
     * Page size for follow-member paging; the request offset is page index times this value, so
     * the third request (index 2) asks for offset 40 with limit 20.
     */
    private static final int SYNC_FOLLOW_MEMBER_MAX_COUNT = 20;

    public ContactsImpl() {
        // Created once and shared by every network method here and by the getter at the end of the
        // class.
        mContactsApi = IMNetManager.getInstance().createApi(ContactsApi.class);
    }

    @Override
    public Observable<List<ContactGroupInfo>> fetchContactsFollowAndGroupData() {
        // Returns a cold observable with no schedulers applied, so the caller decides where the
        // request and the mapping run, unlike the callback methods below.
        return mContactsApi.fetchContactGroupList_v2()
                .map(new Func1<BaseResponse<ContactGroupListResult_V2>, List<ContactGroupInfo>>() {
                    @Override
                    public List<ContactGroupInfo> call(BaseResponse<ContactGroupListResult_V2> baseResponse) {
                        // A non-zero errno, missing data or missing group list all emit null
                        // rather than an error, so subscribers must treat null as "no groups" and
                        // keep onError for transport failures.
                        if (baseResponse.errno == 0 && baseResponse.data != null && baseResponse.data.groupList != null) {
                            return baseResponse.data.groupList;
                        }
                        return null;
                    }
                });
    }

    @Override
    public Subscription searchContacts(String keyword, final CallBackListener<ContactsSearchBean> callBack) {
        // Zip pairs the local contact search with the common-conversation search into one bean; if
        // either source fails, the error callback fires instead and no partial result is
        // delivered. A blank keyword makes the contact half null.
        return Observable.zip(searchContacts(keyword), IMManager.getInstance().getConvImpl().searchCommonConv(keyword), new Func2<List<ShortUserInfo>, List<ConvBean>, ContactsSearchBean>() {
            @Override
            public ContactsSearchBean call(List<ShortUserInfo> shortUserInfo, List<ConvBean> conv) {
                return new ContactsSearchBean(shortUserInfo, conv);
            }
        })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactsSearchBean>() {
                    @Override
                    public void call(ContactsSearchBean contactSearchBean) {
                        if (callBack != null) {
                            callBack.onResponse(contactSearchBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            // Failures here are wrapped directly in IMException, while the label
                            // methods further down convert them with
                            // NetExcetptionUtil.handleException instead.
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription setFollowing(final String ucId, int following, final CallBackListener<BaseResponseInfo> callBack) {
        // The following flag is sent as given; the response reaches onResponse without an errno
        // check, so callers must read the returned info to know whether the change took effect.
        return mContactsApi.setFollowing(ucId, following)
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
    public Subscription searchFollowStatus(List<String> ucId, final CallBackListener<Map<String, Boolean>> callBack) {
        // The id list is flattened into a single request parameter by
        // CollectionUtils.stringListToString before sending.
        return mContactsApi.searchFollowStatus(CollectionUtils.stringListToString(ucId))
                .map(new Func1<BaseResponse<FollowStatusResult>, Map<String, Boolean>>() {
                    @Override
                    public Map<String, Boolean> call(BaseResponse<FollowStatusResult> searchFollotStatusResultBase) {
                        if (searchFollotStatusResultBase != null && searchFollotStatusResultBase.errno == 0 && searchFollotStatusResultBase.data != null
                                && searchFollotStatusResultBase.data.follow != null)
                            return searchFollotStatusResultBase.data.follow;
                        // A server-side failure is reported through onResponse with a null map,
                        // not through onError, so callers must null-check the result.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, Boolean>>() {
                    @Override
                    public void call(Map<String, Boolean> info) {
                        if (callBack != null) {
                            callBack.onResponse(info);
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
     * The keyword is wrapped with just and mapped, so the database query runs only when
     * subscribed, on whatever scheduler the subscriber chose, which is the IM executor inside the
     * zip-based searches.
     */
    public Observable<List<ShortUserInfo>> searchContacts(String keyword) {
        return Observable.just(keyword).map(new Func1<String, List<ShortUserInfo>>() {
            @Override
            public List<ShortUserInfo> call(String keyword) {
                return getContactsByKeyword(keyword);
            }
        });
    }

    /**
     * Returns null for a blank keyword, an empty list when no contact groups are cached, and
     * otherwise the keyword-matching users whose ucId appears in at least one cached group's
     * member list, in the order the user table returned them. Example: users A, B and C match,
     * groups hold [A] and [C, D], so the result is A then C.
     */
    private List<ShortUserInfo> getContactsByKeyword(String keyword) {
        if (StringUtil.isBlanks(keyword)) {
            return null;
        }
        List<User> allContacts = DBManager.getInstance().getUserDaoHelper().searchUsers(keyword);
        List<ShortUserInfo> contacts = new ArrayList<>();
        LocalDBGroupDataSource contactsGroupDataSource = ContactsManager.getInstance().getContactsRepository().getLocalDbDataSourcre();
        List<ContactGroupInfo> groups = contactsGroupDataSource != null ? contactsGroupDataSource.loadDbCacheDirectly() : null;
        if (!CollectionUtil.isEmpty(groups)) {
            // Member ids from all groups are pooled into one list; a user in several groups still
            // yields a single entry because each matched user is checked only once.
            List<String> ucIdList = new ArrayList<>();
            for (ContactGroupInfo group : groups) {
                // Null groups and groups with no members are skipped so they add nothing to the
                // pool.
                if (group != null && !CollectionUtil.isEmpty(group.group_member_list)) {
                    ucIdList.addAll(group.group_member_list);
                }
            }

            Iterator<User> it = allContacts.iterator();
            while (it.hasNext()) {
                User temp = it.next();
                if (!ucIdList.contains(temp.getUcId())) {
                    it.remove();
                } else {
                    // Matching users are converted to the lighter ShortUserInfo before being
                    // returned.
                    contacts.add(new ShortUserInfo(temp));
                }
            }
        }
        return contacts;
    }

    /**
     * Deferred like searchContacts: the grouping by follow tag happens only on subscription.
     */
    public Observable<List<FollowTagBean>> searchFollowMembersBykeyword(String keyword) {
        return Observable.just(keyword).map(new Func1<String, List<FollowTagBean>>() {
            @Override
            public List<FollowTagBean> call(String keyword) {
                return getFollowTagBeansByKeyword(keyword);
            }
        });
    }

    /**
     * Groups keyword-matching users by the follow tags they belong to, using only local tables.
     * Returns null for a blank keyword or when no user matches, otherwise one bean per tag ordered
     * by ascending tagId through the TreeMap. Example: user A is in tags 5 and 2 and user B in tag
     * 5, giving [tag 2: A] then [tag 5: A, B].
     */
    private List<FollowTagBean> getFollowTagBeansByKeyword(String keyword) {
        if (StringUtil.isBlanks(keyword)) {
            return null;
        }
        List<User> userList = DBManager.getInstance().getUserDaoHelper().searchUsers(keyword);
        List<FollowTagBean> userTagList = null;
        if (!CollectionUtil.isEmpty(userList)) {
            SortedMap<Integer, FollowTagBean> tempMap = new TreeMap<>();
            for (User user : userList) {
                // Users with no membership rows are skipped and never appear under any tag.
                List<FollowMember> followMemberList = ContactsDBManager.getInstance().getFollowMemberDaoHelper().getMembersByUcId(user.getUcId());
                if (CollectionUtil.isEmpty(followMemberList)) {
                    continue;
                }
                for (FollowMember followMember : followMemberList) {
                    // A membership pointing at a tag that is missing from the local tag table is
                    // dropped, so members stored before their tag was synced stay hidden.
                    FollowTag tag = ContactsDBManager.getInstance().getFollowTagDaoHelper().getFollowTagById(followMember.getTagId());
                    if (tag == null) {
                        continue;
                    }
                    FollowTagBean tagBean = tempMap.get(followMember.getTagId());
                    if (tagBean == null) {
                        tagBean = new FollowTagBean(tag);
                        // The fresh bean's user list is emptied so it holds only users matched by
                        // this search, whatever the constructor copied from the stored tag.
                        tagBean.users.clear();
                    }
                    tagBean.users.add(new ShortUserInfo(user));
                    tempMap.put(followMember.getTagId(), tagBean);
                }
            }
            userTagList = new ArrayList<>(tempMap.values());
        }
        return userTagList;
    }

    /**
     * Fetches and stores the tag list, then starts one paged member sync per tag in parallel and
     * calls back once every tag has finished. A failed member sync does not fail the whole call;
     * that tag is still reported, just without refreshed users. Only a failure of the tag-list
     * request reaches onError.
     */
    public void syncFollowData(final CallBackListener<List<FollowTagBean>> callBack) {
        syncFollowTagList(new CallBackListener<List<FollowTagBean>>() {
            @Override
            public void onResponse(final List<FollowTagBean> followTagBeanList) {
                // A null or empty tag list, which is also what a server errno produces, is
                // delivered straight away without any member requests.
                if (CollectionUtil.isEmpty(followTagBeanList)) {
                    if (callBack != null) {
                        callBack.onResponse(followTagBeanList);
                    }
                    return;
                }

                // A one-element array acts as a mutable countdown shared by the anonymous
                // callbacks; every member callback is delivered on the main thread, so the
                // decrements run one at a time. Example: three tags start the count at 3 and the
                // third completion, success or error, drops it to 0 and fires the callback once.
                final int[] syncSizes = new int[]{followTagBeanList.size()};
                for (final FollowTagBean followTagBean : followTagBeanList) {
                    syncFollowMembers(followTagBean.tagId, new CallBackListener<List<ShortUserInfo>>() {
                        @Override
                        public void onResponse(final List<ShortUserInfo> userList) {
                            // An empty member result leaves the bean's user list as it was instead
                            // of clearing it.
                            if (CollectionUtil.isNotEmpty(userList)) {
                                followTagBean.users.clear();
                                followTagBean.users.addAll(userList);
                            }

                            // Success and error paths both count down, so a single failing tag
                            // cannot keep the final callback from firing.
                            syncSizes[0] -= 1;
                            if (syncSizes[0] <= 0 && callBack != null) {
                                callBack.onResponse(followTagBeanList);
                            }
                        }

                        @Override
                        public void onError(IMException e) {
                            syncSizes[0] -= 1;
                            if (syncSizes[0] <= 0 && callBack != null) {
                                callBack.onResponse(followTagBeanList);
                            }
                        }
                    });
                }

            }

            @Override
            public void onError(IMException e) {
                // Without a tag list there is nothing to page, so the error is forwarded and no
                // member syncs start.
                if (callBack != null) {
                    callBack.onError(e);
                }
            }
        });
    }

    /**
     * Maps the server tag list into beans carrying only id and name and, in the same step on the
     * IM executor, writes id, name and count rows to the local tag table, which the keyword
     * grouping above later reads. A non-zero errno or empty list writes nothing and delivers null
     * through onResponse.
     */
    private void syncFollowTagList(final CallBackListener<List<FollowTagBean>> callBack) {
        mContactsApi.fetchFollowTagList()
                .map(new Func1<BaseResponse<FollowTagListResult>, List<FollowTagBean>>() {
                    @Override
                    public List<FollowTagBean> call(BaseResponse<FollowTagListResult> followTagListResultBaseResponse) {
                        if (followTagListResultBaseResponse != null
                                && followTagListResultBaseResponse.errno == 0
                                && followTagListResultBaseResponse.data != null
                                && !CollectionUtil.isEmpty(followTagListResultBaseResponse.data.list)) {

                            List<FollowTagInfo> tagList = followTagListResultBaseResponse.data.list;
                            List<FollowTagBean> followTagBeanList = new ArrayList<>(tagList.size());
                            List<FollowTag> followTagList = new ArrayList<>(tagList.size());

                            for (FollowTagInfo tagInfo : tagList) {
                                FollowTagBean tag = new FollowTagBean();
                                tag.tagId = tagInfo.tagId;
                                tag.tag = tagInfo.tag;
                                followTagBeanList.add(tag);
                                followTagList.add(new FollowTag(tagInfo.tagId, tagInfo.tag, tagInfo.count));
                            }

                            // The database write finishes before the main-thread callback runs, so
                            // member syncs started from that callback already find their tags
                            // stored.
                            ContactsDBManager.getInstance().getFollowTagDaoHelper().insertFollowTagList(followTagList);
                            return followTagBeanList;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FollowTagBean>>() {
                    @Override
                    public void call(List<FollowTagBean> followTagBeanList) {
                        if (callBack != null) {
                            callBack.onResponse(followTagBeanList);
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
     * Pages through one tag's members until a page comes back empty or failed, accumulating every
     * page into memberList, then stores the full list locally and reports it. Example: a tag with
     * 45 members needs four requests at offsets 0, 20, 40 and 60; the fourth page is empty and
     * ends the loop with 45 users collected.
     */
    private void syncFollowMembers(final int tagId, final CallBackListener<List<ShortUserInfo>> callBack) {
        // Page counter shared between the deferred request, which reads it to build the offset,
        // and takeUntil, which advances it after each page arrives.
        final int[] indexs = new int[1];
        final List<ShortUserInfo> memberList = new ArrayList<>();

        // Fetch pages one after another until an empty or failed page is returned
        Observable.defer(new Func0<Observable<BaseResponse<FollowMemberListResult>>>() {
            @Override
            public Observable<BaseResponse<FollowMemberListResult>> call() {
                // Defer rebuilds the request on every resubscription, so each repeat uses the
                // current counter; without it the same offset-0 request would be replayed forever.
                return mContactsApi.fetchFollowMemberList(tagId, indexs[0] * SYNC_FOLLOW_MEMBER_MAX_COUNT, SYNC_FOLLOW_MEMBER_MAX_COUNT);
            }
        }).repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Void> xxObservable) {
                // Each completed page request immediately triggers a new subscription to the
                // deferred request; the zero delay hands that resubscription to delay's scheduler
                // instead of issuing it inline.
                return xxObservable.delay(0, TimeUnit.SECONDS);
            }
        }).takeUntil(new Func1<BaseResponse<FollowMemberListResult>, Boolean>() {
            @Override
            public Boolean call(BaseResponse<FollowMemberListResult> followMemberListBaseResponse) {
                // Incremented for every page received, including the last one, which is harmless
                // because no further request is made.
                indexs[0]++;
                // Returning true stops the repeat loop after this item, so a null, failed, empty
                // or data-less page ends paging. A failed page is turned into an error below;
                // any other last page still reaches map and onNext before completion, which is
                // why onNext has to tolerate empty lists.
                return (followMemberListBaseResponse == null || followMemberListBaseResponse.errno != 0
                        || followMemberListBaseResponse.data == null
                        || CollectionUtil.isEmpty(followMemberListBaseResponse.data.list));
            }
        })
                .map(new Func1<BaseResponse<FollowMemberListResult>, BaseResponse<FollowMemberListResult>>() {
                    @Override
                    public BaseResponse<FollowMemberListResult> call(BaseResponse<FollowMemberListResult> response) {
                        // A server errno becomes an exception here so the subscriber's onError
                        // fires, which discards all pages collected so far and skips the local
                        // write.
                        if (response != null && response.errno != 0) {
                            throw new IllegalStateException("fetchFollowMemberList errno " + response.errno);
                        }
                        return response;
                    }
                })
                .map(new FollowMemberListFunc())
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ShortUserInfo>>() {
                    @Override
                    public void onCompleted() {
                        // Writes the collected members for this tag and then reports them; the
                        // write is scheduled on the IM executor, so the callback can run before
                        // the rows are stored.
                        updateLocalFollowMembers(tagId, memberList, null);
                        if (callBack != null) {
                            callBack.onResponse(memberList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            // Pages gathered before the failure are neither stored nor reported;
                            // syncFollowData still counts this tag as done.
                            callBack.onError(new IMException(e));
                        }
                    }

                    @Override
                    public void onNext(List<ShortUserInfo> shortUserInfoList) {
                        // Empty final pages and empty mapped results are skipped, so only real
                        // members reach memberList.
                        if (CollectionUtil.isNotEmpty(shortUserInfoList)) {
                            memberList.addAll(shortUserInfoList);
                        }
                    }
                });
    }

    /**
     * Stores one tag's members as membership rows on the IM executor. An empty or null list
     * returns early without touching the table, so existing rows for a tag survive a sync that
     * found no members. The shown caller passes a null callback.
     */
    private void updateLocalFollowMembers(final int tagId, List<ShortUserInfo> userList, final CallBackListener<List<FollowMember>> callBack) {
        if (CollectionUtil.isEmpty(userList)) {
            return;
        }

        Observable.just(userList).map(new Func1<List<ShortUserInfo>, List<FollowMember>>() {
            @Override
            public List<FollowMember> call(List<ShortUserInfo> followMembersByServer) {
                List<FollowMember> followMembers = new ArrayList<>(followMembersByServer.size());
                for (ShortUserInfo member : followMembersByServer) {
                    followMembers.add(new FollowMember(tagId, member.ucid));
                }
                // The tag id is passed alongside the rows so the helper can scope the write to
                // this tag.
                ContactsDBManager.getInstance().getFollowMemberDaoHelper().insertFollowMemberList(tagId, followMembers);
                return followMembers;
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FollowMember>>() {
                    @Override
                    public void call(List<FollowMember> followMemberList) {
                        if (callBack != null) {
                            callBack.onResponse(followMemberList);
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
    public Subscription search(String keyword, final CallBackListener<IMSearchBean> callBack) {
        // Runs five searches and combines them into one bean only when all have emitted; an error
        // from any of them goes to onError and drops the rest. The local contact part is null for
        // a blank keyword.
        return Observable.zip(IM.getInstance().searchCommonConv(keyword),
                searchContacts(keyword),
                IM.getInstance().searchGroupConv(keyword),
                IM.getInstance().searchAccount(keyword),
                IM.getInstance().searchMsgRecord(keyword),
                new Func5<List<ConvBean>, List<ShortUserInfo>, List<ConvBean>, List<AccountDetailInfo>, List<MsgRecordSearchBean>, IMSearchBean>() {
                    @Override
                    public IMSearchBean call(List<ConvBean> convList,
                                             List<ShortUserInfo> contactsUserList,
                                             List<ConvBean> groupConvList,
                                             List<AccountDetailInfo> publicAccountList,
                                             List<MsgRecordSearchBean> msgList) {
                        return new IMSearchBean(convList, contactsUserList, groupConvList, publicAccountList, msgList);
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IMSearchBean>() {
                    @Override
                    public void call(IMSearchBean searchBean) {
                        if (callBack != null) {
                            callBack.onResponse(searchBean);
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
    public Subscription fetchContactLabelList(final CallBackListener<LableListResult> callback) {
        // Success returns the whole data object, while a non-zero errno or missing data delivers
        // null through onResponse.
        return mContactsApi.fetchContactLabelList()
                .map(new Func1<BaseResponse<LableListResult>, LableListResult>() {
                    @Override
                    public LableListResult call(BaseResponse<LableListResult> lableListResultBaseResponse) {
                        if (lableListResultBaseResponse != null && lableListResultBaseResponse.errno == 0 && lableListResultBaseResponse.data != null) {
                            return lableListResultBaseResponse.data;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LableListResult>() {
                    @Override
                    public void call(LableListResult lableListResult) {
                        if (callback != null) {
                            callback.onResponse(lableListResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            // Errors are passed through NetExcetptionUtil.handleException, which
                            // builds the IMException given to the callback.
                            callback.onError(NetExcetptionUtil.handleException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription fetchLabelMembers(final Set<String> ucIds, final CallBackListener<List<ShortUserInfo>> callback) {
        // The id set is handed to the user component inside map, so that work runs on the IM
        // executor and its result list reaches the callback on the main thread.
        return Observable.just(ucIds).map(new Func1<Set<String>, List<ShortUserInfo>>() {
            @Override
            public List<ShortUserInfo> call(Set<String> strings) {
                return IMManager.getInstance().getUserImpl().updateUsers(strings);
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ShortUserInfo>>() {
                    @Override
                    public void call(List<ShortUserInfo> contactsInfoList) {
                        if (callback != null) {
                            callback.onResponse(contactsInfoList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onError(NetExcetptionUtil.handleException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription addContactLabel(String ucId, final String labels, boolean isadd, final CallBackListener<BaseResponse> callback) {
        // The add-or-remove flag is forwarded as given; the identity map leaves the response
        // unchanged, so callers must check errno themselves.
        return mContactsApi.addContactLabel(ucId, labels, isadd)
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse result) {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onError(NetExcetptionUtil.handleException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription renameContactLabelName(String newName, String oldid, final String labels, final CallBackListener<BaseResponse> callback) {
        // Sends the new name together with the old id and label string; as with adding, the
        // response is not inspected before delivery.
        return mContactsApi.renameLabelName(newName, oldid, labels)
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse result) {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onError(NetExcetptionUtil.handleException(throwable));
                        }
                    }
                });

    }

    @Override
    public Subscription labelUnbind(final String labelId, String ucId, final CallBackListener<BaseResponse> callback) {
        // No mapping step, so the raw response, including any server error code, reaches
        // onResponse.
        return mContactsApi.labelUnbind(labelId, ucId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse result) {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onError(NetExcetptionUtil.handleException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription deletContactLabel(String ucId, final CallBackListener<BaseResponse> callback) {
        // Deletes by the given id; the raw response reaches the callback unchecked, like the
        // unbind call above.
        return mContactsApi.deleteLabel(ucId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse result) {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onError(NetExcetptionUtil.handleException(throwable));
                        }
                    }
                });
    }

    /**
     * Exposes the same API instance the methods above use, letting other code issue contacts
     * requests without creating another one.
     */
    public ContactsApi getmContactsApi() {
        return mContactsApi;
    }
}
