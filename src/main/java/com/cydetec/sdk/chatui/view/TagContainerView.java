/*
 * Lays out tag chips in wrapping rows and manages their selection, deletion and an optional text
 * input for a new tag. setData rebuilds the children from a list of strings in one of three
 * ChildType modes, each giving the chips different click behavior, and in NOW_TAG mode it appends
 * an input field as the last child. onMeasure and onLayout both walk the children left to right
 * with the same wrap test against mScreenWidth, so the height that getViewHeigth reports covers
 * the rows that onLayout places. Selection changes are written into selectedDatalist and reported
 * through ITagChanged, while delete and save requests go out through ITagDeleteAndSave.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TagContainerView extends ViewGroup {


    /**
     * Gaps in pixels between chips and between rows; both start at 0. The horizontal gap is added
     * after every chip, so a chip fits on a row only if its width plus one gap still fits.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;


    /**
     * Row width limit for wrapping. init seeds it with the display width, and onMeasure replaces
     * it with the measured width, or with the display width when the width spec is UNSPECIFIED.
     */
    private int mScreenWidth;
    private ITagDeleteAndSave mOnTagDelete;

    /**
     * NOW_TAG chips start selected, can be deleted with two clicks unless they are listed in
     * systmeList, and come with the input field. USER_DEFINE_TAG chips toggle their selection on
     * click. USER_DEFAULT chips start selected and get no click listener.
     */
    public enum ChildType {
        NOW_TAG,
        USER_DEFAULT,
        USER_DEFINE_TAG
    }

    ;
    private ITagChanged mChangeListener;

    public void setmOnTagDelete(ITagDeleteAndSave mOnTagDelete) {
        this.mOnTagDelete = mOnTagDelete;
    }

    public TagContainerView(Context context) {
        super(context);
        init();
    }

    public TagContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The gaps are only read during measure and layout, and this setter requests neither, so the
     * new values apply from the next layout pass.
     */
    public void setSpacing(int horizontal, int vertical) {
        mHorizontalSpacing = horizontal;
        mVerticalSpacing = vertical;
    }

    /**
     * Returns null while no input field has been created, that is until setData has been called
     * with NOW_TAG.
     */
    public String getTagInputText() {
        if (editLabelText != null) {
            return editLabelText.getText().toString();
        }
        return null;
    }

    /**
     * Collects the text of every child whose id is common_tag_chat_tvtag, skipping empty names,
     * then appends the input field's text with newlines removed if it is not empty; chips "a" and
     * "b" plus input "c\n" give [a, b, c].
     */
    public List<String> getExistLabels() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < (getChildCount()); i++) {
            final View child = getChildAt(i);
            if(child.getId() == R.id.common_tag_chat_tvtag){
                String s = ((TextView) child.findViewById(R.id.common_tag_settag_name)).getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    strings.add(s);
                }
            }

        }
        String tagInputText = getTagInputText();
        if (!TextUtils.isEmpty(tagInputText)) {
            tagInputText = tagInputText.replaceAll("\n", "");
        }
        if(!TextUtils.isEmpty(tagInputText)) {
            strings.add(tagInputText);
        }
        return strings;
    }

    public void cleanInputTagText() {
        if (editLabelText != null) {
            editLabelText.setText("");
        }
    }

    private EditText editLabelText;

    /**
     * Rebuilds all children: previous chips and any input field are removed, one chip per string
     * is added in list order, and for NOW_TAG the input field goes last. A null lstoShowdata gives
     * no chips. The other two lists are kept by reference, so USER_DEFINE_TAG clicks add to and
     * remove from the caller's selectedDatalist when it is non-null.
     */
    public void setData(List<String> lstoShowdata, List<String> selectedDatalist, List<String> systmeList, ChildType type) {
        if (lstoShowdata == null) {
            lstoShowdata = new ArrayList<>();
        }
        this.type = type;
        this.lstoShowdata = lstoShowdata;
        this.selectedDatalist = selectedDatalist;
        this.systmeList = systmeList;
        removeAllViews();
        for (int i = 0; i < lstoShowdata.size(); i++) {
            addDefalutChild(lstoShowdata.get(i), type);
        }
        if (type == ChildType.NOW_TAG) {
            addInputEditText();
        }
    }

    public void setChangeListener(ITagChanged mChangeListener) {
        this.mChangeListener = mChangeListener;
    }

    private List<String> lstoShowdata;
    private List<String> selectedDatalist;
    private List<String> systmeList;
    private ChildType type;

    /**
     * Per-chip state stored as the chip view's tag: selected picks the styling in
     * setTextViewState, and showDelete marks a NOW_TAG chip whose delete icon is showing.
     */
    static class ItemViewTag {
        public boolean selected;
        public boolean showDelete;
    }


    /**
     * Inflates one chip, stores a fresh ItemViewTag on its root view and styles it for the mode;
     * USER_DEFINE_TAG chips start selected only when their text is in selectedDatalist, and chips
     * in the other two modes always start selected.
     */
    private void addDefalutChild(String data, ChildType type) {
        View view = inflate(getContext(), R.layout.chatui_activity_common_settag_nomal_item, null);
        RoundTextView textView = view.findViewById(R.id.common_tag_settag_name);
        textView.setText(data);
        if (type == ChildType.NOW_TAG) {
            ItemViewTag viewTag = new ItemViewTag();
            viewTag.selected = true;
            view.setTag(viewTag);
            setTextViewState(textView, viewTag);
            view.setOnClickListener(new NowShowingClickLister(view,data));
        }else if (type==ChildType.USER_DEFINE_TAG) {
            ItemViewTag viewTag = new ItemViewTag();
            if (selectedDatalist != null && selectedDatalist.contains(data)) {
                viewTag.selected = true;
            }
            view.setTag(viewTag);
            setTextViewState(textView, viewTag);
            view.setOnClickListener(new ViewOnclickListener(view,data));
        }else if (type==ChildType.USER_DEFAULT) {
            ItemViewTag viewTag = new ItemViewTag();
            viewTag.selected=true;
            view.setTag(viewTag);
            setTextViewState(textView, viewTag);
        }
        addView(view);
    }


    private void addInputEditText() {
        View view = inflate(getContext(), R.layout.chatui_activity_common_settag_edittext, null);
        editLabelText = view.findViewById(R.id.common_tag_settag_edit);
        editLabelText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a save, so one press sends onSaveTag once,
                // with the raw untrimmed text, which may be empty.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mOnTagDelete != null) {
                        mOnTagDelete.onSaveTag(editLabelText.getText().toString());
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false;
            }
        });
        editLabelText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is checked on the trimmed text, but the cut keeps the first 30
                // characters of the untrimmed text. setText runs this method again, and that
                // second pass makes no change because the trimmed length is then at most 30.
                int i = s.toString().trim().length();
                if (i > 30) {
                    editLabelText.setText(s.toString().substring(0, 30));
                    editLabelText.setSelection(30);
                    ToastUtil.toast(getContext(), getResources().getString(R.string.chatui_tag_single_tag_most));
                }
                updateEditTextSize();
            }
        });
        addView(view);
    }

    /**
     * Sizes the input field to the measured pixel width of its text plus 100 px, never below the
     * chatui_dimen_80dp dimension; text measuring 50 px on a screen where that dimension is 240 px
     * gets a width of 240. It needs the input field to exist, so it only works after setData with
     * NOW_TAG.
     */
    public void updateEditTextSize() {
        float width = editLabelText.getPaint().measureText(this.editLabelText.getText().toString());
        ViewGroup.LayoutParams layoutParams = this.editLabelText.getLayoutParams();
        layoutParams.width = ((int) width) + 100;
        int minWidth = (int) getResources().getDimension(R.dimen.chatui_dimen_80dp);
        if (layoutParams.width < minWidth) {
            layoutParams.width = minWidth;
        }
        editLabelText.setLayoutParams(layoutParams);

    }


    public void clearEditText() {
        if (editLabelText != null) {
            editLabelText.setText("");
        }
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        mScreenWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? getResources().getDisplayMetrics().widthPixels : sizeWidth;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int heigth = getViewHeigth();
        setMeasuredDimension(sizeWidth, heigth);
    }


    /**
     * Simulates the rows: lineHeight keeps the tallest chip seen so far, each wrap adds lineHeight
     * plus the vertical gap, and the last row's lineHeight is added at the end. With a width of
     * 300, gaps of 10 and three chips 100 wide and 40 high, the third chip wraps (220 + 110 >
     * 300), giving 40 + 10 + 40 = 90.
     */
    private int getViewHeigth() {
        int childs = getChildCount();
        int lineHeight = 0;
        int lineWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < childs; i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            int itemWidth = child.getMeasuredWidth();
            lineHeight = Math.max(height, lineHeight);
            // Wrapping is tested against this view's width from the measure spec, or the screen
            // width when the spec is unspecified.
            if (lineWidth + itemWidth + mHorizontalSpacing > mScreenWidth) {
                lineWidth = 0;
                totalHeight += lineHeight + mVerticalSpacing;
            }
            lineWidth = lineWidth + itemWidth + mHorizontalSpacing;
        }
        return totalHeight + lineHeight;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        int maxHeigth = 0;
        int left = 0;
        int top = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int childWidth = view.getMeasuredWidth();
            int childHeigth = view.getMeasuredHeight();
            maxHeigth = Math.max(childHeigth, maxHeigth);
            if (left + childWidth + mHorizontalSpacing > mScreenWidth) {
                top += maxHeigth + mVerticalSpacing;
                maxHeigth = 0;
                left = 0;
            }
            // The right edge lies one horizontal gap past the chip's measured width, and the next
            // chip starts at exactly that edge.
            int right = childWidth + left + mHorizontalSpacing;
            int bottom = childHeigth + top;
            view.layout(left, top, right, bottom);
            left += childWidth + mHorizontalSpacing;
        }
    }

    /**
     * Handles clicks on USER_DEFINE_TAG chips; v is the chip's root view, which holds the
     * ItemViewTag.
     */
    private void changeItemViewState(View v, RoundTextView textView, ItemViewTag viewTag, String tagName) {
        // The selected flag, the list and the styling always update, but the callback only runs
        // when a listener is set.
        viewTag.selected = !viewTag.selected;
        v.setTag(viewTag);
        //如果没设置数据源 就初始化出来
        if (selectedDatalist == null) {
            selectedDatalist = new ArrayList<>();
        }
        //点击之后有可能为true 也可能为false 根据状态来添加或者删除
        if (viewTag.selected && !selectedDatalist.contains(tagName)) {
            selectedDatalist.add(tagName);
        } else {
            selectedDatalist.remove(tagName);
        }
        setTextViewState(textView, viewTag);
        if (mChangeListener == null) {
            return;
        }
        mChangeListener.onUserDefineTagChanged(viewTag.selected, tagName);
    }

    /**
     * Selected chips get bold text in the main color with a stroke at 5% alpha; unselected chips
     * get regular dark text with a fully opaque stroke.
     */
    private void setTextViewState(RoundTextView textView, ItemViewTag viewTag) {
        if (viewTag.selected) {
            textView.setBold(true);
            textView.setTextColor(getContext().getResources().getColor(R.color.chatui_override_main_bg_color));
            textView.setStrokeColor(getContext().getResources().getColor(R.color.chatui_override_main_bg_color));
            textView.setStrokeAlpha(0.05f);
        } else {
            textView.setBold(false);
            textView.setTextColor(getContext().getResources().getColor(R.color.chatui_black_222222));
            textView.setStrokeColor(getContext().getResources().getColor(R.color.chatui_im_notification_bg));
            textView.setStrokeAlpha(1.0f);
        }
    }

    /**
     * Showing the icon triples the text's right padding so the close image has room, and switches
     * to bold white text on a fully opaque main-color stroke. Hiding it restores even padding and
     * removes the icon from layout with GONE.
     */
    private  void showTextViewDeleteIcon(View view,  ItemViewTag viewTag){
        RoundTextView textView = view.findViewById(R.id.common_tag_settag_name);
        ImageView deleImageview = view.findViewById(R.id.common_tag_settag_close);
        int dimension = (int) getResources().getDimension(R.dimen.chatui_dimen_10dp);
        if (viewTag.showDelete) {
            textView.setPadding(dimension, dimension, dimension * 3, dimension);
            textView.setBold(true);
            textView.setTextColor(getContext().getResources().getColor(R.color.chatui_white_FFFFFF));
            textView.setStrokeColor(getContext().getResources().getColor(R.color.chatui_override_main_bg_color));
            textView.setStrokeAlpha(1.0f);
            deleImageview.setVisibility(View.VISIBLE);
        } else {
            textView.setPadding(dimension, dimension, dimension, dimension);
            deleImageview.setVisibility(GONE);
        }
    }


    class ViewOnclickListener implements OnClickListener {

        private String tag;
        private View view;

        ViewOnclickListener( View view,String data) {
            tag = data;
            this.view=view;
        }

        @Override
        public void onClick(View v) {
            // When AnalyticsEventsBridge.onViewClick returns 1, the click is handled no further.
            if(1 == AnalyticsEventsBridge.onViewClick(v,this)) return;
            Object tag = v.getTag();
            ItemViewTag viewTag = null;
            // A missing tag is replaced by a new, unselected ItemViewTag, which
            // changeItemViewState then stores on the view.
            if (tag == null) {
                viewTag = new ItemViewTag();
            } else {
                viewTag = (ItemViewTag) tag;
            }
            changeItemViewState(view, v.findViewById(R.id.common_tag_settag_name), viewTag, this.tag);
        }
    }

    /**
     * Click handler for NOW_TAG chips: the first click reveals the delete icon and the next one
     * asks mOnTagDelete to delete the tag.
     */
    class NowShowingClickLister implements OnClickListener {

        private String tag;
        private View view;

        public NowShowingClickLister(View view, String data) {
            tag = data;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if(1 == AnalyticsEventsBridge.onViewClick(v,this)) return;
            // Tags listed in systmeList cannot be deleted, so clicks on them do nothing.
            if(systmeList!=null&&systmeList.contains(tag)){
                return;
            }
            Object tag = v.getTag();
            ItemViewTag viewTag = null;
            if (tag == null) {
                viewTag = new ItemViewTag();
            } else {
                viewTag = (ItemViewTag) tag;
            }
            // The chip is not removed here. Once the icon shows, every further click only calls
            // onTagDelete, and rebuilding through setData is what drops the chip.
            if (viewTag.showDelete) {
                if (mOnTagDelete != null) {
                    mOnTagDelete.onTagDelete(this.tag);
                }
            }else{
                // This branch only runs when showDelete is false, so the toggle always sets it to
                // true.
                viewTag.showDelete = !viewTag.showDelete;
                v.setTag(viewTag);
                showTextViewDeleteIcon(v,viewTag);
            }
        }
    }

    /**
     * Callbacks used in NOW_TAG mode: onTagDelete receives a chip's text on its second click, and
     * onSaveTag receives the input text when Enter is pressed.
     */
    public interface ITagDeleteAndSave {
        void onTagDelete(String tag);

        void onSaveTag(String tag);
    }

    /**
     * Called only from changeItemViewState, after selectedDatalist and the chip's styling have
     * been updated.
     */
    public interface ITagChanged {
        /**
         * 当用户自定义的那部分 点击改变的时候 回调回去   ， 如果是原本的  或者 新label 将不会走这个方法
         *
         * @param select true 选中 false取消选择
         * @param data   原本的那个字符串
         */
        void onUserDefineTagChanged(boolean select, String data);
    }
}
