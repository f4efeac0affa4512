/*
 * Shows a group conversation's detail page: it reads a conversation id from the launching intent,
 * fetches the detail through IM while a modal loading view is up, then places a
 * GroupConvDetailFragment holding the result into the container. The fragment reports the group's
 * page config back through Callback, and the activity uses it to color the title text, status bar
 * and title bar and to load the back arrow image. The parsed RGB fields, which are -1 until a
 * color parses, together with mTmpConvConfig and titleBarHeight, drive the title bar alpha. The
 * bar is opaque or transparent when the config arrives, and it fades in with scrolling for
 * homepage type 1. Any missing argument, null detail or fetch error ends the activity with a
 * toast.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

public class GroupConvDetailActivity extends ChatUiBaseActivity implements View.OnClickListener, GroupConvDetailFragment.Callback {
    /**
     * Only the conversation id and the base profile URL travel in the intent; onCreate treats a
     * missing or zero id as fatal.
     */
    private static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.group.convId";
    private static final String EXTRA_PROFILE_URL = "com.cydetec.sdk.chatui.conv.baseprofileurl";

    private long mConvId;

    private LinearLayout mTitleBarBaseContainer;
    private ImageView mTitleTextViewBackImageView;
    private TextView mTitleTextView;
    private int titleBarHeight = 0;
    /**
     * Components of the configured title bar color, each 0-255 once parsed; a red value below zero
     * means no usable color, and the color and alpha methods then do nothing.
     */
    private int mOriginColorRed = -1;
    private int mOriginColorGreen = -1;
    private int mOriginColorBlue = -1;
    private String mBaseProfileUrl;

    public static Intent getStartIntent(Context context, ConvBean convBean, String baseProfileUrl) {
        Intent intent = new Intent(context, GroupConvDetailActivity.class);
        intent.putExtra(EXTRA_CONV_ID, convBean.convId);
        intent.putExtra(EXTRA_PROFILE_URL, baseProfileUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_conv_detail);
        // The default back control is hidden in favor of the image view, so the arrow can later be
        // swapped for the image named in the group config.
        findView(R.id.base_title_action_back).setVisibility(View.GONE);
        mTitleTextViewBackImageView = findView(R.id.base_title_action_back_imageview);
        mTitleTextViewBackImageView.setVisibility(View.VISIBLE);
        mTitleTextViewBackImageView.setOnClickListener(this);
        mTitleBarBaseContainer = findView(R.id.base_title_action_bar_container);
        // The title bar stays hidden until onConvGroupConfigUpdated runs, so it does not appear
        // with default colors first.
        mTitleBarBaseContainer.setVisibility(View.GONE);
        mTitleTextView = findView(R.id.base_title_center_title);
        mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.BOLD);
        Bundle extras = getIntent().getExtras();
        mConvId = extras != null ? extras.getLong(EXTRA_CONV_ID) : 0l;
        mBaseProfileUrl = extras != null ? extras.getString(EXTRA_PROFILE_URL, null) : null;
        // A zero id counts the same as absent, since getLong returns 0 when the key is missing.
        if (extras == null || mConvId == 0) { // 没有必要的参数, 直接退出
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            hideSystemBarDivider();
            setupTitleBar();
            fetchGroupConvDetail();
        }
    }

    private void fetchGroupConvDetail() {
        final ModalLoadingView modalLoadingView = new ModalLoadingView(this);
        modalLoadingView.show();
        // The request is tied to the base class subscription set; each outcome dismisses the
        // loading view first, and only a non-null detail keeps the activity open.
        mCompositeSubscription.add(
                IM.getInstance().fetchGroupConvDetail(mConvId, new CallBackListener<GroupConvDetailBean>() {
                    @Override
                    public void onResponse(GroupConvDetailBean response) {
                        modalLoadingView.dismiss();
                        if (response != null) {
                            initFragment(response);
                        } else { // 获取细节失败
                            String message = getString(R.string.chatui_chat_did_not_get_conv_detail);
                            ToastUtil.toast(GroupConvDetailActivity.this, message);
                            finish();
                        }
                    }

                    @Override
                    public void onError(IMException error) {
                        modalLoadingView.dismiss();
                        String message = getString(R.string.chatui_chat_fail_to_get_conv_detail);
                        ToastUtil.toast(GroupConvDetailActivity.this, message);
                        Logg.w(TAG, message, error);
                        finish();
                    }
                })
        );
    }

    private void initFragment(GroupConvDetailBean response) {
        GroupConvDetailFragment detailFragment = new GroupConvDetailFragment();
        detailFragment.setGroupConvDetailBean(response);
        detailFragment.setBaseProfileUrl(mBaseProfileUrl);
        detailFragment.setCallback(this);
        detailFragment.setOnDetailPageScrollListner(onPageScrollListner);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss is used because the network callback may arrive after the
        // activity's state was saved, when a plain commit would throw IllegalStateException.
        transaction.replace(R.id.chatui_fragment_group_conv_detail_container, detailFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1 the click is consumed there and nothing else runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        if (v.getId() == R.id.base_title_action_back_imageview) {
            finish();
        }
    }

    private void hideSystemBarDivider() {
        View divider = getWindow().findViewById(R.id.base_title_bottom_divider);
        if (divider != null)
            divider.setVisibility(View.GONE);
    }

    private void setupTitleBar() {
        mTitleTextView.setText(getString(R.string.chatui_chat_group_detail_title_text));
        // The theme attribute resolves to a dimension resource id, and getDimension turns it into
        // pixels, truncated to int; this height is the scroll distance over which type 1 pages
        // fade the bar in.
        TypedValue titleBarHeight = new TypedValue();
        getTheme().resolveAttribute(R.attr.chatui_theme_titlebar_height, titleBarHeight, true);
        this.titleBarHeight = (int) getResources().getDimension(titleBarHeight.resourceId);
    }

    private void setupTittleBarColor(String corlor) {
        try {
            parseOriginColor(corlor);
            // Red stays negative when parsing was skipped or failed, so an unparsed color leaves
            // the status bar unchanged.
            if (mOriginColorRed < 0) return;
            setSystemBarColor(Color.rgb(mOriginColorRed, mOriginColorGreen, mOriginColorBlue));
        } catch (Exception e) {
            Log.e(TAG, "群详情titlebar颜色设置出错 : corlor = " + corlor + "  " + e.toString());
        }
    }

    private void setupTitleColor(String corlor) {
        try {
            // Color.parseColor throws IllegalArgumentException on an unknown string; the catch
            // logs it and leaves the title color as is.
            if (!TextUtils.isEmpty(corlor)) {
                mTitleTextView.setTextColor(Color.parseColor(corlor));
            }
        } catch (Exception e) {
            Log.e(TAG, "群详情title颜色设置出错 : corlor = " + corlor + "  " + e.toString());
        }
    }

    private void changeTitleBarAlpha(float alpha) {
        // Alpha above 1 is clamped to fully opaque, while a negative value leaves the current
        // background untouched.
        if (mOriginColorRed < 0) return;
        if (alpha > 1.0f) {
            mTitleBarBaseContainer.setBackgroundColor(getAlphaColor(1.0f));
        } else if (alpha >= 0.0f) {
            mTitleBarBaseContainer.setBackgroundColor(getAlphaColor(alpha));
        }
    }

    private void notifyTitleBarAlpha() {
        // Homepage type 0 gets a solid bar right away; every other type starts transparent, and
        // only type 1 is then faded in by the scroll listener.
        if (mTmpConvConfig != null && mTmpConvConfig.homepage != null && mTmpConvConfig.homepage.type == 0) {
            changeTitleBarAlpha(1.0f);
        } else {
            changeTitleBarAlpha(0.0f);
        }
    }

    private int getAlphaColor(float alpha) {
        // The product is truncated, so 0.5 gives 127 and 1.0 gives 255.
        int a = (int) (alpha * 255);
        return Color.argb(a, mOriginColorRed, mOriginColorGreen, mOriginColorBlue);
    }

    private void parseOriginColor(String color) {
        // An empty string, a missing '#' or a value with an alpha part returns early and keeps the
        // earlier components.
        if (TextUtils.isEmpty(color)) return;
        if (!color.startsWith("#")) return;
        if (color.length() > 7) {
            Log.e(TAG, "颜色不能带有透明" + color);
            return;
        }
        try {
            // Short form: each hex digit is scaled by 17, so "#a3f" gives 170, 51, 255, the same
            // as "#aa33ff".
            if (color.length() == 4) {
                mOriginColorRed = Integer.parseInt(color.substring(1, 2), 16) * 17;
                mOriginColorGreen = Integer.parseInt(color.substring(2, 3), 16) * 17;
                mOriginColorBlue = Integer.parseInt(color.substring(3, 4), 16) * 17;
            } else {
                // Any length other than 4 takes this branch; a 5- or 6-character string runs past
                // its end, the resulting exception is caught below, and all three components
                // become -1.
                mOriginColorRed = Integer.parseInt(color.substring(1, 3), 16);
                mOriginColorGreen = Integer.parseInt(color.substring(3, 5), 16);
                mOriginColorBlue = Integer.parseInt(color.substring(5, 7), 16);
            }
        } catch (Exception ex) {
            // A parse failure resets all three components to -1, so the bar colors are left as
            // they are.
            mOriginColorRed = -1;
            mOriginColorGreen = -1;
            mOriginColorBlue = -1;
        }
    }

    @Override
    public void onConvBeanUpdated(ConvBean convBean) {

    }

    /**
     * Last config that had a homepage section; read by notifyTitleBarAlpha and by the scroll
     * listener to choose the title bar mode.
     */
    private GroupConvConfig mTmpConvConfig;

    @Override
    public void onConvGroupConfigUpdated(GroupConvConfig groupConvConfig) {
        if (groupConvConfig != null && groupConvConfig.homepage != null) {
            mTmpConvConfig = groupConvConfig;
            setupTitleColor(groupConvConfig.homepage.navigation_text_color);
            // The bar color has to be parsed before notifyTitleBarAlpha, since the alpha methods
            // build their color from the parsed components.
            setupTittleBarColor(groupConvConfig.homepage.navigation_bar_color);
            // The default back drawable serves as both placeholder and error image when the
            // configured arrow is absent or fails to load.
            CydetecImageLoader.loadCenterInside(this,
                    groupConvConfig.homepage.arrow,
                    R.drawable.chatui_override_chat_btn_back_normal,
                    R.drawable.chatui_override_chat_btn_back_normal,
                    mTitleTextViewBackImageView);
            notifyTitleBarAlpha();
        }
        // The bar is shown even when the config or its homepage is null, in which case it keeps
        // its layout colors.
        mTitleBarBaseContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteAndLeaveGroup() {
        finish();
    }

    @Override
    public void onReleaseGroupMember() {
        finish();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isLightTheme() {
        return true;
    }

    private RecyclerView.OnScrollListener onPageScrollListner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mTmpConvConfig != null && mTmpConvConfig.homepage != null && mTmpConvConfig.homepage.type == 1) {
                int scrolledY = recyclerView.computeVerticalScrollOffset();
                // This reduces to scrolledY / titleBarHeight: with a height of 144 px, an offset
                // of 72 gives 0.5, 0 gives transparent, and 144 or more is clamped to opaque.
                float alpha = 1 - (float) (titleBarHeight - scrolledY) / (float) titleBarHeight;
                changeTitleBarAlpha(alpha);
            }
        }
    };
}
