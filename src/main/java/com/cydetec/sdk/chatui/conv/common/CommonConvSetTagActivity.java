/*
 * An editor for one customer's tags within a conversation. initData fetches the customer's tags
 * from the server and sorts them into containersMap, which holds three lists: tags already set,
 * default tags and custom tags. Those lists feed three TagContainerViews: the top one shows the
 * set tags and accepts deletions and typed entries, and two inflated sections below show the
 * default and custom tags. Each edit updates the lists and lsAddList/lsDeleteList, then redraws
 * the affected views. Confirming validates any pending input, strips default tags from the set
 * list, records counts for analytics and uploads the rest as JSON; on success the screen closes
 * and triggers a conversation sync.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.event.ConvFileterRefreshEvent;
import com.cydetec.sdk.chatui.conv.net.api.UserTagApi;
import com.cydetec.sdk.chatui.conv.net.response.RetWraper;
import com.cydetec.sdk.chatui.conv.net.response.TagCategary;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.chatui.view.TagContainerView;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonConvSetTagActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * These are both the containersMap keys and the section titles; updateUserTags files server
     * categories by matching TagCategary.kind against them.
     */
    private static final String TYPE_ALREADY_SET = "已设置";
    private static final String TYPE_DEFAULT = "默认标签";
    private static final String TYPE_DEFINDE = "自定义标签";

    /**
     * Replaced in initData; the rest of the code assumes all three keys are present and calls get
     * without null checks.
     */
    private Map<String, List<String>> containersMap = new HashMap<>();

    private static final String CUSTOMER_UCID = "CUSTOMER_UCID";
    private static final String CUSTOMER_CONVID = "CONVID";


    private LinearLayout tagBodyContainer;

    private UserTagApi userTagApi;
    private TagContainerView tagContainerView;
    private String customerUcid;
    private long mconvId;

    /**
     * Session add and delete records whose sizes go only to analytics; the upload uses
     * getExistLabels. Each mutation removes the name from the opposite list, so deleting a tag you
     * just added leaves it only in lsDeleteList.
     */
    private List<String> lsDeleteList = new ArrayList<>();
    private List<String> lsAddList = new ArrayList<>();

    private TagContainerHoler mDefaultTagContainer;
    private TagContainerHoler mDefineTagContainer;

    public static Intent getStartIntent(Context context, String customerUcid, long convid) {
        Intent intent = new Intent(context, CommonConvSetTagActivity.class);
        intent.putExtra(CUSTOMER_UCID, customerUcid);
        intent.putExtra(CUSTOMER_CONVID, convid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        customerUcid = intent.getStringExtra(CUSTOMER_UCID);
        // Falls back to -1 when the extra is missing; the value is sent as text in the query and
        // the analytics call.
        mconvId = intent.getLongExtra(CUSTOMER_CONVID, -1);
        // Without a ucid, no layout is set and no views are created; onResume checks for this.
        if (TextUtils.isEmpty(customerUcid)) {
            return;
        }
        setContentView(R.layout.chatui_activity_common_settag);
        initView();
        initData();

    }

    private void initView() {
        TextView titleText = (TextView) findView(R.id.base_title_center_title);
        titleText.setText(R.string.chatui_chat_group_detail_settag);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        TextView tv_commit = (TextView) findViewById(R.id.base_title_right_text_btn);
        tv_commit.setVisibility(View.VISIBLE);
        tv_commit.setText(R.string.chatui_tag_titlebar_btn_sure);
        tv_commit.setOnClickListener(this);

        tagContainerView = (TagContainerView) findViewById(R.id.chatui_settag_mtags);
        tagContainerView.setmOnTagDelete(mOnTagDeleteListener);
        tagBodyContainer = (LinearLayout) findViewById(R.id.chatui_tag_baody_container);

        //默认标签列表
        View defaultContainerView = LayoutInflater.from(this).inflate(R.layout.chatui_activity_common_settag_container_item, null);
        mDefaultTagContainer = new TagContainerHoler(defaultContainerView,
                (TextView) defaultContainerView.findViewById(R.id.chatui_tag_tag_title),
                (TagContainerView) defaultContainerView.findViewById(R.id.chatui_tag_tagcontainer));
        tagBodyContainer.addView(defaultContainerView);

        //自定义标签列表，可以编辑
        View defineTagContainerView = LayoutInflater.from(this).inflate(R.layout.chatui_activity_common_settag_container_item, null);
        mDefineTagContainer = new TagContainerHoler(defineTagContainerView,
                (TextView) defineTagContainerView.findViewById(R.id.chatui_tag_tag_title),
                (TagContainerView) defineTagContainerView.findViewById(R.id.chatui_tag_tagcontainer));
        tagBodyContainer.addView(defineTagContainerView);
    }

    private void initData() {
        // Fresh lists on every load guarantee that all three keys exist before any lookup.
        containersMap = new HashMap<>();
        containersMap.put(TYPE_ALREADY_SET, new ArrayList<>());
        containersMap.put(TYPE_DEFAULT, new ArrayList<>());
        containersMap.put(TYPE_DEFINDE, new ArrayList<>());

        userTagApi = IMNetManager.getInstance().createApi(UserTagApi.class);
        // The query runs on the IM scheduler and delivers its result on the main thread. A
        // non-zero errno or null data is ignored, and errors are only logged, so the sections stay
        // empty.
        Subscription subscription = userTagApi.queryUsertag(String.valueOf(mconvId), customerUcid)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<RetWraper>>() {
                               @Override
                               public void call(BaseResponse<RetWraper> io) {
                                   if (io != null && io.errno == 0) {
                                       if (io.data != null)
                                           updateUserTags(io.data);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logg.e(TAG, "queryUserCardList error :", throwable);
                            }
                        });
        mCompositeSubscription.add(subscription);
    }

    //数据转化
    private void updateUserTags(RetWraper retWraper) {
        if (retWraper == null) {
            return;
        }
        //已设置
        if (retWraper.labeled != null) {
            // labeled replaces the already-set list outright. In ret, each category whose kind
            // matches a key is appended to that list, and any other kind is dropped. For example,
            // a category whose kind equals TYPE_DEFAULT with labels [a, b] adds a and b to the
            // default list.
            containersMap.put(TYPE_ALREADY_SET, retWraper.labeled);
        }

        //get data
        if (retWraper.ret != null) {
            for (TagCategary item : retWraper.ret) {
                List<String> tempList = containersMap.get(item.kind);
                if (tempList != null) {
                    tempList.addAll(item.label);
                }
            }
        }
        // The update methods all run after the lists are filled; each TagContainerView receives
        // the same list instances that are held in containersMap.
        updateUserTagContainer();

        updateDefaultCotainer();
        updateDefineTagContiner();
    }

    //已设置标签
    private void updateUserTagContainer() {

        List<String> exisLabels = containersMap.get(TYPE_ALREADY_SET);

        tagContainerView.setSpacing(60, 40);
        // Each container gets its own item list plus the set and default lists, along with a
        // ChildType that names its section.
        tagContainerView.setData(exisLabels, containersMap.get(TYPE_ALREADY_SET),
                containersMap.get(TYPE_DEFAULT), TagContainerView.ChildType.NOW_TAG);
    }

    //默认标签
    private void updateDefaultCotainer() {

        List<String> childs = containersMap.get(TYPE_DEFAULT);

        mDefaultTagContainer.tagTextTitleView.setText(TYPE_DEFAULT);

        mDefaultTagContainer.tagContainerView.setSpacing(60, 40);

        mDefaultTagContainer.tagContainerView.setData(childs, containersMap.get(TYPE_ALREADY_SET), containersMap.get(TYPE_DEFAULT)
                , TagContainerView.ChildType.USER_DEFAULT);

    }

    //自定义标签
    private void updateDefineTagContiner() {
        List<String> childs = containersMap.get(TYPE_DEFINDE);

        mDefineTagContainer.tagTextTitleView.setText(TYPE_DEFINDE);

        mDefineTagContainer.tagContainerView.setSpacing(60, 40);

        mDefineTagContainer.tagContainerView.setData(childs, containersMap.get(TYPE_ALREADY_SET), containersMap.get(TYPE_DEFAULT),
                TagContainerView.ChildType.USER_DEFINE_TAG);

        // Re-registered on each redraw, so the custom section always reports changes to
        // mChangeListener.
        mDefineTagContainer.tagContainerView.setChangeListener(mChangeListener);
    }


    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // Back and confirm are checked separately; only one id can match a given click.
        if (v.getId() == R.id.base_title_action_back) {
            this.finish();
        }
        if (v.getId() == R.id.base_title_right_text_btn) {
            commitUserTags();
        }

    }


    private TagContainerView.ITagChanged mChangeListener = new TagContainerView.ITagChanged() {
        @Override
        public void onUserDefineTagChanged(boolean isAdd, String item) {

            // tagContainerView is null only when onCreate returned early for a missing ucid.
            if (tagContainerView == null) {
                return;
            }

            if (isAdd == false) {
                //user change it
                containersMap.get(TYPE_ALREADY_SET).remove(item);

                lsAddList.remove(item);
                lsDeleteList.add(item);
            } else {
                lsAddList.add(item);
                lsDeleteList.remove(item);
            }

            updateUserTagContainer();

            updateDefineTagContiner();
        }
    };


    private TagContainerView.ITagDeleteAndSave mOnTagDeleteListener = new TagContainerView.ITagDeleteAndSave() {
        @Override
        public void onTagDelete(String item) {
            if (TextUtils.isEmpty(item)) {
                return;
            }

            containersMap.get(TYPE_ALREADY_SET).remove(item);
            lsDeleteList.add(item);

            lsAddList.remove(item);

            updateUserTagContainer();

            updateDefineTagContiner();
        }

        @Override
        public void onSaveTag(String text) {
            // Newlines are stripped before validation. An invalid entry clears the input box, and
            // a valid one is added to both the set and custom lists.
            text = text.replaceAll("\n", "");
            if (!validate(text, false)) {
                if (tagContainerView != null) {
                    tagContainerView.clearEditText();
                }
                return;
            }

            // 添加到已设置和自定义标签中
            containersMap.get(TYPE_ALREADY_SET).add(text);
            containersMap.get(TYPE_DEFINDE).add(text);

            lsAddList.add(text);

            updateUserTagContainer();

            updateDefineTagContiner();
        }
    };


    /**
     * 分别判断3种条件的标签总数
     */
    private boolean validate(String item, boolean iscontain) {
        item = item.replaceAll("\n", "");
        if (!iscontain && TextUtils.isEmpty(item)) {
            return false;
        }
        if (containersMap.get(TYPE_DEFAULT).contains(item) ||
                containersMap.get(TYPE_DEFINDE).contains(item)) {
            ToastUtil.toast(this, R.string.chatui_tag_cant_eq_default);
            return false;
        }

        int sum = 0;
        List<String> mlsselfDefaultList = containersMap.get(TYPE_DEFINDE);
        List<String> defaultItemList = containersMap.get(TYPE_DEFAULT);

        //去除重复的标签总数
        for (String value : mlsselfDefaultList) {
            if (defaultItemList.contains(value) == false) {
                sum = sum + 1;
            }
        }

        //加上当前输入的标签
        sum = TextUtils.isEmpty(item) == false ? (sum + 1) : sum;
        if (sum > 60) {
            ToastUtil.toast(this, R.string.chatui_tag_most_falg_count);
            return false;
        }

        sum = 0;
        List<String> userCanSetlist = containersMap.get(TYPE_ALREADY_SET);
        for (String value : userCanSetlist) {
            if (defaultItemList.contains(value) == false) {
                sum = sum + 1;
            }
        }

        sum = TextUtils.isEmpty(item) == false ? (sum + 1) : sum;

        if (sum > 20) {
            ToastUtil.toast(this, R.string.chatui_tag_most_falg_oneuser_count);
            return false;
        }

        return true;
    }


    private void commitUserTags() {

        // Text still in the input box is validated as a new tag, and empty text passes; a
        // rejection clears the box and stops the commit.
        String item = tagContainerView.getTagInputText();
        if (!validate(item, true)) {
            if (tagContainerView != null) {
                tagContainerView.clearEditText();
            }
            return;
        }
        item = item.replaceAll("\n", "");

        // Non-empty pending text counts as an addition in the analytics numbers.
        if (!TextUtils.isEmpty(item)) {
            lsAddList.add(item);
        }

        List<String> exisLabels = tagContainerView.getExistLabels();

        //需要过滤 默认标签
        if (exisLabels == null) {
            return;
        }
        Iterator<String> iterator = exisLabels.iterator();
        List<String> defaultLys = containersMap.get(TYPE_DEFAULT);

        // Removal goes through the iterator so the list can be changed while it is walked; for
        // example, [vip, A, B] with A as a default tag becomes [vip, B].
        while (iterator.hasNext()) {
            String tempitem = iterator.next();
            if (defaultLys != null && defaultLys.contains(tempitem)) {
                iterator.remove();
            }
        }
        // Reports the session add and delete counts and the filtered label list as text.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onDefineTagAddClick(
                String.valueOf(customerUcid),
                String.valueOf(mconvId),
                String.valueOf(lsAddList.size()),
                String.valueOf(lsDeleteList.size()),
                exisLabels.toString());

        //上传到服务器
        Subscription subscription = userTagApi.setUserTag(
                JsonUtil.toJson(exisLabels),
                customerUcid)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                               @Override
                               public void call(BaseResponseInfo io) {
                                   if (io != null && io.errno == 0) {
                                       Logg.i(TAG, "set user tag successefull !");
                                       if (tagContainerView != null) {
                                           tagContainerView.cleanInputTagText();

                                       }
                                       refreshConvDataAndfinish();
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logg.e(TAG, "set user tag error :", throwable);
                            }
                        });
        mCompositeSubscription.add(subscription);
    }

    private void refreshConvDataAndfinish() {
        // The screen closes before the sync starts; the callback does not touch the activity, and
        // only a successful sync posts ConvFileterRefreshEvent.
        this.finish();

        IMManager.getInstance().getConvImpl().syncConv(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> response) {
                IMEventBus.get().post(new ConvFileterRefreshEvent());
            }

            @Override
            public void onError(IMException e) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONVDETAILE_TAG_SET));
        // views are not created when the customer ucid is missing
        if (tagContainerView != null) {
            // Redraws the set-tag section on every resume from the current contents of
            // containersMap.
            updateUserTagContainer();
        }
    }

    /**
     * Holds the root, title and tag container of one inflated section, so its update method can
     * reach them without repeated lookups.
     */
    static class TagContainerHoler {
        public View itemView;
        public TextView tagTextTitleView;
        public TagContainerView tagContainerView;

        public TagContainerHoler(View itemView, TextView tagTextTitleView, TagContainerView tagContainerView) {
            this.itemView = itemView;
            this.tagTextTitleView = tagTextTitleView;
            this.tagContainerView = tagContainerView;
        }
    }
}
