/*
 * Shared base for the create and edit card screens. It inflates one layout, draws a card-thirteen
 * preview of the UserCard, and fills phone, WeChat and introduction inputs from the card.
 * Subclasses pick the title, the button labels and what the three clicks do. setInitInfo must come
 * first, then view creation builds the preview. onResume and onPause attach and detach text
 * listeners that forward edits to the callback. onUserCardExtInfoChange and
 * onUserCardIntroduceChange rebuild the card model and refresh only the body list or the footer of
 * the preview.
 */
package com.cydetec.sdk.chatui.component.usercard.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.usercard.EditCardTextListener;
import com.cydetec.sdk.chatui.component.usercard.UserCardHelper;
import com.cydetec.sdk.chatui.component.usercard.UserCardOperateCallback;
import com.cydetec.sdk.chatui.component.usercard.bean.ExtInfo;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;
import com.cydetec.sdk.chatui.conv.bean.CardModelThirteen;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardThirteenMsgHandler;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.RoundTextView;
import com.cydetec.sdk.chatui.view.WithNumEditTextView;
import com.cydetec.sdk.chatui.view.corner.RoundCornerLinearLayout;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.util.CollectionUtils;

public abstract class UserCardFragment extends ChatUiBaseFragment implements View.OnClickListener {

    /**
     * Unsubscribed in onDestroyView, so any subscription added here ends with the view.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    protected UserCard mUserCard;
    /**
     * Stays -1 until setInitInfo supplies the conversation id that subclasses pass to statistics
     * calls.
     */
    protected long mConvId = -1;
    protected TextView mTitleTv;
    protected RoundTextView mLeftBtn;
    protected RoundTextView mRightBtn;

    private ImeHelper mImeHelper;

    protected View mPreviewItem;
    protected RoundCornerLinearLayout mExtInfoItem;

    protected LinearLayout mPhoneLl;
    protected TextView mLabelPhone;
    protected TextView mNeedPhone;
    protected EditText mInputPhone;
    protected LinearLayout mWeChatLl;
    protected TextView mLabelWeChat;
    protected TextView mNeedWeChat;
    protected EditText mInputWeChat;
    protected WithNumEditTextView mIntroEdititem;
    protected UserCardOperateCallback mCallback;

    private EditCardTextListener mEditPhoneListener;
    private EditCardTextListener mEditWeChatListener;
    private EditCardTextListener mEditIntroListener;
    private UniversalCardThirteenMsgHandler.UniversalCardThirteenViewHolder mPreviewHolder;

    /**
     * Must run before the view is created. onViewCreated calls initDetail, which reads mUserCard,
     * and onResume gives mCallback to the text listeners.
     */
    public void setInitInfo(UserCard userCard, UserCardOperateCallback callback, long convId) {
        this.mUserCard = userCard;
        this.mCallback = callback;
        this.mConvId = convId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_user_card_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept only to hide the keyboard in onDestroyView.
        mImeHelper = new ImeHelper(getActivity());

        mTitleTv = (TextView) findView(view, R.id.base_title_center_title);
        findView(view, R.id.base_title_action_back).setOnClickListener(this);
        mPreviewItem = findView(view, R.id.preview_user_card_item);
        mExtInfoItem = (RoundCornerLinearLayout) findView(view, R.id.ext_info_item);

        mPhoneLl = (LinearLayout) findView(view, R.id.ll_phone);
        mLabelPhone = (TextView) findView(view, R.id.label_phone);
        mNeedPhone = (TextView) findView(view, R.id.need_phne);
        mInputPhone = (EditText) findView(view, R.id.input_phone);

        mWeChatLl = (LinearLayout) findView(view, R.id.ll_wechat);
        mLabelWeChat = (TextView) findView(view, R.id.label_wechat);
        mNeedWeChat = (TextView) findView(view, R.id.need_wechat);
        mInputWeChat = (EditText) findView(view, R.id.input_wechat);

        mIntroEdititem = (WithNumEditTextView) findView(view, R.id.intro_edit_item);
        mLeftBtn = (RoundTextView) findView(view, R.id.footer_left_btn);
        mRightBtn = (RoundTextView) findView(view, R.id.footer_right_btn);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        // Must exist before initDetail, which draws into it. The two change handlers reuse it for
        // partial redraws.
        mPreviewHolder = new UniversalCardThirteenMsgHandler.UniversalCardThirteenViewHolder(mPreviewItem);

        initTitle();
        // If the card cannot be converted, the host activity closes instead of showing an empty
        // form.
        if (!initDetail()) {
            Logg.e(TAG, "init UserCardDetail fail");
            getActivity().finish();
        }
    }

