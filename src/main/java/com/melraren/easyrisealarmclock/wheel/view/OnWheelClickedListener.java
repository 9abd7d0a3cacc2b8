package com.melraren.easyrisealarmclock.wheel.view;

/**
 * Told when an item of a wheel is tapped.
 */
public interface OnWheelClickedListener {

    /**
     * @param wheel     the wheel that was tapped
     * @param itemIndex adapter index of the tapped item
     */
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
