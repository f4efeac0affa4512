/*
 * Pages through pictures given either as path strings or as PictureEntity objects; the factory
 * used decides which list getCount and view creation read. Page views are inflated lazily and
 * cached in mViewList by index. They stay cached after the pager detaches them, so a revisited
 * page reuses its view. Deleting takes two steps: removeViewAtIndex only records the index, and
 * the next instantiateItem removes that cached view. Since getItemPosition always returns
 * POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page from the cache.
 */
package com.cydetec.photocollection;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ShowPictureAdapter extends PagerAdapter {
    private List<String> mBitmapUrlList;
    private List<PictureEntity> mEntityList;
    /**
     * 100 selects mBitmapUrlList and 101 selects mEntityList; any other value gives zero pages.
     */
    private int mType;
    /**
     * The index waiting to be removed from mViewList, or -1 for none; only one is held, so a
     * second call overwrites the first.
     */
    private int mDeleteIndex = -1;
    private OnItemClickListener mItemClickListener;
    private List<View> mViewList = new ArrayList<>();

    private ShowPictureAdapter() {
    }

    /**
     * 根据url生成一个适配器，url可以是本地url也可以是网络url，当url以http开头代表网络图片
     *
     * @param paths 图片地址列表
     * @return 适配器
     */
    public static ShowPictureAdapter newInstanceWithUrl(List<String> paths) {
        ShowPictureAdapter adapter = new ShowPictureAdapter();
        adapter.setBitmapList(paths);
        adapter.setType(100);
        return adapter;
    }

    /**
     * 根据实体生成一个适配器
     *
     * @param entityList 图片实体列表
     * @return 适配器
     */
    public static ShowPictureAdapter newInstanceWithEntity(List<PictureEntity> entityList) {
        ShowPictureAdapter adapter = new ShowPictureAdapter();
        adapter.setEntityList(entityList);
        adapter.setType(101);
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    private void setBitmapList(List<String> bitmapList) {
        this.mBitmapUrlList = bitmapList;
    }

    private void setEntityList(List<PictureEntity> entityList) {
        this.mEntityList = entityList;
    }

    private void setType(int type) {
        this.mType = type;
    }

    @Override
    public int getCount() {
        if (mType == 100 && mBitmapUrlList != null) {
            return mBitmapUrlList.size();
        } else if (mType == 101 && mEntityList != null) {
            return mEntityList.size();
        } else {
            return 0;
        }
    }

    /**
     * 删除某一个item，记录删除的下标，下一次初始化的时候列表跳过这个位置值并删之
     *
     * @param deleteIndex 删除的下标
     */
    public void removeViewAtIndex(int deleteIndex) {
        //越界判断
        if (deleteIndex < 0 || deleteIndex >= mViewList.size()) {
            return;
        }
        // The bounds are checked against cached views, not the data list, so an index whose page
        // was never instantiated is ignored.
        mDeleteIndex = deleteIndex;
    }


    /**
     * 更新某一个Item
     *
     * @param index 要更新的下标
     */
    public void updateViewAtIndex(int index, String path, Context context) {
        if (index < 0 || index >= mViewList.size()) {
            return;
        }
        ImageView imageView = mViewList.get(index).findViewById(R.id.iv_show_picture);
        View ivWaterMark = mViewList.get(index).findViewById(R.id.iv_watermark);
        // Reloads the image into the existing cached view; the data lists are left as they are.
        loadPictureIntoImageView(path, imageView, ivWaterMark, context);
    }

    public Drawable getDrawableAtIndex(int index) {
        if (index >= mViewList.size()) return null;

        ImageView imageView = mViewList.get(index).findViewById(R.id.iv_show_picture);
        return imageView.getDrawable();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in mViewList so the page can be shown again without inflating it.
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //删除被记录的那个item
        if (mDeleteIndex >= 0 && mDeleteIndex < mViewList.size()) {
            // Every later cached view shifts down one index.
            mViewList.remove(mDeleteIndex);
            mDeleteIndex = -1;
        }
        // 当前缓存中最大的创建下标小于正要创建的下标，进行补全
        if (position >= mViewList.size()) {
            // Builds each missing view from the current end up to position. With 2 cached and
            // position 4 it creates views 2, 3 and 4, so list index equals page position.
            for (int i = mViewList.size(); i <= position; i++) {
                mViewList.add(createView(i, container.getContext()));
            }
        }
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    /**
     * 生成View
     */
    private View createView(final int position, Context context) {
        // Inflated without a parent; instantiateItem attaches it to the container.
        final View view = LayoutInflater.from(context).inflate(R.layout.lib_photo_item_show_picture, null, false);
        ImageView imageView = view.findViewById(R.id.iv_show_picture);
        if (mType == 100) {
            loadPictureIntoImageView(mBitmapUrlList.get(position), imageView, view.findViewById(R.id.iv_watermark), context);
        } else if (mType == 101) {
            loadPictureIntoImageView(mEntityList.get(position).getPath(), imageView, view.findViewById(R.id.iv_watermark), context);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click ends there and the item listener
                // is not called.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // The position is looked up at click time, so it stays correct after earlier views
                // are removed from the cache; a listener must be set before any click.
                mItemClickListener.onItemClick(mViewList.indexOf(view));
            }
        });
        return view;
    }

    /**
     * 加载图片到ImageView，加载异常时忽略
     */
    private void loadPictureIntoImageView(String path, ImageView imageView, View ivWaterMark, Context context) {
        // Any loader exception is swallowed, so a bad path never reaches the pager.
        try {
            loadPictureIntoImageViewNew(path, imageView, ivWaterMark, context);
        } catch (Exception e) {

        }
    }


    private void loadPictureIntoImageViewNew(String path,
                                            ImageView imageView,
                                            View ivWaterMark,
                                            Context context) {
        if (TextUtils.isEmpty(path) || imageView == null || context == null) {
            return;
        }
        // A path starting with http is loaded as a remote URL after trimming; any other path is
        // read as a local file.
        if (path.startsWith("http")) {//是网络图
            LJImageLoader.with(context).url(path != null ? path.trim() : path).scale(3).into(imageView);
        } else {
            File file = new File(path);
            LJImageLoader.with(context).file(file).scale(3).into(imageView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
