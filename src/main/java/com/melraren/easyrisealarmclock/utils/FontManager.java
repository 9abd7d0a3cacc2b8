package com.melraren.easyrisealarmclock.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Font manager.
 * Methods that help to use custom fonts.
 */
public class FontManager {

    //setting the asset font files
    private static final String OPEN_NORMAL = "fonts/open_bold.ttf";
    private static final String OPEN_LIGHT = "fonts/open_light.ttf";

    /**
     * Returns the normal font type (ttf)
     *
     * @param assetManager The AssetManager
     */
    public static Typeface getNormal(AssetManager assetManager) {
        // Loads open_bold.ttf. Each call creates a new Typeface, and a missing asset throws.
        return Typeface.createFromAsset(assetManager, OPEN_NORMAL);

    }

    /**
     * Returns the light font type (ttf)
     *
     * @param assetManager The AssetManager
     */
    public static Typeface getLight(AssetManager assetManager) {
        // Loads open_light.ttf; each call creates a new Typeface.
        return Typeface.createFromAsset(assetManager, OPEN_LIGHT);

    }
}
