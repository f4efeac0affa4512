/*
 * Shows one picked image and, when the title's use button is tapped, uploads it as a custom
 * emoticon through EmoticonManager. Callers build the launch intent with getStartIntent, which
 * stores the ImageItem that onCreate reads back. While the upload runs a modal loading view covers
 * the screen. On a good response the page posts an AddEmoticonEvent on the IM event bus, returns
 * the response under the "data" extra with result code CREATE, and finishes. Any other response or
 * an error only hides the loader.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.AddEmoticonEvent;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;

/**
 * 创建表情页
 */
public class EmoticonCreateActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Collects the upload subscription so onDestroy can unsubscribe it together with any others
     * added.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    /**
     * Intent extra key written by getStartIntent and read back in onCreate.
     */
    private static final String EXTRA_IMG = "img_item";

    private TextView mUseTv;
    private ImageView mEmotionImg;  // 用户 GIF 的图片
    private ModalLoadingView mLoadingView;

    private ImageItem mImgItem;  // 对应的图片

    /**
     * Result code passed to setResult after a successful upload; the caller can compare the
     * resultCode it receives against it.
     */
    public final static int CREATE = 0x4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_emotion_create);

        findView(R.id.base_title_action_back).setOnClickListener(this);
        // 使用按钮，上传为自定义表情
        mUseTv = (TextView) findView(R.id.base_title_right_text_btn);
        mUseTv.setVisibility(View.VISIBLE);
        mUseTv.setOnClickListener(this);
        mUseTv.setText(R.string.chatui_chat_use);
        mUseTv.setTextColor(getResources().getColor(UiConstant.getMainColor()));
        mUseTv.setOnClickListener(this);

        mEmotionImg = (ImageView) findView(R.id.img_emotion);
        // The launch intent must come from getStartIntent; without this extra mImgItem is null and
        // the image load below fails on getImagePath.
        mImgItem = getIntent().getParcelableExtra(EXTRA_IMG);

        // The same dimension is passed as both the width and the height bound for the loaded
        // image.
        int maxLen = (int) getResources().getDimension(R.dimen.chatui_chat_emotion_max_len);

        CydetecImageLoader.loadResizeCenterInside(this,
                mImgItem.getImagePath(),
                maxLen,
                maxLen,
                R.drawable.chatui_default_image,
                R.drawable.chatui_default_image,
                mEmotionImg);
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // A return of 1 from the analytics bridge consumes the click, so neither back nor upload
        // runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        } else if (id == R.id.base_title_right_text_btn) {
            // Shown before the upload starts; both callback paths dismiss it.
            showLoadingView();
            mSubscriptions.add(EmoticonManager.getInstance().uploadCustomImg(mImgItem.getImagePath(), mUploadImgCallBack));
        }
    }

    private CallBackListener<BaseResponse<GifEmoticonMsgBean>> mUploadImgCallBack = new CallBackListener<BaseResponse<GifEmoticonMsgBean>>() {
        @Override
        public void onResponse(BaseResponse<GifEmoticonMsgBean> response) {
            dismissLoadingView();
            // Success needs all three checks: a non-null response, errno 0 and present data.
            // Otherwise the page stays open with no result set.
            if (response != null && response.errno == 0 && response.data != null) {
                // Posted before finishing so subscribers such as the manage screen's onAddEmotion
                // can refresh their grids.
                IMEventBus.get().post(new AddEmoticonEvent(response.data.emoticonId));
                Intent data = new Intent();
                data.putExtra("data", response);
                setResult(CREATE, data);
                finish();
            }
        }

        @Override
        public void onError(IMException error) {
            Logg.i(TAG, "mUploadImgCallBack", error);
            dismissLoadingView();
        }

    };

    /**
     * Puts the whole ImageItem as a parcelable extra under EXTRA_IMG.
     */
    public static Intent getStartIntent(Context context, ImageItem srcImgPath) {
        Intent intent = new Intent(context, EmoticonCreateActivity.class);
        intent.putExtra(EXTRA_IMG, srcImgPath);
        return intent;
    }

    private void showLoadingView() {
        // Creates the loader once and reuses it for later uploads from the same page.
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
    }

    private void dismissLoadingView() {
        // The isShowing check makes dismissing a no-op when nothing is visible.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

}
