/*
 * TextView whose typeface is set from FontManager.getNormal using the app's assets; in edit mode,
 * such as a layout preview, the font is left unset.
 */
package com.melraren.easyrisealarmclock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melraren.easyrisealarmclock.utils.FontManager;

/**
 * TextView in the bold font.
 */
public class HardText extends AppCompatTextView {

    public HardText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(FontManager.getNormal(getContext().getAssets()));
        }
    }
}
