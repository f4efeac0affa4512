/*
 * Shows, for one message in a conversation, which members have read it and which have not, as two
 * tabs over a single member list. Each onResume fetches up to 300 read-status rows for the
 * conversation and message passed in the intent. It counts those rows into the tab headers and
 * wraps each row in an ItemBeanHolder. Names and avatars come first from the local user table,
 * then from a background server call for rows still missing, which renders the list again when it
 * returns. The tab choice in showUnread and the shared lsBeanHolder list decide what
 * setDataListData hands to MessageReadAdapter, which fills any remaining gaps row by row.
 */
package com.cydetec.sdk.chatui.conv.chat.msgtrack;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.MsgReadList;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserReadStatus;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Both tab layouts use this activity as their click listener, so onClick is the single place where
 * the tab switches and the list is filtered again.
 */
public class MessageReadActivity extends ChatUiBaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys; a caller must supply both the ConvBean and the Msg, or requestData shows
     * an error toast and loads nothing.
     */
    public static final String CONVBEAN = "conv_bean";
    public static final String CONV_MSG = "conv_msg";

    private final String TAG = getClass().getSimpleName();
    private ConvBean mConvBean;
    private Msg mMsg;
    private RecyclerView rvMembers;
    private LinearLayout layoutRead, layoutUnRead;
    private MessageReadAdapter mMsgAdapter;
    private TextView tvRead,tvUnRead, tvIndicatorLeft, tvIndicatorRight;
    /**
     * Holds every status row of the latest successful load; it is replaced with a new list rather
     * than cleared, and setDataListData always reads this field.
     */
    List<ItemBeanHolder> lsBeanHolder = new ArrayList<>();
    /**
     * With pageNo fixed at 0 and this size, only the first 300 rows are ever requested.
     */
    private final int PAGE_SIZE = 300;
    private final int pageNo = 0;
    private boolean showUnread = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_read);
        initData();
        initView();
    }

    private void initData() {
        mConvBean = getIntent().getParcelableExtra(CONVBEAN);
        mMsg = getIntent().getParcelableExtra(CONV_MSG);
    }

    private void initView() {
        initTitlebar();
        rvMembers = findViewById(R.id.lv_members);
        layoutRead = findView(R.id.chatui_layout_read);
        layoutUnRead = findView(R.id.chatui_layout_unread);
        tvRead = findViewById(R.id.chatui_msgread_tv_read);
        tvUnRead = findViewById(R.id.chatui_msgread_tv_unread);
        mMsgAdapter = new MessageReadAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMembers.setLayoutManager(layoutManager);
        rvMembers.setAdapter(mMsgAdapter);

        tvIndicatorLeft = findViewById(R.id.chatui_msgread_indicator_left);
        tvIndicatorRight = findViewById(R.id.chatui_msgread_indicator_right);

        layoutUnRead.setOnClickListener(this);
        layoutRead.setOnClickListener(this);
        // Selects the unread tab before any data exists; setDataListData then passes an empty
        // list, since lsBeanHolder is still empty.
        onClick(layoutUnRead);
        showUnread = true;
    }

    private void initTitlebar() {
        ((TextView) findView(R.id.base_title_center_title))
                .setText(R.string.chatui_chat_activity_message_read_activity);


        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the analytics bridge consumes the click, and the
                // activity is not finished.
                if(1 == AnalyticsEventsBridge.onViewClick(v,this))  return;

                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads both the counts and the
        // list.
        requestData();
    }

    private void requestData() {
        if(mConvBean == null || mMsg == null){
            Toast.makeText(this, R.string.chatui_chat_message_info_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The request runs on the IM scheduler and results arrive on the main thread, which is why
        // the callbacks can touch views directly.
        IMNetManager.getInstance().getMsgApi().getMsgUnReadList(mConvBean.convId,
                mMsg.getMsgId(), pageNo, PAGE_SIZE)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<MsgReadList>>() {
                    @Override
                    public void call(BaseResponse<MsgReadList> msgListsBaseResponse) {
                        // A null response, a nonzero errno or missing data is logged and toasted,
                        // and the current display is left unchanged.
                        if (msgListsBaseResponse == null || msgListsBaseResponse.errno != 0 ||
                                msgListsBaseResponse.data == null) {
                            Logg.e(TAG, "" + msgListsBaseResponse);
                            Toast.makeText(MessageReadActivity.this, "数据加载异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MsgReadList readList = msgListsBaseResponse.data;
                        // An empty result returns before the headers or the list are touched, so
                        // both keep what the previous load showed.
                        if (CollectionUtil.isEmpty(readList.list)) {
                            return;
                        }
                        // Sorts by the natural ordering of UserReadStatus before wrapping, so that
                        // order carries into both tabs.
                        Collections.sort(readList.list);
                        setReadNumber(readList.list);
                        // Replaced and refilled on the main thread, since observeOn switches there;
                        // setDataListData reads the same list.
                        lsBeanHolder = new ArrayList<>();
                        for (int i = 0; i < readList.list.size(); i++) {
                            lsBeanHolder.add(new ItemBeanHolder(readList.list.get(i)));
                        }
                        buildUserList(lsBeanHolder);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, throwable.toString());
                        Toast.makeText(MessageReadActivity.this, "数据加载异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A positive rank counts as read and anything else as unread; for ranks [2, 0, 5] the headers
     * become 已读(2) and 未读(1).
     */
    private void setReadNumber(List<UserReadStatus> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        int read = 0;
        int unRead = 0;
        for (UserReadStatus temp : list) {
            if (temp.rank > 0) {
                read++;
            } else {
                unRead++;
            }
        }
        String strRead = "已读", strUnRead = "未读";
        strRead += read > -1 ? "(" + read + ")" : "";
        strUnRead += unRead > -1 ? "(" + unRead + ")" : "";
        tvRead.setText(strRead);
        tvUnRead.setText(strUnRead);
    }

    /**
     * Fills user info from the database, collects the ucids still missing, starts the server fetch
     * without waiting, and renders at once with what is known.
     */
    private void buildUserList(final List<ItemBeanHolder> lsBeanHolder) {
        if (CollectionUtil.isEmpty(lsBeanHolder)) {
            return;
        }
        List<String> reqUcids = new ArrayList<>();
        loadFromDb(lsBeanHolder);

        for (ItemBeanHolder holder : lsBeanHolder) {
            if (holder.shortUser != null) {
                continue;
            }
            reqUcids.add(holder.status.ucid);
        }

        if (CollectionUtil.isNotEmpty(reqUcids)) {
            reqUserInfoFromServer(lsBeanHolder, reqUcids);
        }
        // Runs before the server fetch finishes; rows without a user are then handled by the
        // adapter until reqUserInfoFromServer renders again.
        setDataListData();
    }

    /**
     * DB中查询不到的用户再网络请求
     */
    private void loadFromDb(final List<ItemBeanHolder> lsBeanHolder) {
        if (CollectionUtil.isEmpty(lsBeanHolder)) {
            return;
        }
        // Keyed by ucid, so if two rows share a ucid only the later holder gets the database user,
        // and the earlier one goes to the server request.
        Map<String, ItemBeanHolder> mapUsers = new HashMap<>();
        for (int i = 0; i < lsBeanHolder.size(); i++) {
            mapUsers.put(lsBeanHolder.get(i).status.ucid, lsBeanHolder.get(i));
        }

        List<String> allKeys = new ArrayList<>(mapUsers.keySet());
        List<User> list = DBManager.getInstance().getUserDaoHelper()
                .queryUsers(allKeys);

        // With no local users, every holder keeps a null shortUser and every ucid is requested
        // from the server.
        if (CollectionUtil.isEmpty(list)) {
            mapUsers.clear();
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            ItemBeanHolder temp = mapUsers.get(list.get(i).getUcId());
            if (temp != null) {
                temp.shortUser = new ShortUserInfo(list.get(i));
            }
        }
        mapUsers.clear();
    }

    private void reqUserInfoFromServer(final List<ItemBeanHolder> lsBeanHolder,
                                       final List<String> reqUcids) {
        // Runs on the IM executor; updateUsers is called synchronously there, and an exception
        // leaves lsUsers null, so no second render happens.
        IMExecutor.getIMExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ShortUserInfo> lsUsers = null;
                try {
                    HashSet<String> ucids = new HashSet<>(reqUcids);
                    lsUsers = IMManager.getInstance().getUserImpl().updateUsers(ucids);
                } catch (Exception e) {
                    Logg.e(TAG, e.toString());
                }

                if (CollectionUtil.isNotEmpty(lsUsers)) {
                    for (ShortUserInfo user : lsUsers) {
                        // Only the first holder whose ucid matches receives each returned user.
                        for (ItemBeanHolder holder : lsBeanHolder) {
                            if (TextUtils.equals(holder.status.ucid, user.ucid)) {
                                holder.shortUser = user;
                                break;
                            }
                        }
                    }

                    // The holders were changed on the executor thread, so the render is posted to
                    // the main looper; it reads the lsBeanHolder field, not the list passed in.
                    postOnNotifycation(new Runnable() {
                        @Override
                        public void run() {
                            setDataListData();
                        }
                    });
                }
            }
        });
    }

    private void postOnNotifycation(Runnable run) {
        // Bound to the main looper, so the runnable runs on the UI thread whichever thread posts
        // it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(run);
    }

    /**
     * Builds the visible list from lsBeanHolder according to the tab; with ranks [3, 0, -1] the
     * unread tab shows the second and third rows, and the read tab the first.
     */
    private void setDataListData() {
        List<ItemBeanHolder> lsDelayRenderList = new ArrayList<ItemBeanHolder>();
        for (ItemBeanHolder item : lsBeanHolder) {
            // A rank of 0 or below is listed as unread, matching the header counts.
            if (item.status.rank <= 0 && showUnread) {
                lsDelayRenderList.add(item);
            }

            if (item.status.rank > 0 && !showUnread) {
                lsDelayRenderList.add(item);
            }
        }

        // Skips updating the adapter once the activity is finishing, for example when a late
        // server result arrives after leaving.
        if (this.isFinishing()) {
            return;
        }
        mMsgAdapter.setDatas(lsDelayRenderList);
    }

    @Override
    public void onClick(View v) {
        if(1 == AnalyticsEventsBridge.onViewClick(v,this))  return;
        int i = v.getId();
        // Both tabs are first reset to the plain colour with hidden indicators, then only the
        // clicked tab is highlighted.
        tvIndicatorRight.setVisibility(View.GONE);
        tvIndicatorLeft.setVisibility(View.GONE);
        tvRead.setTextColor(getResources().getColor(R.color.chatui_black_222222));
        tvUnRead.setTextColor(getResources().getColor(R.color.chatui_black_222222));
        if (i == R.id.chatui_layout_unread) {
            showUnread = true;
            tvIndicatorLeft.setVisibility(View.VISIBLE);
            tvUnRead.setTextColor(getResources().getColor(R.color.chatui_speechinput_green));
        } else if (i == R.id.chatui_layout_read) {
            showUnread = false;
            tvIndicatorRight.setVisibility(View.VISIBLE);
            tvRead.setTextColor(getResources().getColor(R.color.chatui_speechinput_green));
        }


        setDataListData();

    }
}
