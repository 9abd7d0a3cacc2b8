package com.melraren.newspageapplication.utils;

import java.util.Locale;

/**
 * Language of the news page's assets: the device language when the page has it, else en.
 */
public class NewsLocaleResolver {

    private static final String EN = "en";
    private static final String DE = "de";
    private static final String FR = "fr";
    private static final String ES = "es";
    private static final String IT = "it";

    private static String mLocale;

    /**
     * initLocale must run first; until then mLocale is null and this throws.
     */
    public static String getLocale() {
        return mLocale.toLowerCase();
    }

    /* Falls back to English for unsupported languages. */
    public static void initLocale() {
        mLocale = Locale.getDefault().getLanguage();

        switch (mLocale) {
            case DE:
            case FR:
            case ES:
            case IT:
                break;
            default:
                mLocale = EN;
        }
    }
}
