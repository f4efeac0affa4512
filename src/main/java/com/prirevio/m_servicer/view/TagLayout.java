/*
 * A single-row container that shows as many tags as fit its width and leaves out the rest. Tags
 * are kept in mTagColorViews, and setTagViews and addView both update that list and redo the
 * layout, waiting for the first layout pass while the width is still 0. refreshView removes all
 * children, then re-adds tags in list order, each measured unconstrained, stopping at the first
 * one that would overflow. Each tag added gets the configured right margin. init is skipped in the
 * layout editor, so the list and margin stay unset there.
 */
package com.prirevio.m_servicer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.TagItemVo;
import com.prirevio.m_servicer.utils.LibConfig;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends LinearLayout {
    private static final String ELLIPSIS_COLOR = "CCCCCC";
    private static final String ELLIPSIS = "...";
    private List<TagColorView> mTagColorViews;
    private int mTagMargin;
    private Context mContext;

    public TagLayout(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context, null, 0);
        }
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context, attrs, 0);
        }
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context, attrs, defStyleAttr);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mTagColorViews = new ArrayList<>();
        // The margin defaults to the margin_5 dimension and is replaced by the tag_margin
        // attribute when the layout sets one.
        mTagMargin = LibConfig.getResources().getDimensionPixelSize(R.dimen.margin_5);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagLayout);
        mTagMargin = a.getDimensionPixelSize(R.styleable.TagLayout_tag_margin, mTagMargin);
        a.recycle();
    }

    public void setTagMargin(int tagMargin) {
        mTagMargin = tagMargin;
    }

    /**
     * The given list is kept by reference, so addView appends to the caller's list and
     * removeAllViews clears it.
     */
    public void setTagViews(List<TagColorView> tagViews) {
        mTagColorViews = tagViews;
        refreshViewWithWidthCheck();
    }

    @Override
    public void addView(View child) {
        // Only TagColorView children are accepted; any other view fails the cast with
        // ClassCastException.
        mTagColorViews.add((TagColorView) child);
        refreshViewWithWidthCheck();
    }

    @Override
    public void removeAllViews() {
        // The list is cleared too, so a later refresh cannot bring back the old tags.
        mTagColorViews.clear();
        super.removeAllViews();
    }

    private void refreshViewWithWidthCheck() {
        // Width is 0 before the first layout, so the refresh is deferred to a listener that runs
        // once and then removes itself.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    refreshView();
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            refreshView();
        }
    }

    private void refreshView() {
        super.removeAllViews();
        int currentWidth = 0;
        int selfWidth = getWidth();
        for (TagColorView tagColorView : mTagColorViews) {
            // Measuring with UNSPECIFIED gives each tag its natural width, no matter how wide the
            // parent is.
            tagColorView.measure(MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.UNSPECIFIED));
            currentWidth += tagColorView.getMeasuredWidth();
            // The margin is added only after the check. Example: width 100, margin 10, tags 40 and
            // 50: the sum after 40 is 40, then 50 after the margin, then 100 with the second tag,
            // which still fits. The loop stops at the first overflow, so later smaller tags are
            // never tried.
            if (currentWidth > selfWidth) {
                break;
            } else {
                super.addView(tagColorView);
                addMargin(tagColorView);
                currentWidth += mTagMargin;
            }
        }
    }

    private TagColorView newEllipsisTag() {
        TagItemVo tag = new TagItemVo();
        tag.name = ELLIPSIS;
        tag.color = ELLIPSIS_COLOR;
        return new TagColorView(mContext, tag);
    }

    private View addMargin(View view) {
        // Copies the view's current size params into LinearLayout params whose only margin is on
        // the right.
        LayoutParams lp = new LayoutParams(view.getLayoutParams());
        lp.setMargins(0, 0, mTagMargin, 0);
        view.setLayoutParams(lp);
        return view;
    }
}
