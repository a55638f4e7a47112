/*
 * Draws the list, then, in dispatchDraw, draws the header of the section holding the first visible
 * row over the top of the list whenever that header's row is above the top or off screen.
 * dispatchDraw records in pinnedShown and pinnedPosition what it drew; dispatchTouchEvent reads
 * them to take touches that start on the header. clickHeaderRow turns a tap into setSelection plus
 * a click on the laid-out row, found with findClickable. The wrapped item click listener maps flat
 * list positions to sections with the SectionedBaseAdapter's position methods.
 */
package com.ixdarel.toolkit.views.listview.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter whose current section header stays pinned at the top
 * once its row has scrolled away. The pinned header is that row itself, drawn over the list; a
 * tap on it brings the row back to the top of the list and goes to the row's view under the
 * finger, so the header's own buttons work the same pinned or not.
 */
public class PinnedHeaderListView extends ListView {
    private SectionedBaseAdapter adapter;
    /**
     * The view drawn as the pinned header: the section's own row when that row has been on screen,
     * otherwise one made by getSectionHeaderView. pinnedSection tells which section it belongs to.
     */
    private View pinnedView;
    private int pinnedSection = -1;
    private int pinnedPosition;
    /**
     * Set by each dispatchDraw; a touch may go to the pinned header only if the last draw showed
     * it.
     */
    private boolean pinnedShown;
    private boolean pinnedTouch;
    private float downX;
    private float downY;
    private final int touchSlop;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter leaves this null, which turns off pinning and makes every click arrive
        // with section -1.
        this.adapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedView = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        pinnedShown = false;
        // Adapter position of the first visible row. It is negative while a list header view is
        // first and past the count on a footer; no header is pinned in either case.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || getChildCount() == 0 || first < 0 || first >= adapter.getCount()) return;
        int section = adapter.getSectionForPosition(first);
        pinnedPosition = adapter.getSectionHeaderPosition(section) + getHeaderViewsCount();
        View headerRow = getChildAt(pinnedPosition - getFirstVisiblePosition());
        if (headerRow != null) {
            pinnedView = headerRow;
            pinnedSection = section;
            // A header row whose top is at or below the list's top is still fully in place, so
            // nothing is drawn over it.
            if (headerRow.getTop() >= 0) return;
        }
        if (pinnedView == null || pinnedSection != section) {
            // the row has not been on screen: a header view of its own
            pinnedView = adapter.getSectionHeaderView(section, null, this);
            // Measured to the list's inner width and its own natural height, and laid out by hand,
            // since this view is never added to the list.
            pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(getPaddingLeft(), 0, getPaddingLeft() + pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedSection = section;
        }
        canvas.save();
        // Only the left offset is applied, so the header is drawn at the very top of the list,
        // over whatever rows are there.
        canvas.translate(pinnedView.getLeft(), 0);
        pinnedView.draw(canvas);
        canvas.restore();
        pinnedShown = true;
    }

    /**
     * A touch that starts on the pinned header is kept from the list: it clicks the header, or,
     * once it moves, it goes on to the list as a scroll starting there.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Uses the height of the header as last drawn. A down below it, or a down while no
            // header is shown, leaves the whole gesture to the list.
            pinnedTouch = pinnedShown && ev.getY() < pinnedView.getHeight();
            downX = ev.getX();
            downY = ev.getY();
        }
        if (!pinnedTouch) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Until the finger moves past the touch slop nothing reaches the list, so a tap is
                // not taken as a press on the row under the header.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    pinnedTouch = false;
                    // A copy of the move, turned into a down, starts the list's gesture at the
                    // current point. The move itself follows, so the scroll begins from there.
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                pinnedTouch = false;
                // x is shifted by the header's left edge. y stays as it is because the header is
                // drawn from the list's top, where setSelection puts the row.
                clickHeaderRow(pinnedPosition, ev.getX() - pinnedView.getLeft(), ev.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                pinnedTouch = false;
                break;
        }
        return true;
    }

    /**
     * Scrolls the header row at position to the top, then, once laid out, clicks its clickable
     * view at (x, y), or the row itself when there is none.
     */
    private void clickHeaderRow(final int position, final float x, final float y) {
        // setSelection puts the row at the top, but its new layout comes later, so the lookup and
        // the click are posted to run after it.
        setSelection(position);
        post(new Runnable() {
            @Override
            public void run() {
                View row = getChildAt(position - getFirstVisiblePosition());
                if (row == null) return;
                View target = findClickable(row, x, y);
                if (target != null) {
                    target.performClick();
                } else {
                    // With no clickable view under the point, the tap becomes an item click on the
                    // header row. The listener set through setOnItemClickListener passes that
                    // click to onSectionClick.
                    performItemClick(row, position, getItemIdAtPosition(position));
                }
            }
        });
    }

    private static View findClickable(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, so the one drawn on top wins where children
            // overlap. Each child gets the point in its own coordinates, and the deepest clickable
            // view found is returned.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    View target = findClickable(child, x - child.getLeft(), y - child.getTop());
                    if (target != null) return target;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /**
     * Item clicks come as (section, position) with position the row's place in the list counting
     * the list's header views (addHeaderView) but not the section header rows: with one header
     * view, that view is 0 and the k-th item of the first section is k + 1. A header view gets
     * section -1; a section header row goes to onSectionClick.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // This overloads rather than overrides ListView's method, since the listener type differs.
        // A plain AdapterView.OnItemClickListener still goes straight to ListView, unwrapped.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                int position = rawPosition - getHeaderViewsCount();
                if (adapter == null || position < 0 || position >= adapter.getCount()) {
                    listener.onItemClick(parent, view, -1, rawPosition, id);
                    return;
                }
                int section = adapter.getSectionForPosition(position);
                if (adapter.isSectionHeader(position)) {
                    listener.onSectionClick(parent, view, section, id);
                } else {
                    // Subtracting section + 1 removes the section header rows up to and including
                    // this one. With one header view and sections of two items, rawPosition 5 is
                    // adapter position 4, the first item of section 1, and becomes 5 - 1 - 1 = 3.
                    listener.onItemClick(parent, view, section, rawPosition - section - 1, id);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}
