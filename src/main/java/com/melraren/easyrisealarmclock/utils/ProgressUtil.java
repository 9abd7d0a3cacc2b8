/*
 * Shows or hides a progress overlay made of three views: a CircleProgressBar, a mask and a
 * TextView label. Showing makes all three visible and plays entry animations. Hiding stops the bar
 * and fades the views out, setting them GONE only when the zoom-out ends.
 */
package com.melraren.easyrisealarmclock.utils;

import android.view.View;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.easyrisealarmclock.circleprogress.CircleProgressBar;

public class ProgressUtil {

    public static void showProgress(final View mCircle, final View mMask, final View mText,
                                    boolean isToShow, final String text) {
        // Returns quietly if any view is null; otherwise mCircle must be a CircleProgressBar and
        // mText a TextView, or the casts below throw.
        if (mCircle == null || mMask == null || mText == null) return;
        if (isToShow) {
            mCircle.setVisibility(View.VISIBLE);
            mMask.setVisibility(View.VISIBLE);
            mText.setVisibility(View.VISIBLE);
            ((TextView) mText).setText(text);
            // Clears any listener on the mask; on Android this call also makes the view clickable,
            // so the mask takes taps meant for views beneath it.
            mMask.setOnClickListener(null);
            YoYo.with(Techniques.ZoomIn).playOn(mCircle);
            YoYo.with(Techniques.FadeIn).playOn(mMask);
            YoYo.with(Techniques.FadeIn).playOn(mText);
            CircleProgressBar circleProgressBar = (CircleProgressBar) mCircle;
            circleProgressBar.startAnim();
            circleProgressBar.setDuration(3_000);
        } else {
            ((CircleProgressBar) mCircle).stopAnim();
            YoYo.with(Techniques.FadeOut).playOn(mMask);
            YoYo.with(Techniques.FadeOut).playOn(mText);
            // Hiding waits for the circle's zoom-out to end so that all three views stay on screen
            // while the fades and zoom play.
            YoYo.with(Techniques.ZoomOut).onEnd(animator -> {
                mCircle.setVisibility(View.GONE);
                mMask.setVisibility(View.GONE);
                mText.setVisibility(View.GONE);
            }).playOn(mCircle);
        }
    }

}
