package com.melraren.easyrisealarmclock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melraren.easyrisealarmclock.utils.FontManager;

/**
 * TextView in the bold font.
 */
public class HardText extends AppCompatTextView {

    public HardText(Context context) {
        super(context);
        init();
    }

    public HardText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HardText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setTypeface(FontManager.getNormal(getContext().getAssets()));
        }
    }
}
