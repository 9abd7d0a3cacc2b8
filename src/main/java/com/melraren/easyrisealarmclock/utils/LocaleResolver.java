/*
 * Keeps the device language in a static field, narrowed to one of de, fr, es, it or en, and uses
 * it to pick localized drawables. initLocale must run before getLocale or genreInfoImagesList.
 * Until then the field is null and both throw NullPointerException, the first on toLowerCase and
 * the second on the switch.
 */
package com.melraren.easyrisealarmclock.utils;

import com.melraren.easyrisealarmclock.R;

import java.util.Locale;

/**
 * Util for setting language and get external assets depends on device language
 *
 * en - default (worldwide language)
 */

public class LocaleResolver {

    private static String mLocale;

    public static String getLocale() {
        return mLocale.toLowerCase();
    }

    /* Falls back to English for unsupported languages. */
    public static void initLocale() {
        // getLanguage returns lowercase codes such as "de"; any language outside the four cases
        // below, for example "pt", is replaced with English.
        mLocale = Locale.getDefault().getLanguage();
        if (mLocale == null) {
            mLocale = Constants.EN;
            return;
        }

        switch (mLocale) {
            case Constants.DE:
                break;
            case Constants.FR:
                break;
            case Constants.ES:
                break;
            case Constants.IT:
                break;
            default:
                mLocale = Constants.EN;
        }
    }

    /**
     * Each case yields four drawable ids: three locale-specific images followed by the shared
     * info_default.
     */
    public static int[] genreInfoImagesList() {

        int res[] = null;

        switch (mLocale) {
            case Constants.DE:
                res = new int[]{R.drawable.de_one, R.drawable.de_two, R.drawable.de_three, R.drawable.info_default};
                break;
            case Constants.FR:
                res = new int[]{R.drawable.fr_one, R.drawable.fr_two, R.drawable.fr_three, R.drawable.info_default};
                break;
            case Constants.ES:
                res = new int[]{R.drawable.es_one, R.drawable.es_two, R.drawable.es_three, R.drawable.info_default};
                break;
            case Constants.IT:
                res = new int[]{R.drawable.it_one, R.drawable.it_two, R.drawable.it_three, R.drawable.info_default};
                break;
            default:
                res = new int[]{R.drawable.en_one, R.drawable.en_two, R.drawable.en_three, R.drawable.info_default};
                break;

        }
        return res;
    }
}
