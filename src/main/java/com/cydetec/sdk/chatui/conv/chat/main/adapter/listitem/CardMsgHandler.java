package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import com.cydetec.sdk.chatui.conv.bean.CardId;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class CardMsgHandler extends BaseMsgHandler<CardMsgHandler.CardViewHolder> {
    /**
     * Row of a universal card message (330, and 331 for static cards): the chat frame around the
     * detail that the card's binder inflates and binds. Eight, ten, twelve and thirteen have own binders; any other
     * card is drawn from its dynamic-view template.
     */
    private final BaseCardMsgHandler<Object> mBinder;

    public CardMsgHandler(MsgHandlerParam param, BaseCardMsgHandler<?> binder, boolean isRight) {
        super(param, binder.detailLayoutResId(), isRight);
        @SuppressWarnings("unchecked")
        BaseCardMsgHandler<Object> cast = (BaseCardMsgHandler<Object>) binder;
        mBinder = cast;
    }

    /** The binder for a card id. */
    public static BaseCardMsgHandler<?> binderOf(int cardId) {
        switch (cardId) {
            case CardId.CARD_EIGHT:
                return new UniversalCardEightMsgHandler();
            case CardId.CARD_TEN:
                return new UniversalCardTenMsgHandler();
            case CardId.CARD_TWELVE:
                return new UniversalCardTwelveMsgHandler();
            case CardId.CARD_THIRTEEN:
                return new UniversalCardThirteenMsgHandler();
            default:
                return new UniversalCardDynamicViewMsgHandler();
        }
    }

    /** The card id of a card message, -1 when its content cannot be read. */
    public static int cardIdOf(Msg msg) {
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        return cardBean == null ? -1 : cardBean.cardID;
    }

    @Override
    protected CardViewHolder newViewHolder(View convertView, View detailView) {
        mBinder.improveDetailViewContainer(detailView);
        return new CardViewHolder(convertView, detailView, mBinder.newDetailViewHolder(detailView));
    }

    @Override
    protected void bindView() {
        mBinder.bindDetailView(mContext, mChatContext, mChatAdapter, mViewHolder.mDetailHolder, mMsg, mPosition);
    }

    static class CardViewHolder extends ChatViewHolderBase {
        final Object mDetailHolder;

        CardViewHolder(View convertView, View detailView, Object detailHolder) {
            super(convertView, detailView);
            mDetailHolder = detailHolder;
        }
    }
}
