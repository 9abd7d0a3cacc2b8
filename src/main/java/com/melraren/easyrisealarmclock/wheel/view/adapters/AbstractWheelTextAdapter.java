package com.melraren.easyrisealarmclock.wheel.view.adapters;

/**
 * Items of a wheel as text; the wheel draws the text itself.
 */
public abstract class AbstractWheelTextAdapter {

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
