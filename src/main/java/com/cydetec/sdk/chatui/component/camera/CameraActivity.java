/*
 * Full-screen camera screen that captures either a photo or a video through CameraView and hands
 * the result back to the launching screen. The caller passes the photo destination path in the
 * extras built by buildIntentExtras. A captured photo is written to that path, and the activity
 * finishes with RESULT_OK and no data. A recorded video gets a thumbnail file and a
 * VideoLocalCacheBean in the result intent, which getVideoLocalCacheBean reads back. The
 * CameraView is resumed and paused along with the activity lifecycle.
 */
package com.cydetec.sdk.chatui.component.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.camera.listener.CameraListener;
import com.cydetec.sdk.chatui.component.camera.listener.ReturnListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;

public class CameraActivity extends ChatUiBaseActivity {

    public static final String EXTRA_VIDEO_CACHE_BEAN = "extra_video_cache_bean";
    public static final String EXTRA_PHOTO_FILE_PATH = "extra_photo_file_path";

    private CameraView mCameraView;

    private String mPhotoFilePath;

    /**
     * The path must be set whenever a photo may be taken, because captureSuccess builds a File
     * from it.
     */
    public static Bundle buildIntentExtras(String photoFilePath) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PHOTO_FILE_PATH, photoFilePath);
        return bundle;
    }

    /**
     * Returns null for a null intent, or after a photo capture, since that result carries no
     * intent.
     */
    public static VideoLocalCacheBean getVideoLocalCacheBean(Intent intent) {
        if (intent == null) return null;
        return intent.getParcelableExtra(EXTRA_VIDEO_CACHE_BEAN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_camera);

        mPhotoFilePath = getIntent().getStringExtra(EXTRA_PHOTO_FILE_PATH);

        mCameraView = (CameraView) findView(R.id.camera);
        // Recorded videos are saved under the app's video cache directory, and the url passed to
        // recordSuccess comes from there.
        mCameraView.setSaveVideoPath(FileCacheUtils.getVideoCacheDir(this).getAbsolutePath());

        //拍照监听
        mCameraView.setCameraLisenter(new CameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // A null bitmap leaves the screen open and sets no result.
                if (bitmap != null) {
                    File file = new File(mPhotoFilePath);
                    // Passes 200 * 1024 = 204800 as the size argument and splits the target path
                    // into its directory and file name.
                    BitmapUtil.saveBitmapToFile(file.getParent(), file.getName(), bitmap, 200
                            * 1024);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void recordSuccess(String url, Bitmap bitmap) {//视屏地址,封面
                // Both the video url and the cover bitmap are required, otherwise nothing is
                // returned and the camera stays open.
                if (!TextUtils.isEmpty(url) && bitmap != null) {
                    // The cover gets its own file, separate from the photo path.
                    File file = FileUtils.buildVideoThumbFile(CameraActivity.this);
                    BitmapUtil.saveBitmapToFile(file.getParent(), file.getName(), bitmap, 200
                            * 1024);
                    VideoLocalCacheBean videoCacheBean = new VideoLocalCacheBean();
                    videoCacheBean.local_video_path = url;
                    videoCacheBean.local_thumbnail_path = file.getAbsolutePath();
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_VIDEO_CACHE_BEAN, videoCacheBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        //退出监听
        mCameraView.setReturnListener(new ReturnListener() {
            @Override
            public void onReturn() {
                // Finishing without setResult gives the caller the default RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.onResume();
        // Marks CAMERA as the current page in the SDK page state each time the screen returns to
        // the foreground.
        ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CAMERA));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the camera whenever the activity leaves the foreground, balancing the onResume
        // call.
        mCameraView.onPause();
    }

    @Override
    protected boolean isFullScreen() {
        // Matches the FLAG_FULLSCREEN window flag set in onCreate.
        return true;
    }

}
