/*
 * Shows photo file paths as numbered square thumbnails with rounded corners, followed by one
 * trailing empty-page row, and wires a select tap and a delete tap on each photo. The path list is
 * the caller's own object and is changed in place on delete. getItemCount and getItemViewType both
 * derive the extra row from its size, so the data must shrink before a removal is notified. Each
 * bound picture holder is kept in holderList, which the highlight and renumbering helpers walk
 * instead of asking the RecyclerView for its children. A tap hands the row to the fragment and
 * moves the highlight, and setSelectImage moves it from outside.
 */
package com.cydetec.imageselector.adapder;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.imageselector.R;
import com.cydetec.imageselector.fragment.PhotoPreviewFragment;
import com.cydetec.imageselector.utils.DeviceUtils;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewPicturePhotoAdapter extends RecyclerView.Adapter {

    /**
     * Returned by getItemViewType for every position except the one right after the last path.
     */
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_EMPTY = 2;

    /**
     * Picture holders in the order they were first bound, each added once. An entry stays after
     * its holder is recycled to another row and is dropped only on delete, so the loops read each
     * holder's current adapter position rather than its index here.
     */
    private List<TakePicturePhotoViewHolder> holderList = new ArrayList<>();
    private PhotoPreviewFragment mFragment;

    private RecyclerView mRecyclerView;

    /**
     * The same list object passed to the constructor, so removals made here change the caller's
     * list too.
     */
    private List<String> mBitmapList;
    /**
     * Side length in pixels of both the decoded bitmap and the square row.
     */
    private int mItemWidth;

    public PreviewPicturePhotoAdapter(RecyclerView recyclerView, PhotoPreviewFragment fragment, List<String> datas, int itemWidth) {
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
        // With 3 paths, positions 0 to 2 are pictures and position 3 is the empty page; with no
        // paths getItemCount is 0, so no position is asked for.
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

            // Decoded to an mItemWidth square, bypassing the loader's cache.
            LJImageLoader.with(holder.itemView.getContext())
                    .file(new File(path))
                    .resizePx(mItemWidth, mItemWidth)
                    .skipCache(true)
                    .scale(1)
                    .into(holder.mPictureView);

            // The label is 1-based: position 0 shows "1".
            holder.mNumber.setText(String.valueOf(position + 1));

            // A recycled holder may still carry a highlight, so the background is reset on each
            // bind; the isChecked flag is left as it is.
            holder.relativeLayout.setBackgroundResource(0);

            holder.mPictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A return of 1 from the analytics bridge means the click is consumed and
                    // nothing more runs.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // The position is read at click time rather than taken from bind, because
                    // deletes shift rows; it is negative while the row is being removed or not yet
                    // laid out.
                    int i = holder.getAdapterPosition();
                    if (i < 0) {
                        return;
                    }
                    // The fragment is told first, then every checked holder loses its background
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
                    // The data is removed before the removal is notified so the item count already
                    // matches when RecyclerView reacts. The last photo takes the trailing
                    // empty-page row with it.
                    mBitmapList.remove(i);

                    notifyItemRangeRemoved(i, mBitmapList.isEmpty() ? 2 : 1);
                    // Drops this holder, not the one at index i (once rows are recycled the list
                    // holds fewer holders than there are rows), then renumbers every row from
                    // row i so the labels stay consecutive.
                    holderList.remove(holder);
                    updateViewNumber(i);
                }
            });
            // The same holder is bound again each time it is recycled, so it is added only once.
            if (!holderList.contains(holder)) {
                holderList.add(holder);
            }
        }
    }

    /**
     * Clears the background of every tracked holder, including ones scrolled away, then highlights
     * the holder now at position with a solid color. A negative position only clears. Unlike a
     * tap, this does not call the fragment.
     */
    public void setSelectImage(int position) {
        for (int i = 0; i < holderList.size(); i++) {
            TakePicturePhotoViewHolder h = holderList.get(i);
            if (h != null) {
                h.relativeLayout.setBackgroundResource(0);
                if (position >= 0 && h.getAdapterPosition() == position) {
                    h.setChecked(true);
                    h.relativeLayout.setBackgroundResource(R.color.color_1A66FF);
                }
            }
        }
    }

    /**
     * 根据数据的变化，修改图片序号
     */
    private void updateViewNumber(int position) {
        // Labels are 1-based and taken from each holder's own row, as holderList is in bind order.
        // For example, after deleting row 1, the rows from 1 on are relabelled "2", "3" and so on.
        for (int i = 0; i < holderList.size(); i++) {
            // After notifyItemRangeRemoved, getAdapterPosition already reports the shifted rows,
            // so the labels match the shortened list.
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
                // Only the background is reset and isChecked stays true, so a holder that was
                // tapped once is cleared again on every later tap.
                if (holderList.get(i).isCheck()) {
                    holderList.get(i).relativeLayout.setBackgroundResource(0);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows at all, not even the empty page; otherwise one extra
        // row follows the photos.
        if (mBitmapList == null || mBitmapList.size() == 0) {
            return 0;
        } else
            return mBitmapList.size() + 1;
    }

    /**
     * Holds the views of either row layout. A field is null when the inflated layout lacks that
     * view, which is why the constructor checks before using them.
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
            // In this preview the delete button and number label are hidden, though bind still
            // sets their listener and text.
            if (mDeletePicture != null)
                mDeletePicture.setVisibility(View.GONE);
            mNumber = (TextView) itemView.findViewById(R.id.tv_take_picture_number);
            if (mNumber != null) {
                mNumber.setVisibility(View.GONE);
            }
            if (mPictureView != null) {
                // The params come from inflating against the parent, so they already exist and can
                // be resized before the first measure.
                ViewGroup.LayoutParams params = itemView.getLayoutParams();

                mPictureView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Rounds the picture to 2dp corners. The size comes from the view's
                        // own width and height, so a partly clipped view keeps its full outline.
                        outline.setRoundRect(
                                new Rect(0, 0, view.getWidth(), view.getHeight()),
                                DeviceUtils.dip2px(view.getContext(), 2));
                    }
                });
                mPictureView.setClipToOutline(true);

                // Only rows with a picture view become itemWidth squares; the empty page keeps its
                // layout's own size.
                params.width = itemWidth;
                params.height = itemWidth;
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
