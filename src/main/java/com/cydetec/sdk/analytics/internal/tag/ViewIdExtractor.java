/*
 * Builds an identity record for a view: its content description, an associated id from
 * AnalyticsUtils, a slash-joined path of simple view ids with a child index at each level, and its
 * position inside an enclosing AdapterView or RecyclerView. getViewHierarchy collects the ancestor
 * ViewGroups from root to direct parent, trimmed to those below the android.R.id.content container
 * when that container is found. getViewIdInfo and both getXPath variants then walk that list from
 * the innermost parent outward. getIndexInListContainer gives list containers an adapter position,
 * so a row keeps the same index after scrolling; other containers use the plain child index.
 */
package com.cydetec.sdk.analytics.internal.tag;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.util.ViewUtils;
import com.cydetec.sdk.analytics.utils.AnalyticsUtils;

import java.util.LinkedList;
import java.util.ListIterator;

public class ViewIdExtractor {
    private static final String TAG = "ViewIdExtractor";

    /**
     * Set once at class load by looking up the RecyclerView class; the && in
     * getIndexInListContainer skips the RecyclerView instanceof check when this is false.
     */
    public static final boolean RECYCLER_VIEW_AVAILABLE;

    static {
        boolean available;
        // A ClassNotFoundException only sets the flag to false; it does not fail class
        // initialization.
        try {
            Class.forName("androidx.recyclerview.widget.RecyclerView");
            available = true;
        } catch (ClassNotFoundException e) {
            try {
                Class.forName("androidx.recyclerview.widget.RecyclerView");
                available = true;
            } catch (ClassNotFoundException e1) {
                available = false;
            }
        }
        RECYCLER_VIEW_AVAILABLE = available;
    }

    public static ViewIdInfo getViewIdInfo(View v) {
        CharSequence itemId = getItemId(v);
        LinkedList<ViewGroup> viewHierarchy = getViewHierarchy(v);
        ListIterator<ViewGroup> it = viewHierarchy.listIterator(viewHierarchy.size());
        // Stays -1 (ViewIdInfo.NOT_IN_LIST) when no ancestor is a list container that holds the
        // current child.
        int indexInList = -1;
        View child = v;
        while (it.hasPrevious()) {
            ViewGroup container = it.previous();
            // child climbs one level per step, so the index found belongs to the ancestor directly
            // under the list. Example: v is a TextView in a row layout that is child 2 of a
            // ListView whose first visible position is 20; the row layout returns -1 for the
            // TextView, then the ListView returns 2 + 20 = 22.
            indexInList = getIndexInListContainer(container, child);
            if (indexInList != -1) {
                // view是ListItem的顶层View，而indexInList是view在整个ListView中的索引
                break;
            }
            child = container;
        }
        // Reuses the hierarchy collected above, so the path and the list index are both cut at the
        // same content view.
        String xPath = getXPath(viewHierarchy, v);
        String associatedId = AnalyticsUtils.getViewAssociatedId(v);
        // A null content description is stored as a null item id rather than the text "null".
        ViewIdInfo viewIdInfo =
                new ViewIdInfo(v, itemId == null ? null : itemId.toString(), associatedId, xPath, indexInList);

        return viewIdInfo;
    }

    /**
     * ViewId = getSimpleViewId(parentList[0]) + "/"
     * + getTagWithIndex(getSimpleViewId(parentList[1]) + indexInParentList[parentList[1]]) + "/"
     * + getTagWithIndex(getSimpleViewId(parentList[2]) + indexInParentList[parentList[2]]) + "/"
     * ...
     * + getTagWithIndex(getSimpleViewId(parentList[n-1]) + indexInParentList[parentList[n-1]]) + "/"
     * + getTagWithIndex(getSimpleViewId(view) + indexInParentList[view])
     */
    private static String getXPath(LinkedList<ViewGroup> viewHierarchy, View view) {
        // Example, with id() meaning ViewUtils.getSimpleViewId: hierarchy [F, L], where view B is
        // child 1 of L and L is child 0 of F. The loop prepends id(B)[1], then id(L)[0], and
        // finally id(F), giving "id(F)/id(L)[0]/id(B)[1]".
        LinkedList<String> viewIdHierarchy = new LinkedList<>();
        ListIterator<ViewGroup> it = viewHierarchy.listIterator(viewHierarchy.size());
        ViewGroup viewGroup = null;
        while (it.hasPrevious()) {
            viewGroup = it.previous();

            // List containers contribute the adapter position so a row's segment does not change
            // with scrolling; other containers fall back to indexOfChild.
            int index = getIndexInListContainer(viewGroup, view);
            if (index == -1) {
                index = viewGroup.indexOfChild(view);
            }
            viewIdHierarchy.addFirst(getTagWithIndex(ViewUtils.getSimpleViewId(view), index));
            // The container becomes the child for the next, outer level.
            view = viewGroup;
        }
        // After the loop viewGroup is the outermost kept ancestor; its segment has no index, since
        // its own parent is not part of the path.
        viewIdHierarchy.addFirst(ViewUtils.getSimpleViewId(viewGroup));
        return TextUtils.join("/", viewIdHierarchy);
    }

