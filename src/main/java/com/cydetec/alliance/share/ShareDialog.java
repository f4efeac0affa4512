/*
 * Shows a bottom-anchored dialog of share channel buttons and sends a tap to the matching share
 * action. A Builder or a deprecated constructor supplies the content beans, listeners and channel
 * array, which the constructor turns into an ItemInfo list. onCreate builds one view per entry,
 * puts up to ten per row, wraps each row in a horizontal scroll view and adds dividers between
 * rows. A tap notifies the global listener from ShareManager, then goes to the custom handler,
 * doShareIm or SingleShareUtil, and the dialog dismisses. The list must be complete before
 * onCreate, since views are built from it once.
 */
package com.cydetec.alliance.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.alliance.share.util.DialogUtils;
import com.cydetec.alliance.share.util.ShareConstants;
import com.cydetec.alliance.share.util.ShareConstants.ShareChannel;
import com.cydetec.alliance.share.util.ShareConstants.ShareType;
import com.cydetec.alliance.share.util.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDialog extends Dialog {

    /**
     * Most item views placed in one row before getChannelLayouts starts another row.
     */
    private static final int CHANNEL_COUNT = 10;
    /**
     * Stays null when no channels are given, and initView then hides the whole channel area.
     */
    private List<ItemInfo> mShareInfoList;
    private ShareToThirdAppBean mShareBean;
    private ShareToSmsBean mSoluteSmsToSmsBean;
    private IShareStateListener mStateListener;
    private ShareType mShareType = ShareType.SHARE_TYPE_WEBPAGE;
    private Context mContext;//加传mContext,dialog用
    private String shareTitle;
    private IShareStateListener mTransientListener;
    private ICustomShare mCustomerShare;

    /**
     * The global listener is told first, and only when a content bean exists. The transient
     * listener is called here for custom, link and disabled-friend items; for the other channels
     * it is passed into SingleShareUtil instead. The dialog is dismissed even when itemInfo is
     * null.
     */
    private final OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, ItemInfo itemInfo) {
            if (itemInfo != null) {
                if (mStateListener != null && mShareBean != null) {
                    mStateListener.onShareExecute(itemInfo.mShareChannel, mShareBean);
                }
                if (itemInfo.mShareChannel == ShareChannel.SHARE_CUSTOM) {
                    if (mTransientListener != null) {
                        mTransientListener.onShareExecute(itemInfo.mShareChannel, mShareBean);
                    }
                    // onCustomItemClick needs a CustomItemInfo, so a custom item of the plain
                    // ItemInfo type gets no callback.
                    if (mCustomerShare != null && itemInfo instanceof CustomItemInfo) {
                        mCustomerShare.onCustomItemClick(position, (CustomItemInfo) itemInfo);
                    }
                } else if (itemInfo.mShareChannel == ShareChannel.SHARE_LINK) {
                    if (mTransientListener != null) {
                        mTransientListener.onShareExecute(itemInfo.mShareChannel, mShareBean);
                    }
                    doShareIm();
                } else if (itemInfo.mShareChannel == ShareChannel.SHARE_FRIEND_DISABLE) {
                    if (mTransientListener != null) {
                        mTransientListener.onShareExecute(itemInfo.mShareChannel, mShareBean);
                    }
                } else {
                    new SingleShareUtil.Builder()
                            .setmContext(mContext)
                            .setmShareType(mShareType)
                            .setmShareChannel(itemInfo.mShareChannel)
                            .setmThirdAppBean(mShareBean)
                            .setmShareToSmsBean(mSoluteSmsToSmsBean)
                            .setmTransientListener(mTransientListener)
                            .build()
                            .doShare();
                }
            }
            dismiss();
        }
    };

    /**
     * 冗余没注释方法，已废弃，请迁移使用@{@link ShareDialog.Builder}
     */
    @Deprecated
    public ShareDialog(Context context, ShareToThirdAppBean shareToThirdAppBean, ShareChannel[] shareChannels,
                       ShareToSmsBean smsBean, boolean showShareLink, boolean showCopyLink, boolean showSceneChannel,
                       IShareStateListener listener) {
        super(context, R.style.dialog_at_bottom);
        mContext = context;
        mShareBean = shareToThirdAppBean;
        mSoluteSmsToSmsBean = smsBean;
        // Read once at construction, so ShareManager.init must run before the dialog is created
        // for this listener to be seen.
        mStateListener = ShareManager.getInstance().getStateListener();
        mTransientListener = listener;
        initShareChannel(shareChannels, showShareLink, showCopyLink, showSceneChannel);
    }

    private ShareDialog(Builder builder) {
        super(builder.mContext, R.style.dialog_at_bottom);
        mContext = builder.mContext;
        mShareBean = builder.mShareToThirdAppBean;
        shareTitle = builder.shareTitle;
        mSoluteSmsToSmsBean = builder.mShareToSmsBean;
        mStateListener = ShareManager.getInstance().getStateListener();
        mTransientListener = builder.mTransientStateListener;
        mCustomerShare = builder.mCustomShare;
        mShareType = builder.mShareType;
        // mCustomerShare is assigned above because generateItemInfo needs it to build SHARE_CUSTOM
        // items.
        initChannelInfo(builder.mShareChannels);
        // 添加保存图片
        if (mShareType == ShareType.SHARE_TYPE_PICTURE && builder.mAllowSaveImage) {
            // The position only reaches generateItemInfo, which uses it for custom items alone;
            // for save-image it has no effect on placement, since the item is appended at the end
            // of the list.
            int position = builder.mShareChannels == null ? 0 : builder.mShareChannels.length + 1;
            addItem(generateItemInfo(position, ShareChannel.SHARE_SAVE_IMAGE));
        }
    }

    /**
     * 冗余没注释方法，已废弃，请迁移使用@{@link ShareDialog.Builder}
     */
    @Deprecated
    public ShareDialog(Context context, ShareToThirdAppBean shareToThirdAppBean, ShareToSmsBean smsBean, boolean showShareLink) {
        this(context, shareToThirdAppBean, smsBean, showShareLink, null);
    }

    /**
     * 冗余没注释方法，已废弃，请迁移使用@{@link ShareDialog.Builder}
     */
    @Deprecated
    public ShareDialog(Context context, ShareToThirdAppBean shareToThirdAppBean, ShareToSmsBean smsBean, boolean showShareLink, IShareStateListener listener) {
        // Uses every third-party channel from ShareConstants and always adds copy-link and browser
        // entries.
        this(context, shareToThirdAppBean, ShareConstants.THIRD_PARTY_ALL, smsBean, showShareLink, true, true, listener);
    }

    public void setShareType(ShareType shareType) {
        this.mShareType = shareType;
    }

    /**
     * Unlike the Builder path, this also stores the listener in ShareManager, where the cancel
     * button later clears it.
     */
    public void setTransientStateListener(IShareStateListener stateListener) {
        mTransientListener = stateListener;
        ShareManager.getInstance().setTransientStateListener(stateListener);
    }

    /**
     * 造个item对象集合
     */
    private void initShareChannel(ShareChannel[] shareChannels, boolean showShareLink, boolean showCopyLink, boolean showBrowser) {
        // Optional entries are appended after the given channels in a fixed order: copy link, SMS,
        // link, browser. For [WEIXIN, QQ] with all flags true and an SMS bean, the result is
        // [WEIXIN, QQ, COPY_LINK, SMS, LINK, BROWSER]. The SMS check reads mSoluteSmsToSmsBean, so
        // that field must be set before this is called.
        List<ShareChannel> channelList = new ArrayList<>(Arrays.asList(shareChannels));
        if (showCopyLink) {
            channelList.add(ShareChannel.SHARE_COPY_LINK);
        }
        if (mSoluteSmsToSmsBean != null) {
            channelList.add(ShareChannel.SHARE_SMS);
        }
        if (showShareLink) {
            channelList.add(ShareChannel.SHARE_LINK);
        }
        if (showBrowser) {
            channelList.add(ShareChannel.SHARE_BROWSER);
        }
        ShareChannel[] channels = new ShareChannel[channelList.size()];
        for (int i = 0; i < channelList.size(); i++) {
            channels[i] = channelList.get(i);
        }
        initChannelInfo(channels);
    }

    private void initChannelInfo(ShareChannel[] shareChannels) {
        // Returning here leaves mShareInfoList null, which makes addItem ignore later items and
        // initView hide the channel area.
        if (shareChannels == null || shareChannels.length == 0) {
            return;
        }
        mShareInfoList = new ArrayList<>();

        ItemInfo itemInfo;
        for (int index = 0; index < shareChannels.length; index++) {
            // The array index is passed as position, so after a skipped channel it no longer
            // matches the index in mShareInfoList.
            itemInfo = generateItemInfo(index, shareChannels[index]);
            // generateItemInfo returns null for SMS without a bean, custom without an ICustomShare
            // and any channel it does not know, and those are skipped.
            if (itemInfo != null) {
                addItem(itemInfo);
            }
        }
    }

    private void addItem(ItemInfo itemInfo) {
        if (itemInfo != null && mShareInfoList != null) {
            mShareInfoList.add(itemInfo);
        }
    }

    /**
     * Maps a channel to its label and icon resources. The disabled friend entry reuses the friend
     * label with a different icon. A custom entry comes entirely from the ICustomShare callback.
     */
    private ItemInfo generateItemInfo(int position, ShareChannel channel) {
        ItemInfo itemInfo = null;
        if (channel == ShareChannel.SHARE_SMS && mSoluteSmsToSmsBean != null) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_SMS,
                    R.string.share_sms, R.drawable.share_icon_sms);
        } else if (channel == ShareChannel.SHARE_WEIXIN) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_WEIXIN,
                    R.string.share_wechat, R.drawable.share_icon_weixin);
        } else if (channel == ShareChannel.SHARE_FRIEND) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_FRIEND,
                    R.string.share_wechat_circle, R.drawable.share_icon_friend);
        } else if (channel == ShareChannel.SHARE_QQ) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_QQ,
                    R.string.share_qq, R.drawable.share_icon_qq);
        } else if (channel == ShareChannel.SHARE_QZONE) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_QZONE,
                    R.string.share_qzone, R.drawable.share_icon_qzone);
        } else if (channel == ShareChannel.SHARE_COPY_LINK) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_COPY_LINK,
                    R.string.share_copy_link, R.drawable.share_icon_copy_link);
        } else if (channel == ShareChannel.SHARE_LINK) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_LINK,
                    R.string.share_im, R.drawable.share_icon_link);
        } else if (channel == ShareChannel.SHARE_BROWSER) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_BROWSER,
                    R.string.share_open_in_browser, R.drawable.share_icon_browser);
        } else if (channel == ShareChannel.SHARE_SAVE_IMAGE) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_SAVE_IMAGE,
                    R.string.share_save_image, R.drawable.share_icon_save_image);
        } else if (channel == ShareChannel.SHARE_CUSTOM && mCustomerShare != null) {
            itemInfo = mCustomerShare.onCreateCustomItem(position);
        } else if (channel == ShareChannel.SHARE_WORK_WECHAT) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_WORK_WECHAT,
                    R.string.share_work_wechat, R.drawable.share_icon_work_wechat);
        } else if (channel == ShareChannel.SHARE_FRIEND_DISABLE) {
            itemInfo = doGenerateItemInfo(ShareChannel.SHARE_FRIEND_DISABLE,
                    R.string.share_wechat_circle, R.drawable.share_icon_friend_disable);
        }

        return itemInfo;
    }

    private ItemInfo doGenerateItemInfo(ShareChannel shareChannel, int itemTextId, int itemDrawable) {
        // Resolves text and drawable through the dialog's own context, so the themed resources of
        // the dialog are used.
        return new ItemInfo(shareChannel,
                getContext().getResources().getString(itemTextId),
                getContext().getResources().getDrawable(itemDrawable));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up the header, main layout and
        // cancel button in it.
        setContentView(R.layout.share_dialog_layout);

        initView();
    }

    private void initView() {
        TextView headerTv = findViewById(R.id.share_header);
        //设置标题
        if (!TextUtils.isEmpty(shareTitle)) {
            headerTv.setText(shareTitle);
        }
        //标题点击
        if (mTransientListener instanceof IShareStateListenerV2) {
            headerTv.setOnClickListener((v) ->
                    ((IShareStateListenerV2) mTransientListener).onShareTitleClick(mShareBean));
        }

        LinearLayout mainLayout = findViewById(R.id.main_layout);

        if (mShareInfoList != null && !mShareInfoList.isEmpty()) {
            ArrayList<View> channelViews = getChannelViews();
            // getChannelViews returns one view per list entry, so this only hides the area when
            // the list holds nothing.
            if (channelViews.isEmpty()) {
                mainLayout.setVisibility(View.GONE);
            } else {
                ArrayList<View> channelLayouts = getChannelLayouts(channelViews);
                for (int index = 0; index < channelLayouts.size(); index++) {
                    // Dividers go between rows only, never before the first.
                    if (index != 0) {
                        mainLayout.addView(getDividerView());
                    }
                    mainLayout.addView(channelLayouts.get(index));
                }
            }
        } else {
            mainLayout.setVisibility(View.GONE);
        }

        // Cancel is the place that clears ShareManager's transient listener; a tap on a share item
        // dismisses without clearing it.
        findViewById(R.id.btn_cancel).setOnClickListener((v) -> {
            ShareManager.getInstance().removeTransientStateListener();
            dismiss();
        });
    }

    private ArrayList<View> getChannelLayouts(ArrayList<View> views) {
        ArrayList<View> layouts = new ArrayList<>();
        if (views == null || views.isEmpty()) {
            return layouts;
        }
        // Row count is size / (CHANNEL_COUNT + 1) + 1. With 10 views that is 0 + 1 = 1 row; with
        // 11 it is 1 + 1 = 2 rows, sliced as [0,10) and [10,11).
        int lineCount = views.size() / (CHANNEL_COUNT + 1) + 1;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by every row layout created below.
        layoutParams.gravity = Gravity.START;

        for (int index = 0; index < lineCount; index++) {
            // Math.min clamps the last slice to the list size so a short final row does not run
            // past the end.
            List<View> childViews = views.subList(index * CHANNEL_COUNT, Math.min((index + 1) * CHANNEL_COUNT, views.size()));
            LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(layoutParams);
            for (View view : childViews) {
                layout.addView(view);
            }
            // Each row sits in its own horizontal scroll view, so a row wider than the screen
            // scrolls instead of wrapping.
            layouts.add(getScrollView(layout));
        }

        return layouts;
    }

    private ArrayList<View> getChannelViews() {
        // One padding value is computed from the item count and applied to every item view.
        int padding = useNormalViewWidth(mShareInfoList.size());
        ArrayList<View> views = new ArrayList<>();
        for (int index = 0; index < mShareInfoList.size(); index++) {
            ItemInfo item = mShareInfoList.get(index);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.share_item_layout, null);
            // The same padding goes on both sides of each item; the bottom gets a fixed 16dp gap.
            view.setPadding(padding, 0, padding, UIUtils.dip2px(getContext(), 16));
            ShareViewHolder holder = new ShareViewHolder(view);
            holder.mTextView.setText(item.itemText);
            holder.mImageView.setImageDrawable(item.itemDrawable);
            // Copied into a local so the lambda captures this iteration's index, which is the
            // index in mShareInfoList.
            int position = index;
            holder.itemView.setOnClickListener(v -> mItemClickListener.onItemClick(v, position, item));
            views.add(view);
        }
        return views;
    }

    /**
     * Returns the horizontal padding for each side of an item. rowDisplayWidth is the screen minus
     * 10dp, and itemCountInRow is how many unpadded items fit in it. Worked in pixels with dp
     * taken as 1:1: screen 360 and item 70 give 350 / 70 = 5 per row.
     */
    private int useNormalViewWidth(int itemCount) {
        int screenWidth = getScreenWidth();
        int rowDisplayWidth = screenWidth - UIUtils.dip2px(getContext(), 10);
        int initialWidth = getItemInitialWidth();
        int itemCountInRow = rowDisplayWidth / initialWidth;
        if (itemCountInRow == itemCount) {
            // When the items fit exactly, the row is spread evenly. With 5 items: (360 - 20) / 5 =
            // 68, minus 48 gives 20, halved gives 10 per side.
            return ((screenWidth - 2 * UIUtils.dip2px(getContext(), 10)) / itemCountInRow - UIUtils.dip2px(getContext(), 16 + 32)) / 2;
        } else {
            // If more items exist than fit and 5.3 items would overflow the row, as 70 * 5.3 = 371
            // > 350 does, padding drops to 8dp so part of the next item shows; otherwise it is
            // 10dp.
            return (itemCountInRow < itemCount && initialWidth * (itemCountInRow + 0.3) > rowDisplayWidth) ? UIUtils.dip2px(getContext(), 8) : UIUtils.dip2px(getContext(), 10);
        }
    }

    private int getItemInitialWidth() {
        // Zero-size UNSPECIFIED specs let the item layout report its natural width without any
        // parent constraint.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A separate throwaway inflation is measured, because the real item views are created
        // afterwards.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_item_layout, null);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredWidth();
    }

    private int getScreenWidth() {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the width of the whole default display, not of the dialog window.
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private View getScrollView(LinearLayout layout) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        // Both scrollbars are hidden, so a scrollable row shows no indicator.
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(layout);
        return scrollView;
    }

    private View getDividerView() {
        View view = new View(getContext());
        // Draws a 0.5dp light gray line with margins of 5dp top, 16dp bottom, 10dp left and 20dp
        // right.
        view.setBackgroundColor(Color.parseColor("#F0F0F0"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getContext(), 0.5f));
        layoutParams.bottomMargin = UIUtils.dip2px(getContext(), 16);
        layoutParams.topMargin = UIUtils.dip2px(getContext(), 5);
        layoutParams.leftMargin = UIUtils.dip2px(getContext(), 10);
        layoutParams.rightMargin = UIUtils.dip2px(getContext(), 20);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void show() {
        // Showing is skipped when the dialog's context is a finishing Activity. Any exception from
        // super.show is swallowed, and the bottom layout is applied after the try block either
        // way.
        if (isActivityFinish()) {
            return;
        }

        try {
            super.show();
        } catch (Exception e) {
            // ignore
        }

        DialogUtils.layoutDialogAtBottom(this);
    }

    @Override
    public void dismiss() {
        // The same finishing-Activity check applies here, so a dismiss in that state does nothing.
        if (isActivityFinish()) {
            return;
        }
        super.dismiss();
    }

    /**
     * True only when getContext() is an Activity instance that is finishing; any other context
     * counts as not finishing.
     */
    private boolean isActivityFinish() {
        Context context = getContext();
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * Sends the content through SingleShareUtil on the SHARE_LINK channel. It is protected so a
     * subclass can replace the link action the item click triggers.
     */
    protected void doShareIm() {
        new SingleShareUtil.Builder()
                .setmContext(mContext)
                .setmShareType(mShareType)
                .setmShareChannel(ShareChannel.SHARE_LINK)
                .setmThirdAppBean(mShareBean)
                .setmShareToSmsBean(mSoluteSmsToSmsBean)
                .setmTransientListener(mTransientListener)
                .build()
                .doShare();
    }

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        /**
         * item点击
         */
        void onItemClick(View view, int position, ItemInfo itemInfo);
    }

    /**
     * 分享状态监听
     */
    public interface IShareStateListener {

        /**
         * 要执行操作了
         */
        void onShareExecute(ShareChannel channel, ShareToThirdAppBean shareToThirdAppBean);

        /**
         * 分享结果
         *
         * @param successShareUrl 分享成功后的一些url
         */
        void onShareSucc(ShareChannel channel, List<String> successShareUrl);
    }

    /**
     * 分享式点击带标题点击
     */
    public interface IShareStateListenerV2 extends IShareStateListener {
        /**
         * Called with the current content bean when the dialog header is tapped.
         */
        void onShareTitleClick(ShareToThirdAppBean shareBean);
    }

    /**
     * Public subclass through which an ICustomShare builds custom entries, since ItemInfo itself
     * is private; only this type receives onCustomItemClick.
     */
    public static class CustomItemInfo extends ItemInfo {

        public CustomItemInfo(ShareChannel channel, String text, Drawable drawable) {
            super(channel, text, drawable);
        }
    }

    /**
     * item数据
     */
    private static class ItemInfo {
        /**
         * The channel decides both the label and icon chosen at build time and the branch taken in
         * the click listener.
         */
        ShareChannel mShareChannel;
        String itemText;
        Drawable itemDrawable;

        ItemInfo(ShareChannel shareChannel, String text, Drawable drawable) {
            this.mShareChannel = shareChannel;
            this.itemText = text;
            this.itemDrawable = drawable;
        }
    }

    /**
     * item视图Holder
     */
    static class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        ImageView mImageView;

        /**
         * Used here only to hold the two child views of an inflated item; no RecyclerView adapter
         * takes part.
         */
        ShareViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.textview);
            mImageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * 分享的内容Bean
     */
    public static class ShareToThirdAppBean {
        public String mTitle;
        //跳转路径
        public String mWebUrl;
        public String mDesc;
        public String mImageUrl;
        public Bitmap mBitmap;

        public List<String> shareSuccessUrl;
        public String miniProgramKey;
        public String miniProgramPath;

        /**
         * Carries an image by URL; both mini-program fields are cleared to null.
         */
        public ShareToThirdAppBean(String title, String desc, String url, String imgUrl, List<String> successUrl) {
            mTitle = title;
            mDesc = desc;
            mImageUrl = imgUrl;
            mWebUrl = url;
            shareSuccessUrl = successUrl;
            miniProgramKey = null;
            miniProgramPath = null;
        }

        public ShareToThirdAppBean(String title, String desc, String url, String imgUrl,
                                   List<String> successUrl, String miniProgramKey, String miniProgramPath) {
            mTitle = title;
            mDesc = desc;
            mImageUrl = imgUrl;
            mWebUrl = url;
            shareSuccessUrl = successUrl;
            this.miniProgramKey = miniProgramKey;
            this.miniProgramPath = miniProgramPath;
        }

        /**
         * Carries a Bitmap instead of an image URL; the image URL and mini-program fields keep
         * their default null.
         */
        public ShareToThirdAppBean(String title, String desc, String url, Bitmap bitmap, List<String> successUrl) {
            mTitle = title;
            mDesc = desc;
            mBitmap = bitmap;
            mWebUrl = url;
            shareSuccessUrl = successUrl;
        }

        public ShareToThirdAppBean(String title, String desc, String url, Bitmap bitmap,
                                   List<String> successUrl, String miniProgramKey, String miniProgramPath) {
            mTitle = title;
            mDesc = desc;
            mBitmap = bitmap;
            mWebUrl = url;
            shareSuccessUrl = successUrl;
            this.miniProgramKey = miniProgramKey;
            this.miniProgramPath = miniProgramPath;
        }
    }

    /**
     * 信息分享 如短信分享
     */
    public static class ShareToSmsBean {
        /**
         * 发送的信息
         */
        public String mSmsString;
        /**
         * 收件人
         */
        public String mPhone;

        /**
         * Leaves mPhone null, so no recipient is set.
         */
        public ShareToSmsBean(String sms) {
            mSmsString = sms;
        }

        public ShareToSmsBean(String sms, String phone) {
            mSmsString = sms;
            mPhone = phone;
        }
    }

    /**
     * 分享支持发送给IM接口
     */
    @Deprecated
    public interface IShareToImListener {
        /**
         * Takes only the content, without the share type that IShareToImWithTypeListener also
         * passes.
         */
        void doShareIm(String shareContent);
    }

    /**
     * IM 发送分享内容带分享类型
     */
    public interface IShareToImWithTypeListener {
        /**
         * 分享内容到IM
         *
         * @param shareContent 内容
         * @param shareType    分享类型
         */
        void doShareIm(ShareType shareType, String shareContent);
    }

    /**
     * Collects dialog settings through chained setters. Fields not set keep their defaults:
     * webpage type, no save-image entry, and the channels chosen in the constructor.
     */
    public static class Builder {
        Context mContext;
        ShareToThirdAppBean mShareToThirdAppBean;
        ShareChannel[] mShareChannels;
        ShareToSmsBean mShareToSmsBean;
        ShareType mShareType = ShareType.SHARE_TYPE_WEBPAGE;
        IShareStateListener mTransientStateListener;
        ICustomShare mCustomShare;
        boolean mAllowSaveImage = false;
        String shareTitle;

        public Builder(Context context) {
            mContext = context;
            // Channels configured in ShareConstants are used when present; a null or empty result
            // falls back to the defaults. setShareChannels replaces either choice.
            ShareChannel[] channels = ShareConstants.getCustomerChannels();
            mShareChannels = channels == null || channels.length == 0 ? ShareConstants.getDefaultChannels() : channels;
        }

        public Builder setShareToThirdAppBean(ShareToThirdAppBean shareToThirdAppBean) {
            this.mShareToThirdAppBean = shareToThirdAppBean;
            return this;
        }

        public Builder setShareChannels(ShareChannel[] shareChannels) {
            this.mShareChannels = shareChannels;
            return this;
        }

        public Builder setShareToSmsBean(ShareToSmsBean shareToSmsBean) {
            this.mShareToSmsBean = shareToSmsBean;
            return this;
        }

        public Builder setShareType(ShareType shareType) {
            this.mShareType = shareType;
            return this;
        }

        public Builder setTransientStateListener(IShareStateListener transientStateListener) {
            this.mTransientStateListener = transientStateListener;
            return this;
        }

        public Builder setCustomShare(ICustomShare customShare) {
            this.mCustomShare = customShare;
            return this;
        }

        /**
         * Has an effect only together with SHARE_TYPE_PICTURE, where it appends a save-image
         * entry.
         */
        public Builder setAllowSaveImage(boolean allowSaveImage) {
            this.mAllowSaveImage = allowSaveImage;
            return this;
        }

        //设置item上面的标题的title
        public Builder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public ShareDialog build() {
            // The dialog copies every field at construction, so changing the builder afterwards
            // does not affect a dialog already built.
            return new ShareDialog(this);
        }
    }
}
