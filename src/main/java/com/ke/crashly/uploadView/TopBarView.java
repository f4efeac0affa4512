/*
 * Custom title bar that inflates its own layout into itself and shows a back button, a title and a
 * share button. The constructors chain to the three-argument one, which reads the XML attributes
 * before building the views because initView applies the drawables, text and color that getConfig
 * stored in fields. Back finishes the hosting activity; share sends the log file whose path was
 * saved under the key "path", or asks the user to pick a date first.
 */
package com.ke.crashly.uploadView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ke.crashly.globalinfo.R;
import com.ke.crashly.uploadView.utils.SharedPreferencesUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;

public class TopBarView extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView, rightView;
    private Drawable leftImage;
    private Drawable rightImage;
    private int titleTextSize;
    private int titleTextColor;
    private String titleTextStr;
    private String TAG = TopBarView.class.getName();

    public TopBarView(Context context) {
        this(context, null);

    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getConfig(context, attrs);
        initView(context);

    }

    /**
     * Only attributes actually set in XML are visited, so unset ones leave their fields null or 0;
     * a missing titleColor keeps the color at 0.
     */
    private void getConfig(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);

        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.TopBarView_titleText) {
                titleTextStr = typedArray.getString(R.styleable.TopBarView_titleText);
            } else if (index == R.styleable.TopBarView_titleColor) {
                titleTextColor = typedArray.getColor(index, Color.BLACK);
            } else if (index == R.styleable.TopBarView_leftBtn) {
                leftImage = typedArray.getDrawable(R.styleable.TopBarView_leftBtn);
            } else if (index == R.styleable.TopBarView_rightBtn) {
                rightImage = typedArray.getDrawable(R.styleable.TopBarView_rightBtn);
            }
        }
        // recycle hands the TypedArray back to the framework; it must not be read after this.
        typedArray.recycle();


    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.globalinformation_upload_topbar, this, true);
        backView = findViewById(R.id.image_back);
        titleView = findViewById(R.id.text_title);
        rightView = findViewById(R.id.image_share);
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        if (leftImage != null) {
            backView.setImageDrawable(leftImage);
        }
        if (rightImage != null) {
            rightView.setImageDrawable(rightImage);
        }
        // The color is applied only together with the text, so a color without a title has no
        // effect.
        if (titleTextStr != null) {
            titleView.setText(titleTextStr);
            titleView.setTextColor(titleTextColor);
        }

    }

    @Override
    public void onClick(View view) {
        // When the analytics bridge returns 1 the click counts as consumed and nothing else runs.
        if (1 == AnalyticsEventsBridge.onViewClick(view,this)){
            return;
        }
        int id = view.getId();
        Context context = view.getContext();
        if (id == R.id.image_back) {
            // When the context is not the activity itself, its base context is finished instead.
            if (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                } else {
                    ((Activity) (((ContextWrapper) context).getBaseContext())).finish();
                }
            }
        } else if (id == R.id.image_share) {
            Intent share_intent = new Intent();
            // The path is the one the log upload screen stores when a day is chosen; empty means
            // no file has been found yet.
            String p = SharedPreferencesUtil.getPath(context, "path");
            if (!TextUtils.isEmpty(p)) {
                share_intent.setAction(Intent.ACTION_SEND);
                //需要分享的文件
                // 由文件得到uri
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //将文件转换成content://Uri的形式
                    imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(p));
                } else {
                    imageUri = Uri.fromFile(new File(p)); // 转换成Uri地址
                }

                share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                share_intent.setDataAndType(imageUri, "*/*");
                // The grant flags let the receiving app open the content URI without holding its
                // own storage permission.
                share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(share_intent, "分享到");
                context.startActivity(chooser);
            } else {
                Toast.makeText(context, "请先选择上传日志的日期", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