    /**
     * ViewId = getSimpleViewId(parentList[0]) + "/"
     * + getTagWithIndex(getSimpleViewId(parentList[1]) + indexInParentList[parentList[1]]) + "/"
     * + getTagWithIndex(getSimpleViewId(parentList[2]) + indexInParentList[parentList[2]]) + "/"
     * ...
     * + getTagWithIndex(getSimpleViewId(parentList[n-1]) + indexInParentList[parentList[n-1]]) + "/"
     * + getTagWithIndex(getSimpleViewId(view) + indexInParentList[view])
     */
    public static String getXPath(View view) {
        // Collects the hierarchy itself and builds the same path as the private overload.
        LinkedList<ViewGroup> viewHierarchy = getViewHierarchy(view);
        LinkedList<String> viewIdHierarchy = new LinkedList<>();
        ListIterator<ViewGroup> it = viewHierarchy.listIterator(viewHierarchy.size());
        ViewGroup viewGroup = null;
        while (it.hasPrevious()) {
            viewGroup = it.previous();

            int index = getIndexInListContainer(viewGroup, view);
            if (index == -1) {
                index = viewGroup.indexOfChild(view);
            }
            viewIdHierarchy.addFirst(getTagWithIndex(ViewUtils.getSimpleViewId(view), index));
            view = viewGroup;
        }
        viewIdHierarchy.addFirst(ViewUtils.getSimpleViewId(viewGroup));
        return TextUtils.join("/", viewIdHierarchy);
    }

    /**
     * AdapterView children are only the visible rows, so the child index plus
     * getFirstVisiblePosition gives the adapter position, e.g. child 3 with first visible 17 gives
     * 20. Returns -1 for other containers or when view is not a direct child.
     */
    private static int getIndexInListContainer(ViewGroup viewGroup, View view) {
        int indexInParent = -1;
        try {
            if (viewGroup instanceof AdapterView) {
                indexInParent = viewGroup.indexOfChild(view);
                if (indexInParent != -1) {
                    AdapterView listView = (AdapterView) viewGroup;
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    indexInParent += firstVisiblePosition;
                }
            } else if (RECYCLER_VIEW_AVAILABLE && viewGroup instanceof RecyclerView) {
                int adapterPosition = ((RecyclerView) viewGroup).getChildAdapterPosition(view);
                // RecyclerView.NO_POSITION is -1, so a child without an adapter position reports
                // the same not-found value as the AdapterView branch.
                indexInParent = adapterPosition != -1 ? adapterPosition : -1;
            }
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "onBindViewHolder e:" + e);
            }
        }
        return indexInParent;
    }

    /**
     * Example: ("Button", 2) gives "Button[2]".
     */
    private static String getTagWithIndex(String name, int index) {
        return name + "[" + index + "]";
    }

    private static LinkedList<ViewGroup> getViewHierarchy(View view) {
        LinkedList<ViewGroup> parentList = new LinkedList<>();
        if (view == null) {
            return parentList;
        }
        ViewParent viewParent = view.getParent();
        // addFirst orders the list root first and direct parent last. The loop stops at the first
        // parent that is not a ViewGroup, such as the view root of an attached window.
        while (viewParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            parentList.addFirst(viewGroup);
            viewParent = viewGroup.getParent();
        }
        // breakIndex is the position just after the content view, so the content view and every
        // ancestor above it are dropped. Example: [decor, bar, content, MyRoot, Row] gives
        // nextIndex 3 and keeps [MyRoot, Row]. With no content view found, the full chain is
        // returned.
        int breakIndex = -1;
        ListIterator<ViewGroup> it = parentList.listIterator();
        while (it.hasNext()) {
            View v = it.next();
            if (v.getId() == android.R.id.content) {
                breakIndex = it.nextIndex();
                break;
            }
        }
        if (breakIndex > -1) {
            // Copied into a new list so the result is not a subList view backed by the discarded
            // full list.
            return new LinkedList<>(parentList.subList(breakIndex, parentList.size()));
        } else {
            return parentList;
        }
    }

    /**
     * A null view yields an empty string, but a view without a content description yields null.
     */
    private static CharSequence getItemId(View view) {
        if (view == null) {
            return "";
        }
        return view.getContentDescription();
    }

    /**
     * Value holder; mIndexInList equals NOT_IN_LIST when no list container was found among the
     * ancestors.
     */
    public static class ViewIdInfo {
        public static final int NOT_IN_LIST = -1;

        public final View mView;
        public final String mItemId;
        public final String mAssociatedId;
        public final String mXPath;
        public final int mIndexInList;

        public ViewIdInfo(View view, String itemId, String associatedId, String xPath, int indexInList) {
            mView = view;
            mItemId = itemId;
            mAssociatedId = associatedId;
            mXPath = xPath;
            mIndexInList = indexInList;
        }

        /**
         * Leaves out mView and mAssociatedId.
         */
        @Override
        public String toString() {
            return "ViewIdInfo{" +
                    "mItemId='" + mItemId + '\'' +
                    ", mXPath='" + mXPath + '\'' +
                    ", mIndexInList=" + mIndexInList +
                    '}';
        }
    }

}
