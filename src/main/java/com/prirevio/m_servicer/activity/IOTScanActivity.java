/*
 * Runs a camera barcode scan screen that returns either the scanned code or a hand-typed one to
 * its caller. onCreate initializes the camera manager and views. onResume opens the camera at once
 * when the surface and camera permission already exist; otherwise it waits for surfaceCreated,
 * which requests permission and then calls initCamera. initCamera maps the on-screen crop frame
 * into camera-resolution pixels, stores the result in the fields behind the overridden getters,
 * and creates the ScanActivityHandler. A decoded result and the manual-input dialog both end in
 * matchResult, and onPause stops the handler and closes the camera so each resume reopens them.
 */
package com.prirevio.m_servicer.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.camera.CameraManager;
import com.prirevio.m_servicer.camera.ScanActivityHandler;
import com.prirevio.m_servicer.utils.PermissionHepler;
import com.prirevio.m_servicer.utils.UIUtils;
import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.zeus.ui.bar.ZeusTitleBar;
import com.zeus.ui.widget.ZeusReturnView;
import com.zeus.ui.widget.ZeusTitle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IOTScanActivity extends ScanBaseActivity implements SurfaceHolder.Callback {

    /**
     * The outer container and the crop frame inside it; initCamera scales the frame's position and
     * size by their ratio to the container.
     */
    private RelativeLayout rl_scanContainer_iot;
    private RelativeLayout rl_cropLayout_iot;

    /*是否开了闪光灯*/
    private boolean isLighting = false;
    /*Surface是否已创建*/
    private boolean hasSurface = false;
    /* 扫码结果Handler */
    private ScanActivityHandler handler;
    /*扫码显示数量*/
    private TextView tvCountHint;

    /* 扫码截取位置*/
    private int x = 0;
    private int y = 0;
    /**
     * Crop region in camera pixels, written only by initCamera through the setters and zero until
     * it runs.
     */
    private int cropWidth = 0;
    private int cropHeight = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_iot_scan);
        // The camera manager is initialized before onResume or any view callback can call
        // CameraManager.get().
        CameraManager.init(getApplication());
        initView();
    }


    private void initView() {

        TextView tvHint = (findViewById(R.id.iot_tv_barcode_hint));
        // The template gets two arguments, and the second is the text %s itself, so whatever the
        // template places there comes out as %s.
        tvHint.setText(String.format(UIUtils.getString(R.string.scan_hint), "门锁条形码", "%s"));

        ZeusTitleBar zeusTitleBar = findViewById(R.id.title_bar);
        ZeusReturnView zeusReturnView = new ZeusReturnView(this);
        zeusReturnView.setOnClickListener(v -> finish());
        zeusTitleBar.addZeusChild(zeusReturnView, 0);
        ZeusTitle zeusTitle = new ZeusTitle(this);
        zeusTitle.setTitle(getResources().getString(R.string.scan_title));
        zeusTitleBar.addZeusTitle(zeusTitle, true);


        /*渲染扫码区域大小*/
        rl_cropLayout_iot = findViewById(R.id.iot_scan_crop_layout);
        ViewGroup.LayoutParams layoutParams = rl_cropLayout_iot.getLayoutParams();
        // The frame is sized from screen width alone: on a 1080 px wide screen it becomes 864 by
        // 648 px, whatever the screen height.
        layoutParams.width = (int) (UIUtils.getScreenWidth() * 0.8);
        layoutParams.height = (int) (UIUtils.getScreenWidth() * 0.6);
        rl_cropLayout_iot.setLayoutParams(layoutParams);

        /*扫码外层区域*/
        rl_scanContainer_iot = findViewById(R.id.iot_scan_container);

        /*是否开启闪光灯*/
        (findViewById(R.id.iot_iv_scan_flashlight)).setOnClickListener(v -> {
            // isLighting starts false, so the first tap turns the light on; the flag flips only
            // after the camera call returns.
            if (!isLighting) {
                CameraManager.get().openLight();
            } else {
                CameraManager.get().offLight();
            }

            isLighting = !isLighting;
        });

        /*扫码数量提示*/
        tvCountHint = findViewById(R.id.iot_tv_scan_count_hint);
        Intent intent = getIntent();
        // The count hint shows only when the launching intent carries a non-empty number extra; a
        // missing intent or extra hides it with GONE.
        if (null != intent) {
            String number = intent.getStringExtra("number");
            if (!TextUtils.isEmpty(number)) {
                tvCountHint.setVisibility(View.VISIBLE);
                tvCountHint.setText(number);
            } else {
                tvCountHint.setVisibility(View.GONE);
            }
        } else {
            tvCountHint.setVisibility(View.GONE);
        }

        //手动输入编号
        findViewById(R.id.iot_tv_scan_input).setOnClickListener(v -> {
            buildInputDialog();
        });
    }

    /**
     * Common exit for both scan and manual input: hands the text back under the value extra with
     * RESULT_OK and closes the screen.
     */
    protected void matchResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("value", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* 打开摄像头*/
        SurfaceView surfaceView = findViewById(R.id.iot_scan_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // The camera is opened here only when the surface already exists and permission is held;
        // otherwise registering the callback defers opening to surfaceCreated. After onPause
        // closes the driver, this is the path that reopens it.
        if (hasSurface && hasPermission()) {
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * 初始化相机配置
     */
    private void initCamera(SurfaceHolder surfaceHolder) {

        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // The resolution's axes are swapped, then the frame is scaled per axis: with
            // resolution (1920, 1080), a 720x1280 container and a frame at left 72, top 200, size
            // 576x432, width 1080 and height 1920 give x = 72*1080/720 = 108, y = 200*1920/1280 =
            // 300 and a crop of 864x648. Multiplying before dividing keeps integer division from
            // truncating early.
            int width = point.y;
            int height = point.x;

            int x = rl_cropLayout_iot.getLeft() * width / rl_scanContainer_iot.getWidth();
            int y = rl_cropLayout_iot.getTop() * height / rl_scanContainer_iot.getHeight();

            int cropWidth = rl_cropLayout_iot.getWidth() * width / rl_scanContainer_iot.getWidth();
            int cropHeight = rl_cropLayout_iot.getHeight() * height / rl_scanContainer_iot.getHeight();

            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
        } catch (Exception e) {
            // On failure the error is only logged and the crop fields keep their previous values,
            // while the handler below is still created.
            Log.e("IOTScanActivity", "initCamera failed", e);
        }

        // Built once per resume cycle; onPause nulls it, so the next initCamera makes a fresh one.
        if (handler == null) {
            handler = new ScanActivityHandler(new WeakReference<>(this));
        }
    }

    private boolean hasPermission() {
        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        return LjPermissionUtil.hasPermission(this, permissionList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and dropped before the camera driver closes, so getHandler
        // returns null until the camera is initialized again.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }


    @Override
    public void handleDecode(String rawResult) {

        // Empty decodes leave the screen open; any non-empty text ends it through matchResult.
        if (!TextUtils.isEmpty(rawResult)) {
            matchResult(rawResult);
        }
    }

    /**
     * 手动输入编号的对话框
     */
    void buildInputDialog() {
        // Builds the manual-entry dialog in code: an EditText with a rounded grey border, wrapped
        // in a LinearLayout so its margins take effect, set as the dialog's view.
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setSubTitle(UIUtils.getString(R.string.scan_input_hint_str));

        final EditText editText = new EditText(this);
        LinearLayout inputBuilder = new LinearLayout(this);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dp2px(20);
        params.rightMargin = DensityUtil.dp2px(20);
        params.bottomMargin = DensityUtil.dp2px(26);
        int strokeWidth = DensityUtil.dp2px(0.25f); // 边框宽度
        int roundRadius = DensityUtil.dp2px(5); // 圆角半径
        int strokeColor = Color.parseColor("#CCCCCC"); // 边框颜色
        GradientDrawable gd = new GradientDrawable(); // 创建drawable
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        editText.setMaxLines(3);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setBackground(gd);
        editText.setPadding(DensityUtil.dp2px(7), DensityUtil.dp2px(12), DensityUtil.dp2px(7),
                DensityUtil.dp2px(12));
        editText.setHint(UIUtils.getString(R.string.scan_input_hint_str_1));
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
        editText.setLayoutParams(params);
        inputBuilder.addView(editText);
        dialog.setView(inputBuilder);
        dialog.setPositiveButton(UIUtils.getString(R.string.sure),
                (dialog1, which) -> {

                    String result = editText.getText().toString();
                    // Confirming with blank text returns nothing; any other text is returned
                    // exactly as typed, without trimming.
                    if (!TextUtils.isEmpty(result)) {
                        matchResult(result);
                    }
                });
        dialog.setNegativeButton(UIUtils.getString(R.string.cancel),
                (dialog12, which) -> dialog12.dismiss());
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public Handler getHandler() {
        // Null before the first initCamera and after onPause.
        return handler;
    }

    @Override
    public int getX() {
        return this.x;
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public int getY() {
        return this.y;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int getCropWidth() {
        return this.cropWidth;
    }

    @Override
    public void setCropWidth(int cw) {
        this.cropWidth = cw;
    }

    @Override
    public int getCropHeight() {
        return this.cropHeight;
    }

    @Override
    public void setCropHeight(int ch) {
        this.cropHeight = ch;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // hasSurface keeps permission from being requested twice for the same surface; initCamera
        // runs from the permission helper's callback rather than directly.
        if (!hasSurface) {
            hasSurface = true;
            PermissionHepler.requestCameraPermission(this, new String[]{Manifest.permission.CAMERA}, () -> initCamera(holder));
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surfaceCreated instead of opening the
        // camera on a destroyed surface.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
}
