/*
 * A small text tag drawn on a shape background. Its text, colours and border come either from a
 * TagItemVo through setTag, or from chained setTag* calls that store values in TagColorViewParams
 * and only take effect when build() is called. init gives every instance 11sp centred text, the
 * tag background, 2dp horizontal padding and wrap_content layout params. The background is mutated
 * so colour changes stay on this view alone, and both setTag and build cast it to
 * GradientDrawable.
 */
package com.prirevio.m_servicer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.TagItemVo;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.device.DensityUtil;

public class TagColorView extends TextView {

    /**
     * The stroke width is in dp and is converted with dip2px before use.
     */
    private static final float TEXT_BACKGROUND_STROKE_WIDTH = 0.5F;
    private static final int TEXT_PADDING_DIMENS = 2;
    private static final int TEXT_SIZE_DIMENS = 11;
    private static final int TEXT_TAG_MARGIN_RIGHT_DIMENS = 3;

    private TagColorViewParams mTagConfig = new TagColorViewParams();

    public TagColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagColorView(Context context, TagItemVo tag) {
        super(context);
        init(context);
        // This resolves to the TagItemVo overload below, not View.setTag(Object), so the view's
        // own tag object stays unset.
        setTag(tag);
    }

    public TagColorView(Context context) {
        super(context);
        init(context);
        // 为了使用链式调用
        mTagConfig = new TagColorViewParams();
    }

    private void init(Context context) {
        setTextSize(TEXT_SIZE_DIMENS);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_tag_item);
        // mutate() gives this view its own copy of the drawable state, so setStroke and setColor
        // do not recolour other views using the same resource.
        getBackground().mutate();
        int padding = DensityUtil.dip2px(context, TEXT_PADDING_DIMENS);
        setPadding(padding, 0, padding, 0);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTag(TagItemVo tag) {
        if (tag == null)
            return;
        // A textSize of 0 keeps the 11sp set by init.
        if (tag.textSize != 0)
            setTextSize(tag.textSize);

        setText(StringUtil.trim(tag.name));

        // A colour may be written with or without '#': "FF0000" becomes "#FF0000" before parsing,
        // and "#FF0000" is parsed as is. Color.parseColor throws IllegalArgumentException for text
        // it cannot parse.
        if (!StringUtil.isBlanks(tag.color)) {
            setTextColor(tag.color.contains("#") ? Color.parseColor(tag.color) : Color.parseColor("#" + tag.color));
        }

        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();

        // The border is drawn only when a border colour is given, 0.5dp wide.
        if (!StringUtil.isBlanks(tag.borderColor))
            gradientDrawable.setStroke(DensityUtil.dip2px(getContext(), TEXT_BACKGROUND_STROKE_WIDTH),
                    tag.borderColor.contains("#") ? Color.parseColor(tag.borderColor) : Color.parseColor("#" + tag.borderColor));
        if (!StringUtil.isBlanks(tag.backgroundColor))
            gradientDrawable.setColor(tag.backgroundColor.contains("#") ? Color.parseColor(tag.backgroundColor) : Color.parseColor("#" + tag.backgroundColor));
    }

    /**
     * This setter and the ones after it only store values and return this for chaining; nothing on
     * screen changes until build().
     */
    public TagColorView setTagText(String text) {
        mTagConfig.text = text;
        return this;
    }

    public TagColorView setTagTextColor(int textColor) {
        mTagConfig.textColor = textColor;
        return this;
    }

    public TagColorView setTagBorderColor(int borderColor) {
        mTagConfig.borderColor = borderColor;
        return this;
    }

    public TagColorView setTagBackgroundColor(int backgroundColor) {
        mTagConfig.backgroundColor = backgroundColor;
        return this;
    }

    public TagColorView setTagPadding(int left, int top, int right, int bottom) {
        mTagConfig.paddingTop = top;
        mTagConfig.paddingLeft = left;
        mTagConfig.paddingBottom = bottom;
        mTagConfig.paddingRight = right;
        return this;
    }

    public TagColorView setTagTextSize(int textSize) {
        mTagConfig.textSize = textSize;
        return this;
    }

    /**
     * Applies every stored value. Text colour and fill are always set, so an unset colour is 0,
     * which is fully transparent. The border is applied only when non-zero. Padding values are dp,
     * and unset ones are 0, which replaces the 2dp from init. A right margin of 3dp is set in
     * LinearLayout params.
     */
    public TagColorView build() {
        setText(mTagConfig.text);
        setTextColor(mTagConfig.textColor);
        if (mTagConfig.textSize != 0)
            setTextSize(mTagConfig.textSize);
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        if (mTagConfig.borderColor != 0) {
            gradientDrawable.setStroke(DensityUtil.dip2px(getContext(), TEXT_BACKGROUND_STROKE_WIDTH), mTagConfig.borderColor);
        }
        gradientDrawable.setColor(mTagConfig.backgroundColor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DensityUtil.dip2px(getContext(), TEXT_TAG_MARGIN_RIGHT_DIMENS), 0);
        setPadding(DensityUtil.dip2px(getContext(), mTagConfig.paddingLeft), DensityUtil.dip2px(getContext(), mTagConfig.paddingTop), DensityUtil.dip2px(getContext(), mTagConfig.paddingRight),
                DensityUtil.dip2px(getContext(), mTagConfig.paddingBottom));
        setLayoutParams(layoutParams);
        return this;
    }

    /**
     * Builder values, all 0 or null until set. The class is an inner class, so each view holds its
     * own instance.
     */
    public class TagColorViewParams {
        public int textColor;
        public int borderColor;
        public int backgroundColor;
        int paddingTop;
        int paddingLeft;
        int paddingBottom;
        int paddingRight;
        public String text;
        int textSize;
    }

}
