/*
 * Turns a conversation detail response into a ConvBean and writes the conversation, its member
 * links and the members' user records to the database. call screens out failures (null response,
 * nonzero errno or null data) by logging and returning null, and otherwise hands off to
 * getConvBean, which ConvCreateFunc also uses directly. Members come from the peer plus the
 * current user looked up locally by ucid, or, when that yields none, from a server fetch.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.ConvDetailResponse;
import com.cydetec.sdk.im.net.response.ConvResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class ConvDetailFunc implements Func1<ConvDetailResponse, ConvBean> {
    private static final String TAG = ConvDetailFunc.class.getSimpleName();

    @Override
    public ConvBean call(ConvDetailResponse convDetailResponse) {
        if (convDetailResponse != null && convDetailResponse.errno == 0 && convDetailResponse.data != null) {
            return getConvBean(convDetailResponse.data);
        } else {
            Logg.i(TAG, "fetchConvDetail failed,convDetailResponse = " + JsonTools.toJson(convDetailResponse));
            return null;
        }
    }

    /**
     * Requires a non-null conv; the conversation row is stored before the bean is built.
     */
    public ConvBean getConvBean(ConvResult conv) {
        Conv convTable = conv.buildConv();
        DBManager.getInstance().getConvDaoHelper().insertOrUpdateConv(convTable);
        ConvBean convBean = conv.buildConvBean();
        // With a peer, the members are the peer and, only if the current user's record exists
        // locally, the current user as well; otherwise just the peer.
        if (conv.peer != null) {
            convBean.members.add(conv.peer);
            User user = DBManager.getInstance().getUserDaoHelper().getUserById(IMManager.getInstance().getIMParam().ucid);
            if (user != null) {
                convBean.members.add(new ShortUserInfo(user));
            }
        }
        if (convBean.members.isEmpty()) {    // no members known yet, fetch them from the server
            convBean.members.addAll(IMManager.getInstance().getConvImpl().getConvMemberListFromServer(convBean.convId));
        }
        // Each member yields one ConvMember link row and one User row, so both lists are sized to
        // the member count.
        List<ConvMember> convMembers = new ArrayList<>(convBean.members.size());
        List<User> users = new ArrayList<>(convBean.members.size());
        for (ShortUserInfo member : convBean.members) {
            convMembers.add(new ConvMember(convBean.convId, member.ucid));
            users.add(member.buildUser());
        }
        DBManager.getInstance().getConvMemberDaoHelper().insertConvMemberList(convBean.convId, convMembers);
        DBManager.getInstance().getUserDaoHelper().insertUserList(users);
        return convBean;
    }
}
