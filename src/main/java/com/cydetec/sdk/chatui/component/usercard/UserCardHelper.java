/*
 * Builds the chat card form of a user card and checks phone and WeChat input.
 * transformToUniversalCard maps a UserCard onto a card with cardID 13. Its layout is held as JSON
 * in uiModel, with a background, header, body items and a footer. When there are extra fields, a
 * menu of copy and call actions is stored in nativeScheme. In preview mode empty fields show
 * placeholder text and the header gets no right-hand icon.
 */
package com.cydetec.sdk.chatui.component.usercard;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.usercard.bean.ExtInfo;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.CardModelThirteen;
import com.cydetec.sdk.chatui.conv.bean.ClickIcon;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UserCardHelper {

    /**
     * 将用户名片转换为通用卡片（cardID 13），isPreview 时为空字段填充占位文案
     */
    public static UniversalCardBean transformToUniversalCard(Context mContext, UserCard userCard, boolean isPreview) {
        if (userCard == null) {
            return null;
        }
        UniversalCardBean mUniversalCardBean = new UniversalCardBean();
        mUniversalCardBean.forwardable = true;
        mUniversalCardBean.withdraw = true;
        mUniversalCardBean.pushContent = mContext.getResources().getString(R.string.chatui_chat_msg_display_type_user_card, userCard.name);
        mUniversalCardBean.desc = mContext.getResources().getString(R.string.chatui_delegation_aspphone_card_msg_desc);
        mUniversalCardBean.cardID = 13;
        CardModelThirteen cardModelThirteen = new CardModelThirteen();
        cardModelThirteen.bg_struct = new CardModelThirteen.BgStruct();
        if (userCard.style != null) {
            cardModelThirteen.bg_struct.bg_image = userCard.style.bg_image;
            cardModelThirteen.bg_struct.bg_logo = userCard.style.bg_logo;
            cardModelThirteen.bg_struct.text_color = userCard.style.text_color;
        }
        if (userCard.location != null) {
            CardModelThirteen.Header header = new CardModelThirteen.Header();
            header.icon = userCard.location.icon;
            header.title = userCard.location.name;
            // The right-hand header icon is added only for a sent card, not a preview, and only
            // when a style supplies it.
            if (!isPreview && userCard.style != null) {
                header.right_click = new ClickIcon();
                header.right_click.icon = userCard.style.right_icon;
            }
            cardModelThirteen.header = header;
        }
        CardModelThirteen.Body body = new CardModelThirteen.Body();
        body.title = userCard.name;
        body.sub_title = userCard.pos_title;
        // Without extra fields the card has no items and nativeScheme stays unset, so no action
        // menu is attached.
        if (!CollectionUtils.isEmpty(userCard.ext_info)) {
            body.items = new ArrayList<>(userCard.ext_info.size());
            List<CardButtonBean> actions = new ArrayList<>();
            for (ExtInfo extInfo : userCard.ext_info) {
                CardModelThirteen.Item item = new CardModelThirteen.Item();
                item.name = extInfo.name;
                item.type = extInfo.type;
                item.itemId = extInfo.id;
                //说明内容为空
                if (TextUtils.isEmpty(extInfo.content) && isPreview) {
                    item.text = mContext.getResources().getString(R.string.chatui_not_input);
                } else {
                    item.text = extInfo.content;
                }
                body.items.add(item);
                switch (extInfo.id) {
                    case "wechat":
                        CardButtonBean wechatAction = new CardButtonBean();
                        wechatAction.action = "lianjiaim://ljim/copyText" + "?content=" + Uri.encode(extInfo.content);
                        wechatAction.text = mContext.getResources().getString(R.string.chatui_menu_copy) + extInfo.name;
                        actions.add(wechatAction);
                        break;
                    case "phone":
                        CardButtonBean phoneAction = new CardButtonBean();
                        phoneAction.action = "lianjiaim://ljim/phonecall" + "?phone=" + extInfo.content;
                        phoneAction.text = mContext.getResources().getString(R.string.chatui_call) + extInfo.name;
                        CardButtonBean copyAction = new CardButtonBean();
                        copyAction.action = "lianjiaim://ljim/copyText" + "?content=" + extInfo.content;
                        copyAction.text = mContext.getResources().getString(R.string.chatui_menu_copy) + extInfo.name;
                        // Phone actions are inserted at the front, so they come before any WeChat
                        // action. Example: ext_info [wechat, phone] gives actions [call phone,
                        // copy phone, copy wechat].
                        actions.add(0, phoneAction);
                        actions.add(1, copyAction);
                        break;
                    default:
                        break;
                }
            }

            // The action list is serialized as a JSON array and URI-encoded into the menu
            // parameter, along with an encoded title and a fixed event id.
            mUniversalCardBean.nativeScheme = "lianjiaim://ljim/showDialog" + "?menu=" + Uri.encode(JsonUtil.toJsonArray(actions).toString())
                    + "&menuTitle=" + Uri.encode(mContext.getResources().getString(R.string.chatui_buttom_dialog_title))
                    + "&eventId=26488";
        }
        cardModelThirteen.body = body;
        CardModelThirteen.Footer footer = new CardModelThirteen.Footer();
        if (TextUtils.isEmpty(userCard.introduce) && isPreview) {
            footer.content = mContext.getResources().getString(R.string.chatui_no_user_card_introduce);
        } else {
            footer.content = userCard.introduce;
        }
        cardModelThirteen.footer = footer;
        mUniversalCardBean.uiModel = JsonTools.toJsonObject(cardModelThirteen);
        return mUniversalCardBean;
    }

    /**
     * 验证手机号码
     *
     * @param phone 手机号码
     * @return true 有效
     */
    public static boolean isValidPhoneNumber(String phone) {
        // Wrong-length input fails before the pattern is compiled. The regex then requires exactly
        // 11 ASCII digits, so 12345678901 passes and 1234567890a fails.
        if (phone.length() != 11) {
            return false;
        }

        String regEx = "^[0-9]{11}$";
        return Pattern.compile(regEx).matcher(phone).matches();
    }

    /**
     * 验证微信号码:
     * 1、长度 1~20 位
     * 2、只限于汉字、大小写字符、数字、下划线(_)、减号(-)
     *
     * @param weChat String
     * @return true 有效
     */
    public static boolean isValidWeChat(String weChat) {
        // Accepts 1 to 20 characters drawn from the CJK range U+4E00 to U+9FA5, ASCII letters,
        // digits, underscore and hyphen; an empty string or any space makes it fail.
        String regEx = "^[\\u4e00-\\u9fa5a-zA-Z0-9_\\-]{1,20}$";
        return Pattern.compile(regEx).matcher(weChat).matches();
    }
}
