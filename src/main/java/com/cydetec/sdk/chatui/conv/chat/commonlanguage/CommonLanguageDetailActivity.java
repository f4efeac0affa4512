/*
 * Lists a conversation's saved phrases and lets the user edit, delete or pin each one. onCreate
 * reads the conversation extras and loads the list. Every server call goes through IMNetManager on
 * the IM scheduler, delivers on the main thread, and is held in mSubscriptions until onDestroy
 * unsubscribes it. Edits run in CommonLanguageModifyActivity started for result, deletes follow a
 * confirmation dialog, and pinning toggles on the server; each successful change sets
 * isUpdatePhrase and refreshes the list. Leaving the screen returns RESULT_OK only when
 * isUpdatePhrase is set, so the caller knows whether to reload its phrases.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.IMHeaderInterceptor;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonLanguageDetailActivity extends ChatUiBaseActivity implements View.OnClickListener,
        OnPhraseClickListener {

    /**
     * Request code that onActivityResult matches to reload the list after an edit screen closes.
     */
    public static final int REQ_EDIT_PHRASE = 101;

    /**
     * Extra keys written by buildPhraseDetailIntent and read back in onCreate.
     */
    public static final String CONV_ID = "convId";
    public static final String CONV_ATTR = "convAttr";
    public static final String CONV_TYPE = "convType";
    public static final String PORT = "port";

    private String mConvId;
    private String mConvAttr;
    private int mConvType;
    private String mPort;

    private ListView mListView;
    private CommonLanguageDetailAdapter mAdapter;

    private TextView mTitleTextView;

    /**
     * Set after any successful edit, delete or pin change; it decides whether leaving the screen
     * returns RESULT_OK.
     */
    private boolean isUpdatePhrase;

    /**
     * Last phrase info shown from the server. onTopSticky reads its onTopList to decide whether a
     * tap pins or unpins, and the field stays null until a response has been shown.
     */
    private CommonLanguageInfo mCurrentLanguageInfo;

    //用于保持网络请求的listener
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    public static Intent buildPhraseDetailIntent(Context context, String convId, String convAttr,
                                                 int convType, String port) {
        Intent intent = new Intent(context, CommonLanguageDetailActivity.class);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_ATTR, convAttr);
        intent.putExtra(CONV_TYPE, convType);
        intent.putExtra(PORT, port);
        return intent;
    }

    /**
     * Copies voList, gives each pinned phrase an index from its place in onTopList, sorts with
     * CommonLanguageItem's own ordering, and stamps each item with the response requestId.
     * Example: with onTopList [a, b, c], a gets 3, b gets 2, c gets 1, and phrases not in the list
     * get -1. The result holds the same item objects as voList, so index and requestId are written
     * onto those objects too. Null info or an empty voList gives an empty list.
     */
    public static List<CommonLanguageItem> sortPhraseListByTopStick(CommonLanguageInfo phraseInfo) {
        List<CommonLanguageItem> result = new ArrayList<>();
        if (phraseInfo == null || !CollectionUtil.isNotEmpty(phraseInfo.voList)) {
            return result;
        }
        result.addAll(phraseInfo.voList);
        // When onTopList is null or empty, each item keeps whatever index it already had.
        if (phraseInfo != null && phraseInfo.onTopList != null && phraseInfo.onTopList.size() > 0) {
            // voList.get(i) matches result.get(i) here because result keeps voList's order until
            // the sort below.
            for (int i = 0; i < result.size(); i++) {
                //从1开始
                int pos = phraseInfo.onTopList.indexOf(phraseInfo.voList.get(i).id);
                if (pos >= 0) {
                    pos = phraseInfo.onTopList.size() - pos;
                }
                result.get(i).index = pos;
            }
        }
        Collections.sort(result);
        for (CommonLanguageItem item : result) {
            item.requestId = phraseInfo.requestId;
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_show_commonlanguage);
        mConvId = getIntent().getStringExtra(CONV_ID);
        // The conversation type defaults to 1 when the extra is missing.
        mConvType = getIntent().getIntExtra(CONV_TYPE, 1);
        mConvAttr = getIntent().getStringExtra(CONV_ATTR);
        mPort = getIntent().getStringExtra(PORT);

        // Without a conversation id no request can be made, so the screen closes before any view
        // or network setup.
        if (TextUtils.isEmpty(mConvId)) {
            finish();
            return;
        }
        initView();
        requestPhraseList();
    }

    private void initView() {
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_manage_phrase);
        findView(R.id.base_title_right_text_btn).setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.lv_useful_expression);
        mAdapter = new CommonLanguageDetailAdapter(this, this);
        mListView.setAdapter(mAdapter);
    }


    private void updateView(CommonLanguageInfo phraseInfo) {
        // Edit and delete permissions are applied even when voList is null, but the stored info
        // and rows are replaced only when voList is present, so a response without a list keeps
        // the previous rows.
        mAdapter.updateAllowState(phraseInfo.allowEdit, phraseInfo.allowDel);
        if (phraseInfo.voList != null) {
            mCurrentLanguageInfo = phraseInfo;
            List<CommonLanguageItem> sortedList = sortPhraseListByTopStick(phraseInfo);
            mAdapter.updateTopStickList(mCurrentLanguageInfo.onTopList);
            mAdapter.setDatas(sortedList);
        }
    }

    private void onBackClick() {
        // isUpdatePhrase gates the result; otherwise the caller sees RESULT_CANCELED, the Activity
        // default.
        if (isUpdatePhrase) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        if (view.getId() == R.id.base_title_action_back) {
            onBackClick();
        }
    }

    private void requestPhraseList() {
        // A fresh id per request is sent to the server and stamped on the returned data, from
        // which sortPhraseListByTopStick copies it to each item.
        final String requestId = IMHeaderInterceptor.generateRequestId();
        mSubscriptions.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .checkUsefulExpression(mConvId, StringUtil.trim(mPort), requestId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> commonLanguageInfoBaseResponse) {
                        if (commonLanguageInfoBaseResponse == null) {
                            return;
                        }
                        // Only errno 0 with data updates the screen. Failures here and in the
                        // error callback are only logged, so the old rows stay.
                        if (commonLanguageInfoBaseResponse.data != null && commonLanguageInfoBaseResponse.errno == 0) {
                            commonLanguageInfoBaseResponse.data.requestId = requestId;
                            updateView(commonLanguageInfoBaseResponse.data);
                        } else {
                            Logg.e(TAG, "get common language list fail, errorCode = " + commonLanguageInfoBaseResponse.errno);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getCommonLanguageInfo exception:" + throwable.getMessage());
                    }
                }));
    }

    /**
     * Sends "1" to pin and "0" to unpin. On errno 0 the response carries the full updated info,
     * which replaces mCurrentLanguageInfo and redraws the list without a separate list request; a
     * non-zero errno shows the server's error text as a toast.
     */
    private void topStickyPhrase(boolean isTopSticky, final String phraseId, String content) {
        mSubscriptions.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .stickytopExpression(mConvId, mPort, content, phraseId, isTopSticky ? "1" : "0")
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> booleanBaseResponse) {
                        if (booleanBaseResponse != null) {
                            if (booleanBaseResponse.errno == 0) {
                                mCurrentLanguageInfo = booleanBaseResponse.data;
                                updateView(mCurrentLanguageInfo);
                                isUpdatePhrase = true;
                            } else {
                                ToastUtil.toast(CommonLanguageDetailActivity.this, booleanBaseResponse.error);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.toString());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Cancels every request still held, including list, pin and delete calls.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the title back button, so the result code
        // is set either way.
        onBackClick();
    }

    @Override
    public void onEdit(CommonLanguageItem item, int position) {
        // The edit screen gets the phrase id and text plus the conversation extras, and its
        // RESULT_OK comes back through onActivityResult.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onEditPhraseClick(mConvId, mConvAttr, mConvType);
        Intent intent = CommonLanguageModifyActivity.buildEditPhrasIntent(this, item.id,
                item.phrase, mConvId, mConvAttr, mConvType, mPort);
        startActivityForResult(intent, REQ_EDIT_PHRASE);
    }

    @Override
    public void onDelete(final CommonLanguageItem item, final int position) {
        // Nothing is deleted until the positive button is pressed. Both buttons also report to the
        // statistics dependency, and a click that the analytics bridge consumes with 1 does
        // neither.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseClick(mConvId, mConvAttr, mConvType);
        new MyAlertDialog(this).setSubTitle(R.string.chatui_delete_common_language_dialog_title)
                .setMessage(R.string.chatui_delete_common_language_dialog_content)
                .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onDeletePhraseSureClick(mConvId, mConvAttr, mConvType);
                        deleteCommonLanguage(item.id, position);
                    }
                })
                .setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onDeletePhraseCancelClick(mConvId, mConvAttr, mConvType);
                    }
                }).show();
    }

    @Override
    public void onTopSticky(CommonLanguageItem item, int position) {
        // Taps made before any phrase info has been shown are ignored.
        if (item == null || mCurrentLanguageInfo == null) return;
        // Pinned state is read from the latest server onTopList and the opposite state is
        // requested, so a tap on a pinned phrase unpins it.
        boolean isTopSticky = false;
        if (mCurrentLanguageInfo.onTopList != null && mCurrentLanguageInfo.onTopList.contains(item.id)) {
            isTopSticky = true;
        }

        topStickyPhrase(!isTopSticky, item.id, item.phrase);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onTopStickOrCancelPhrase(mConvId, mConvAttr, mConvType, !isTopSticky);
    }

    private void deleteCommonLanguage(final String phraseId, final int position) {
        // This request is added to mSubscriptions, so its callback does not run after
        // onDestroy.
        mSubscriptions.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .delUsefulExpression(mConvId, mPort, phraseId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo commonLanguageInfoBaseResponseInfo) {
                        if (commonLanguageInfoBaseResponseInfo == null) {
                            return;
                        }
                        if (commonLanguageInfoBaseResponseInfo.errno == 0) {
                            // On success the row at the captured position is removed at once, then
                            // the full list is requested again and replaces it; position must
                            // still index the same row in the adapter's data.
                            mAdapter.getDatas().remove(position);
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.toast(CommonLanguageDetailActivity.this, R.string.chatui_delete_useful_expressions_succeed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onDeletePhraseSuccess(mConvId, mConvAttr, mConvType);
                            isUpdatePhrase = true;
                            requestPhraseList();

                        } else {
                            ToastUtil.toast(CommonLanguageDetailActivity.this, commonLanguageInfoBaseResponseInfo.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "delete common language fail", throwable);
                    }
                }));
    }

    //从编辑界面的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an edit screen that returned RESULT_OK triggers a reload; a cancelled edit leaves
        // the list as it is.
        if (requestCode == REQ_EDIT_PHRASE) {
            if (resultCode == RESULT_OK) {
                isUpdatePhrase = true;
                requestPhraseList();
            }
        }
    }
}
