/*
 * A long press records the cell's position, copies the cell into a bitmap and asks the
 * GridViewAdapter to hide it. While dragPosition is set, onTouchEvent takes the gesture from the
 * GridView: it moves the cell to whichever cell the finger is over, and it redraws so that
 * dispatchDraw paints the bitmap under the finger. Lifting the finger or a cancel clears the state
 * and shows the cell again. touchX and touchY are stored at the start of every touch event, so the
 * long-press handler reads the finger position of the latest event.
 */
package com.shopping.inklego.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose cells are reordered by dragging: a long press picks a cell up, moving it over
 * another cell moves it to that place (GridViewAdapter.swapView), lifting the finger drops it.
 * Cell 0 (精选) stays first: it is neither picked up nor displaced.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

    /** 正在拖动的位置 */
    private int dragPosition = INVALID_POSITION;
    /** Picture of the dragged cell, drawn under the finger */
    private Bitmap dragBitmap;
    /**
     * Last finger position in this view's coordinates, written by onTouchEvent and read by
     * onItemLongClick and dispatchDraw.
     */
    private int touchX, touchY;
    /** Where the finger is inside the dragged cell */
    private int dragOffsetX, dragOffsetY;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    private GridViewAdapter getGridViewAdapter() {
        return (GridViewAdapter) getAdapter();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Refuses position 0 and INVALID_POSITION (-1); returning false reports that the long
        // press was not handled, so no drag starts.
        if (position <= 0) {
            return false;
        }
        dragPosition = position;
        // Grip point inside the cell: with the cell's left edge at 100 and the finger at 130,
        // dragOffsetX is 30, so dispatchDraw draws the bitmap at touchX - 30.
        dragOffsetX = touchX - view.getLeft();
        dragOffsetY = touchY - view.getTop();
        // A cell that has not been laid out has zero size, which createBitmap rejects; the drag
        // then goes on with no picture drawn.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(dragBitmap));
        }
        getGridViewAdapter().hideView(position);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        // With no drag in progress the GridView handles the touch as usual, including scrolling
        // and clicks.
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int destPosition = pointToPosition(touchX, touchY);
                // pointToPosition returns -1 off the cells and 0 over the first cell, and both are
                // skipped. After a move dragPosition follows the cell: a drag from 3 over 5 calls
                // swapView(3, 5), and the next move compares against 5.
                if (destPosition > 0 && destPosition != dragPosition) {
                    getGridViewAdapter().swapView(dragPosition, destPosition);
                    dragPosition = destPosition;
                }
                // Redraws on every move, so the bitmap follows the finger even when no cell moved.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With dragPosition cleared, layoutChildren makes every child visible on the next
                // layout; with the bitmap set to null, dispatchDraw stops painting it.
                dragPosition = INVALID_POSITION;
                dragBitmap = null;
                getGridViewAdapter().showHideView();
                break;
        }
        // Every event of a drag is consumed, so the grid neither scrolls nor clicks while a cell
        // is being dragged.
        return true;
    }

    /**
     * The adapter leaves the hidden cell unbound; it is kept invisible while the picture of the
     * dragged cell follows the finger.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i shows adapter position firstVisiblePosition + i: with 8 as the first visible
            // position and dragPosition 10, child 2 is hidden.
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragPosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the bitmap lies on top of them.
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - dragOffsetX, touchY - dragOffsetY, null);
        }
    }
}
