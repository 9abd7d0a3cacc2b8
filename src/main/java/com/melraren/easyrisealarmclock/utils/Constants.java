/*
 * Shared app constants: UI scale factors, language codes, defaults, free-item positions, asset
 * paths and extensions, request codes and pattern keys. Fields without an access modifier are
 * package-private, so only helpers in this utils package, such as LocaleResolver and
 * ItemsUnLocker, can read them.
 */
package com.melraren.easyrisealarmclock.utils;

import com.melraren.easyrisealarmclock.R;

/**
 * Common constants class
 */

public class Constants {

    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.8f;
    /**
     * Evaluates to about 0.2, the span between full and reduced scale; float rounding makes it
     * slightly less than exactly 0.2.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public static final String TRACK_ID = "UA-00000000-0";

    /**
     * These are compile-time String constants, which lets LocaleResolver use them as switch case
     * labels; they match the lowercase two-letter codes returned by Locale.getLanguage.
     */
    static final String ES = "es";
    static final String EN = "en";
    static final String DE = "de";
    static final String FR = "fr";
    static final String IT = "it";

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86400000L;
    static final int DEFAULT_ALARM = 7;
    static final int DEFAULT_VOLUME = 70;
    /**
     * MusicHelper.genreDefault uses this name and asset file for the fallback track.
     */
    public final static String DEFAULT_AUDIO_NAME = "First";
    public final static String DEFAULT_AUDIO_ASSET_NAME = "First.mp3";
    /**
     * ItemsUnLocker reduces these modulo MEDITATION_PAGES, so 5000 to 5004 select list indexes 0
     * to 4.
     */
    static final int FREE_MEDITATION = 5000;
    static final int FREE_MEDITATION_SECOND = 5001;
    static final int FREE_MEDITATION_THIRD = 5002;
    static final int FREE_MEDITATION_FOURTH = 5003;
    static final int FREE_MEDITATION_FIFTH = 5004;
    /**
     * 2500 % AFFIRMATION_PAGES is 0, so the free affirmation is the first entry of the list.
     */
    static final int FREE_AFFIRMATION = 2500;
    public static String[] AFFIRMATION_TABLES = new String[]{"Peaceful", "Confidence", "Diet", "Happy", "Anxiety"};
    private static final int FIRST_PAGE_MEDITATIONS = Constants.FREE_MEDITATION;
    private static final int FIRST_PAGE_AFFIRMATIONS = Constants.FREE_AFFIRMATION;
    public static final int MEDITATION_LOOP = 1000;
    public static final int MEDITATION_PAGES = 10;
    public static final int AFFIRMATION_LOOP = 1000;
    public static final int AFFIRMATION_PAGES = 5;
    public static final String POLICY = "http://www.examplestudio.example/PrivacyPolicyWeb.html";
    public static final String JOIN_THE_BETA = "http://www.examplestudio.example/subscribe.html?lang=";
    // intent action
    public final static String ACTION_ALARM_RECEIVER = "uk.co.examplestudio.easyrisealarmclock.alarm.ACTION_ALARM_RECEIVER";

    // queries tags
    public final static String[] QUERIES_TAG = {"HAP", "REF", "REL", "ENR"};
    public final static String[] QUERIES_COLORS = {"RED", "GREEN", "BLUE", "YELLOW", "WHITE"};
    public final static String[] QUERIES_GENDER = {"MALE", "FEMALE"};

    public static final String FAQ_PATH = "faq/";
    public static final String FAQ_NAME = "faq.txt";

    public static final String CREDITS_PATH = "credits/";
    public static final String CREDITS_NAME = "credits.txt";

    public static final int FROM_UNLOCK = 14;

    /*
     * Item purchase
     */
    public static final String PURCHASE_ITEM = "uk.co.examplestudio.easyrisealarmclock.full";
    public static final int ALARM_ID = 1001;
    public static String MAKE_HIBERNATE = "hibernate";

    public static final String AFFIRMATION = "Affirmation";

    public static final int SURVEY_FEEDBACK = 20;
    public static final int PICK_SOUND_RESULT = 22;
    public static final int RESULT_SUCCESSFUL_UPDATE = 10;
    public final static String SURVEY_RESULT = "survey_result";
    public static final String SOUNDS_PATH = "audio/";
    public static final String SOUNDS_GENERAL = "general/";
    public static final String SLIDE_PATH = "slide/";
    public static final String OTHER_PATH = "other/";
    public static final String PNG_PATH = ".png";
    public static final String OGG = ".ogg";
    public static final String MP_3 = ".mp3";

    /**
     * Drawable resource ids from the generated R class, fixed at build time.
     */
    public final static int[] BACKGROUNDS = {R.drawable.dreamstime_clouds, R.drawable.dreamstime_field,
            R.drawable.dreamstime_sun, R.drawable.dreamstime_grass};

    public static String EMPTY = "";
    public static String SPACE = " ";
    public static String PATTERN_KEY = "KEY";
    public static String PATTERN_COLOUR = "COLOUR";
    public static String PATTERN_SEX = "SEX";
    public static long TIME_TO_LOCK = 30000;
    public static float SMALL_SCALE_AFFIRMATION = 0.7f;
    /**
     * This is computed once, when the class loads, from SMALL_SCALE_AFFIRMATION. That field is not
     * final, so reassigning it later leaves this value at about 0.3.
     */
    public static final float DIFF_SCALE_AFFIRMATION = 1 - SMALL_SCALE_AFFIRMATION;
}
