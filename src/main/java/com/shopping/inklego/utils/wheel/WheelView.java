/*
 * offset is the only scroll state. onScroll moves it with the finger, and a fling runs in the
 * OverScroller, whose position computeScroll copies into offset. settle ends every gesture by
 * scrolling to the nearest multiple of itemHeight. onDraw and getCurrentItem both read offset, so
 * the middle row on screen and the reported item always agree. In non-cyclic mode offset is kept
 * within 0..maxOffset; in cyclic mode it has no bound and toIndex wraps positions round.
 */
package com.shopping.inklego.utils.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

/**
 * A wheel of the adapter's items: drag or fling it up and down, it stops with one item in the
 * middle row, and getCurrentItem() gives that item's index.
 */
public class WheelView extends View {

    /** 可见的行数 */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    /**
     * The wheel wraps round unless setCyclic(false) is called.
     */
    private boolean cyclic = true;
    private float textSize;
    private Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintLine = new Paint();

    /** Scroll position in pixels: item i sits in the middle row at offset i * itemHeight. */
    private float offset;
    private OverScroller scroller;
    private GestureDetector gestureDetector;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        paintCenter.setColor(Color.BLACK);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setColor(Color.GRAY);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(Color.LTGRAY);
        // Called in the constructor, so itemHeight is above zero before the first measure; 16sp
        // gives rows 32sp tall.
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling, so the finger takes hold of the wheel where it
                // is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so moving the finger up raises
                // offset and brings later items into the middle row.
                offset = clamp(offset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A cyclic fling gets half the int range as bounds, which in effect means no
                // bound; otherwise the fling stops between the first and the last item.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                // The velocity is negated so that it runs the same way as onScroll: a finger
                // moving down lowers offset.
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, min, max);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter starts with item 0 in the middle.
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Going non-cyclic pulls a wrapped offset back into range: for example, an offset of -64
        // becomes 0.
        offset = clamp(offset);
        invalidate();
    }

    /**
     * @param size text size in sp
     */
    public void setTextSize(float size) {
        // Converted to pixels once here; each row is twice this height.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paintCenter.setTextSize(textSize);
        paintOuter.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    /**
     * Index of the item in the middle row.
     */
    public int getCurrentItem() {
        // Rounds to the nearest row: with itemHeight 64 and offset 100, 100 / 64 ≈ 1.56 rounds to
        // 2. With no items the result is -1.
        return toIndex(Math.round(offset / itemHeight()));
    }

    private float itemHeight() {
        return textSize * 2;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float maxOffset() {
        // With n items the last one is in the middle at (n - 1) * itemHeight; with no items the
        // range is just 0.
        return Math.max(0, count() - 1) * itemHeight();
    }

    private float clamp(float value) {
        return cyclic ? value : Math.max(0, Math.min(value, maxOffset()));
    }

    /**
     * Position on the wheel to adapter index: wraps round when cyclic, -1 past the ends otherwise.
     */
    private int toIndex(int position) {
        int n = count();
        if (n == 0) return -1;
        // Java's % keeps the sign of the left operand, so the + n and the second % n wrap negative
        // positions round: with n = 5, -1 % 5 = -1, then +5 gives 4, then % 5 gives 4.
        if (cyclic) return (position % n + n) % n;
        return position >= 0 && position < n ? position : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for VISIBLE_ITEMS rows; the width takes what the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float h = itemHeight();
        // These two lines frame the middle row and are drawn even when there are no items.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paintLine);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paintLine);
        if (count() == 0) return;
        // Drawing starts one row beyond the top visible row and covers VISIBLE_ITEMS + 3
        // positions, so rows partly scrolled in at either edge are drawn too. With offset 100 and
        // h 64: floor(1.56) = 1, first = 1 - 2 - 1 = -2, and positions -2 through 5 are drawn.
        int first = (int) Math.floor(offset / h) - VISIBLE_ITEMS / 2 - 1;
        for (int position = first; position <= first + VISIBLE_ITEMS + 2; position++) {
            int index = toIndex(position);
            // On a non-cyclic wheel, positions past either end map to -1 and stay blank.
            if (index < 0) continue;
            // Position p is drawn p rows below the middle, shifted up by offset, so at offset p *
            // h it sits in the middle.
            float y = centerY + position * h - offset;
            // Only the row within half a row of the middle uses the black paint.
            Paint paint = Math.abs(y - centerY) < h / 2 ? paintCenter : paintOuter;
            // baseline so that the text is centred on y
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // The gesture detector sees the event first, so an UP that starts a fling leaves the
        // scroller running. In that case settle waits for computeScroll, and a drag without a
        // fling settles right here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller's integer position replaces offset, clamped for the non-cyclic case.
            offset = clamp(scroller.getCurrY());
            // When a fling ends, settle starts a short scroll to the nearest row. When that scroll
            // ends, settle finds offset within a pixel of the target and stores the target, which
            // ends the chain.
            if (scroller.isFinished()) {
                settle();
            }
            invalidate();
        }
    }

    /**
     * Scrolls to the nearest item.
     */
    private void settle() {
        float target = clamp(Math.round(offset / itemHeight()) * itemHeight());
        if (Math.abs(target - offset) >= 1) {
            // (int) offset drops the fraction, so the scroll can end up to a pixel away from
            // target; the next settle call then sets target exactly.
            scroller.startScroll(0, (int) offset, 0, Math.round(target - offset));
            invalidate();
        } else {
            offset = target;
            invalidate();
        }
    }
}
