package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class FlyAnimator extends DefaultItemAnimator {
    /** Item animator of the top-bar pagers: a closed page flies out sideways while it fades. */
    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        holder.itemView.animate().translationX(holder.itemView.getWidth()).alpha(0f)
                .setDuration(getRemoveDuration())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.setTranslationX(0f);
                        holder.itemView.setAlpha(1f);
                        dispatchRemoveFinished(holder);
                    }
                }).start();
        return false;
    }
}
