/*
 * Screen that obtains survey pictures: it reads the pick mode and count from its intent, asks for
 * camera or storage permission, then hands off to ImageSelectRouter. The picked path comes back
 * through a callback into backData, which returns it to the caller as RESULT_OK and closes the
 * screen. A denied permission closes the screen without setting a result, so the caller sees
 * Android's default canceled result.
 */
package com.prirevio.m_servicer.survey.activity;

import android.content.Intent;
import android.os.Bundle;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.imageSelect.ImageSelectRouter;
import com.ke.flutter.photo_picker.permission.PermissionHelper;
import com.cydetec.common.ui.base.BaseActivity;

//收集勘察图片
public class ObtainPuZuSurveyPictureActivity extends BaseActivity {

    /**
     * Result extra key under which backData returns the picked path.
     */
    public static final String IS_PATH_KEY = "pathKey";
    public static final String IS_EXPLORATION_CUPTURE_KEY = "isExploration";
    public static final String FLUTTER_BOOST_KEY = "_flutter_result_";
    public static final String IS_CHANGE_CAMERA = "isChangeCamera";
    private static final String TAG = "PuZuSurveyPicture";
    private static final int CUT_PICTURE_REQUEST_CODE = 800;
    private boolean isExploration;  //是否是勘察拍照
    private boolean isChangeCamera;  //是否能切换摄像头方向
    private String type;
    private boolean toEditPicture;
    private int maxCount = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lease_obtain_puzu_picture_activity);
        final Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("chooseType");
            isExploration = intent.getBooleanExtra(IS_EXPLORATION_CUPTURE_KEY, false);
            isChangeCamera = intent.getBooleanExtra(IS_CHANGE_CAMERA, true);
            // Checked with hasExtra so the field keeps its default of 1 when the caller sends no
            // count.
            if (intent.hasExtra("maxCount")) {
                maxCount = intent.getIntExtra("maxCount", 1);
            }

        }


        // Runs on every onCreate, so a recreated activity asks for permission and opens the picker
        // again.
        initFragment(type);

    }


    private void initFragment(String type) {
        // Only "camera" and "gallery" start a picker; any other type, including null when the
        // extra is absent, opens nothing and leaves the screen open.
        if ("camera".equals(type)) {
            PermissionHelper.requestCamera(this, getString(R.string.photograph), new PermissionHelper.OnRequestResultListener2() {

                @Override
                public void onDenied() {
                    finish();
                }

                @Override
                public void onGranted() {
                    // The activity and maxCount go to the router, and the string its callback
                    // receives is passed to backData unchanged.
                    ImageSelectRouter.openCamera(ObtainPuZuSurveyPictureActivity.this, maxCount, s -> backData(s));
                }
            });
        } else if ("gallery".equals(type)) {
            PermissionHelper.requestStorage(this, true, getString(R.string.photograph_image), new PermissionHelper.OnRequestResultListener2() {
                @Override
                public void onDenied() {
                    finish();
                }

                @Override
                public void onGranted() {
                    ImageSelectRouter.openImage(ObtainPuZuSurveyPictureActivity.this, maxCount, s -> backData(s));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void backData(String path) {
        Intent intent = new Intent();
        intent.putExtra(IS_PATH_KEY, path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
