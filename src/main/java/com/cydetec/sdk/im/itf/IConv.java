/*
 * Declares the conversation operations of the IM SDK. These cover creating, deleting and listing
 * conversations; managing group members, admins and bans; per-conversation settings such as title,
 * do-not-disturb and sticky top; joining groups by QR code or invitation card; and account menu
 * clicks. Callback-style methods deliver their result to a CallBackListener, or to a
 * CallBackWithEventListener for fetchGroupConvConfig. They return an RxJava Subscription that the
 * caller can unsubscribe to stop delivery. The last three methods instead return an Observable for
 * the caller to subscribe to.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.GroupConvConfigBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

import rx.Observable;
import rx.Subscription;

public interface IConv {
    /**
     * convType and the ids in userIdList are passed as given, and the created conversation arrives
     * as a ConvCreateBean.
     */
    Subscription createConv(final List<String> userIdList, final int convType,
                            final CallBackListener<ConvCreateBean> callBackListener);

    Subscription deleteConv(final long convId, final CallBackListener<Boolean> callBackListener);

    Subscription fetchConvConfigInfo(final long convId, CallBackListener<BaseResponse<ConvConfigInfo>> listener);

    Subscription fetchGroupConvShareInfo(long convId, CallBackListener<BaseResponse<ConvShareResult>> listener);

    Subscription updateConvConfigList(final CallBackListener<ConvConfigList> callBackListener);

    Subscription fetchConvListFromServer(final CallBackListener<List<ConvBean>> callBackListener);

    Subscription fetchConvList(final CallBackListener<List<ConvBean>> callBackListener);

    Subscription fetchDisturbList(CallBackListener<List<ConvBean>> callBackListener);

    Subscription queryConvByUserId(final String userId, final CallBackListener<ConvBean> callBackListener);

    Subscription fetchConvDetail(final long convId, CallBackListener<ConvBean> callBackListener);

    /**
     * Adding and deleting members share one shape: the conversation id plus the user ids to
     * change, answered with a BaseResponseInfo.
     */
    Subscription addConvMembers(final long convId, final List<String> userIdList, final CallBackListener<BaseResponseInfo> callBackListener);

    Subscription delConvMembers(final long convId, final List<String> userIdList, final CallBackListener<BaseResponseInfo> callBackListener);

    Subscription fetchConvMemberList(final long convId, final CallBackListener<List<ShortUserInfo>> callBackListener);

    Subscription fetchGroupConvDetail(final long convId, final CallBackListener<GroupConvDetailBean> callBackListener);

    Subscription setConvTitle(long convId, String title, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription enterConv(long convId, String timeUpdate, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription leaveConv(long convId, CallBackListener<BaseResponseInfo> callBackListener);

    Subscription setDisturb(long convId, int disturb, CallBackListener<BaseResponseInfo> callBackListener);

    /**
     * Banning and unbanning take the conversation id and the list of affected user ids.
     */
    Subscription banConvMembers(long convId, List<String> banUserIdList, final CallBackListener<BaseResponseInfo> callBackListener);

    Subscription notBanConvMembers(long convId, List<String> notBanUserIdList, final CallBackListener<BaseResponseInfo> callBackListener);

    Subscription setConvAdmin(long convId, String userId, final CallBackListener<BaseResponseInfo> callBackListener);

    Subscription setConvStickyTop(long convId, int isTop, final CallBackListener<BaseResponseInfo> callBackListener);

    Subscription dismissGroupConv(long convId, final CallBackListener<BaseResponseInfo> callBackListener);

    /**
     * Overloaded: this form also takes a userId, while the one below takes only the conversation
     * id.
     */
    Subscription deleteAndLeaveGroupConv(long convId, String userId, final CallBackListener<BaseResponseInfo> callBackListener);

    Subscription deleteAndLeaveGroupConv(final long convId, final CallBackListener<BaseResponseInfo> callBackListener);

    /**
     * Joins using the scanned QR string; the response wraps a ConvInfoResult.
     */
    Subscription joinGroupConvByQrcode(String qrString, final CallBackListener<BaseResponse<ConvInfoResult>> callBackListener);

    Subscription fetchSpecificConvList(List<Integer> typeList, final CallBackListener<List<ConvBean>> callBackListener);

    /**
     * 搜索群聊
     */
    Subscription searchGroupConv(String searchKey, CallBackListener<List<ConvBean>> callBackListener);

    Subscription fetchGroupConvConfig(final long convId, final CallBackWithEventListener<GroupConvConfig> listener);

    /**
     * The invitation-card join carries the inviter's qrcode and the card author's id and name
     * alongside the conversation id.
     */
    Subscription joinGroupConvByInvitationCard(long convId, String inviterQrcode, long authorId, String authorName, final CallBackListener<BaseResponse<ConvInfoResult>> callBackListener);

    Subscription refreshGroupConvConfig(final long convId, final CallBackListener<GroupConvConfigBean> callBackListener);

    /**
     * Identifies the pressed menu item by account ucid, menuCode and menuDomain within
     * conversation convId.
     */
    Subscription accountMenuClick(long convId, String accountUcid, String menuCode, String menuDomain, CallBackListener<BaseResponseInfo> callBackListener);

    /**
     * Overload of searchGroupConv that returns an Observable instead of taking a callback.
     */
    Observable<List<ConvBean>> searchGroupConv(String searchKey);

    Observable<List<ConvBean>> searchCommonConv(final String keyword);

    Observable<List<ConvBean>> getGroupConvListObservable();
}
