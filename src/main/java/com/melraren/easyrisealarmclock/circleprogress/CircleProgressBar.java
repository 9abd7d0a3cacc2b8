package com.melraren.easyrisealarmclock.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress: an arc that spins round and grows and shrinks, eased in and out, while
 * the animation runs. Nothing is drawn when it is stopped.
 */
public class CircleProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private ValueAnimator mAnimator;
    private float mProgress;
    private int mDuration = 1500;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Starts (or restarts) the endless spin.
     */
    public void startAnim() {
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(new EaseInOutCubicInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    /**
     * Length of one turn in milliseconds; applies to a running spin too.
     */
    public void setDuration(int duration) {
        mDuration = duration;
        if (mAnimator != null) {
            mAnimator.setDuration(duration);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float half = (Math.min(getWidth(), getHeight()) - mPaint.getStrokeWidth()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mBounds.set(cx - half, cy - half, cx + half, cy + half);
        // One full turn per cycle; the arc is shortest at both ends of the cycle and longest midway.
        float start = 360f * mProgress - 90f;
        float sweep = 20f + 250f * (float) Math.sin(Math.PI * mProgress);
        canvas.drawArc(mBounds, start, sweep, false, mPaint);
    }
}
