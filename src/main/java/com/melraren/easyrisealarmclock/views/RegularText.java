package com.melraren.easyrisealarmclock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melraren.easyrisealarmclock.utils.FontManager;

/**
 * TextView in the light font.
 */
public class RegularText extends AppCompatTextView {

    public RegularText(Context context) {
        super(context);
        init();
    }

    public RegularText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegularText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setTypeface(FontManager.getLight(getContext().getAssets()));
        }
    }
}
