package com.cydetec.photocollection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A taken photo (or the empty slot) in the camera page's strip, sized itemWidth x 4/3 itemWidth.
 */
public class TakePicturePhotoViewHolder extends RecyclerView.ViewHolder {
    ImageView mPictureView;
    TextView mNumber;
    ImageView mDeletePicture;

    public TakePicturePhotoViewHolder(View itemView, int itemWidth) {
        super(itemView);
        mPictureView = itemView.findViewById(R.id.iv_take_picture_photo);
        mDeletePicture = itemView.findViewById(R.id.iv_take_picture_delete);
        mNumber = itemView.findViewById(R.id.tv_take_picture_number);
        if (mPictureView != null) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth * 4 / 3;
        }
    }
}
