/*
 * Fills a RecyclerView grid of selectable media items; each cell shows a thumbnail, a check icon
 * and, for non-image items, a duration label. Each bind sets the item's checked flag from whether
 * the activity's checked list contains it, so the flag matches that list whenever a cell is shown.
 * Tapping the check icon flips the flag and icon and posts a MediaCheckChangeEvent on RxBus,
 * unless the checked list is already at the activity's configured maximum, in which case a toast
 * is shown. The adapter never edits the checked list itself.
 */
package com.cydetec.imageselector.adapder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.imageselector.R;
import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.bean.Configuration;
import com.cydetec.imageselector.bean.MediaBean;
import com.cydetec.imageselector.rxbus.RxBus;
import com.cydetec.imageselector.rxbus.event.MediaCheckChangeEvent;
import com.cydetec.imageselector.utils.DeviceUtils;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;
import java.util.List;

/**
 * Description: 图片选择控件的图片RecycleView的adpater
 */

public class MediaItemAdapter extends RecyclerView.Adapter {
    private final List<MediaBean> mMediaBeanList;
    private final MediaActivity mMediaActivity;
    private final Configuration mConfiguration;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards to the analytics bridge, then to the typed overload; the cast holds because
        // onCreateViewHolder only creates GridViewHolder.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        onBindViewHolder((GridViewHolder) holder, position);
    }

    public MediaItemAdapter(MediaActivity mediaActivity, List<MediaBean> mediaBeanList, Configuration configuration) {
        this.mMediaActivity = mediaActivity;
        this.mMediaBeanList = mediaBeanList;
        this.mConfiguration = configuration;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_media_grid, parent, false);
        return new GridViewHolder(view);
    }

    public void onBindViewHolder(GridViewHolder holder, int position) {
        final MediaBean mediaBean = mMediaBeanList.get(position);
        // A MIME type such as "image/jpeg" hides the duration label; any other type, for example
        // "video/mp4", shows its duration formatted by DeviceUtils.timeConvert.
        if (mediaBean.getMimeType().startsWith("image")) {
            holder.mTvVideoDuration.setVisibility(View.GONE);
        } else {
            holder.mTvVideoDuration.setVisibility(View.VISIBLE);
            holder.mTvVideoDuration.setText(DeviceUtils.timeConvert(mediaBean.getDuration()));
        }
        holder.mCbCheck.setVisibility(View.VISIBLE);
        // Each bind attaches a new listener for this bean and icon, so a recycled cell acts on the
        // bean it was last bound to.
        holder.mCbCheck.setOnClickListener(new OnCheckBoxClickListener(mediaBean, holder.mCbCheck));
        holder.mIvMediaImage.setVisibility(View.VISIBLE);
        // The checked state is rebuilt from the activity's list on every bind; contains depends on
        // how MediaBean defines equality.
        if (mMediaActivity.getCheckedList() != null && mMediaActivity.getCheckedList().contains(mediaBean)) {//显示时是否选中
            mediaBean.setChecked(true);
            holder.mCbCheck.setImageResource(R.drawable.gallery_crop_select);
        } else {
            mediaBean.setChecked(false);
            holder.mCbCheck.setImageResource(R.drawable.gallery_crop_select_no);
        }

        // Prefers the compressed path; a null or empty compressed path falls back to the original
        // path.
        String path = TextUtils.isEmpty(mediaBean.getCompressPath()) ? mediaBean.getOriginalPath() : mediaBean.getCompressPath();

        // Two drawables are loaded from the same resource, one for the placeholder and one for the
        // error image.
        Drawable placeDrawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.common_ui_icon_gridview_picture_normal);
        Drawable errDrawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.common_ui_icon_gridview_picture_normal);
        LJImageLoader.with(holder.itemView.getContext())
                .file(new File(path))
                .placeHolder(placeDrawable) //占位图
                .error(errDrawable)  //错误图
                .skipCache(true)
                .scale(1)
                .into(holder.mIvMediaImage); //需要放入的ImageView
    }

    @Override
    public int getItemCount() {
        return mMediaBeanList.size();
    }

    /**
     * checkBox点击事件
     */
    private class OnCheckBoxClickListener implements View.OnClickListener {
        private final MediaBean mediaBean;
        private final ImageView imageView;

        OnCheckBoxClickListener(MediaBean mediaBean, ImageView imageView) {
            this.mediaBean = mediaBean;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            // A return value of 1 from the analytics bridge consumes the click.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                return;
            // Unchecking is always allowed and posts an event carrying the bean with -1.
            if (mediaBean.isChecked()) {
                mediaBean.setChecked(false);
                imageView.setImageResource(R.drawable.gallery_crop_select_no);
                RxBus.getDefault().post(new MediaCheckChangeEvent(mediaBean, -1));
            } else if (mMediaActivity.mConfiguration.getMaxSize() == mMediaActivity.getCheckedList().size()) {
                mediaBean.setChecked(false);
                imageView.setImageResource(R.drawable.gallery_crop_select_no);
                ToastUtil.toast(v.getContext(), "超过最大数量");
            } else {
                mediaBean.setChecked(true);
                imageView.setImageResource(R.drawable.gallery_crop_select);
                RxBus.getDefault().post(new MediaCheckChangeEvent(mediaBean, -1));
            }
        }
    }

    /**
     * Caches the cell's three child views so that binding avoids repeated findViewById calls; the
     * thumbnail target is held as a plain View.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView mTvVideoDuration;
        View mIvMediaImage;
        ImageView mCbCheck;

        GridViewHolder(View view) {
            super(view);
            mIvMediaImage = view.findViewById(R.id.iv_media_image);
            mCbCheck = view.findViewById(R.id.image_check);
            mTvVideoDuration = view.findViewById(R.id.tv_video_duration);
        }
    }

}
