package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.view.photoview.PhotoView;
import com.cydetec.sdk.chatui.view.photoview.PhotoViewAttacher;
import java.util.List;

public class ChatImageBrowseAdapter extends PagerAdapter {
    /** The pages of the image browser: one zoomable picture per url or path. */
    private final Context mContext;
    private final List<String> mData;
    private final PhotoViewAttacher.OnViewTapListener mTapListener;
    private final View.OnLongClickListener mLongClickListener;

    public ChatImageBrowseAdapter(Context context, List<String> data, PhotoViewAttacher.OnViewTapListener tapListener,
                                  View.OnLongClickListener longClickListener) {
        mContext = context;
        mData = data;
        mTapListener = tapListener;
        mLongClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mContext);
        photoView.setOnViewTapListener(mTapListener);
        photoView.setOnLongClickListener(mLongClickListener);
        CydetecImageLoader.loadCenterInside(mContext, mData.get(position), R.drawable.chatui_default_image,
                R.drawable.chatui_default_image, photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
