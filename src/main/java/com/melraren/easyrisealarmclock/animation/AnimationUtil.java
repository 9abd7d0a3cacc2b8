/*
 * Small fade helpers built on the YoYo animation library. changeViews fades one view out and the
 * other in, then notifies an optional callback. viewFading fades a single view in or out, skipping
 * views already in the target state.
 */
package com.melraren.easyrisealarmclock.animation;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class AnimationUtil {

    private static final int CHANGE_DURATION = 500;
    private static final int FADE_DURATION = 500;

    public interface OnAnimationDone {
        void onDone();
    }

    public static void changeViews(final View from, final View to, final OnAnimationDone callback) {
        YoYo.with(Techniques.FadeOut)
                .duration(CHANGE_DURATION)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // Visibility swaps only after the fade-out ends; the callback runs as the
                        // fade-in starts, not when it finishes.
                        from.setVisibility(View.GONE);
                        to.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeIn)
                                .duration(FADE_DURATION)
                                .playOn(to);

                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                })
                .playOn(from);
    }

    public static void viewFading(final boolean fromTo, final View view) {

        final boolean visible = view.getVisibility() == View.VISIBLE;

        // With fromTo true, an already visible view is left alone; with false, a view that is not
        // visible is left alone.
        if (fromTo ? visible : !visible) return;

        YoYo.with(fromTo ? Techniques.FadeIn : Techniques.FadeOut)
                .duration(FADE_DURATION)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // The view must be visible for either fade to be seen, including a fade-in
                        // starting from GONE.
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        if (fromTo) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                })
                .playOn(view);
    }
}
