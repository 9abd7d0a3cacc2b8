/*
 * Covers ItemBuilder, which turns database cursor rows into Meditation, SubTableItem and
 * AudioAlarm objects. The cursor tests feed hand-built MatrixCursors. The other tests load the
 * asset databases through DatabaseAccess. They check how buildAudio joins a meditation's table
 * references with the sub-tables and fills placeholders from survey answers saved in Preference.
 * They also check how it picks the affirmation row by day, using the last alarm start time as the
 * clock.
 */
package com.melraren.easyrisealarmclock.database;

import android.content.res.AssetManager;
import android.database.MatrixCursor;

import com.melraren.easyrisealarmclock.AppTestBase;
import com.melraren.easyrisealarmclock.models.AudioAlarm;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.models.SubTableItem;
import com.melraren.easyrisealarmclock.utils.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ItemBuilderTest extends AppTestBase {

    private static DatabaseAccess loaded() {
        DatabaseAccess data = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        // Opens and then loads, the order these tests rely on before calling getMeditations and
        // getSubTables.
        data.open();
        data.loadData();
        return data;
    }

    @Test
    public void masterReadsTablePairsUntilTheFirstNullPair() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"AudioID", "Image", "Music",
                "TableID1", "RowID1", "TableID2", "RowID2", "TableID3", "RowID3", "TableID4", "RowID4"});
        cursor.addRow(new Object[]{"Other", "o", "o.mp3", "Intro", 1, null, null, null, null, null, null});
        cursor.addRow(new Object[]{"Calm", "calm", "calm.mp3", "Intro", 2, "Breath", 1, "Keyword", null, "Countdown", 1});
        cursor.addRow(new Object[]{"Full", "full", "full.mp3", "Intro", 1, "Breath", 2, "Keyword", 3, "Countdown", 4});

        // Row 1 is Calm, so the pairs read are Intro 2 and Breath 1. The third pair has a null
        // RowID, so reading stops there and the Countdown 1 after it is not taken.
        Meditation meditation = ItemBuilder.buildMaster(1, cursor, 7);

        assertEquals(Arrays.asList("Calm", "calm", "calm.mp3"),
                Arrays.asList(meditation.getTitle(), meditation.getImage(), meditation.getMusic()));
        assertEquals(Arrays.asList("Intro 2", "Breath 1"), meditation.getSoundList().stream()
                .map(item -> item.getTableId() + " " + item.getRowId()).collect(Collectors.toList()));
        // Row 2 has all four pairs filled, giving four sound items.
        assertEquals(4, ItemBuilder.buildMaster(2, cursor, 8).getSoundList().size());
    }

    private static int openFiles() {
        // Counts this process's open file descriptors by listing /proc/self/fd, which exists only
        // on Linux hosts.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void durationClosesEachAudioFile() throws Exception {
        DatabaseAccess data = loaded();
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        AudioAlarm alarm = ItemBuilder.buildAudio(data.getMeditations().get(0), data.getSubTables());
        // Robolectric's asset manager keeps a file of its own open for each openFd.
        int before = openFiles();
        for (SubTableItem row : alarm.getRows()) {
            for (String audio : row.getAudios()) {
                // Opening and closing every descriptor once measures how many files the host
                // itself keeps open.
                ItemBuilder.getAssetsDescriptor(audio, assets).close();
            }
        }
        int hostKeeps = openFiles() - before;
        ItemBuilder.getDurationCount(alarm, assets);
        // getDurationCount may add no more than the host's own share again, so descriptors left
        // open for the audios would push the count past twice hostKeeps.
        assertTrue(openFiles() - before <= 2 * hostKeeps);
    }

    @Test
    public void subTableReadsTheAudioColumnsAndFillsInTheSurveyAnswers() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"ID", "SFX", "Audio1", "Audio2", "Audio3", "Audio4", "Notes"});
        cursor.addRow(new Object[]{3, "bell.mp3", "a_KEY.mp3", null, "", "b_COLOUR_SEX.mp3", "notes_KEY.mp3"});

        // With no survey saved, KEY becomes HAP, COLOUR becomes RED and SEX becomes MALE. The null
        // Audio2 and the empty Audio3 are dropped, and Notes is not among the audios.
        SubTableItem unanswered = ItemBuilder.buildSubTable(0, cursor);
        assertEquals(3, unanswered.getId());
        assertEquals("bell.mp3", unanswered.getSfx());
        assertEquals(Arrays.asList("a_HAP.mp3", "b_RED_MALE.mp3"), unanswered.getAudios());

        Preference.saveSurveyAnswer("REL");
        Preference.saveSurveyColor("BLUE");
        Preference.saveGender("FEMALE");
        // Saved answers REL, BLUE and FEMALE replace the same placeholders.
        assertEquals(Arrays.asList("a_REL.mp3", "b_BLUE_FEMALE.mp3"), ItemBuilder.buildSubTable(0, cursor).getAudios());
    }

    @Test
    public void audioTakesEachItemsRowsAndTheSelectedAffirmation() {
        Preference.saveAffirmationPosition(7); // 7 % 5: Diet
        DatabaseAccess data = loaded();
        // Index 9 of the loaded meditations is Fresh Focus.
        Meditation freshFocus = data.getMeditations().get(9);

        AudioAlarm alarm = ItemBuilder.buildAudio(freshFocus, data.getSubTables());

        assertEquals("Fresh Focus", freshFocus.getTitle());
        assertEquals("calm_pads.mp3", alarm.getBackground());
        assertEquals("fresh_focus", alarm.getImage());
        // The flattened rows list each sound item's audios in order: visual_RED comes from the
        // default colour, and diet_1 is the first row of the selected affirmation.
        assertEquals(Arrays.asList("precount_ready.mp3", "stretch_neck.mp3", "stretch_arms.mp3",
                "visual_RED.mp3", "visual_light.mp3", "diet_1.mp3", "count_three.mp3", "count_two.mp3", "count_one.mp3"),
                alarm.getRows().stream().flatMap(row -> row.getAudios().stream()).collect(Collectors.toList()));
    }

    /** Gentle Morning: Intro, Breath, the affirmation, Countdown. */
    private static String affirmationOfTheDay(DatabaseAccess data) {
        List<SubTableItem> rows = ItemBuilder.buildAudio(data.getMeditations().get(0), data.getSubTables()).getRows();
        // Row 2 is the affirmation step, and its first audio names the day's file.
        return rows.get(2).getAudios().get(0);
    }

    private static void aDayPasses() {
        // Moving the last alarm start back 25 hours, or 90,000,000 ms, makes the next build count
        // as a new day.
        Preference.saveLastTimeAlarmStart(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
    }

    @Test
    public void affirmationAdvancesOnceADayAndWraps() {
        Preference.saveAffirmationPosition(1); // Confidence
        DatabaseAccess data = loaded();

        // Repeated builds on the same day return the same file; only after aDayPasses does the
        // result move to confidence_2.
        assertEquals("confidence_1.mp3", affirmationOfTheDay(data));
        assertEquals("Confidence", Preference.getAffirmation());
        assertEquals("confidence_1.mp3", affirmationOfTheDay(data));
        aDayPasses();
        assertEquals("confidence_2.mp3", affirmationOfTheDay(data));
        assertEquals("confidence_2.mp3", affirmationOfTheDay(data));

        // With the daily position at 4, the next day wraps back to confidence_1 and stores
        // position 0.
        Preference.saveAffirmationDailyPosition(4);
        aDayPasses();
        assertEquals("confidence_1.mp3", affirmationOfTheDay(data));
        assertEquals(0, Preference.getAffirmationDailyPosition());
    }

    @Test
    public void anotherAffirmationRestartsAtItsFirstRow() {
        Preference.saveAffirmation("Confidence");
        Preference.saveAffirmationDailyPosition(3);
        aDayPasses();
        // Choosing a different affirmation starts at diet_1 even though a day passed and the old
        // daily position was 3, and Preference then holds Diet.
        Preference.saveAffirmationPosition(2); // Diet
        DatabaseAccess data = loaded();

        assertEquals("diet_1.mp3", affirmationOfTheDay(data));
        assertEquals("Diet", Preference.getAffirmation());
        aDayPasses();
        assertEquals("diet_2.mp3", affirmationOfTheDay(data));
    }
}
