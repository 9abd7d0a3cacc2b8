/*
 * Cubic ease-in-out timing curve, slow at both ends and fastest midway, mapping 0 to 0, 0.5 to 0.5
 * and 1 to 1.
 */
package com.melraren.easyrisealarmclock.circleprogress;

import android.animation.TimeInterpolator;

class EaseInOutCubicInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        if ((input *= 2) < 1) {
            return 0.5f * input * input * input;
        }
        return 0.5f * ((input -= 2) * input * input + 2);
    }
}
