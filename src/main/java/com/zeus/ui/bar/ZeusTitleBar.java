/*
 * Hosts header content in three containers (left, center, right) inflated from a shared layout,
 * with a bottom line. Each add routes a child to a container by position 0, 1 or 2, then reapplies
 * the theme. That repaints the background, updates every themed child and sets status-bar text
 * mode on the hosting Activity. When a title is added as centered, the narrower side container is
 * later widened to match the wider one.
 */
package com.zeus.ui.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zeus.ui.IZeusChild;
import com.zeus.ui.R;
import com.zeus.ui.utils.ZeusStatusBarUtil;
import com.zeus.ui.utils.ZeusUIUtils;

public class ZeusTitleBar extends LinearLayout implements IZeusTitleBar, IZeusThemeStyle {
	private boolean isDeepTheme;
	private boolean isFitsSystemWindow;
	private boolean isCenterTitle;

	private LinearLayout mLeftContainer;
	private LinearLayout mCenterContainer;
	private LinearLayout mRightContainer;
	private View mLine;

	public ZeusTitleBar(Context context) {
		super(context);
		init(null);
	}

	public ZeusTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ZeusTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	protected void init(AttributeSet attrs){
		inflate(getContext(), R.layout.zeus_common_title_bar_layout, this);
		mLeftContainer = findViewById(R.id.ll_child_left);
		mCenterContainer = findViewById(R.id.ll_child_title);
		mRightContainer = findViewById(R.id.ll_child_right);
		mLine = findViewById(R.id.view_line);
		// Counts only this bar's own direct children after inflation; more than two is rejected.
		if (getChildCount() > 2) {
			throw new IllegalArgumentException("the child must be less 3");
		}
		//配置默认属性
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ZeusFitsWindow);
			isDeepTheme = ta.getBoolean(R.styleable.ZeusFitsWindow_deep_theme, false);
			isFitsSystemWindow = ta.getBoolean(R.styleable.ZeusFitsWindow_fits_System_Windows, true);
			ta.recycle();
		}
		fitsSystemWindow();
		fitsStatusBar();
	}

	private void fitsSystemWindow(){
		if(isFitsSystemWindow){
			// Top padding equals the status-bar height, so content starts below a status bar drawn
			// over the bar.
			setPadding(getPaddingLeft(), ZeusUIUtils.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
		}
	}

	/**
	 * 状态栏的适配处理
	 */
	private void fitsStatusBar(){
		Context context = getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (isDeepTheme()) {
				// The code is chosen by ROM: 2 on Flyme, 1 on MIUI, otherwise 3, and passed to the
				// dark-mode call.
				int result = 3;
				if (ZeusStatusBarUtil.isFlyme()) {
					result = 2;
				} else if (ZeusStatusBarUtil.isMIUI()) {
					result = 1;
				}
				ZeusStatusBarUtil.statusBarDarkMode(activity, result);
			} else {
				// Light theme makes the bar transparent except on Flyme, then sets light
				// status-bar mode.
				if(!ZeusStatusBarUtil.isFlyme()) {
					ZeusStatusBarUtil.transparencyBar(activity);
				}
				ZeusStatusBarUtil.statusBarLightMode(activity);
			}
		}
	}

	@Override
	public boolean isDeepTheme() {
		return isDeepTheme;
	}

	@Override
	public void setIsDeepTheme(boolean isDeepTheme) {
		this.isDeepTheme = isDeepTheme;
		updateTheme(isDeepTheme);
		fitsStatusBar();
	}

	@Override
	public void addZeusChild(IZeusChild zeusChild, int position) {
		addZeusChild(zeusChild, true,position);
	}

	@Override
	public void addZeusChild(IZeusChild zeusChild, boolean isWrapContent, int position) {
		// Null children or positions outside 0..2 are ignored, but title centering still runs.
		if(zeusChild != null && position <= 2 && position >= 0) {
			if (position == 0) {
				addZeusChild(zeusChild, generateLeftParams(isWrapContent), position);
			} else if (position == 1) {
				addZeusChild(zeusChild, generateCenterParams(isWrapContent), position);
			} else if (position == 2) {
				addZeusChild(zeusChild, generateRightParams(isWrapContent), position);
			}
		}
		adjustTitlePosition();
	}

	@Override
	public void addZeusTitle(IZeusChild zeusChild, boolean isCenter) {
		isCenterTitle = isCenter;
		addZeusChild(zeusChild, 1);
	}

	/**
	 * Takes effect only after a title was added through addZeusTitle with centering on.
	 */
	private void adjustTitlePosition() {
		if (isCenterTitle) {
			// Posted so widths are read after layout; for example, left 120 px and right 60 px
			// sets the right width to 120 px, keeping the center title centered. Widths are only
			// raised here, never reset after children are removed.
			post(() -> {
				int left = mLeftContainer.getWidth();
				int right = mRightContainer.getWidth();

				if (left > right) {
					ViewGroup.LayoutParams params = mRightContainer.getLayoutParams();
					params.width = left;
					mRightContainer.setLayoutParams(params);
				} else if (right > left) {
					ViewGroup.LayoutParams params = mLeftContainer.getLayoutParams();
					params.width = right;
					mLeftContainer.setLayoutParams(params);
				}
			});
		}
	}

	@Override
	public void addZeusChild(IZeusChild zeusChild, ViewGroup.LayoutParams layoutParams, int position) {
		if(zeusChild != null && position <= 2 && position >= 0) {
			if (position == 0) {
				mLeftContainer.addView(zeusChild.getCommonChild(),layoutParams);
			} else if (position == 1) {
				mCenterContainer.addView(zeusChild.getCommonChild(),layoutParams);
			} else if (position == 2) {
				// Inserted at index 0, so each newer right child goes before earlier ones.
				mRightContainer.addView(zeusChild.getCommonChild(), 0, layoutParams);
			}
		}
		// Every add reapplies the current theme, so a new child picks up deep or light styling and
		// the status bar is refreshed.
		setIsDeepTheme(isDeepTheme());
	}

	@Override
	public void removeChilds() {
		removeChild(0);
		removeChild(1);
		removeChild(2);
	}

	@Override
	public void removeChild(int position) {
		// Positions other than 0, 1 or 2 remove nothing.
		if (position == 0) {
			mLeftContainer.removeAllViews();
		} else if (position == 1) {
			mCenterContainer.removeAllViews();
		} else if (position == 2) {
			mRightContainer.removeAllViews();
		}
	}

	@Override
	public void setLineVisiable(boolean hasVisiable){
		mLine.setVisibility(hasVisiable ? VISIBLE : GONE);
	}
	
	private LinearLayout.LayoutParams generateLeftParams(boolean isWrapContent) {
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(isWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = getPixel(20);
		return params;
	}
	
	private LinearLayout.LayoutParams generateCenterParams(boolean isWrapContent) {
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(isWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		return params;
	}
	
	private LinearLayout.LayoutParams generateRightParams(boolean isWrapContent) {
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(isWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = getPixel(20);
		return params;
	}
	
	private int getPixel(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to nearest; 20 dp at density 2.625 is 52.5, plus 0.5 gives 53 px.
        return (int) (dp * density + 0.5f);
    }

	@Override
	public void updateTheme(boolean isDeeptTheme) {
		if(isDeeptTheme){
			setBackgroundColor(Color.BLACK);
		}else {
			setBackgroundColor(Color.WHITE);
		}
		// Only children implementing IZeusChild are updated; plain views keep their look.
		int leftCount = mLeftContainer.getChildCount();
		for (int i = 0; i < leftCount; i++) {
			View child = mLeftContainer.getChildAt(i);
			if (child instanceof IZeusChild) {
				((IZeusChild) child).updateTheme(isDeeptTheme);
			}
		}
		int centerCount = mCenterContainer.getChildCount();
		for (int i = 0; i < centerCount; i++) {
			View child = mCenterContainer.getChildAt(i);
			if (child instanceof IZeusChild) {
				((IZeusChild) child).updateTheme(isDeeptTheme);
			}
		}
		int rightCount = mRightContainer.getChildCount();
		for (int i = 0; i < rightCount; i++) {
			View child = mRightContainer.getChildAt(i);
			if(child instanceof IZeusChild) {
				((IZeusChild) child).updateTheme(isDeeptTheme);
			}
		}
		// Deep theme hides the line, and a line already gone stays gone in light theme; only
		// setLineVisiable(true) shows it again.
		mLine.setVisibility(isDeeptTheme || mLine.getVisibility() == View.GONE ? GONE : VISIBLE);
	}
}
