/*
 * Wheel adapter for an integer range: index 0 is minValue and each later index adds one, so the
 * count is maxValue - minValue + 1.
 */
package com.melraren.easyrisealarmclock.wheel.view.adapters;

import android.content.Context;

/**
 * The numbers from min to max inclusive, optionally formatted, e.g. "%02d" gives 05.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        int value = minValue + index;
        // Without a format the plain number is used: min 1 and index 4 give "5". String.format
        // uses the default locale.
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
