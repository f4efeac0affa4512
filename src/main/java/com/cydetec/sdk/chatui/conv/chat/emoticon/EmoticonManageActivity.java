/*
 * Lists the user's custom emoticons in a four-column grid and switches between a browse mode and a
 * selecting mode. In browse mode the bottom button opens the gallery to add an image, and it works
 * only while the manager holds fewer than 150 emoticons. In selecting mode, taps put beans into
 * mDeleteEmotions or take them out, and the bottom button, after a confirm dialog, sends their ids
 * to EmoticonManager.deleteEmotions. The grid reloads from the manager's custom list on create,
 * after the remote load, on AddEmoticonEvent and when leaving selecting mode. The page registers
 * on the IM event bus in onCreate, unregisters in onDestroy, and posts DeleteEmoticonEvent after a
 * delete succeeds.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.AddEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.DeleteEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.conv.net.response.EmotionList;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.GridDividerItemDecoration;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表情管理界面
 */
public class EmoticonManageActivity extends ChatUiBaseActivity implements View.OnClickListener,
        EmoticonSelectCallBack {
    private TextView mButtomBtn;
    private TextView mRightBtn;
    private RecyclerView mEmotionList;
    private EmoticonManagerAdapter mAdapter;
    /**
     * Beans chosen for deletion, in tap order; cleared on every mode change and after a successful
     * delete.
     */
    private List<GifEmoticonManageBean> mDeleteEmotions = new ArrayList<>();
    /**
     * false means browse mode, true means selecting mode; only changeSelectState flips it.
     */
    private boolean isSelectingState = false;
    private ModalLoadingView mLoadingView;
    public static final int COLUMN_COUNT = 4;
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_emotion_manager);
        mEmotionList = (RecyclerView) findView(R.id.emotion_list);
        mButtomBtn = (TextView)findView(R.id.emotion_func_btn);
        // titlebar
        findView(R.id.base_title_action_back).setOnClickListener(this);
        TextView title = (TextView) findView(R.id.base_title_center_title);
        title.setText(R.string.chatui_chat_manage_emotion_text);
        mRightBtn = (TextView) findView(R.id.base_title_right_text_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
        mRightBtn.setText(R.string.chatui_arrange);
        // Sets the bottom button for browse mode from whatever list the manager already holds,
        // before the remote load returns.
        updateButtomBtnAddEmotionState();
        //recyclerview
        initRecyclerView();
        // The callback refreshes the grid once the manager has fetched the list.
        mSubscriptions.add(EmoticonManager.getInstance().loadCustomEmotionList(mLoadCustomEmotionCallback));
        // Needed for onAddEmotion to receive events; paired with the unregister in onDestroy.
        IMEventBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.unsubscribe();
        IMEventBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEmotionSelected(ImageView img, int position) {
        // Taps made in browse mode are ignored here.
        if (isSelectingState) {
            GifEmoticonManageBean bean = mAdapter.getDatas().get(position);
            //selectState 表情 选中状态.
            if (img.isSelected()) {
                img.setSelected(false);
                for (int i = 0; i < mDeleteEmotions.size(); i++) {
                    if (mDeleteEmotions.get(i).id == bean.id) {
                        mDeleteEmotions.remove(i);
                        break;
                    }
                }
            } else {
                img.setSelected(true);
                mDeleteEmotions.add(bean);
            }
            //更新 删除按钮
            mButtomBtn.setBackground(getResources().getDrawable(mDeleteEmotions.size() == 0 ? R.color.chatui_voice_call_suggest_text : R.color.chatui_delete_emotion_bg));
            updateButtomBtnDeleteEmotionState();
        }

    }

    @Override
    public void onEmotionLongSelected(int position) {
        // A long press only enters selecting mode; it does not select the pressed item.
        if (!isSelectingState) {
            changeSelectState();
        }
    }

    //初始化 recyclerview
    private void initRecyclerView() {
        GridLayoutManager mEmotionLayoutManager = new GridLayoutManager(this, COLUMN_COUNT);
        mEmotionList.setLayoutManager(mEmotionLayoutManager);
        mAdapter = new EmoticonManagerAdapter(this, this);
        GridDividerItemDecoration spaceItemDecoration = new GridDividerItemDecoration(1, getResources().getColor(R.color.chatui_chat_divider));
        mEmotionList.setAdapter(mAdapter);
        mEmotionList.addItemDecoration(spaceItemDecoration);
        // Starts from the manager's current list, which the load callback may replace later.
        mAdapter.setDatas(EmoticonManager.getInstance().getCustomList());
    }

    @Override
    public void onClick(View view) {
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        } else if (id == R.id.base_title_right_text_btn) {
            changeSelectState();
        } else if (id == R.id.emotion_func_btn) {
            // The bottom button has two roles: it deletes in selecting mode and adds in browse
            // mode.
            if (isSelectingState) {
                // With an empty selection the tap does nothing and no dialog is shown.
                if (mDeleteEmotions.size() > 0) {
                    MyAlertDialog alertDialog = new MyAlertDialog(this);
                    alertDialog.setMessage(R.string.chatui_chat_delete_emotion_hint);
                    alertDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                return;
                            }
                            // Deletion starts only from the positive button, after the user
                            // confirms.
                            deleteEmotions();
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                return;
                            }
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }

            } else {
                //添加 表情.
                Intent i = GalleryActivity.buildStartIntent(this, null, 1, 1);
                // No result is awaited; a newly created emoticon reaches this grid through
                // onAddEmotion.
                startActivity(i);
            }
        }
    }

    //修改 选中状态.
    private void changeSelectState() {
        // The adapter gets the new mode before the flag flips, hence the negated current value.
        mAdapter.setShowEmotionSelect(!isSelectingState);
        mDeleteEmotions.clear();
        // The flag still holds the old mode here, so true means leaving selecting mode. Leaving
        // reloads the manager's list, which also picks up any refresh the load callback skipped
        // while selecting.
        if (isSelectingState) {
            mRightBtn.setText(R.string.chatui_arrange);
            mAdapter.setDatas(EmoticonManager.getInstance().getCustomList());
            setButtomBtnAddEmotion();
        } else {
            mRightBtn.setText(R.string.chatui_voice_call_concel);
            setButtonBtnDeleteEmotion();
        }
        isSelectingState = !isSelectingState;
    }

    // 设置底部 添加表情按钮
    private void setButtomBtnAddEmotion() {
        mButtomBtn.setText(getResources().getString(R.string.chatui_chat_add_new_emotion_text));
        updateButtomBtnAddEmotionState();
    }

    // 更新 添加表情的 状态.
    private void updateButtomBtnAddEmotionState() {
        // At 150 or more emoticons the add button takes the disabled colour and loses its click
        // listener; below that both come back.
        if (EmoticonManager.getInstance().getCustomList().size() < 150) {
            mButtomBtn.setBackground(getResources().getDrawable(R.color.chatui_add_emotion_bg));
            mButtomBtn.setOnClickListener(this);
        } else {
            mButtomBtn.setBackground(getResources().getDrawable(R.color.chatui_voice_call_suggest_text));
            mButtomBtn.setOnClickListener(null);
        }
    }

    // 设置底部 删除表情按钮
    private void setButtonBtnDeleteEmotion() {
        mButtomBtn.setBackground(getResources().getDrawable(R.color.chatui_voice_call_suggest_text));
        updateButtomBtnDeleteEmotionState();
    }

    // 更新 删除表情的状态.
    private void updateButtomBtnDeleteEmotionState() {
        // The listener is set again because browse mode may have removed it at the 150 limit. With
        // two beans selected, the label is the delete string followed by "(2)".
        mButtomBtn.setOnClickListener(this);
        int size = mDeleteEmotions.size();
        if (size > 0) {
            mButtomBtn.setText(getResources().getString(R.string.chatui_delete) + "(" + size + ")");
        } else {
            mButtomBtn.setText(getResources().getString(R.string.chatui_delete));
        }
    }

    //删除 表情.
    private void deleteEmotions() {
        // The empty check also ensures at least one trailing comma exists for the delete below to
        // remove.
        if (mDeleteEmotions.size() == 0) {
            return;
        }
        // 拼接id,
        StringBuffer stringBuffer = new StringBuffer();
        for (GifEmoticonManageBean gifEmoticonManageBean : mDeleteEmotions) {
            stringBuffer.append(gifEmoticonManageBean.id);
            stringBuffer.append(",");
        }
        // 删除最后一个","
        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        String ids = stringBuffer.toString();
        // delete
        showLoadingView();
        mSubscriptions.add(EmoticonManager.getInstance().deleteEmotions(ids, mDeleteEmotionsCallBack));
    }

    // 删除表情的回调
    private CallBackListener<BaseResponse> mDeleteEmotionsCallBack = new CallBackListener<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            dismissLoadingView();
            // Ids are copied into an array first because mDeleteEmotions is cleared before
            // DeleteEmoticonEvent is posted.
            int size = mDeleteEmotions.size();
            int[] ids = new int[size];
            for (int i = 0; i < size; i++) {
                ids[i] = mDeleteEmotions.get(i).id;
            }
            // Removes the beans from the adapter directly instead of reloading the manager's list.
            // The page stays in selecting mode, and the button returns to the plain delete label
            // with no count.
            mAdapter.del(mDeleteEmotions);
            mDeleteEmotions.clear();
            setButtonBtnDeleteEmotion();
            IMEventBus.get().post(new DeleteEmoticonEvent(ids));
        }

        @Override
        public void onError(IMException error) {
            // The selection is kept, so the user can confirm the delete again.
            dismissLoadingView();
        }
    };

    // 加载我的表情
    private CallBackListener<BaseResponse<EmotionList>> mLoadCustomEmotionCallback =
            new CallBackListener<BaseResponse<EmotionList>>() {
                @Override
                public void onResponse(BaseResponse<EmotionList> response) {
                    // The response is not read; the grid is refreshed from the manager's list,
                    // which is assumed to be updated by now. In selecting mode the refresh
                    // waits until the mode is left.
                    if (isSelectingState) {
                        return;
                    }
                    mAdapter.setDatas(EmoticonManager.getInstance().getCustomList());
                    updateButtomBtnAddEmotionState();
                }

                @Override
                public void onError(IMException error) {

                }
            };

    /**
     * Delivered on the main thread, so the adapter can be updated directly. Unlike the load
     * callback, it does not check isSelectingState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEmotion(AddEmoticonEvent event) {
        Logg.i(TAG, "AddEmoticonItem");
        mAdapter.setDatas(EmoticonManager.getInstance().getCustomList());
        updateButtomBtnAddEmotionState();
    }

    private void showLoadingView() {
        // Creates the loader once and reuses it for later deletions.
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
    }

    private void dismissLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }
}
