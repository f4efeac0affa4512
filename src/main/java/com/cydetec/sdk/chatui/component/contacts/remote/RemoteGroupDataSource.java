/*
 * Backs IGroupDataSource with remote calls: group listing goes through ContactsImpl, and create,
 * delete, rename and member changes go through the ContactsApi taken from it. Each call builds an
 * Rx stream that runs on the IM executor and delivers its result on the Android main thread. It
 * then reports to the supplied callback with a success flag from errno == 0, the server's error
 * text and, for creation, the new ContactGroupInfo. Stream errors are reported as a failure
 * carrying the throwable's text. The helper supplies the default group id that member removal
 * targets.
 */
package com.cydetec.sdk.chatui.component.contacts.remote;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.contacts.ContactsApi;
import com.cydetec.sdk.chatui.component.contacts.ContactsImpl;
import com.cydetec.sdk.chatui.component.contacts.GroupRepository;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RemoteGroupDataSource implements IGroupDataSource {

    /**
     * Tag used for the error log written when loading groups fails.
     */
    private static final String TAG = "ContactsRepository";

    /**
     * Source of the default group id used by deleteGroupMember.
     */
    private GroupRepository.DefaultGroupHelper helper;
    private ContactsImpl mContacsImpl;
    private ContactsApi mContactApi;




    public RemoteGroupDataSource(ContactsImpl contactsimpl,GroupRepository.DefaultGroupHelper helper) {
        this.mContacsImpl=contactsimpl;
        this.helper = helper;
        // The API object is read once here and reused by every group and member call.
        mContactApi=contactsimpl.getmContactsApi();
    }

    @Override
    public void getGroupInfo(String groupId, GroupGetCallback groupInfoCallback) {

    }
    @Override
    public void getContactsGroupInfo(final GroupLoadCallback groupLoadCallback) {
        // The identity map passes the fetched list through unchanged. The work runs on the IM
        // executor, and the listener is called on the main thread.
        mContacsImpl.fetchContactsFollowAndGroupData()
                .map(new Func1<List<ContactGroupInfo>, List<ContactGroupInfo>>() {
                    @Override
                    public List<ContactGroupInfo> call(List<ContactGroupInfo> contactGroupInfos) {
                        return contactGroupInfos;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactGroupInfo>>() {
                    @Override
                    public void call(List<ContactGroupInfo> model) {
                        if (groupLoadCallback != null) {
                            groupLoadCallback.onGroupInfoLoaded(model);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the error is logged and the listener still gets a call, with
                        // null in place of the list, so listeners must treat null as a failed
                        // load.
                        Logg.e(TAG, throwable.toString());
                        if (groupLoadCallback != null) {
                            groupLoadCallback.onGroupInfoLoaded(null);
                        }
                    }
                });

    }


    @Override
    public void addGroup(ContactGroupInfo newGroup, final GroupOperateCallback operateCallback) {
        // A missing group or a blank name is rejected before any network call, with a failure
        // result carrying a fixed prompt message.
        if ((newGroup == null) || TextUtils.isEmpty(newGroup.group_name)) {
            operateCallback.onGroupOperated(false, "请输入分组名称", null);
            return;
        }
        mContactApi.createContractGroup(newGroup.group_name)
                .map(new Func1<BaseResponse<CreateContractGroupResult>, BaseResponse<CreateContractGroupResult>>() {
                    @Override
                    public BaseResponse<CreateContractGroupResult> call(BaseResponse<CreateContractGroupResult> baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CreateContractGroupResult>>() {
                    @Override
                    public void call(BaseResponse<CreateContractGroupResult> baseResponse) {
                        // With no callback or a null response, nothing is reported.
                        if (operateCallback == null ||baseResponse==null) {
                            return;
                        }
                        // Success needs errno 0 and a data payload. The new group's name, id and
                        // system-category flag are copied from the server result, not from the
                        // request.
                        if (baseResponse.errno == 0 && baseResponse.data != null) {
                            ContactGroupInfo newContactGroup = new ContactGroupInfo();
                            newContactGroup.group_name = baseResponse.data.group_name;
                            newContactGroup.group_id = baseResponse.data.group_id;
                            newContactGroup.is_system_group_category = baseResponse.data.is_system_group_category;
                            // Even on success, the server's error field is passed through as the
                            // message.
                            operateCallback.onGroupOperated(true, baseResponse.error, newContactGroup);
                        } else {
                            operateCallback.onGroupOperated(false, baseResponse.error, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (operateCallback != null) {
                            operateCallback.onGroupOperated(false, throwable.toString(), null);
                        }
                    }
                });

    }

    @Override
    public void deleteGroup(ContactGroupInfo groupInfo, final GroupOperateCallback operateCallback) {
        // Returns without calling the callback when there is no group or no group id.
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.group_id)) {
            return;
        }

        mContactApi.deleteContractGroup(groupInfo.group_id)
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo responseInfo) {
                        // A null response produces no callback, while any other response reports
                        // success exactly when errno is 0.
                        if (operateCallback != null && responseInfo != null) {
                            operateCallback.onGroupOperated(responseInfo.errno == 0, responseInfo.error, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (operateCallback == null) {
                            return;
                        }
                        operateCallback.onGroupOperated(false, throwable.toString(), null);
                    }
                });
    }

    @Override
    public void modifyGroupName(String newGroupName, String groupId, final GroupOperateCallback operateCallback) {
        // The name and id go to the API without local checks, and the result handling follows the
        // same errno rule as deleteGroup.
        mContactApi.modifyContractGroup(groupId, newGroupName)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo responseInfo) {
                        if (operateCallback != null) {
                            operateCallback.onGroupOperated(responseInfo.errno == 0, responseInfo.error, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (operateCallback != null) {
                            operateCallback.onGroupOperated(false, throwable.toString(), null);
                        }
                    }
                });
    }

    @Override
    public void addGroupMembers(String groupId, List<String> identifiers, final GroupOperateCallback operateCallback) {
        // Returns without calling the callback for a null or empty list, which also keeps the
        // trailing-comma trim below from running on an empty string.
        if (identifiers == null || identifiers.size() == 0) {
            return;
        }

        // Joins the ids with commas and then drops the last character. For example, ["a","b"]
        // builds "a,b," and is cut to "a,b".
        StringBuffer identifiersSBuffer = new StringBuffer();
        for (String identifier : identifiers) {
            identifiersSBuffer.append(identifier);
            identifiersSBuffer.append(",");
        }
        String identifdierStr = identifiersSBuffer.toString();
        identifdierStr = identifdierStr.substring(0, identifdierStr.length() - 1);
        // The joined string is the member argument of setMemberToContractGroup for the target
        // group.
        mContactApi.setMemberToContractGroup(groupId, identifdierStr)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        if (operateCallback == null) {
                            return;
                        }
                        operateCallback.onGroupOperated(baseResponse.errno == 0, baseResponse.error, null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (operateCallback == null) {
                            return;
                        }
                        operateCallback.onGroupOperated(false, throwable.toString(), null);
                    }
                });
    }

    @Override
    public void deleteGroupMember(String identifier, String deleteFrom, final GroupOperateCallback operateCallback) {
        // removing a member moves it back into the default group
        String groupId = helper.getDefaultGroupId();
        // If the helper has no default group id, failure is reported at once with a fixed message
        // and no request is sent.
        if (TextUtils.isEmpty(groupId)) {
            operateCallback.onGroupOperated(false, "defalut groupId is not find ", null);
            return;
        }

        // Uses the same member-setting endpoint as addGroupMembers, aimed at the default group and
        // passing deleteFrom as the member argument.
        mContactApi.setMemberToContractGroup(groupId, deleteFrom)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        if (operateCallback == null) {
                            return;
                        }
                        // Success is reported exactly when errno is 0, along with the server's
                        // error text.
                        operateCallback.onGroupOperated(baseResponse.errno == 0, baseResponse.error, null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (operateCallback != null) {
                            operateCallback.onGroupOperated(false, throwable.toString(), null);
                        }
                    }
                });
    }

    @Override
    public void addGroupList(List<ContactGroupInfo> groupList, GroupOperateCallback operateCallback) {

    }
}
