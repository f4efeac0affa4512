/*
 * Full-screen pager activity that shows a list of chat images, each either a local file path or a
 * URL, and keeps the page counter and optional per-page title in step with the visible page.
 * Callers build the launch Bundle with buildIntentExtras, and onCreate reads it back in setupView.
 * A long press or the menu button opens a bottom menu for the current image with save,
 * share-to-conversation and, when a QR code was found, scan. The menu is shown first;
 * decodeBeforeQr then gets the image as a file and runs bitmap decoding and QR reading on the IM
 * scheduler. The result is delivered on the main thread and refreshes the open menu's items.
 * mDecodedQrImage, isDecodedQR and mCurrentQrCode hold the QR state for the image the menu was
 * last opened on.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.adapter.ChatImageBrowseAdapter;
import com.cydetec.sdk.chatui.conv.group.GroupJoinByQrCodeActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.glide.FileTarget;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.ImageBrowser;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.photoview.PhotoViewAttacher;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.FileDownloadManager;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.IMSchemaUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The activity implements both tap and long-click listeners so the pager adapter can route page
 * gestures back here.
 */
public class ChatImageBrowseActivity extends ChatUiBaseActivity
        implements
        PhotoViewAttacher.OnViewTapListener,
        ViewPager.OnPageChangeListener,
        View.OnLongClickListener {

    /**
     * Bundle key for a reduced ConvBean copy that carries only attribute, type and id.
     */
    private static final String EXTRA_CONV_BEAN = "conv_bean";

    /**
     * Byte budget for the bitmap decoded for QR reading: 3 * 1024 * 1024 = 3145728 bytes, which at
     * 4 bytes per pixel gives a square side of sqrt(786432), about 886 px.
     */
    private static final int IMAGE_DECODE_SIZE = 3 * 1024 * 1024;
    /**
     * Height in dp of the bottom strip that is scanned again when the whole image yields no code.
     */
    private static final int QRCODE_IMAGE_CLIP_HEIGHT = 160;

    private TextView mTitleTextView;
    private ImageView mMenuImageView;
    private TextView mNumberTextView;
    private ImageBrowser mImageBrowser;
    private TextView mIndexTextView;

    /**
     * Updated by onPageSelected and read when the menu opens, so the menu always acts on the
     * visible page.
     */
    private int mPageIndex;
    /**
     * Optional titles from the "info" extra; may be null or shorter than mData, in which case no
     * title is set for the missing pages.
     */
    private List<String> mTitles;
    private List<String> mData;
    private ConvBean mConvBean;

    // 最好不用硬编码, 用字符串资源文件代替
    private String mSaveMenu;
    private String mShareToImMenu;
    private String mScanQrCodeMenu;

    /**
     * Becomes true only when a decode for mDecodedQrImage reaches onNext, even with a null result,
     * so a failed read is not retried until the menu opens on another image.
     */
    private boolean isDecodedQR;
    /**
     * Text of the decoded QR code; stays null when no code was found.
     */
    private String mCurrentQrCode;
    /**
     * Image the two QR fields above belong to; compared on delivery to drop results for an image
     * the user has left.
     */
    private String mDecodedQrImage;

    /**
     * Returns null for an empty list; otherwise converts the beans to path or URL strings and
     * builds the Bundle with no titles.
     */
    public static Bundle buildIntentExtras(ConvBean convBean, List<ChatImageBrowseBean> chatImageBrowseBeanList,
                                           int index) {
        if (CollectionUtils.isEmpty(chatImageBrowseBeanList)) {
            return null;
        }
        return buildIntentExtras(convBean, getImages(chatImageBrowseBeanList), index);
    }

    /**
     * Returns null when data is empty; titles are left null.
     */
    public static Bundle buildIntentExtras(ConvBean convBean, ArrayList<String> data, int index) {
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        return buildIntentExtras(convBean, null, data, index);
    }

    /**
     * Stores titles, images and start index under "info", "data" and "index". The index is not
     * range-checked here. Only three ConvBean fields are copied into a fresh instance, so nothing
     * else from the conversation travels in the Bundle.
     */
    public static Bundle buildIntentExtras(ConvBean convBean, ArrayList<String> info, ArrayList<String> data, int index) {
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        Bundle extras = new Bundle();
        extras.putStringArrayList("info", info);
        extras.putStringArrayList("data", data);
        extras.putInt("index", index);
        if (convBean != null) {
            ConvBean temp = new ConvBean();
            temp.convAttr = convBean.convAttr;
            temp.convType = convBean.convType;
            temp.convId = convBean.convId;
            extras.putParcelable(EXTRA_CONV_BEAN, temp);
        }
        return extras;
    }

    /**
     * Prefers a local file that exists on disk, otherwise the original URL. A bean with neither is
     * skipped, so the result can be shorter than the input and positions shift after any skipped
     * bean.
     */
    public static ArrayList<String> getImages(List<ChatImageBrowseBean> list) {
        ArrayList<String> result = new ArrayList<>();
        for (ChatImageBrowseBean bean : list) {
            if (!TextUtils.isEmpty(bean.localFilePath) && new File(bean.localFilePath).exists()) {
                result.add(bean.localFilePath);
            } else if (!TextUtils.isEmpty(bean.origImgUrl)) {
                result.add(bean.origImgUrl);
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before the base class and the content view are created.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView();
        setupView(getIntent().getExtras());
    }

    /**
     * Subclasses may swap the layout; setupView expects the ids tv_title, imageBrowser, tv_index,
     * tv_number and btn_menu in it.
     */
    protected void setContentView() {
        setContentView(R.layout.chatui_activity_image_browse);
    }

    /**
     * Missing extras or an empty image list return early, leaving every view unbound and no
     * listeners attached.
     */
    protected void setupView(Bundle extras) {
        if (extras == null) {
            return;
        }
        mTitles = extras.getStringArrayList("info");
        mData = extras.getStringArrayList("data");
        mPageIndex = extras.getInt("index", 0);
        mConvBean = extras.getParcelable(EXTRA_CONV_BEAN);
        if (CollectionUtil.isEmpty(mData)) {
            return;
        }

        mSaveMenu = getString(R.string.chatui_save);
        mShareToImMenu = getString(R.string.chatui_share_to_im);
        mScanQrCodeMenu = getString(R.string.chatui_scan_qr_code);

        mTitleTextView = (TextView) findView(R.id.tv_title);
        mImageBrowser = (ImageBrowser) findView(R.id.imageBrowser);
        mIndexTextView = (TextView) findView(R.id.tv_index);
        mNumberTextView = (TextView) findView(R.id.tv_number);
        mMenuImageView = (ImageView) findView(R.id.btn_menu);

        mImageBrowser.setPointsVisible(false);
        mImageBrowser.addOnPageChangeListener(this);
        // The activity is handed to the adapter twice, once for each listener interface it
        // implements.
        mImageBrowser.setPagerAdapter(new ChatImageBrowseAdapter(this, mData, this, this), mData.size(), false);
        mImageBrowser.setPagerIndex(mPageIndex);

        // Total and position are separate views; on page 3 of 10 they read "3" and "/10".
        mNumberTextView.setText(("/" + mData.size()));
        setupCurrentPageIndex(mPageIndex);

        mMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed and the menu is not
                // opened.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                showMemuDialog(mData.get(mPageIndex));
            }
        });
    }

    protected void setupCurrentPageIndex(int pagerIndex) {
        setImageTitle(pagerIndex);
        // Pager positions are zero-based, so one is added for display.
        mIndexTextView.setText(String.valueOf(pagerIndex + 1));
    }

    /**
     * When no title exists for the page, the previous title text stays on screen.
     */
    protected void setImageTitle(int pagerIndex) {
        if (mTitles == null) {
            return;
        }
        if (mTitles.size() <= pagerIndex) {
            return;
        }
        mTitleTextView.setText(StringUtil.trim(mTitles.get(pagerIndex)));
    }

    /**
     * Items come in the order save, share, scan, cancel; scan appears only when qrCode is
     * non-empty.
     */
    protected List<String> generateMenuList(String image, String qrCode) {
        List<String> menuList = new ArrayList<>();
        menuList.add(mSaveMenu);
        menuList.add(mShareToImMenu);
        if (!TextUtils.isEmpty(qrCode)) {
            menuList.add(mScanQrCodeMenu);
        }
        menuList.add(getString(R.string.chatui_cancel));
        return menuList;
    }

    /**
     * Opening the menu on a different image clears the cached QR state first. Reopening on the
     * same image after a decode builds the dialog with the cached code, so scan appears at once.
     */
    protected void showMemuDialog(String image) {
        BottomDialog.BaseDialogListAdapter<String> adapter = new BottomDialog.BaseDialogListAdapter<String>(this) {
            @Override
            protected String getItemData(String o) {
                return o;
            }
        };
        if (!TextUtils.equals(image, mDecodedQrImage)) {
            mDecodedQrImage = image;
            isDecodedQR = false;
            mCurrentQrCode = null;
        }
        // The item list is built from the cached code now; a decode that finishes later replaces
        // the items through the adapter.
        BottomDialog<String> dialog = new BottomDialog<String>(this, generateMenuList(image, mCurrentQrCode), -1) {
            @Override
            protected BaseDialogListAdapter<String> initAdapter() {
                return adapter;
            }
        };
        dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String string, View view) {
                if (TextUtils.equals(string, mSaveMenu)) {
                    saveImage(image);
                } else if (TextUtils.equals(string, mShareToImMenu)) {
                    shareToIM(image);
                } else if (TextUtils.equals(string, mScanQrCodeMenu)) {
                    // The code is read when the item is clicked, not when the dialog was built.
                    scanQrCode(mCurrentQrCode);
                }
            }
        });
        dialog.setHeightWrapContent(true);
        dialog.show();
        // Decoding starts only after the dialog is shown, so the menu never waits for it. It
        // returns at once when this image was already decoded.
        decodeBeforeQr(image, adapter);
    }

    /**
     * A web URL is wrapped as image-message JSON with the URL as both original and thumbnail; a
     * local path is sent as the message content unchanged.
     */
    protected void shareToIM(String imagePath) {
        if (Patterns.WEB_URL.matcher(imagePath).matches()) {
            // 网络图片
            ImageMsgBean imgbean = new ImageMsgBean();
            imgbean.original = imagePath;
            imgbean.thumbnail = imagePath;
            imagePath = JsonUtil.toJson(imgbean);
        }
        Msg msg = new Msg();
        msg.setMsgType(MsgItemType.MESSAGE_IMG);
        msg.setMsgContent(imagePath);
        ChatUiSdk.getChatJumpActivityDependency().jumpToReplayActivity(this, mConvBean, msg);
    }

    /**
     * Group-conversation QR URLs open the join screen; any other decoded text goes to the generic
     * scheme handler.
     */
    protected void scanQrCode(String url) {
        if (IMSchemaUtil.isGroupConvQrcodeUrl(url)) {
            startActivity(GroupJoinByQrCodeActivity.getStartIntent(this, url));
        } else {
            SchemeUtil.handUrlSchemeClick(this, url);
        }
    }

    /**
     * A local file is copied into a new photo file and registered with the media scanner. When the
     * file does not exist or the copy throws, control falls through and origPath is downloaded as
     * a URL into the same target file.
     */
    protected void saveImage(String origPath) {
        File file = FileUtils.buildPhotoFile();
        File origFile = new File(origPath);
        if (origFile.exists()) {
            try {
                FileUtil.copy(origFile, file);
                FileUtils.scanPhotos(file.getAbsolutePath(), this);
                ToastUtil.toast(this, R.string.chatui_group_name_card_save_qr_code_success);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final ModalLoadingView modalLoadingView = new ModalLoadingView(this);
        modalLoadingView.show();
        FileDownloadManager.getInstance().download(origPath, file, new FileDownloadManager.OnDownloadListener() {
            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadSuccess(String filePath) {
                // The callback can arrive after the activity closed, so dialog and toast are
                // skipped then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                modalLoadingView.dismiss();
                FileUtils.scanPhotos(filePath, ChatImageBrowseActivity.this);
                ToastUtil.toast(ChatImageBrowseActivity.this, R.string.chatui_group_name_card_save_qr_code_success);
            }

            @Override
            public void onDownloadFailed(IMException e) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A failed download only closes the loading view; no message is shown.
                modalLoadingView.dismiss();
            }
        });
    }

    /**
     * Decoding runs at most once per shown image after a result arrives. Paths beginning with "/" are
     * treated as local files. Anything else is fetched through the image loader into a file first.
     */
    private void decodeBeforeQr(final String image, final BottomDialog.BaseDialogListAdapter<String> adapter) {
        if (isDecodedQR) {
            return;
        }
        if (TextUtils.isEmpty(image)) {
            return;
        }
        // For a local path the result can be applied without a download step.
        if (image.startsWith("/")) {
            doQrDecode(image, adapter);
        } else {
            // Both listener callbacks return true, which in Glide stops the FileTarget from being
            // notified; the listener does all the work.
            CydetecImageLoader.getDownloadOnlyRequestBuilder(this, image)
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<File> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            if (resource == null || !resource.exists()) {
                                return true;
                            }
                            // The user may have opened the menu on another image while the
                            // download ran, so the result is ignored then.
                            if (!TextUtils.equals(image, mDecodedQrImage)) {
                                return true;
                            }
                            doQrDecode(resource.getAbsolutePath(), adapter);
                            return true;
                        }
                    })
                    .into(new FileTarget());
        }
    }

    private void doQrDecode(final String path, final BottomDialog.BaseDialogListAdapter<String> adapter) {
        // The image is captured when the decode starts, so onNext can tell whether it still
        // matches the current menu.
        final String image = mDecodedQrImage;
        // Bitmap decoding and QR reading both run on the IM scheduler; only the result handling
        // runs on the main thread.
        Observable.just(path).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String result) {
                return decodeBitmap(path);
            }
        }).map(new Func1<Bitmap, String>() {
            @Override
            public String call(Bitmap bitmap) {
                return getQrCode(bitmap);
            }
        }).subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                Logg.i(TAG, "qr decode complete");
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; isDecodedQR stays false, so the next menu open on this
                // image tries again.
                Logg.e(TAG, "qr decode error");
            }

            @Override
            public void onNext(String s) {
                if (!TextUtils.equals(image, mDecodedQrImage)) {
                    return;
                }
                isDecodedQR = true;
                mCurrentQrCode = s;
                Logg.i(TAG, "refresh dialog data after decode qrcode");
                // Replacing the adapter items updates the open dialog in place, adding the scan
                // entry when a code was found.
                adapter.setDatas(generateMenuList(path, mCurrentQrCode));
            }
        });
    }

    /**
     * Two passes: the first reads only the dimensions, and the second decodes with a sample size
     * that keeps the bitmap near the byte budget.
     */
    private Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // inPreferredConfig is still the default ARGB_8888 here, so reqLen is sqrt(3145728 / 4),
        // truncated to 886.
        int reqLen = Double.valueOf(Math.sqrt((double) IMAGE_DECODE_SIZE /
                getBytesPerPixel(options.inPreferredConfig))).intValue();

        Logg.i(TAG, "origin bitmap size,  height = " + options.outHeight + " width = " + options.outWidth
                + " perbyte = " + getBytesPerPixel(options.inPreferredConfig)
                + " result = " + options.outHeight * options.outWidth * getBytesPerPixel(options.inPreferredConfig));
        Logg.i(TAG, "reqLen = " + reqLen);

        // For a 3000 x 4000 image: the height ratio is round(4000 / 886) = 5 and the width ratio
        // is round(3000 / 886) = 3, so 5 is requested. BitmapFactory rounds that down to 4, giving
        // 750 x 1000.
        options.inSampleSize = calculateInSampleSize(options, reqLen, reqLen);
        options.inJustDecodeBounds = false;

        try {
            result = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Logg.e(TAG, "OutOfMemoryError in decode Bitmap");
        }
        return result;
    }


    private String getQrCode(Bitmap bitmap) {
        String qrCode = null;
        if (bitmap == null) {
            return null;
        }

        Logg.i(TAG, "final bitmap size, height = " + bitmap.getHeight() + " width = " + bitmap.getWidth()
                + " perbyte = " + getBytesPerPixel(bitmap.getConfig())
                + " result = " + bitmap.getByteCount());
        // 识别整个图片
        qrCode = syncDecodeQRCode(bitmap);
        // The strip is tried only when the image is taller than 160 dp in pixels. At density 3 the
        // strip is 480 px, so a 1000 px tall bitmap is rescanned from y = 520 to the bottom.
        if (qrCode == null && bitmap.getHeight() - DensityUtil.dip2px(ChatImageBrowseActivity.this, QRCODE_IMAGE_CLIP_HEIGHT) > 0) {
            // 识别图片底部区域
            Bitmap clipped = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - DensityUtil.
                            dip2px(ChatImageBrowseActivity.this, QRCODE_IMAGE_CLIP_HEIGHT),
                    bitmap.getWidth(), DensityUtil.dip2px(ChatImageBrowseActivity.this, QRCODE_IMAGE_CLIP_HEIGHT));
            qrCode = syncDecodeQRCode(clipped);
        }
        // Recycles the decoded bitmap after both attempts; it must not be used afterwards.
        bitmap.recycle();
        return qrCode;
    }

    /**
     * Any other config, including null, is counted as 1 byte per pixel, which only affects the
     * budget math and log output.
     */
    private int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }

    /**
     * Each ratio is rounded to the nearest integer and the larger one wins. Images already within
     * the requested size keep a sample size of 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.max(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    /**
     * Runs the local-threshold HybridBinarizer first and, on any exception, retries with
     * GlobalHistogramBinarizer. The hint map is empty. Every failure ends in null, including when
     * the bitmap itself fails before a luminance source exists.
     */
    public static String syncDecodeQRCode(Bitmap qrCodeBm) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        RGBLuminanceSource source = null;
        try {
            int width = qrCodeBm.getWidth();
            int height = qrCodeBm.getHeight();
            int[] pixels = new int[width * height];
            qrCodeBm.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
            Result result = new MultiFormatReader().decode(bitmap1, hints);
            return result.getText();
        } catch (Exception e) {
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                Result result = new MultiFormatReader().decode(bitmap, hints);
                return result.getText();
            } catch (Throwable e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * A single tap on an image closes the browser.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mPageIndex in step with the pager, because the menu button and long press read it.
        mPageIndex = position;
        setupCurrentPageIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false on a closing activity leaves the long press unconsumed and opens no
        // dialog.
        if (isDestroyed() || isFinishing()) {
            return false;
        }
        showMemuDialog(mData.get(mPageIndex));
        return true;
    }
}
