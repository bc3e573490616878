/*
 * Builds every item view from the adapter during measure whenever mDataChanged is set, then lays
 * the views out left to right from the left padding. It moves through them with scrollTo instead
 * of moving the views. The data observer and setAdapter only raise the flag and request a layout.
 * The gesture detector turns drags into clamped scrolls and taps into performItemClick, using the
 * scrolled x. mContentWidth, computed in onLayout, bounds every scroll.
 */
package com.branoro.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row that scrolls sideways by dragging. It builds a view for every item
 * (the lists it shows are short), rebuilds them when the adapter's data change, and reports a tap
 * on an item through the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true, so the first measure builds the children even without a data change.
     */
    private boolean mDataChanged = true;
    /**
     * Width of all laid-out children plus the horizontal padding; it is 0 until the first layout,
     * so before then scrollToX clamps every scroll to 0.
     */
    private int mContentWidth;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Treated the same as a change: the views are rebuilt from whatever the adapter
            // reports at the next measure.
            onChanged();
        }
    };

    private final GestureDetector mGestureDetector;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector receive the scroll and tap
                // events that follow in the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a pager around the list from taking the sideways drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the old x minus the new x, so dragging the finger 20 px left adds
                // 20 to scrollX and reveals items further right, clamped by scrollToX.
                scrollToX(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children sit in content coordinates, so the tap is shifted by the scroll: at
                // scrollX 150, a tap at x 10 tests x 160. y needs no shift because the vertical
                // scroll stays 0.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // The child index serves as the adapter position, which holds because
                        // rebuildChildren adds one child per item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mDataChanged = true;
        // Returns to the start, since the old offset may lie past the end of the new content.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at position starts at the left edge.
     */
    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored, and so is every position before the first measure
        // builds the children.
        if (position >= 0 && position < getChildCount()) {
            scrollToX(getChildAt(position).getLeft());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The item views are made here, so a data change (which requests a layout) shows at the
        // next measure.
        if (mDataChanged) {
            rebuildChildren();
        }
        // Each child gets unlimited width, so it takes its natural width, and the parent's height
        // as an upper bound.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The height follows the tallest child plus padding; the width comes only from the spec
        // and the minimum width, never from the children.
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + getPaddingRight();
        // Re-clamps the current scroll to the new content width, so shrunken data cannot leave the
        // list scrolled past its end.
        scrollToX(getScrollX());
    }

    private void rebuildChildren() {
        // Cleared first, so returning early on a null adapter still counts as a finished rebuild
        // with no children.
        mDataChanged = false;
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convertView is passed, so the adapter makes a fresh view for every item on each
            // rebuild.
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // The in-layout add avoids requesting another layout while this measure is running.
            addViewInLayout(child, -1, params, true);
        }
    }

    private void scrollToX(int x) {
        // Example: 900 px of content in a 400 px view gives max 500, so a request for 620 scrolls
        // to 500 and a request for -30 scrolls to 0. Content narrower than the view pins the
        // scroll at 0.
        int max = Math.max(0, mContentWidth - getWidth());
        scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Plain View handling runs only when the detector does not consume the event.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
