/*
 * Holds the child views of any of the adapter's three cell layouts; lookups missing from the
 * inflated layout are null, so sizing and the watermark apply only when their view exists. Picture
 * and add views get width w and height w/3*4, e.g. 270 gives 360. During drag, onItemSelected and
 * onItemClear add and remove a shadow on the photo card.
 */
package com.cydetec.photocollection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.utils.shadow.CommonShadowDrawable;
import com.cydetec.common.ui.utils.shadow.CommonShadowProperty;

public class SortPictureViewHolder extends RecyclerView.ViewHolder
        implements ItemTouchViewHolderListener {
    ImageView mPicView;
    TextView mNumberView;
    ImageView mWaterMark;
    ImageView mAddPicture;
    CheckBox mDeleteView;
    TextView mPictureSize;
    ViewGroup mTabelContainer;

    SortPictureViewHolder(@NonNull View itemView, int maxWidgth) {
        super(itemView);
        mPicView = itemView.findViewById(R.id.iv_sort_photo);
        mWaterMark = itemView.findViewById(R.id.iv_watermark);
        mNumberView = itemView.findViewById(R.id.tv_sort_number);
        mAddPicture = itemView.findViewById(R.id.iv_add_picture);
        mDeleteView = itemView.findViewById(R.id.checkbox_delete_picture);
        mPictureSize = itemView.findViewById(R.id.tv_picture_size);
        mTabelContainer = itemView.findViewById(R.id.view_tabel_container);
        //按3:4比例设置宽高
        if (mAddPicture != null) {
            ViewGroup.LayoutParams param = mAddPicture.getLayoutParams();
            param.width = maxWidgth;
            // The height is truncated to int, so a width of 100 gives 133.
            param.height = (int) (maxWidgth / 3f * 4);
        }
        if (mPicView != null) {
            ViewGroup.LayoutParams param = mPicView.getLayoutParams();
            param.width = maxWidgth;
            param.height = (int) (maxWidgth / 3f * 4);
        }
        //添加水印
        if (mWaterMark != null) {
            // When BitmapStore holds no image the watermark keeps whatever the layout sets.
            if (BitmapStore.INT().isHaveBitmap()) {
                mWaterMark.setImageResource(BitmapStore.INT().getBitmapId());
            }
        }
    }

    @Override
    public void onItemSelected() {
        // The card is looked up by ID on each call and must be present, since setShadowVisible
        // reads its resources.
        View view = itemView.findViewById(R.id.rlyt_photo);
        setShadowVisible(view, true);
    }

    @Override
    public void onItemClear() {
        View view = itemView.findViewById(R.id.rlyt_photo);
        setShadowVisible(view, false);
    }


    /**
     * Passing null as the background removes the shadow; the software layer type is set in both
     * branches, so the view stays on software rendering after the shadow is cleared.
     */
    private static void setShadowVisible(View v, boolean visible) {
        CommonShadowDrawable shadowDrawable = null;

        if (visible) {
            // 点击长按卡片背景样式
            CommonShadowProperty shadowProperty = new CommonShadowProperty()
                    .setShadowColor(0x77000000)
                    .setShadowRadius(v.getResources().getDimensionPixelSize(R.dimen.dimen_3dp))
                    .setShadowSide(273);
            shadowDrawable = new CommonShadowDrawable(shadowProperty, -1, 0, 0);
        }
        ViewCompat.setBackground(v, shadowDrawable);
        ViewCompat.setLayerType(v, View.LAYER_TYPE_SOFTWARE, null);
    }
}
