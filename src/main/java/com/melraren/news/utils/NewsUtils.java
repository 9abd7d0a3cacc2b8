package com.melraren.news.utils;

import android.content.Context;

/**
 * Whether the setup screen still offers the news page, and the link the news page promotes.
 */
public class NewsUtils {

    private static final String PREF = "news";
    private static final String NEWS_SHOWN = "news_shown";
    private static final String URL = "https://play.google.com/store/apps/details?id=com.example.newsapp";

    /**
     * Remembers that the news page was opened, so shouldShow answers false from now on.
     */
    public static void markAsShown(Context context) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(NEWS_SHOWN, true)
                .apply();
    }

    /**
     * True until markAsShown has run.
     */
    public static boolean shouldShow(Context context) {
        return !context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .getBoolean(NEWS_SHOWN, false);
    }

    /**
     * Store page of the app the news page promotes.
     */
    public static String buildURL() {
        return URL;
    }
}
