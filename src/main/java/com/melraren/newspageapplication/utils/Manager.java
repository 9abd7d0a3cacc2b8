/*
 * Loads the open_light font from assets on the first call and keeps it in a static field, so every
 * later call returns that same Typeface whatever AssetManager is passed.
 */
package com.melraren.newspageapplication.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class Manager {

    private static Typeface light = null;
    private static final String OPEN_LIGHT = "fonts/open_light.ttf";

    public static Typeface getLight(AssetManager aManager){
        if (light == null) {
            light = Typeface.createFromAsset(aManager, OPEN_LIGHT);
        }

        return light;
    }

}
