/*
 * Shows captured photos, given as local file paths, in a RecyclerView with a numbered cell per
 * path and, once there is at least one path, a trailing placeholder cell. Tapping a photo opens a
 * preview over the same list, whose result replaces the list through onBackWithBitmap. The delete
 * button removes one path, notifies the removal, renumbers the cells that follow and asks the
 * owning fragment to refresh its buttons and hint. The list is shared and changed in place.
 */
package com.cydetec.photocollection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TakePicturePhotoAdapter extends RecyclerView.Adapter implements
    ShowPicturePhotoFragment.OnPictureBack {
  //图片
  private final static int TYPE_PICTURE = 1;
  //占位图
  private final static int TYPE_EMPTY = 2;
  private List<String> mBitmapList;
  private int mItemWidth;
  private TakePicturePhotoFragment mFragment;
  private RecyclerView mRecyclerView;

  public TakePicturePhotoAdapter(RecyclerView recyclerView, TakePicturePhotoFragment fragment,
      List<String> bitmapList,
      int width) {
    mBitmapList = bitmapList;
    mItemWidth = width;
    mFragment = fragment;
    mRecyclerView = recyclerView;
  }

  @NonNull
  @Override
  public TakePicturePhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    switch (viewType) {
      case TYPE_PICTURE:
        return new TakePicturePhotoViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.lib_photo_item_take_picture_photo, parent, false), mItemWidth);

      case TYPE_EMPTY:
        return new TakePicturePhotoViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.lib_photo_item_take_picture_empty_page, parent, false), mItemWidth);

      default:
        break;
    }
    return null;
  }

  @Override
  public int getItemViewType(int position) {
    // With 3 paths the count is 4 and position 3 is the placeholder; with none the count is 0, so
    // no cell is typed at all.
    if (mBitmapList.size() != 0 && position == mBitmapList.size()) {
      return TYPE_EMPTY;

    } else {
      return TYPE_PICTURE;
    }

  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Lets the analytics bridge see the bind, then casts to the typed overload; every created
    // holder is a TakePicturePhotoViewHolder.
    AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
    onBindViewHolder((TakePicturePhotoViewHolder) holder, position);
  }

  public void onBindViewHolder(@NonNull final TakePicturePhotoViewHolder holder, final int position) {
    // The placeholder cell binds nothing.
    int viewType = getItemViewType(position);
    switch (viewType) {
      case TYPE_PICTURE:
        String imageUri = mBitmapList.get(position);
        // Paths always load as local files, center-cropped to the item width by width/3*4.
        ImageManager.getInstance().loadCenCrop(holder.mPictureView, new File(imageUri), mItemWidth, (int) (mItemWidth / 3.0 * 4));
        holder.mNumber.setText(String.valueOf(position + 1));
        holder.mPictureView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
              return;
            }
            // A negative position means the holder is no longer tied to an item, for example while
            // its removal animates, so the tap is dropped.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition < 0) {
              return;
            }
            // The list must be an ArrayList for this cast.
            ShowPicturePhotoFragment showPicturePhotoFragment =
                ShowPicturePhotoFragment.newInstanceWithUrl((ArrayList<String>) mBitmapList, currentPosition);
            showPicturePhotoFragment.setPictureBack(TakePicturePhotoAdapter.this);
            showPicturePhotoFragment.showMe();
          }
        });
        holder.mDeletePicture.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
              return;
            }
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition < 0) {
              return;
            }
            // The item is removed from the data before the adapter is notified, so the two stay
            // consistent. The last photo takes the placeholder with it.
            mBitmapList.remove(currentPosition);
            notifyItemRangeRemoved(currentPosition, mBitmapList.isEmpty() ? 2 : 1);
            // Numbers from the removed index onward shift down by one, so only those visible cells
            // are relabelled; off-screen cells get their number when bound.
            updateViewNumber(currentPosition);
            if (mFragment != null) {
              mFragment.updateImportButtonAndEmptyHint();
              mFragment.updateTakePictureEnable();
            }
          }
        });
        break;

      default:
        break;
    }
  }

  private void updateViewNumber(int startPosition) {
    // The loop stops before the list size, which leaves out the placeholder, so deleting index 1
    // of 4 relabels indices 1 and 2 as 2 and 3.
    int max = mBitmapList.size();
    for (int i = startPosition; i < max; i++) {
      TakePicturePhotoViewHolder holder = (TakePicturePhotoViewHolder)
          mRecyclerView.findViewHolderForAdapterPosition(i);
      if (holder != null) {
        holder.mNumber.setText(String.valueOf(i + 1));
      }
    }
  }

  @Override
  public int getItemCount() {
    // The count is the paths plus the placeholder, or 0 for a null or empty list.
    if (mBitmapList == null || mBitmapList.size() == 0) {
      return 0;
    } else {
      return mBitmapList.size() + 1;
    }
  }

  @Override
  public void onBackWithBitmap(List<String> bitmaps) {
    // The returned list replaces the current one outright and all cells rebind, which also
    // renumbers them.
    mBitmapList = bitmaps;
    notifyDataSetChanged();
    if (mFragment != null) {
      mFragment.updateImportButtonAndEmptyHint();
    }
  }

  @Override
  public void onBackWithEntity(List<PictureEntity> bitmaps) {

  }
}
