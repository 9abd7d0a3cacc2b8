/*
 * TextView whose typeface is set from FontManager.getLight using the app's assets; in edit mode,
 * such as a layout preview, the font is left unset.
 */
package com.melraren.easyrisealarmclock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melraren.easyrisealarmclock.utils.FontManager;

/**
 * TextView in the light font.
 */
public class RegularText extends AppCompatTextView {

    public RegularText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(FontManager.getLight(getContext().getAssets()));
        }
    }
}
