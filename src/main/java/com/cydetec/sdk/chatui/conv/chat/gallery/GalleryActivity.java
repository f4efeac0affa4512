/*
 * Lets the user pick local images or a video from folder-grouped media in a three-column grid, and
 * returns them to the caller. onCreate reads the launch extras, builds the views, then subscribes
 * to a GalleryUseCase that delivers the folder list; the first folder fills the grid and the rest
 * feed a category dialog. Taps toggle ImageItem objects in mSelectedImages, which the preview
 * screen can replace through onActivityResult. Sending copies every selected item into cache files
 * on an IO thread, rewrites each item's path and size in place, then posts a SelectedImagesEvent
 * or sets a result intent before finishing.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.camera.util.MediaMatedataParser;
import com.cydetec.sdk.chatui.conv.bean.FolderEntity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonCreateActivity;
import com.cydetec.sdk.chatui.conv.chat.event.SelectedImagesEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.domain.GalleryUseCase;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.PhotoUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MarginDecoration;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GalleryActivity extends ChatUiBaseActivity {

    /**
     * Launch-source values kept in mFrom: the emoticon source turns a tap into opening
     * EmoticonCreateActivity, and the other source switches results to the IM event bus and
     * enables image compression.
     */
    public static final int FROM_EMOTION_MANAGE_ACTIVITY = 1;
    public static final int FROM_BKM_ACTIVITY = 2;
    /**
     * Read from the "from" extra, defaulting to 0, which matches neither constant and gives the
     * plain pick-and-return flow.
     */
    public int mFrom;

    /**
     * 1：强制勾选原图且不可修改；2：不使用原图并隐藏原图选项
     */
    public int mCompressedType = 0;

    /**
     * Fallback selection limit, used when the extra is absent or not positive.
     */
    private static final int DEFAULT_MAX_SELECTABLE_PICTURE_COUNT = 9;
    private static final String EXTRA_MAX_PICTURE_COUNT = "max_pic_count";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_CONV_BEAN = "conv_bean";
    private static final int MAX_VIDEO_TIME = 30;

    private RecyclerView mGallery;
    private RelativeLayout mBottomNav;
    private TextView mGalleryCategory;
    private TextView mSelectedNum;
    private TextView mPreviewBtn;
    private TextView mSendBtn;
    private CheckBox mOriginalImageCb;
    private ModalLoadingView mLoadingView;
    private GalleryAdapter mGalleryAdapter;
    private GalleryCategoryAdapter mCategoryAdapter;
    private GalleryCategoryDialog mCategoryDialog;

    private List<FolderEntity> mFolders;
    private FolderEntity mCurrentFolderEntity;
    /**
     * Upper bound on mSelectedImages size, enforced only when a new item is tapped.
     */
    private int mMaxCount = DEFAULT_MAX_SELECTABLE_PICTURE_COUNT;

    // 用户选择了的图片集合（最多为mMaxCount指定的值）
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();
    /**
     * Created in initData; its subscriber delivers the folder list on which mFolders,
     * mCurrentFolderEntity and the grid depend.
     */
    private GalleryUseCase mUseCase;
    /**
     * Reduced conversation bean passed on to the preview screen; null when the caller gave none.
     */
    private ConvBean mConvBean;

    /**
     * The bean put in the intent is a fresh ConvBean holding only convAttr, convType and convId;
     * no "from" extra is set, so mFrom ends up 0.
     */
    public static Intent buildStartIntent(Context context, ConvBean convBean, int maxSelectCount) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_MAX_PICTURE_COUNT, maxSelectCount);
        if (convBean != null) {
            ConvBean newConvBean = new ConvBean();
            newConvBean.convAttr = convBean.convAttr;
            newConvBean.convType = convBean.convType;
            newConvBean.convId = convBean.convId;
            intent.putExtra(EXTRA_CONV_BEAN, newConvBean);
        }
        return intent;
    }

    public static Intent buildStartIntent(Context context, ConvBean convBean, int maxSelectCount, int from) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_MAX_PICTURE_COUNT, maxSelectCount);
        intent.putExtra(EXTRA_FROM, from);
        if (convBean != null) {
            ConvBean newConvBean = new ConvBean();
            newConvBean.convAttr = convBean.convAttr;
            newConvBean.convType = convBean.convType;
            newConvBean.convId = convBean.convId;
            intent.putExtra(EXTRA_CONV_BEAN, newConvBean);
        }
        return intent;
    }

    /**
     * Same keys as the intents, plus "CompressedType", so parseIntent can read them when this
     * bundle becomes the intent's extras.
     */
    public static Bundle buildStartBundle(int maxSelectCount, int from, int type, ConvBean convBean) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MAX_PICTURE_COUNT, maxSelectCount);
        bundle.putInt(EXTRA_FROM, from);
        if (convBean != null) {
            ConvBean newConvBean = new ConvBean();
            newConvBean.convAttr = convBean.convAttr;
            newConvBean.convType = convBean.convType;
            newConvBean.convId = convBean.convId;
            bundle.putParcelable(EXTRA_CONV_BEAN, newConvBean);
        }
        bundle.putInt("CompressedType", type);
        return bundle;
    }

    /**
     * Reads the list that sendImage puts under "data" in its RESULT_OK intent.
     */
    public static List<ImageItem> getData(Intent intent) {
        return intent.getParcelableArrayListExtra("data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_gallery);
        // parseIntent has to run first because initView reads mCompressedType and mFrom, and
        // initView has to precede initData because the load callback writes to mGalleryAdapter and
        // mGalleryCategory.
        parseIntent();
        initView();
        initData();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        int maxCount = intent.getIntExtra(EXTRA_MAX_PICTURE_COUNT, DEFAULT_MAX_SELECTABLE_PICTURE_COUNT);
        // A zero or negative count is ignored, so an extra of 0 leaves the limit at 9.
        if (maxCount > 0) {
            this.mMaxCount = maxCount;
        }
        mConvBean = intent.getParcelableExtra(EXTRA_CONV_BEAN);
        mFrom = intent.getIntExtra(EXTRA_FROM, 0);
        mCompressedType = intent.getIntExtra("CompressedType", 0);
    }

    /**
     * A video is accepted only while nothing is selected, so the selection never holds more than
     * one video and never mixes a video with images.
     */
    private void selectVideo(ImageItem imageItem) {
        // 选视频时不可以选图片
        if (mSelectedImages.size() > 0) {
            // With items already selected, the toast depends on the kind: an image already present
            // gives the no-mixing message, otherwise a video is already chosen and the other
            // message is shown.
            if (hasAddFileType(0)) {
                ToastUtil.toast(GalleryActivity.this, getString(R.string.chatui_chat_gallery_no_photo_video));
            } else {
                ToastUtil.toast(GalleryActivity.this, getString(R.string.chatui_chat_gallery_only_video));
            }
            return;
        }

        imageItem.setSelected(true);
        mSelectedImages.add(imageItem);
        resetState(imageItem);
    }

    /**
     * Refreshes the tapped cell and the bottom bar from the list size, e.g. three selected items
     * enable send and show "3", while an empty list hides the counter.
     */
    private void resetState(ImageItem imageItem) {
        mGalleryAdapter.updateItem(imageItem, true);
        int length = mSelectedImages.size();
        if (length > 0) {
            setSendEnabled(true);
            mSelectedNum.setText(length + "");
        } else {
            setSendEnabled(false);
        }
    }

    private void initView() {
        initTitleBar();
        mGallery = findView(R.id.rv_gallery);
        mBottomNav = findView(R.id.rl_bottom_nav);
        mGalleryCategory = findView(R.id.tv_gallery_category);
        mSelectedNum = findView(R.id.tv_selected_num);
        mPreviewBtn = findView(R.id.tv_preview);
        mOriginalImageCb = findView(R.id.cb_original_image);
        // Type 1 locks the original-image box on, type 2 hides it unchecked, and any other value
        // leaves it under user control.
        if (mCompressedType == 1) {
            mOriginalImageCb.setChecked(true);
            mOriginalImageCb.setEnabled(false);
        } else if (mCompressedType == 2) {
            mOriginalImageCb.setChecked(false);
            mOriginalImageCb.setVisibility(View.GONE);
        }
        mGalleryAdapter = new GalleryAdapter(this, mFrom);
        mGalleryAdapter.setOnItemClickListener(new OnItemClickListener<ImageItem>() {
            @Override
            public void onItemClick(int position, ImageItem imageItem, View view) {
                // In emoticon mode a tap never changes the selection; it opens the emoticon editor
                // with request code 2.
                if (mFrom == FROM_EMOTION_MANAGE_ACTIVITY) {
                    Intent intent = EmoticonCreateActivity.getStartIntent(GalleryActivity.this, imageItem);
                    startActivityForResult(intent, 2);
                    return;
                }

                // Membership uses ImageItem equality, so a second tap on an equal item deselects
                // it.
                if (mSelectedImages.contains(imageItem)) {
                    imageItem.setSelected(false);
                    mSelectedImages.remove(imageItem);
                } else {
                    // 最多选择mMaxCount张图片
                    if (mSelectedImages.size() >= mMaxCount) {
                        ToastUtil.toast(GalleryActivity.this, getString(R.string.chatui_send_pic_number_limit, mMaxCount));
                        return;
                    }

                    if (imageItem.getType() == 1) {
                        selectVideo(imageItem);
                        return;
                    }

                    // 选图片时不可以选视频
                    if (hasAddFileType(1)) {
                        ToastUtil.toast(GalleryActivity.this, getString(R.string.chatui_chat_gallery_no_photo_video));
                        return;
                    }

                    imageItem.setSelected(true);
                    mSelectedImages.add(imageItem);
                }
                resetState(imageItem);
            }
        });
        // Fixed size lets the RecyclerView skip re-measuring when adapter contents change.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        mGallery.setLayoutManager(gridLayoutManager);
        mGallery.setHasFixedSize(true);
        mGallery.addItemDecoration(new MarginDecoration(this));
        mGallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        mGallery.setAdapter(mGalleryAdapter);

        mGalleryCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 1 from the analytics bridge consumes the click and skips the
                // handler.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // The bottom bar slides down by its own height first, and the dialog is shown only
                // when that animation ends; it is built from mFolders at that point if the load
                // callback has not already done so.
                ViewCompat.animate(mBottomNav)
                        .translationY(mBottomNav.getHeight())
                        .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                if (mCategoryDialog == null) {
                                    initGalleryCategoryDialog(mFolders);
                                }

                                // The activity may have started finishing during the animation,
                                // and a dialog shown then cannot attach to a window.
                                if (mCategoryDialog == null || isFinishing()) {
                                    return;
                                }

                                mCategoryDialog.show();
                            }
                        });
            }
        });

        mPreviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Preview opens at index 0 with the current selection and checkbox state; its
                // outcome arrives in onActivityResult, keyed by result code rather than request
                // code.
                Intent intent = GalleryPreviewActivity.buildChatImagePreviewIntent(GalleryActivity.this, mConvBean, mSelectedImages, 0, mOriginalImageCb.isChecked(), mCompressedType);
                startActivityForResult(intent, 2);
            }
        });

        // mSendBtn is already assigned here because initTitleBar runs at the start of initView.
        if (mFrom == FROM_EMOTION_MANAGE_ACTIVITY) {
            mSendBtn.setVisibility(View.GONE);
            mPreviewBtn.setVisibility(View.GONE);
            mSelectedNum.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        TextView titleCenterTitle = findView(R.id.base_title_center_title);
        titleCenterTitle.setText(R.string.chatui_gallery);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // In that mode the caller listens on the event bus, so even a back press reports
                // the current selection, with the last flag false to mark it as not sent.
                if (mFrom == FROM_BKM_ACTIVITY) {
                    IMEventBus.get().post(new SelectedImagesEvent(mSelectedImages, mOriginalImageCb.isChecked(), false));
                }
                finish();
            }
        });

        mSendBtn = findView(R.id.tv_send);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                sendImage();
            }
        });

    }

    private void initData() {
        // Loading is asynchronous; the loading overlay stays up until onNext or onError dismisses
        // it.
        mUseCase = GalleryUseCase.createdUseCase(this, mFrom);
        showLoadingView(getString(R.string.chatui_media_res_on_loading));
        mUseCase.subscribe(new Subscriber<List<FolderEntity>>() {
            @Override
            public void onCompleted() {
                // Slides the bottom bar back into view after a long-animation start delay once
                // loading has completed.
                ViewCompat.animate(mBottomNav)
                        .translationY(0)
                        .setStartDelay(getResources().getInteger(android.R.integer.config_longAnimTime))
                        .withLayer();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.getToast(GalleryActivity.this, getString(R.string.chatui_load_media_res_failed)).show();
                dismissLoadingView();
                Logg.e(TAG, "InitData Error", e);
            }

            @Override
            public void onNext(List<FolderEntity> folders) {
                dismissLoadingView();
                mFolders = folders;
                initGalleryCategoryDialog(mFolders);
                // The first folder becomes the current one; later switches go through refreshData.
                mCurrentFolderEntity = folders.get(0);
                mGalleryCategory.setText(mCurrentFolderEntity.getFolderName());
                // The adapter acts as a subscriber, so pushing a list through Observable.just
                // replaces the grid contents.
                Observable.just(mCurrentFolderEntity.getImageEntities()).subscribe(mGalleryAdapter);
            }
        });
    }

    /**
     * 判断是否添加了某类型文件
     *
     * @param type 0-图片  1-视频
     */
    private boolean hasAddFileType(int type) {
        // Scans the whole list without stopping early; the result is true if any item has the
        // given type.
        boolean hasAdd = false;
        for (ImageItem imageItem : mSelectedImages) {
            if (imageItem.getType() == type) {
                hasAdd = true;
            }
        }
        return hasAdd;
    }

    /**
     * Rebuilds both the category adapter and the dialog, replacing any earlier instances; the
     * dismiss listener slides the bottom bar back up after a short delay.
     */
    private void initGalleryCategoryDialog(List<FolderEntity> folders) {
        mCategoryAdapter = new GalleryCategoryAdapter(this);
        mCategoryAdapter.setOnItemClickListener(new OnItemClickListener<FolderEntity>() {
            @Override
            public void onItemClick(int position, FolderEntity folderEntity, View view) {
                mCategoryDialog.dismiss();
                // Choosing the folder already shown only closes the dialog.
                if (mCurrentFolderEntity.equals(folderEntity)) {
                    return;
                }
                refreshData(folderEntity);
            }
        });
        Observable.just(folders).subscribe(mCategoryAdapter);
        mCategoryDialog = new GalleryCategoryDialog(this, mCategoryAdapter);
        mCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ViewCompat.animate(mBottomNav)
                        .translationY(0)
                        .setStartDelay(getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setListener(null);
            }
        });
    }

    /**
     * Folder entries equal to a selected item are replaced by the instance held in
     * mSelectedImages, so the grid and the selection share objects; every other entry is
     * unchecked. For example, if entry 4 equals selected item 0, entry 4 becomes that selected
     * object. This matters after updateSelectImg, which replaces the list with instances read back
     * from a bundle.
     */
    private void refreshData(FolderEntity folderEntity) {
        List<ImageItem> imageEntities = folderEntity.getImageEntities();
        for (int i = 0; i < imageEntities.size(); i++) {
            ImageItem entity = imageEntities.get(i);
            final int index = mSelectedImages.indexOf(entity);
            if (index > -1) {
                imageEntities.set(i, mSelectedImages.get(index));
            } else {
                entity.setSelected(false);
            }
        }
        folderEntity.setImageEntities(imageEntities);
        // Unchecks the old folder and checks the new one before updateItem receives both, then the
        // new folder becomes current.
        mCurrentFolderEntity.setChecked(false);
        folderEntity.setChecked(true);
        mCategoryAdapter.updateItem(mCurrentFolderEntity, folderEntity);
        mCurrentFolderEntity = folderEntity;
        Observable.just(folderEntity.getImageEntities()).subscribe(mGalleryAdapter);
        mGalleryCategory.setText(mCurrentFolderEntity.getFolderName());
    }

    /**
     * The counter, preview and send controls are switched together so that none of them appears
     * active while the selection is empty.
     */
    private void setSendEnabled(boolean enabled) {
        mSelectedNum.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mPreviewBtn.setEnabled(enabled);
        mSendBtn.setEnabled(enabled);
    }

    /**
     * The loading overlay has no text here because an empty string makes showLoadingView call the
     * no-argument show.
     */
    private void sendImage() {
        showLoadingView("");
        // Each item is processed on the IO thread and changed in place, so the same objects in
        // mSelectedImages carry the new paths when onCompleted runs on the main thread; the
        // subscription is added to mCompositeSubscription.
        mCompositeSubscription.add(Observable.from(mSelectedImages)
                .map(new Func1<ImageItem, ImageItem>() {
                    @Override
                    public ImageItem call(ImageItem imageItem) {
                        // Items without a URI pass through unchanged and keep their old path and
                        // size.
                        if (!TextUtils.isEmpty(imageItem.getUri())) {
                            InputStream inputStream = null;
                            try {
                                inputStream = getContentResolver().openInputStream(Uri.parse(imageItem.getUri()));
                                File dest;
                                if (imageItem.getType() == 1) {
                                    // 视频
                                    dest = FileCacheUtils.getVideoCacheFile(GalleryActivity.this, imageItem.getImageName());
                                    // A video gets a thumbnail path only if it lacks one already.
                                    if (TextUtils.isEmpty(imageItem.getThumbPath())) {
                                        imageItem.setThumbPath(MediaMatedataParser.getVideoThumb(GalleryActivity.this, imageItem.getUri(), imageItem.getImagePath(), imageItem.getImageId()));
                                    }
                                } else {
                                    // 缓存到cache路径
                                    dest = FileCacheUtils.getImageCacheFile(GalleryActivity.this, imageItem.getImageName());
                                }
                                FileUtil.copy(inputStream, dest);
                                // Only images picked in the event-bus mode with the original-image
                                // box unchecked are recompressed, and dest is then repointed to
                                // the compressed file so that file's path and size are recorded.
                                if (mFrom == FROM_BKM_ACTIVITY && imageItem.getType() == 0 && !mOriginalImageCb.isChecked()) {
                                    String tempPath = FileUtils.getChatFilePath(imageItem.getImageName());
                                    PhotoUtils.compressImage(dest.getPath(), tempPath, 1280, 200 * 1024);
                                    dest = new File(tempPath);
                                }
                                Logg.e("hhhh", "imagePath=" + imageItem.getImagePath());
                                imageItem.setImagePath(dest.getAbsolutePath());
                                Logg.e("hhhh", "imagePath=" + imageItem.getImagePath());
                                imageItem.setSize(FileUtils.getFileSize(dest));
                            } catch (Exception e) {
                                Logg.e(TAG, "sendImage copyFile error", e);
                            } finally {
                                // The stream is closed on every path, including after failures.
                                CloseableUtil.close(inputStream, 3);
                            }
                        }
                        return imageItem;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ImageItem>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingView();

                        // The event-bus mode reports the selection with the last flag true as a
                        // send; otherwise the list and checkbox state go back as a RESULT_OK
                        // intent under "data" and "is_send_original_image".
                        if (mFrom == FROM_BKM_ACTIVITY) {
                            IMEventBus.get().post(new SelectedImagesEvent(mSelectedImages, mOriginalImageCb.isChecked(), true));
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("is_send_original_image", mOriginalImageCb.isChecked());
                            intent.putParcelableArrayListExtra("data", mSelectedImages);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the overlay goes away; the activity stays open and nothing
                        // is sent.
                        dismissLoadingView();
                    }

                    @Override
                    public void onNext(ImageItem s) {

                    }
                }));
    }

    /**
     * The preview returns its own copy of the list, which replaces the selection; the checkbox is
     * restored from the bundle even when that list is null.
     */
    private void updateSelectImg(Bundle bundle) {
        mSelectedImages = bundle.getParcelableArrayList("data");
        mOriginalImageCb.setChecked(bundle.getBoolean("is_send_original_image"));

        if (mSelectedImages == null) return;
        List<ImageItem> applist = new ArrayList<>(mSelectedImages.size());
        // Items unselected in the preview are collected first and removed afterwards, since
        // removing while iterating the same list would throw.
        for (ImageItem app : mSelectedImages) {
            if (!app.isSelected()) {
                applist.add(app);
                mGalleryAdapter.updateItem(app, false);
            }
        }
        for (ImageItem app : applist) {
            mSelectedImages.remove(app);
        }
        // A full refresh follows the per-item updates so that every cell reflects the replaced
        // list.
        mGalleryAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    /**
     * 更新选择图片计数
     */
    private void updateSelectedCount() {
        if (mSelectedImages.isEmpty()) {
            setSendEnabled(false);
        } else {
            setSendEnabled(true);
            mSelectedNum.setText(mSelectedImages.size() + "");
        }

    }

    /**
     * The overlay is created once and reused; an empty string selects the no-text variant.
     */
    private void showLoadingView(String loadingTxt) {
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        if (!TextUtils.isEmpty(loadingTxt)) {
            mLoadingView.show(loadingTxt);
        } else {
            mLoadingView.show();
        }
    }

    private void dismissLoadingView() {
        // The null check makes the onDestroy call harmless when the view was never created.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored without reading data. Result code 2 applies the preview's
        // selection, 3 applies it and sends at once, and 4 closes this screen.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        Bundle bundle = data.getExtras();
        switch (resultCode) {
            case 2: // preview
                if (bundle != null) {
                    updateSelectImg(bundle);
                }
                break;
            case 3: // send
                if (bundle != null) {
                    updateSelectImg(bundle);
                    sendImage();
                }
                break;
            case 4: //back
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the overlay if it is still up when the activity is destroyed.
        dismissLoadingView();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title-bar back button, reporting the unsent selection in the event-bus mode
        // and finishing without calling super.
        if (mFrom == FROM_BKM_ACTIVITY) {
            IMEventBus.get().post(new SelectedImagesEvent(mSelectedImages, mOriginalImageCb.isChecked(), false));
        }
        finish();
    }
}