    protected abstract void initTitle();

    protected boolean initDetail() {
        // A null bean counts as failure. In that case nothing is drawn and the caller stops before
        // filling inputs.
        UniversalCardBean universalCardBean = UserCardHelper.transformToUniversalCard(getActivity(), mUserCard, true);
        if (null == universalCardBean) {
            return false;
        }
        UniversalCardThirteenMsgHandler.setupCardThirteenView(getActivity(), mPreviewHolder, universalCardBean, null, null, null);
        return true;
    }

    protected void initExtInfoItem() {
        // A non-empty ext_info list shows the container even when no entry matches. Only the ids
        // phone and wechat get a row, and other ids are skipped. A repeated id sets up the same
        // row again with the later entry.
        if (mUserCard != null && !CollectionUtils.isEmpty(mUserCard.ext_info)) {
            mExtInfoItem.setVisibility(View.VISIBLE);
            for (ExtInfo extInfo : mUserCard.ext_info) {
                switch (extInfo.id) {
                    case "phone":
                        initPhoneInput(extInfo);
                        break;
                    case "wechat":
                        initWeChatInput(extInfo);
                        break;
                }
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners go only on rows made visible during init, and only after the initial setText
        // calls, so filling the fields does not notify the callback. onPause removes and clears
        // each one, so every resume adds one listener per visible row.
        if (mPhoneLl.getVisibility() == View.VISIBLE) {
            mEditPhoneListener = new EditCardTextListener("phone", mCallback);
            mInputPhone.addTextChangedListener(mEditPhoneListener);
        }
        if (mWeChatLl.getVisibility() == View.VISIBLE) {
            mEditWeChatListener = new EditCardTextListener("wechat", mCallback);
            mInputWeChat.addTextChangedListener(mEditWeChatListener);
        }
        if (mIntroEdititem.getVisibility() == View.VISIBLE) {
            // Built without a field id, unlike the phone and WeChat listeners.
            mEditIntroListener = new EditCardTextListener(mCallback);
            mIntroEdititem.addTextChangedListener(mEditIntroListener);
        }
    }

    @Override
    public void onPause() {
        if (null != mEditWeChatListener) {
            mInputWeChat.removeTextChangedListener(mEditWeChatListener);
            mEditWeChatListener = null;
        }
        if (null != mEditPhoneListener) {
            mInputPhone.removeTextChangedListener(mEditPhoneListener);
            mEditPhoneListener = null;
        }
        if (null != mEditIntroListener) {
            // The intro view's remove call takes no listener argument, unlike the two EditText
            // removals above.
            mIntroEdititem.removeTextChangedListener();
            mEditIntroListener = null;
        }
        super.onPause();
    }

    private void initPhoneInput(ExtInfo extInfo) {
        mPhoneLl.setVisibility(View.VISIBLE);
        mLabelPhone.setText(extInfo.name);
        mNeedPhone.setVisibility(extInfo.necessary ? View.VISIBLE : View.GONE);
        // setFilters replaces any earlier filters. The 11-character cap is set before setText, and
        // TextView applies filters in setText, so longer stored content is cut too.
        mInputPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mInputPhone.setHint(getActivity().getResources().getString(R.string.chatui_input_empty_phone_tip));
        mInputPhone.setText(extInfo.content);
    }

    private void initWeChatInput(ExtInfo extInfo) {
        mWeChatLl.setVisibility(View.VISIBLE);
        mLabelWeChat.setText(extInfo.name);
        mNeedWeChat.setVisibility(extInfo.necessary ? View.VISIBLE : View.GONE);
        // Works like the phone row, but capped at 20 characters.
        mInputWeChat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mInputWeChat.setHint(getActivity().getResources().getString(R.string.chatui_input_empty_wechat_tip));
        mInputWeChat.setText(extInfo.content);
    }

    protected void initIntroduceItem() {
        mIntroEdititem.setVisibility(View.VISIBLE);
        mIntroEdititem.setSaveEnable(false);
        mIntroEdititem.setEditBackground(getActivity().getResources().getDrawable(R.drawable.chatui_bg_content_without_stroke));
        mIntroEdititem.setHint(getActivity().getResources().getString(R.string.chatui_input_invite_self_introduce));
        mIntroEdititem.setEditMarginAndHeight(0, 0, 0, 0, 80.0F);
        // The introduction is capped at 20 characters. Its initial text is the card's introduce,
        // passed through StringUtil.trim.
        mIntroEdititem.setMaxLength(20);
        mIntroEdititem.setEditPadding(10, 10, 10, 10);
        mIntroEdititem.setInitPhrase(StringUtil.trim(mUserCard.introduce));
    }

    /**
     * Rebuilds the universal card from the current card and redraws only the preview's body list.
     * Title and footer stay as initDetail drew them. Returns quietly if conversion or parsing of
     * uiModel fails.
     */
    public void onUserCardExtInfoChange() {
        UniversalCardBean universalCardBean = UserCardHelper.transformToUniversalCard(getActivity(), mUserCard, true);
        if (null == universalCardBean) {
            return;
        }

        // White is the fallback. bg_struct.text_color replaces it only when non-empty and accepted
        // by Color.parseColor, e.g. #FFFFFF or #80FF0000. An unparseable value keeps white.
        int contentTextColor = getActivity().getResources().getColor(R.color.chatui_white);
        CardModelThirteen cardModelThirteen = JsonUtil.fromJson(universalCardBean.uiModel, CardModelThirteen.class);
        if (null == cardModelThirteen) {
            return;
        }

        if (!TextUtils.isEmpty(cardModelThirteen.bg_struct.text_color)) {
            try {
                contentTextColor = Color.parseColor(cardModelThirteen.bg_struct.text_color);
            } catch (Exception e) {
                // 颜色格式无效时使用默认颜色
            }
        }

        UniversalCardThirteenMsgHandler.initContentList(getActivity(), mPreviewHolder.mBodyContentList, cardModelThirteen.body.items, contentTextColor);

    }

    /**
     * Does the same rebuild as the ext-info handler but only sets the footer text, trimmed. A
     * failed parse or a missing footer leaves the preview unchanged.
     */
    public void onUserCardIntroduceChange() {
        UniversalCardBean universalCardBean = UserCardHelper.transformToUniversalCard(getActivity(), mUserCard, true);
        if (null == universalCardBean) {
            return;
        }

        CardModelThirteen cardModelThirteen = JsonUtil.fromJson(universalCardBean.uiModel, CardModelThirteen.class);
        if (null == cardModelThirteen || null == cardModelThirteen.footer) {
            return;
        }

        mPreviewHolder.mFooterTv.setText(StringUtil.trim(cardModelThirteen.footer.content));
    }

    @Override
    public void onDestroyView() {
        // Ends subscriptions and hides the keyboard before the base class tears down the view.
        mCompositeSubscription.unsubscribe();
        mImeHelper.hideIme();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // A return of 1 from the analytics bridge consumes the click. Otherwise the view id picks
        // the back, left or right hook, and any other id is ignored.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;

        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            onBackClick();
        } else if (id == R.id.footer_left_btn) {
            onLeftBtnClick();
        } else if (id == R.id.footer_right_btn) {
            onRightBtnClick();
        }
    }

    protected abstract void onLeftBtnClick();

    protected abstract void onRightBtnClick();

    public abstract void onBackClick();
}
