/*
 * Singleton that opens a locale-specific asset database and loads it into three in-memory lists:
 * sub-tables of audio rows, affirmation titles from resources, and meditations built from the
 * master table. Callers call open before loadData, then read the lists through the getters.
 * isAvailable reports whether all three lists have content, and clear empties them so a reload
 * does not duplicate entries. A retry counter is kept for callers to bump and read, and
 * ItemBuilder turns each cursor row into a model object.
 */
package com.melraren.easyrisealarmclock.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.models.Affirmation;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.models.SubTable;
import com.melraren.easyrisealarmclock.models.SubTableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseAccess {

    /**
     * Column names are package-visible so ItemBuilder reads cursors with the same names.
     */
    static String COLUMN_ID = "ID";
    static String COLUMN_AUDIO = "Audio";

    static String COLUMN_AUDIO_ID = "AudioID";
    static String COLUMN_IMAGE = "Image";
    static String COLUMN_MUSIC = "Music";
    static String COLUMN_SFX = "SFX";

    static String COLUMN_TABLE_ID = "TableID";
    static String COLUMN_ROW_ID = "RowID";

    private static final String TABLE_STRETCHES = "Stretches";
    private static final String TABLE_VISUALISATION = "Visualisation";
    private static final String TABLE_BREATH = "Breath";
    private static final String TABLE_CONFIDENCE = "Confidence";
    private static final String TABLE_COUNTDOWN = "Countdown";
    private static final String TABLE_PRECOUNTDOWN = "Precountdown";
    private static final String TABLE_DIET = "Diet";
    private static final String TABLE_ENERGY = "Energy";
    private static final String TABLE_HAPPINESS = "Happiness";
    private static final String TABLE_INTRO = "Intro";
    private static final String TABLE_KEYWORD = "Keyword";
    private static final String TABLE_MASTER = "Master";
    private static final String TABLE_NUMBER = "Number";

    /**
     * Tables loaded as sub-tables; Master and Number are read separately in loadData.
     */
    private String[] TABLES = {
            TABLE_STRETCHES,
            TABLE_VISUALISATION,
            TABLE_BREATH,
            TABLE_CONFIDENCE,
            TABLE_COUNTDOWN,
            TABLE_PRECOUNTDOWN,
            TABLE_DIET,
            TABLE_ENERGY,
            TABLE_HAPPINESS,
            TABLE_INTRO,
            TABLE_KEYWORD
    };

    /**
     * Holds the first context passed in; later getInstance calls reuse it and ignore their
     * argument.
     */
    private static DatabaseAccess instance;

    private SQLiteOpenHelper openHelper;

    private SQLiteDatabase database;

    private List<Affirmation> affirmationList = new ArrayList<>();

    private List<Meditation> meditationList = new ArrayList<>();

    private List<SubTable> subTableList = new ArrayList<>();

    private int retryCounter = 0;

    private Context context;

    private DatabaseAccess(Context context) {
        this.context = context;
        // The helper's database file name is fixed by the locale when its class first loads.
        this.openHelper = new DatabaseDataHelper(context);
    }

    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        // Reuses an open handle, so repeated open calls are cheap.
        if (this.database != null && this.database.isOpen()) {
            return;
        }
        this.database = this.openHelper.getWritableDatabase();
    }

    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Empties the lists without closing the database; loadData appends, so calling it twice
     * without clear duplicates entries.
     */
    public void clear() {
        this.meditationList.clear();
        this.affirmationList.clear();
        this.subTableList.clear();
    }

    /**
     * True only when every list has at least one item; a failed meditation load leaves it false.
     */
    public boolean isAvailable() {
        return !affirmationList.isEmpty()
                && !meditationList.isEmpty()
                && !subTableList.isEmpty();
    }

    public int getTryCounter() {
        return retryCounter;
    }

    public void increase() {
        this.retryCounter++;
    }

    public List<Meditation> getMeditations() {
        return meditationList;
    }

    public List<Affirmation> getAffirmations() {
        return affirmationList;
    }

    public List<SubTable> getSubTables() {
        return subTableList;
    }

    /**
     * Requires open to have been called; database is null otherwise and the first query fails.
     */
    public void loadData() {

        for (String table_name : TABLES) {

            SubTable subTable = new SubTable();
            subTable.setTitle(table_name);
            Cursor cursor = null;
            try {
                cursor = database.query(table_name, null, null, null, null, null, null);

                List<SubTableItem> rows = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // ItemBuilder moves to the given position again, which is already the current
                    // row here.
                    SubTableItem subTableItem = ItemBuilder.buildSubTable(cursor.getPosition(), cursor);
                    rows.add(subTableItem);
                }

                subTable.setRows(rows);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Added even when the table has no rows.
            subTableList.add(subTable);
        }

        String[] affirmationTitles = context.getResources().getStringArray(R.array.affirmation_list);

        for (String affirmationTitle : affirmationTitles) {
            Affirmation affirmationItem = ItemBuilder.buildAffirmation(affirmationTitle);
            this.affirmationList.add(affirmationItem);
        }

        Cursor masterCursor = null;
        Cursor numberCursor = null;
        try {
            // A query failure here is caught below, leaving the meditation list partly or fully
            // empty instead of propagating.
            masterCursor = database.query(TABLE_MASTER, null, null, null, null, null, null);
            numberCursor = database.query(TABLE_NUMBER, null, null, null, null, null, null);

            // Non-short-circuit '&' advances both cursors on every pass
            while (masterCursor.moveToNext() & numberCursor.moveToNext()) {

                // The meditation position is the Number row's ID minus one, so ID 3 gives position
                // 2; rows are paired by order, and the loop stops when either table runs out.
                Meditation meditationItem = ItemBuilder.buildMaster(masterCursor.getPosition(),
                        masterCursor,
                        numberCursor.getInt(numberCursor.getColumnIndex(COLUMN_ID)) - 1);
                this.meditationList.add(meditationItem);
            }
        } catch (Exception ignored) {
        } finally {
            if (masterCursor != null) {
                masterCursor.close();
            }
            if (numberCursor != null) {
                numberCursor.close();
            }
        }

        // Sorting relies on Meditation's own natural ordering.
        Collections.sort(this.meditationList);
    }
}
