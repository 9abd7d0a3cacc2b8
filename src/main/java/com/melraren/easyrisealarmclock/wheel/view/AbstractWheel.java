package com.melraren.easyrisealarmclock.wheel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.melraren.easyrisealarmclock.wheel.view.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of adapter items with one current item. It keeps the current item, the scroll offset
 * and the clicking listeners; subclasses measure and draw the items and turn touches into
 * scrollBy, snap and notifyClickingListeners.
 */
public abstract class AbstractWheel extends View {

    private static final int SCROLL_DURATION = 300;

    private AbstractWheelTextAdapter mAdapter;
    private boolean mCyclic;
    private int mCurrentItem;
    // Pixels the items sit away from rest; positive towards the previous item.
    private int mOffset;
    private ValueAnimator mScroller;
    private int mLastScrolled;
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Size of one item along the scroll direction, in pixels.
     */
    protected abstract int getItemSize();

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = normalize(mCurrentItem);
        requestLayout();
        invalidate();
    }

    /**
     * A cyclic wheel wraps from its last item to its first and back.
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise. Animated, the wheel
     * scrolls there, the short way round when cyclic.
     */
    public void setCurrentItem(int index, boolean animated) {
        index = normalize(index);
        if (animated) {
            int count = getItemsCount();
            int delta = index - mCurrentItem;
            if (mCyclic) {
                if (delta > count / 2) {
                    delta -= count;
                } else if (delta < -count / 2) {
                    delta += count;
                }
            }
            scroll(-delta * getItemSize() - mOffset);
        } else {
            stopScrolling();
            mCurrentItem = index;
            mOffset = 0;
            invalidate();
        }
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    protected void notifyClickingListeners(int index) {
        for (OnWheelClickedListener listener : mClickingListeners) {
            listener.onItemClicked(this, index);
        }
    }

    protected int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    protected CharSequence getItemText(int index) {
        return mAdapter.getItemText(index);
    }

    protected int getOffset() {
        return mOffset;
    }

    /**
     * Adapter index of the item shift places after the current one (before it when negative), or
     * -1 past either end of a wheel that is not cyclic.
     */
    protected int indexAt(int shift) {
        int index = mCurrentItem + shift;
        int count = getItemsCount();
        if (mCyclic && count > 0) {
            return (index % count + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    /**
     * Moves the items by distance pixels; the current item changes each time another item passes
     * the middle. A wheel that is not cyclic stops at its first and last items.
     */
    protected void scrollBy(int distance) {
        int size = getItemSize();
        int count = getItemsCount();
        if (size == 0 || count == 0) {
            return;
        }
        mOffset += distance;
        while (mOffset > size / 2) {
            mCurrentItem--;
            mOffset -= size;
        }
        while (mOffset < -size / 2) {
            mCurrentItem++;
            mOffset += size;
        }
        if (mCyclic) {
            mCurrentItem = normalize(mCurrentItem);
        } else if (mCurrentItem < 0 || (mCurrentItem == 0 && mOffset > 0)) {
            mCurrentItem = 0;
            mOffset = 0;
        } else if (mCurrentItem > count - 1 || (mCurrentItem == count - 1 && mOffset < 0)) {
            mCurrentItem = count - 1;
            mOffset = 0;
        }
        invalidate();
    }

    /**
     * Scrolls the nearest item back to rest in the middle.
     */
    protected void snap() {
        if (mOffset != 0) {
            scroll(-mOffset);
        }
    }

    protected void stopScrolling() {
        if (mScroller != null) {
            mScroller.cancel();
            mScroller = null;
        }
    }

    private void scroll(int distance) {
        stopScrolling();
        mLastScrolled = 0;
        mScroller = ValueAnimator.ofInt(0, distance);
        mScroller.setDuration(SCROLL_DURATION);
        mScroller.setInterpolator(new DecelerateInterpolator());
        mScroller.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            scrollBy(value - mLastScrolled);
            mLastScrolled = value;
        });
        mScroller.start();
    }

    private int normalize(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return index;
        }
        if (mCyclic) {
            return (index % count + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }
}
