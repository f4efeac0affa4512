/*
 * Shows captured photo paths as numbered 3:4 portrait thumbnails, followed by one trailing
 * empty-page row, with a select tap and a visible delete button on each photo. The path list is
 * the caller's own object and is changed in place on delete. getItemCount and getItemViewType both
 * derive the extra row from its size. Bound picture holders are kept in holderList, which the
 * renumbering and highlight helpers walk. After a delete the fragment's
 * updateImportButtonAndEmptyHint and updateTakePictureEnable are called.
 */
package com.cydetec.imageselector.adapder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.imageselector.R;
import com.cydetec.imageselector.fragment.MediaTakePhotoFragment;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TakePicturePhotoAdapter extends RecyclerView.Adapter {

    /**
     * Returned by getItemViewType for every position except the one right after the last path.
     */
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_EMPTY = 2;

    /**
     * Picture holders in the order they were first bound, each added once and dropped only on
     * delete. Entries outlive recycling, so loops use each holder's current adapter position.
     */
    private List<TakePicturePhotoViewHolder> holderList = new ArrayList<>();
    private MediaTakePhotoFragment mFragment;

    private RecyclerView mRecyclerView;

    /**
     * The caller's list object, so deletes here shorten it for the fragment as well.
     */
    private List<String> mBitmapList;
    /**
     * Width in pixels of each row and decoded bitmap; the height is derived as 4/3 of it.
     */
    private int mItemWidth;

    public TakePicturePhotoAdapter(RecyclerView recyclerView, MediaTakePhotoFragment fragment, List<String> datas, int itemWidth) {
        this.mBitmapList = datas;
        this.mItemWidth = itemWidth;
        this.mFragment = fragment;
        mRecyclerView = recyclerView;
    }

    /**
     * 原始类型的回调入口，转发给带具体 ViewHolder 类型的重载方法
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        // The cast holds because onCreateViewHolder builds this holder class for both view types.
        onBindViewHolder((TakePicturePhotoViewHolder) holder, position);
    }

    @Override
    public TakePicturePhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type, but getItemViewType yields only the two handled
        // here.
        TakePicturePhotoViewHolder holder = null;
        switch (viewType) {
            case TYPE_PICTURE:
                holder = new TakePicturePhotoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_item_take_picture_photo, parent, false), mItemWidth);
                break;
            case TYPE_EMPTY:
                holder = new TakePicturePhotoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_item_take_picture_empty_page, parent, false), mItemWidth);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 paths, positions 0 and 1 are pictures and position 2 is the empty page.
        if (mBitmapList.size() != 0) {
            if (position == mBitmapList.size()) {
                return TYPE_EMPTY;
            }
        }
        return TYPE_PICTURE;
    }

    public void onBindViewHolder(final TakePicturePhotoViewHolder holder, final int position) {
        // Empty-page rows get no image, listeners or tracking.
        if (getItemViewType(position) == TYPE_PICTURE) {
            String path = mBitmapList.get(position);

            // Decodes at the row's 3:4 size, bypassing the loader's cache: a width of 300 gives a
            // height of 400.
            LJImageLoader.with(holder.itemView.getContext())
                    .file(new File(path))
                    .resizePx(mItemWidth, (int) (mItemWidth / 3.0 * 4.0))
                    .skipCache(true)
                    .scale(1)
                    .into(holder.mPictureView);

            // The label is 1-based: position 0 shows "1".
            holder.mNumber.setText(String.valueOf(position + 1));

            // Resets any highlight left on a recycled holder; isChecked is not touched.
            holder.relativeLayout.setBackgroundResource(0);

            holder.mPictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A return of 1 from the analytics bridge means the click is consumed.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // The position is read at click time because deletes shift rows; it is
                    // negative while the row is being removed.
                    int i = holder.getAdapterPosition();
                    if (i < 0) {
                        return;
                    }
                    // The fragment is told first, then checked holders lose their background
                    // before this one is highlighted.
                    mFragment.setPosition(i);
                    updateView();
                    holder.setChecked(true);
                    holder.relativeLayout.setBackgroundResource(R.drawable.gallery_image_shape);
                }
            });

            holder.mDeletePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    int i = holder.getAdapterPosition();
                    if (i < 0) {
                        return;
                    }
                    // The data shrinks before the removal is notified so getItemCount is already
                    // consistent. The last photo takes the trailing empty-page row with it.
                    mBitmapList.remove(i);
                    notifyItemRangeRemoved(i, mBitmapList.isEmpty() ? 2 : 1);
                    // Removes this holder, not the one at index i (once rows are recycled the list
                    // holds fewer holders than there are rows), and renumbers the rows from i,
                    // keeping the 1-based labels consecutive.
                    holderList.remove(holder);
                    updateViewNumber(i);
                    // The fragment is called after the list and labels have changed, so it sees
                    // the new count, including zero after the last photo.
                    if (mFragment != null) {
                        mFragment.updateImportButtonAndEmptyHint();
                        mFragment.updateTakePictureEnable();
                    }
                }
            });
            // A recycled holder is bound again for each row it shows, so it is added only once.
            if (!holderList.contains(holder)) {
                holderList.add(holder);
            }
        }
    }

    /**
     * 根据数据的变化，修改图片序号
     */
    private void updateViewNumber(int position) {
        // Rewrites the 1-based labels of the rows from position onward, each from its holder's own
        // row (holderList is in bind order). For example, row 2 shows "3".
        for (int i = 0; i < holderList.size(); i++) {
            // After the removal is notified, getAdapterPosition reports the shifted row, so the
            // labels follow the shortened list.
            if (holderList.get(i) != null && holderList.get(i).getAdapterPosition() >= position) {
                holderList.get(i).mNumber.setText(String.valueOf(holderList.get(i).getAdapterPosition() + 1));
            }
        }
    }

    /**
     * 清除已选中项的背景
     */
    private void updateView() {
        for (int i = 0; i < holderList.size(); i++) {
            if (holderList.get(i) != null) {
                // Only the background is reset and isChecked stays true, so earlier selections are
                // cleared again on later taps.
                if (holderList.get(i).isCheck()) {
                    holderList.get(i).relativeLayout.setBackgroundResource(0);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the empty page; otherwise one extra row
        // follows the photos.
        if (mBitmapList == null || mBitmapList.size() == 0) {
            return 0;
        } else
            return mBitmapList.size() + 1;
    }

    /**
     * Holds the views of either row layout, with fields null when the layout lacks a view. The
     * number label and delete button are left visible.
     */
    public class TakePicturePhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView mPictureView;
        TextView mNumber;
        ImageView mDeletePicture;
        RelativeLayout relativeLayout;

        private boolean isChecked;

        public TakePicturePhotoViewHolder(View itemView, int itemWidth) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_take_picture_photo);
            mPictureView = (ImageView) itemView.findViewById(R.id.iv_take_picture_photo);
            mDeletePicture = (ImageView) itemView.findViewById(R.id.iv_take_picture_delete);
            mNumber = (TextView) itemView.findViewById(R.id.tv_take_picture_number);
            if (mPictureView != null) {
                // Only rows with a picture view are resized. Integer math gives a width of 100 a
                // height of 133, the same as the bitmap size in bind.
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth * 4 / 3;
            }
        }

        public boolean isCheck() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
