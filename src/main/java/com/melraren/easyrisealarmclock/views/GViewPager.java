/*
 * A ViewPager subclass with no behaviour of its own; its constructor only passes the context and
 * layout attributes on.
 */
package com.melraren.easyrisealarmclock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager used by the layouts.
 */
public class GViewPager extends ViewPager {

    public GViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
