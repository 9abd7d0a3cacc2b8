/*
 * Gives AbstractWheel a vertical layout and touch input: the row height is the item size, onDraw
 * reads items and offset through indexAt and getOffset, and onTouchEvent turns gestures into
 * scrollBy, snap and notifyClickingListeners calls. mDownY, mLastY and mDragging hold per-gesture
 * state and are reset on each ACTION_DOWN.
 */
package com.melraren.easyrisealarmclock.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Vertical wheel: the current item in the middle, its neighbours above and below fading towards
 * the edges. Dragging scrolls it, releasing snaps to the nearest item, and a tap reports the
 * tapped item to the clicking listeners.
 */
public class WheelVerticalView extends AbstractWheel {

    // Rows shown when the height wraps content.
    private static final int VISIBLE_ITEMS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(24 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Rows are 1.8 text sizes high: 24 dp at density 2 gives 48 px text and rows of int(86.4)
        // = 86 px.
        mItemHeight = (int) (mPaint.getTextSize() * 1.8f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected int getItemSize() {
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap content: the widest item with a margin, VISIBLE_ITEMS rows high.
        float widest = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            widest = Math.max(widest, mPaint.measureText(getItemText(i).toString()));
        }
        int width = (int) (widest + mPaint.getTextSize());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        // Ascent is negative, so this shift centres the text vertically on y instead of sitting
        // its baseline there.
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2f;
        // One row more than fits on each side, so partly scrolled rows reach the edges: a
        // three-row height gives 3 / 2 + 1 = 2, shifts -2 to 2.
        int half = getHeight() / mItemHeight / 2 + 1;
        for (int shift = -half; shift <= half; shift++) {
            int index = indexAt(shift);
            if (index < 0) {
                continue;
            }
            float y = middle + getOffset() + shift * mItemHeight;
            float fade = Math.min(1f, Math.abs(y - middle) / middle);
            // Alpha falls linearly from 255 at the middle to 51 at the top or bottom edge.
            mPaint.setAlpha((int) (255 * (1f - 0.8f * fade)));
            canvas.drawText(getItemText(index).toString(), getWidth() / 2f, y + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                mDownY = y;
                mLastY = y;
                mDragging = false;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    int distance = (int) (y - mLastY);
                    scrollBy(distance);
                    // Only the whole pixels scrolled are added, so a fractional remainder carries
                    // into the next move.
                    mLastY += distance;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap picks the item under the finger, counted in rows from the middle one.
                int tapped = mDragging ? -1
                        : indexAt(Math.round((y - getHeight() / 2f - getOffset()) / mItemHeight));
                snap();
                // With 60 px rows, a 180 px height and no offset, a tap at y 160 gives round(70 /
                // 60) = 1, the next item; indexAt's -1 past an end of a non-cyclic wheel reports
                // nothing.
                if (tapped >= 0) {
                    notifyClickingListeners(tapped);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
