/*
 * Draws a page indicator for a ViewPager: setViewPager records the current page and registers a
 * listener that updates it and redraws. onDraw reads the page count from the pager's adapter on
 * each draw, and draws nothing until a pager with an adapter is set.
 */
package com.melraren.easyrisealarmclock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the pager, centred; the current page's dot is filled.
 */
public class CirclePageIndicator extends View {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius of 4 dp in pixels; it also sets the dot spacing and the wrap-content height.
     */
    private final float mRadius;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(density);
        // Unselected dots are a thin outline in partly transparent white.
        mPaintStroke.setColor(0xCCFFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Read at once so the right dot is filled before any page change.
        mCurrentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap content is two dots high, across the whole width offered.
        int height = resolveSize((int) (mRadius * 4), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        float spacing = mRadius * 4;
        // Dot centres are four radii apart and the group is centred: width 200, radius 8 and three
        // pages give spacing 32, startX 68, and dots at 68, 100 and 132.
        float startX = (getWidth() - spacing * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }
}
