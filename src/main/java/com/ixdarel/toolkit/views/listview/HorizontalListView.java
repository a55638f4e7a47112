/*
 * AdapterView that creates a child for every adapter item, measures each at its own width, lines
 * them up from the left padding and scrolls the content with scrollTo. The observer and setAdapter
 * set dataChanged, and the next measure or layout rebuilds the children in fillViews. Touch
 * handling uses the touch slop to tell drags from taps. A drag scrolls and may end in a fling,
 * which the OverScroller drives through computeScroll; a tap goes to performClickAt. contentWidth,
 * set in onLayout, bounds every scroll through clamp.
 */
package com.ixdarel.toolkit.views.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A horizontal list: the adapter's views side by side, scrolled by dragging and flinging. A tap on
 * an item reaches the item's own click listeners; an item without one reports the tap to the
 * OnItemClickListener. Meant for short lists (every item is kept as a view).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Set by the observer and by setAdapter, and cleared by fillViews, so children are rebuilt
     * only after a change.
     */
    private boolean dataChanged;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX;
    private float lastX;
    private boolean dragging;
    /**
     * Total width of the children plus both paddings, recomputed on each layout. clamp and the
     * fling range depend on it.
     */
    private int contentWidth;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            // requestLayout makes the next pass call fillViews through onMeasure.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter must stop notifying this view; otherwise its changes would still
            // trigger rebuilds here.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A running fling is stopped and the scroll reset, so the new list starts at its left
        // edge.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        // The old children are removed here, so views from the previous adapter are never handed
        // to the new one as convertView.
        removeAllViewsInLayout();
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Gets every item view from the adapter; an adapter of one view type gets the old view at the
     * same place back as convertView.
     */
    private void fillViews() {
        int count = adapter == null ? 0 : adapter.getCount();
        // The children are copied first because removing them empties getChildAt.
        View[] oldViews = new View[getChildCount()];
        for (int i = 0; i < oldViews.length; i++) {
            oldViews[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            // Views are reused by index only when there is one view type. With several types, a
            // view could reach getView for an item of another type.
            View convertView = i < oldViews.length && adapter.getViewTypeCount() == 1 ? oldViews[i] : null;
            View child = adapter.getView(i, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // The true argument stops another layout request while children are added during
            // measure or layout.
            addViewInLayout(child, -1, params, true);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are rebuilt before measuring, so the new items are the ones measured.
        if (dataChanged) {
            fillViews();
        }
        int maxHeight = 0;
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // An exact width is honoured. Otherwise the child picks its own width with no limit,
            // so wide items are never squeezed.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height follows the parent's spec minus the vertical padding, as in an ordinary
            // ViewGroup.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The list always takes the offered width, so wrap_content fills all the room it is given.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight + verticalPadding;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Catches a change that arrived after measuring. The new children are measured at the
        // current size before they are placed.
        if (dataChanged) {
            fillViews();
            measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are laid out in content coordinates, and scrollX shifts all of them
            // together.
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        contentWidth = left + getPaddingRight();
        // Clamps the scroll again, so a shorter list or a wider view does not leave blank space on
        // the right.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int clamp(int x) {
        // Example: 900 px of content in a 400 px view allows 0 to 500. Content narrower than the
        // view gives a negative limit, and max(0, …) keeps 0.
        return Math.max(0, Math.min(x, contentWidth - getWidth()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On DOWN nothing is intercepted, so the children still receive the touch.
                downX = lastX = ev.getX();
                dragging = false;
                // A finger touching down stops a running fling.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    // Keeps an outer scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Tracked here as well, so moves seen before the takeover count toward the fling velocity.
        trackVelocity(ev);
        // Once this returns true, the children get CANCEL and later events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            // Reached when no child consumed the DOWN; returning true keeps the gesture in this
            // view.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises scrollX. Example: lastX 300 and a new x of 280
                    // scroll the content by 20.
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, the same unit as minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The velocity is negated because the content moves opposite to the
                        // finger. The fling range matches clamp.
                        scroller.fling(getScrollX(), 0, -velocity, 0, 0, Math.max(0, contentWidth - getWidth()), 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    // Adding scrollX converts the touch to content coordinates, matching the child
                    // bounds; scrollY is always 0.
                    performClickAt(ev.getX() + getScrollX(), ev.getY());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return true;
        }
        return true;
    }

    private void performClickAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                // Children map one to one to adapter positions, so i is both the child index and
                // the item position.
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            // Obtained on the first event of a gesture and recycled in endTouch.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endTouch() {
        // Runs after UP or CANCEL; the tracker goes back to its pool and is obtained again for the
        // next gesture.
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the fling, keeps it within clamp and asks for another frame until
        // the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }
}
