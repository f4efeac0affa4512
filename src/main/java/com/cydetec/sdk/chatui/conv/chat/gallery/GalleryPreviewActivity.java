package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.im.bean.ConvBean;
import java.util.ArrayList;

public class GalleryPreviewActivity extends ChatUiBaseActivity {
    /**
     * Pages through the pictures picked in the gallery; each can be unpicked. Back returns the
     * selection with result 2, send with result 3, both as "data" and "is_send_original_image".
     */
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_ORIGINAL = "is_send_original_image";
    private static final String EXTRA_COMPRESSED_TYPE = "compressed_type";
    private static final String EXTRA_CONV_ID = "conv_id";
    private ArrayList<ImageItem> mImages;
    private CheckBox mSelectCb;
    private CheckBox mOriginalCb;
    private ViewPager mPager;

    public static Intent buildChatImagePreviewIntent(Context context, ConvBean convBean, ArrayList<ImageItem> images, int index,
                                                     boolean isOriginal, int compressedType) {
        Intent intent = new Intent(context, GalleryPreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_DATA, images);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_ORIGINAL, isOriginal);
        intent.putExtra(EXTRA_COMPRESSED_TYPE, compressedType);
        intent.putExtra(EXTRA_CONV_ID, convBean == null ? 0L : convBean.convId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_gallery_preview);
        mImages = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        mSelectCb = findViewById(R.id.cb_preview_select);
        mOriginalCb = findViewById(R.id.cb_original_image);
        mOriginalCb.setChecked(getIntent().getBooleanExtra(EXTRA_ORIGINAL, false));
        int compressedType = getIntent().getIntExtra(EXTRA_COMPRESSED_TYPE, 0);
        mOriginalCb.setEnabled(compressedType != 1);
        mOriginalCb.setVisibility(compressedType == 2 ? View.GONE : View.VISIBLE);
        final TextView indexView = findViewById(R.id.base_title_center_title);
        mPager = findViewById(R.id.vp_preview);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                ImageItem item = mImages.get(position);
                CydetecImageLoader.loadCenterInside(container.getContext(), item.getUri() != null ? item.getUri() : item.getImagePath(),
                        R.drawable.chatui_default_image, R.drawable.chatui_default_image, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexView.setText((position + 1) + "/" + mImages.size());
                mSelectCb.setChecked(mImages.get(position).isSelected());
            }
        });
        mSelectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImages.get(mPager.getCurrentItem()).setSelected(mSelectCb.isChecked());
            }
        });
        findViewById(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(3);
            }
        });
        if (!mImages.isEmpty()) {
            int index = Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), mImages.size() - 1);
            mPager.setCurrentItem(index, false);
            indexView.setText((index + 1) + "/" + mImages.size());
            mSelectCb.setChecked(mImages.get(index).isSelected());
        }
    }

    private void finishWith(int resultCode) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_DATA, mImages);
        data.putExtra(EXTRA_ORIGINAL, mOriginalCb.isChecked());
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(2);
    }
}
