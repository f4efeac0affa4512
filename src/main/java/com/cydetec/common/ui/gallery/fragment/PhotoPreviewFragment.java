package com.cydetec.common.ui.gallery.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.ui.R;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.imageselector.adapder.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a list of picture urls or paths, starting at a 1-based position, with
 * the picker's ImagePagerAdapter (placeholder, watermark, tap listener).
 */
public class PhotoPreviewFragment extends Fragment {

    private static final String KEY_URLS = "key_urls";
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_SCALE_TYPE = "key_scale_type";

    private ViewPager mViewPager;
    private ImagePagerAdapter mAdapter;
    private Drawable mPlaceHolderDrawable;
    private int mWaterMarkRes = -1;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private PhotoViewAttacher.OnViewTapListener mViewTapListener;

    public static PhotoPreviewFragment newInstance(List<String> urls, int position, ImageView.ScaleType scaleType) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_URLS, urls == null ? new ArrayList<String>() : new ArrayList<>(urls));
        bundle.putInt(KEY_POSITION, position);
        bundle.putSerializable(KEY_SCALE_TYPE, scaleType);
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewPager = (ViewPager) inflater.inflate(R.layout.common_ui_fragment_photo_preview, container, false);
        return mViewPager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        mAdapter = new ImagePagerAdapter(getActivity(), args.getStringArrayList(KEY_URLS), null, mViewTapListener);
        mAdapter.setPlaceHolderDrawable(mPlaceHolderDrawable);
        mAdapter.setWaterMarkRes(mWaterMarkRes);
        ImageView.ScaleType scaleType = (ImageView.ScaleType) args.getSerializable(KEY_SCALE_TYPE);
        if (scaleType != null) {
            mAdapter.setImageScaleType(scaleType);
        }
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(Math.max(0, args.getInt(KEY_POSITION, 1) - 1));
        if (mPageChangeListener != null) {
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }
    }

    public void setPlaceHolderDrawable(Drawable drawable) {
        mPlaceHolderDrawable = drawable;
        if (mAdapter != null) {
            mAdapter.setPlaceHolderDrawable(drawable);
        }
    }

    public void setWaterMarkRes(int res) {
        mWaterMarkRes = res;
        if (mAdapter != null) {
            mAdapter.setWaterMarkRes(res);
        }
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(listener);
        }
    }

    /** Taps on a page; set it before the pages are built. */
    public void setOnClickListener(PhotoViewAttacher.OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** The picture of the page on screen, or null before it loaded. */
    public Drawable getCurrentDrawable() {
        View page = mAdapter == null ? null : mAdapter.getCurrentView();
        if (page == null) {
            return null;
        }
        ImageView image = page.findViewById(R.id.pv_photo);
        return image == null ? null : image.getDrawable();
    }
}
