/*
 * Static helpers that turn conversation and message data into display text and view state. In a
 * one-to-one conversation, the peer is the member whose id differs from the signed-in user's id,
 * which comes from ChatUiSdk. The peer's remark is preferred, then their name, then the
 * conversation name, and finally a localized unknown-user string. Avatars load through
 * CydetecImageLoader with one shared CircleCrop instance and a default avatar placeholder. The
 * label, mark-icon, header and location-label setters set visibility on each branch, so a recycled
 * view does not keep content from an earlier bind.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.FlowLayout;
import com.cydetec.sdk.chatui.view.RoundTextView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvLabel;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.net.response.UserLabelItem;
import com.cydetec.sdk.im.net.response.UserLabelLocItem;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.List;

public class ConvUiHelper {
    private static final String TAG = "ConvUiHelper";
    /**
     * A single CircleCrop instance is shared by every loadCircleImage call instead of allocating
     * one per image.
     */
    private static final CircleCrop sCropCircleTransformation = new CircleCrop();

    /**
     * Group conversations (convType 2) show the conversation name. Other conversations show the
     * peer's remark or name and fall back to the conversation name. The string resource is the
     * last fallback, so the result is never empty. members must be non-null because isEmpty is
     * called on it.
     */
    public static String getDisplayAgentName(Context context, ConvBean convBean) {
        String agentName = null;
        // convType 2: group conversation
        if (convBean.convType == 2) {
            agentName = convBean.name;
        } else {
            // With an empty member list, neither the peer nor convBean.name is consulted, so such
            // a non-group conversation resolves to the unknown-user string.
            if (!convBean.members.isEmpty()) {
                agentName = ConvUiHelper.getPeerDisplayName(ConvUiHelper.getMyUserId(), convBean);
                if (TextUtils.isEmpty(agentName)) {
                    agentName = convBean.name;
                }
            }
        }
        if (TextUtils.isEmpty(agentName)) {
            return context.getString(R.string.chatui_unknown_user);
        }
        return agentName;
    }

    /**
     * 获取对端用户信息
     *
     * @param userId  当前用户id
     * @param convBean 会话实体类
     */
    public static ShortUserInfo getPeerInfo(String userId, ConvBean convBean) {
        // Without the current user's id there is nothing to compare against, so no peer is chosen.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        if (convBean.members.isEmpty()) {
            return null;
        }

        // Returns the first member whose ucid differs from userId; a member with a null ucid also
        // counts as the peer. If every member carries userId, for example a conversation with
        // oneself, the first member is returned.
        for (ShortUserInfo userInfo : convBean.members) {
            if (!userId.equals(userInfo.ucid)) {
                return userInfo;
            }
        }

        return convBean.members.get(0);
    }

    /**
     * Uses the signed-in user's id, so this returns null when ChatUiSdk has no user info.
     */
    public static ShortUserInfo getPeerInfo(ConvBean convBean) {
        return getPeerInfo(getMyUserId(), convBean);
    }

    public static String getPeerDisplayName(String userId, ConvBean convBean) {
        return getPeerDisplayName(getPeerInfo(userId, convBean));
    }

    /**
     * A non-empty remark wins over the name. With no peer the result is null, which lets
     * getDisplayAgentName move on to its next fallback.
     */
    public static String getPeerDisplayName(ShortUserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }

        return TextUtils.isEmpty(userInfo.remark) ? userInfo.name : userInfo.remark;
    }

    public static String getMyUserId() {
        MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
        return myInfoBean != null ? myInfoBean.userId : null;
    }

    /**
     * An empty resource sets the default avatar directly, without a loader call. Otherwise the
     * image is circle-cropped and uses the same default avatar as its loading and error image.
     */
    public static void loadAvatar(Context context, String resource, ImageView imageView, int widthId, int heightId, boolean loadFromUsersCache) {
        int placeholderId = R.drawable.chatui_img_default_avatar;
        if (TextUtils.isEmpty(resource)) {
            imageView.setImageResource(placeholderId);
        } else {
            loadCircleImage(context, resource, imageView, widthId, heightId, placeholderId);
        }
    }

    /**
     * When loadFromUsersCache is true, the signed-in user's avatar from the chat context is tried
     * first. If that is empty, the message sender is looked up among the context's members by
     * getMsgFrom. If neither yields a URL, the default avatar is shown.
     */
    public static void loadAvatar(Context context, ChatContext chatContext, ImageView imageView, Msg msg, boolean loadFromUsersCache) {
        String avatarUrl = null;

        if (loadFromUsersCache) {
            MyInfoBean myInfoBean = chatContext.getMyInfo();

            if (myInfoBean != null) {
                avatarUrl = myInfoBean.avatarUrl;
            }
        }

        if (TextUtils.isEmpty(avatarUrl)) {
            ShortUserInfo userInfo = chatContext.getMemberByUserId(msg.getMsgFrom());
            if (userInfo != null) {
                avatarUrl = userInfo.avatar;
            }
        }

        // Both dimensions come from chatui_chat_avatar_size, so chat avatars are square regardless
        // of the source image.
        ConvUiHelper.loadAvatar(context, avatarUrl, imageView, R.dimen.chatui_chat_avatar_size, R.dimen.chatui_chat_avatar_size, true);
    }

    /**
     * 加载circle image资源
     */
    public static void loadCircleImage(Context context, String resource, ImageView imageView, int widthId, int heightId, int placeholderId) {
        // placeholderId serves both as the image shown while loading and as the image shown on
        // failure.
        CydetecImageLoader.loadTransformResizeDimen(context, resource,
                ConvUiHelper.sCropCircleTransformation, placeholderId,
                placeholderId, imageView, widthId, heightId);
    }

    /**
     * 获取msg的最新的时间, 有可能为预上屏。
     */
    public static long getLatestMsgTime(ConvBean convBean) {
        if (convBean == null) {
            return 0;
        }

        // Returns 0 for a null conversation. Otherwise a draft newer than the latest message wins:
        // a message at 1000 with a draft at 1500 yields 1500. With neither a message nor a draft,
        // the result is 0.
        long msgTime = convBean.latestMsg != null ? convBean.latestMsg.getSendTime() : 0;
        return convBean.draftBean != null ? Math.max(msgTime, convBean.draftBean.getTime()) : msgTime;
    }

    /**
     * 单聊头像mark标记的处理
     */
    public static void setupUserMarkIcon(Context context, ImageView imageView, ConvBean convBean) {
        if (convBean.convType == 1) {
            //单聊
            ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(convBean);
            // The mark is hidden when there is no peer or the peer has no mark icon URL.
            if (userInfo == null || TextUtils.isEmpty(userInfo.markIcon)) {
                imageView.setVisibility(View.GONE);
                return;
            }

            // The user's message config must exist and enable show_user_mark_icon; otherwise the
            // mark stays hidden even when an icon URL exists.
            UserConfigInfo userConfigInfo = UserConfigSP.getInstance(context).getMsgConfig();
            if (userConfigInfo == null || !userConfigInfo.show_user_mark_icon) {
                imageView.setVisibility(View.GONE);
                return;
            }

            imageView.setVisibility(View.VISIBLE);

            CydetecImageLoader.loadCenterInside(context, userInfo.markIcon, R.drawable.chatui_ic_mark_emblem, R.drawable.chatui_ic_mark_emblem, imageView);
        } else {
            //群聊,不显示该标记
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * A null item, or one with neither text nor icon, hides both views. When an icon is present it
     * takes priority and the text view is hidden.
     */
    public static void setUpUserLabelItem(Context context, RoundTextView labelTextView, ImageView labelIcon, UserLabelItem userLabelItem) {
        if (userLabelItem == null || (TextUtils.isEmpty(userLabelItem.text) && TextUtils.isEmpty(userLabelItem.icon))) {
            labelTextView.setVisibility(View.GONE);
            labelIcon.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(userLabelItem.icon)) {
            labelTextView.setVisibility(View.VISIBLE);
            labelIcon.setVisibility(View.GONE);
            labelTextView.setText(userLabelItem.text);
            // An unparsable or null color string is ignored, so the view keeps whatever stroke or
            // text color it had before.
            try {
                labelTextView.setStrokeColor(Color.parseColor(userLabelItem.background));
            } catch (Exception e) {
                //do nothing
            }
            try {
                labelTextView.setTextColor(Color.parseColor(userLabelItem.color));
            } catch (Exception e) {
                //do nothing
            }
        } else {
            labelIcon.setVisibility(View.VISIBLE);
            labelTextView.setVisibility(View.GONE);
            CydetecImageLoader.loadCenterInside(context, userLabelItem.icon, R.drawable.chatui_bg_save_gallery_im, R.drawable.chatui_bg_save_gallery_im, labelIcon);
        }
    }

    /**
     * Ellipsizes the end of the title to a fraction of the screen width. With a 1080 px screen and
     * percent 0.5, the title is cut to fit 540 px as measured by textPaint. Null or empty titles
     * are returned unchanged.
     */
    public static CharSequence truncateLongTitle(Context context, TextPaint textPaint, CharSequence title, float percent) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }

        int screenWidth = DeviceUtil.getScreenWidth(context);
        float truncateWidth = screenWidth * percent;
        return TextUtils.ellipsize(title, textPaint, truncateWidth, TextUtils.TruncateAt.END);
    }

    public static void renderGroupConvMsgHeader(GroupConvLabel groupConvLabel, String name, TextView titleView, TextView subTitleView) {
        String title = null;
        String subTitle = null;

        // The label's nick replaces name as the title, and only the first tag becomes the
        // subtitle. An empty first tag, or no tags at all, hides the subtitle.
        if (groupConvLabel != null) {
            title = groupConvLabel.nick;

            if (groupConvLabel.tags != null && groupConvLabel.tags.size() > 0) {
                subTitle = groupConvLabel.tags.get(0);
            }

            if (!TextUtils.isEmpty(subTitle)) {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(subTitle);
            } else {
                subTitleView.setVisibility(View.GONE);
            }
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        titleView.setVisibility(View.VISIBLE);
        // With no label, or an empty nick, the caller's name is shown; the title view is made
        // visible either way.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(name);
        }
    }


    /**
     * Shows at most four location labels.
     */
    public static void showLabelLoc(Context context, List<UserLabelLocItem> userLabelLocItemList, FlowLayout labelLocLayout) {
        showLabelLoc(context, userLabelLocItemList, labelLocLayout, 4);
    }

    /**
     * count caps the number of list items consumed, not the number of views added. Items with
     * neither text nor icon still use up a slot. With count 4 and items text, empty, icon, text,
     * text, the loop stops after the fourth item and three views are added. A count of 0 or less
     * never matches the counter, so every item is processed.
     */
    public static void showLabelLoc(Context context, List<UserLabelLocItem> userLabelLocItemList, FlowLayout labelLocLayout, int count) {
        if (userLabelLocItemList == null || userLabelLocItemList.size() <= 0) {
            labelLocLayout.setVisibility(View.GONE);
            return;
        }
        labelLocLayout.setVisibility(View.VISIBLE);
        // Clearing first makes repeated binds of the same layout replace its labels instead of
        // appending to them.
        labelLocLayout.removeAllViews();

        int containerViewNums = 0;
        for (UserLabelLocItem userLabelLocItem : userLabelLocItemList) {
            containerViewNums += 1;
            if (!TextUtils.isEmpty(userLabelLocItem.text)) {
                TextView textView = new TextView(context);
                if (!TextUtils.isEmpty(userLabelLocItem.color)) {
                    try {
                        textView.setTextColor(Color.parseColor(userLabelLocItem.color));
                    } catch (Exception e) {
                        Logg.e(TAG, "parse userLabelLocItem.color error", e);
                        textView.setTextColor(context.getResources().getColor(R.color.chatui_label_text_default));
                    }
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.chatui_label_text_default));
                }

                textView.setGravity(Gravity.CENTER);
                // 11 dp is converted to pixels and set as a pixel size, so the label does not
                // follow the system font scale.
                int textSize = 11;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dip2px(context, textSize));
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(userLabelLocItem.text);

                // The 2 dp base gives 4 dp horizontal padding and a 2 dp corner radius. Each text
                // label is also given a fixed 16 dp height.
                int padding = DpUtil.dip2px(context, 2);
                textView.setPadding(padding * 2, 0, padding * 2, 0);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(padding);
                if (!TextUtils.isEmpty(userLabelLocItem.background)) {
                    try {
                        gradientDrawable.setColor(Color.parseColor(userLabelLocItem.background));
                    } catch (Exception e) {
                        Logg.e(TAG, "parse userLabelLocItem.background error", e);
                        gradientDrawable.setColor(context.getResources().getColor(R.color.chatui_label_bg_default));
                    }
                } else {
                    gradientDrawable.setColor(context.getResources().getColor(R.color.chatui_label_bg_default));
                }
                textView.setBackground(gradientDrawable);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DpUtil.dip2px(context, 16));
                // Every item after the first one in the list gets a 4 dp gap on its left.
                if (containerViewNums != 1) {
                    layoutParams.leftMargin = DpUtil.dip2px(context, 4);
                }
                labelLocLayout.addView(textView, layoutParams);
            } else if (!TextUtils.isEmpty(userLabelLocItem.icon)) {
                ImageView iconImg = new ImageView(context);
                // Icon size comes from the item's own width and height in dp. FIT_XY stretches the
                // loaded image to exactly that box.
                int width = DpUtil.dip2px(context, userLabelLocItem.width);
                int height = DpUtil.dip2px(context, userLabelLocItem.height);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
                if (containerViewNums != 1) {
                    layoutParams.leftMargin = DpUtil.dip2px(context, 4);
                }
                labelLocLayout.addView(iconImg, layoutParams);
                // The view is added before loading, with a resize to the same pixel size and the
                // shared loading and failure placeholders.
                CydetecImageLoader.loadResizeCenterInside(userLabelLocItem.icon, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageDownloadFailPlaceholder(),
                        iconImg, width, height, context, null);
            }
            if (containerViewNums == count) {
                break;
            }
        }
    }
}
