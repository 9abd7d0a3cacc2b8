/*
 * Runs LoadDataJob directly for each LoadManager command. It checks the single feedback event each
 * run posts on the default EventBus and what the database singletons hold afterwards. Some tests
 * empty a table in the database copy on disk to drive the retry and failure paths.
 */
package com.melraren.easyrisealarmclock.database.fetch;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.melraren.easyrisealarmclock.AppTestBase;
import com.melraren.easyrisealarmclock.database.DatabaseAccess;
import com.melraren.easyrisealarmclock.database.fetch.feedback.LoadAllFeedback;
import com.melraren.easyrisealarmclock.database.fetch.feedback.LoadDataFeedback;
import com.melraren.easyrisealarmclock.database.fetch.feedback.LoadMusicFeedback;
import com.melraren.easyrisealarmclock.database.music.DatabaseMusicAccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoadDataJobTest extends AppTestBase {

    public static class Feedback {
        /**
         * Events are posted from the worker thread that runs the job and read on the test thread,
         * hence the CopyOnWriteArrayList.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onData(LoadDataFeedback feedback) {
            events.add(feedback);
        }

        @Subscribe
        public void onAll(LoadAllFeedback feedback) {
            events.add(feedback);
        }

        @Subscribe
        public void onMusic(LoadMusicFeedback feedback) {
            events.add(feedback);
        }
    }

    private final Feedback feedback = new Feedback();
    private Application app;

    @Before
    public void subscribe() {
        app = RuntimeEnvironment.getApplication();
        // Registered before each test, so the three subscribers record every feedback type that
        // the test's runs post.
        EventBus.getDefault().register(feedback);
    }

    /** Runs one load on a worker thread, as the app's executor does, and returns what it posted. */
    private Object run(String command) throws InterruptedException {
        int before = feedback.events.size();
        Thread worker = new Thread(new LoadDataJob(app, command));
        worker.start();
        // Joining makes the post complete before the count is checked; each run must add exactly
        // one event.
        worker.join();
        assertEquals(before + 1, feedback.events.size());
        return feedback.events.get(before);
    }

    /** Empties a table of the copy that the app's helper made from the assets. */
    private void empty(String database, String table) {
        // The path is the app's databases directory, where the copy exists once the access object
        // has been opened.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                new File(app.getApplicationInfo().dataDir, "databases/" + database).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM " + table);
        db.close();
    }

    @Test
    public void eachLoadReportsLoadedWithTheAssetData() throws Exception {
        assertEquals(LoadMusicFeedback.LOADED, run(LoadManager.LOAD_MUSIC_COMMAND));
        assertEquals("First.mp3", DatabaseMusicAccess.getInstance(app).getMusicList().get(0).getUri());
        assertEquals(LoadAllFeedback.LOADED, run(LoadManager.LOAD_ALL_COMMAND));
        assertEquals(10, DatabaseAccess.getInstance(app).getMeditations().size());
        assertEquals(LoadDataFeedback.LOADED, run(LoadManager.LOAD_DATA_COMMAND));
        // After the data load succeeds, the try counter reads 1.
        assertEquals(1, DatabaseAccess.getInstance(app).getTryCounter());
    }

    @Test
    public void dataWithoutMeditationsRetriesUntilTheFourthTryThenFails() throws Exception {
        // Opening first makes sure the copy exists before its Master table is emptied.
        DatabaseAccess.getInstance(app).open();
        empty("en.sqlite", "Master");

        // Tries are counted across both commands: four RETRY replies in total, mixing LOAD_ALL and
        // LOAD_DATA, after which each command gives FAILED.
        assertEquals(LoadAllFeedback.RETRY, run(LoadManager.LOAD_ALL_COMMAND));
        assertEquals(LoadAllFeedback.RETRY, run(LoadManager.LOAD_ALL_COMMAND));
        assertEquals(LoadDataFeedback.RETRY, run(LoadManager.LOAD_DATA_COMMAND));
        assertEquals(LoadDataFeedback.RETRY, run(LoadManager.LOAD_DATA_COMMAND));
        assertEquals(LoadAllFeedback.FAILED, run(LoadManager.LOAD_ALL_COMMAND));
        assertEquals(LoadDataFeedback.FAILED, run(LoadManager.LOAD_DATA_COMMAND));
        assertTrue(DatabaseAccess.getInstance(app).getMeditations().isEmpty());
    }

    @Test
    public void musicWithoutRowsFailsAtOnceAndTheFullLoadOnTheFifthRun() throws Exception {
        DatabaseMusicAccess.getInstance(app).open();
        empty("music.sqlite", "Music");
        // With an empty Music table the music load gives FAILED at once, with no RETRY, while the
        // full load retries four times before failing.
        assertEquals(LoadMusicFeedback.FAILED, run(LoadManager.LOAD_MUSIC_COMMAND));
        for (int i = 0; i < 4; i++) {
            assertEquals(LoadAllFeedback.RETRY, run(LoadManager.LOAD_ALL_COMMAND));
        }
        assertEquals(LoadAllFeedback.FAILED, run(LoadManager.LOAD_ALL_COMMAND));
    }
}
