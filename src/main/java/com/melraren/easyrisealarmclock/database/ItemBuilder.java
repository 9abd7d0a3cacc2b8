/*
 * Converts database cursor rows into the app's models and resolves audio assets. buildSubTable
 * reads an item's audio file names and fills in the survey colour, answer and gender placeholders
 * from preferences. buildMaster reads a meditation and its ordered list of table and row
 * references. buildAudio then resolves those references against the loaded sub-tables into an
 * AudioAlarm, picking one daily-rotating affirmation row. getDurationCount sums the lengths of the
 * resulting asset files, opened through the locale-specific descriptor helper.
 */
package com.melraren.easyrisealarmclock.database;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.melraren.easyrisealarmclock.models.Affirmation;
import com.melraren.easyrisealarmclock.models.AudioAlarm;
import com.melraren.easyrisealarmclock.models.MasterItem;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.models.SubTable;
import com.melraren.easyrisealarmclock.models.SubTableItem;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.ItemsUnLocker;
import com.melraren.easyrisealarmclock.utils.LocaleResolver;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

public class ItemBuilder {

    static Meditation buildMaster(int position, Cursor cursor, int id) {
        // Re-seeks the cursor, so callers may pass any row position.
        cursor.moveToPosition(position);
        Meditation meditationItem = new Meditation();
        meditationItem.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseAccess.COLUMN_AUDIO_ID)));
        meditationItem.setImage(cursor.getString(cursor.getColumnIndex(DatabaseAccess.COLUMN_IMAGE)));
        meditationItem.setMusic(cursor.getString(cursor.getColumnIndex(DatabaseAccess.COLUMN_MUSIC)));
        ArrayList<MasterItem> masterItems = new ArrayList<>();

        StringBuilder tmp = new StringBuilder();
        StringBuilder row = new StringBuilder();
        // Stops at the first pair that is missing or has a null value; later pairs are ignored.
        for (int i = 1; i < cursor.getColumnCount(); i++) {
            // Column pairs are named TableID1/RowID1, TableID2/RowID2 and so on, starting at 1;
            // the column count only caps i.
            row.setLength(0);
            tmp.setLength(0);

            tmp.append(DatabaseAccess.COLUMN_TABLE_ID);
            tmp.append(i);

            row.append(DatabaseAccess.COLUMN_ROW_ID);
            row.append(i);

            if (cursor.getColumnIndex(row.toString()) != -1 && cursor.getColumnIndex(tmp.toString()) != -1
                    && cursor.getString(cursor.getColumnIndex(row.toString())) != null
                    && cursor.getString(cursor.getColumnIndex(tmp.toString())) != null) {
                MasterItem masterItem = new MasterItem();
                masterItem.setTableId(cursor.getString(cursor.getColumnIndex(tmp.toString())));
                masterItem.setRowId(cursor.getInt(cursor.getColumnIndex(row.toString())));
                masterItems.add(masterItem);
            } else {
                break;
            }
        }
        meditationItem.setSoundList(masterItems);
        // The position comes from the caller, not from the cursor row.
        meditationItem.setPosition(id);
        return meditationItem;
    }

    public static Affirmation buildAffirmation(String title) {
        Affirmation affirmationItem = new Affirmation();
        affirmationItem.setTitle(title);
        return affirmationItem;
    }

    static SubTableItem buildSubTable(int position, Cursor cursor) {
        cursor.moveToPosition(position);
        SubTableItem item = new SubTableItem();
        item.setId(cursor.getInt(cursor.getColumnIndex(DatabaseAccess.COLUMN_ID)));

        String sfx = cursor.getString(cursor.getColumnIndex(DatabaseAccess.COLUMN_SFX));

        item.setSfx(sfx);

        List<String> audios = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();

        // Survey preferences are read once per row; each empty value falls back to the first entry
        // of its constants array.
        String color = Preference.getSurveyColor();

        if (color.isEmpty()) {
            color = Constants.QUERIES_COLORS[0];
        }

        String tag = Preference.getSurveyAnswer();

        if (tag.isEmpty()) {
            tag = Constants.QUERIES_TAG[0];
        }

        String gender = Preference.getGender();

        if (gender.isEmpty()) {
            gender = Constants.QUERIES_GENDER[0];
        }

        // Audio columns start at Audio1 and the loop stops before column count minus 2, so with 8
        // columns it reads Audio1 to Audio5.
        for (int j = 1; j < cursor.getColumnCount() - 2; j++) {
            tmp.setLength(0);
            tmp.append(DatabaseAccess.COLUMN_AUDIO);
            tmp.append(j);

            String audio = cursor.getString(cursor.getColumnIndex(tmp.toString()));

            // Null or empty cells are skipped, so the audio list may be shorter than the number of
            // audio columns.
            if (audio == null || audio.isEmpty()) {
                continue;
            }

            audios.add(buildAudioSound(audio, color, tag, gender));
        }

        item.setAudios(audios);
        return item;
    }

    /**
     * Replaces every occurrence of each placeholder key with the answer tag, the colour and the
     * gender in turn; a source without a key passes through unchanged.
     */
    private static String buildAudioSound(String audioSource, String color, String tag, String gender) {
        if (Pattern.compile(Constants.PATTERN_KEY)
                .matcher(audioSource)
                .find()) {
            audioSource = audioSource.replace(Constants.PATTERN_KEY, tag);
        }

        if (Pattern.compile(Constants.PATTERN_COLOUR)
                .matcher(audioSource)
                .find()) {
            audioSource = audioSource.replace(Constants.PATTERN_COLOUR, color);
        }

        if (Pattern.compile(Constants.PATTERN_SEX)
                .matcher(audioSource)
                .find()) {
            audioSource = audioSource.replace(Constants.PATTERN_SEX, gender);
        }

        return audioSource;
    }

    /**
     * Resolves each table and row reference of the meditation into actual sub-table rows.
     */
    public static AudioAlarm buildAudio(Meditation meditation, List<SubTable> subTables) {

        AudioAlarm audio = new AudioAlarm();
        // Rows are appended in the meditation's sound-list order, so the result follows the master
        // row's column order.
        audio.setRows(new ArrayList<SubTableItem>());
        audio.setImage(meditation.getImage());
        audio.setBackground(meditation.getMusic());

        // The stored affirmation position is converted to an index into the affirmation table
        // names.
        String selectedAffirmation = Constants.AFFIRMATION_TABLES[ItemsUnLocker.positionConverterAffirmation(Preference.getAffirmationPosition())];

        selectedloop:
        for (MasterItem item : meditation.getSoundList()) {

            for (SubTable subTable : subTables) {
                // A reference matching a table title adds every row with that ID, then moves on to
                // the next reference.
                if (subTable.getTitle().equals(item.getTableId())) {

                    if (subTable.getRows() != null) {
                        for (SubTableItem row : subTable.getRows()) {
                            if (row.getId() == item.getRowId()) {
                                audio.getRows()
                                        .add(row);
                            }
                        }
                    }
                    continue selectedloop;
                } else if (item.getTableId().equals("Affirmation")
                        && subTable.getTitle().equals(selectedAffirmation)) {

                    // Reached when the reference is the literal Affirmation and the selected
                    // affirmation table is in the list.
                    for (SubTable affirmationTable : subTables) {

                        if (affirmationTable.getTitle().equals(selectedAffirmation)) {
                            int rowId = 0;

                            // Switching to another affirmation table restarts at row 0 and records
                            // the start time and the new table.
                            boolean isSameAffirmation = Preference.getAffirmation().equals(selectedAffirmation);

                            if (!isSameAffirmation) {
                                // Stores the current time as the last alarm start, the same value
                                // saved when the daily position advances.
                                Preference.saveLastTimeAlarmStart(System.currentTimeMillis());
                                Preference.saveAffirmationDailyPosition(0);
                                Preference.saveAffirmation(selectedAffirmation);
                            } else {
                                // Same table: resume from the saved daily position.
                                rowId = Preference.getAffirmationDailyPosition();

                                // Advance to the next affirmation once per day, wrapping around
                                if (TimeUtil.checkOneDayAlarmStart()) {
                                    Preference.saveLastTimeAlarmStart(System.currentTimeMillis());
                                    rowId++;

                                    // Example: with 5 rows and saved position 4, the next day
                                    // gives 5, which wraps to 0.
                                    if (rowId > affirmationTable.getRows()
                                            .size() - 1) {
                                        rowId = 0;
                                    }

                                    Preference.saveAffirmationDailyPosition(rowId);
                                }
                            }

                            // Requires the table to have at least one row and the saved position
                            // to lie within it.
                            audio.getRows()
                                    .add(affirmationTable.getRows()
                                            .get(rowId));
                        }
                    }
                    // Stops scanning tables for this reference once the affirmation step runs,
                    // even when no row was added.
                    break;
                }
            }
        }

        return audio;
    }

    @SneakyThrows
    public static long getDurationCount(AudioAlarm audioAlarm, AssetManager assetManager) {
        long durationCount = 0;

        // One retriever is reused for every file and released at the end.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        for (SubTableItem item : audioAlarm.getRows()) {
            for (String audioSource : item.getAudios()) {
                AssetFileDescriptor descriptor = getAssetsDescriptor(audioSource, assetManager);
                // Missing assets are skipped and add nothing to the total.
                if (descriptor == null) continue;

                retriever.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());

                // Unreadable or missing duration metadata counts as 0 ms and is logged to
                // Crashlytics.
                long duration = 0;
                try {
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception ex) {
                    Crashlytics.log(ex.getMessage());
                }
                // Closed before adding the duration; a close failure aborts the whole count.
                descriptor.close();

                // The total is in milliseconds, the unit of the duration metadata key.
                durationCount += duration;
            }
        }
        retriever.release();
        return durationCount;
    }

    /**
     * Builds audio/<locale>/<uri> and returns null when the asset cannot be opened; callers must
     * close the descriptor.
     */
    public static AssetFileDescriptor getAssetsDescriptor(String uri, AssetManager assetManager) {
        StringBuilder player_uri = new StringBuilder();

        player_uri.setLength(0);
        player_uri.append("audio/");
        player_uri.append(LocaleResolver.getLocale());
        player_uri.append(File.separator);
        player_uri.append(uri);

        AssetFileDescriptor descriptor = null;

        try {
            descriptor = assetManager.openFd(player_uri.toString());
        } catch (IOException e) {
            Log.e("E", "SOME PROB READ THE FILE WHILE DURATION:" + player_uri.toString());
        }

        return descriptor;
    }

    /**
     * Same as getAssetsDescriptor, but under audio/general and independent of locale.
     */
    public static AssetFileDescriptor getGeneralAssetsDescriptor(String uri, AssetManager assetManager) {
        StringBuilder player_uri = new StringBuilder();

        player_uri.setLength(0);
        player_uri.append("audio/");
        player_uri.append("general/");
        player_uri.append(uri);

        AssetFileDescriptor descriptor = null;

        try {
            descriptor = assetManager.openFd(player_uri.toString());
        } catch (IOException e) {
            Log.e("E", "SOME PROB READ THE FILE:" + player_uri.toString());
        }

        return descriptor;
    }
}
