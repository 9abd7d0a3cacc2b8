/*
 * Robolectric tests of the screens reached from the launcher: the info pager, the menu, the music
 * picker and its database, text screens read from assets, and the links the screens open. Static
 * helpers drive navigation by clicking a view, checking the Intent it started and building the
 * target activity from that Intent, and PurchaseJobsTest reuses them. Music tests wait for the
 * AsyncTask pool to drain before reading the stored rows, and one test holds the database tasks
 * back to run them in a set order.
 */
package com.melraren.easyrisealarmclock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melraren.easyrisealarmclock.activity.AlarmSetupActivity;
import com.melraren.easyrisealarmclock.activity.CreditsActivity;
import com.melraren.easyrisealarmclock.activity.FAQActivity;
import com.melraren.easyrisealarmclock.activity.ImproveActivity;
import com.melraren.easyrisealarmclock.activity.InfoActivity;
import com.melraren.easyrisealarmclock.activity.MenuActivity;
import com.melraren.easyrisealarmclock.activity.MusicActivity;
import com.melraren.easyrisealarmclock.activity.OtherAppsActivity;
import com.melraren.easyrisealarmclock.activity.ProActivity;
import com.melraren.easyrisealarmclock.activity.SupportActivity;
import com.melraren.easyrisealarmclock.database.music.DatabaseMusicAccess;
import com.melraren.easyrisealarmclock.models.Music;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenJobsTest extends AppTestBase {

    /** Opens the launcher, waits for its data, and drops the info screen of the first start. */
    static ActivityController<AlarmSetupActivity> openSetup() throws InterruptedException {
        // setup() runs create through resume, so the screen starts loading its data at once.
        ActivityController<AlarmSetupActivity> setup = Robolectric.buildActivity(AlarmSetupActivity.class).setup();
        ViewPager meditations = setup.get().findViewById(R.id.alarm_setup_meditation);
        // The pager gets its adapter only once the data is loaded, which may happen off the main
        // thread.
        waitFor(() -> meditations.getAdapter() != null);
        // Discards the info screen started on the first launch, so the next started Intent belongs
        // to the caller's tap.
        shadowOf(setup.get()).getNextStartedActivity();
        return setup;
    }

    /** Taps the view and returns the Intent it started, which must open the given screen. */
    static Intent tap(Activity from, int viewId, Class<? extends Activity> screen) {
        // Each call pops one started Intent, so a sequence of taps on the same screen is checked
        // one by one.
        from.findViewById(viewId).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        // The target is built from the Intent the tap started, so it receives whatever extras the
        // source screen adds.
        return Robolectric.buildActivity(screen, tap(from, viewId, screen)).setup().get();
    }

    static MenuActivity openMenu() throws InterruptedException {
        return open(openSetup().get(), R.id.alarm_setup_menu, MenuActivity.class);
    }

    static Intent nextView(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Screens open outside links as ACTION_VIEW Intents; callers then compare the data string.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void infoShowsATitlePerPageAndCloses() throws Exception {
        InfoActivity info = open(openSetup().get(), R.id.alarm_setup_info, InfoActivity.class);
        String[] titles = info.getResources().getStringArray(R.array.info_title);
        ViewPager pager = info.findViewById(R.id.info_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(titles[0], text(info, R.id.info_main_title));

        // Without smooth scroll the page changes at once and the title follows it.
        pager.setCurrentItem(2, false);
        assertEquals(titles[2], text(info, R.id.info_main_title));

        info.findViewById(R.id.info_close).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        MenuActivity menu = openMenu();
        // The menu stays in place between taps, so every entry is checked against the same screen.
        tap(menu, R.id.menu_music, MusicActivity.class);
        tap(menu, R.id.menu_faq, FAQActivity.class);
        tap(menu, R.id.menu_improve, ImproveActivity.class);
        tap(menu, R.id.menu_support, SupportActivity.class);
        tap(menu, R.id.menu_credits, CreditsActivity.class);
        tap(menu, R.id.menu_other_apps, OtherAppsActivity.class);
        tap(menu, R.id.menu_pro_version, ProActivity.class);
    }

    /** Picks a sound through the music screen's chooser, as the picker would answer. */
    private static void pick(MusicActivity music, Uri uri) {
        music.findViewById(R.id.music_select_song).performClick();
        // The select button opens a chooser; its result is answered with the Uri as a picker would
        // return it.
        Intent chooser = shadowOf(music).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(music).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        advance(100);
    }

    /** The rows of music.sqlite, read once the database tasks of the screen are done. */
    private static List<String> storedUris() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until the pool has no running or queued task, so every insert and delete of the
        // screen has finished.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        advance(100);
        DatabaseMusicAccess access = DatabaseMusicAccess.getInstance(RuntimeEnvironment.getApplication());
        // The shared list is emptied and loaded again so it holds the rows now stored.
        access.clear();
        access.loadMusic();
        List<String> uris = new ArrayList<>();
        for (Music music : access.getMusicList()) {
            uris.add(music.getUri());
        }
        return uris;
    }

    /** Opens the music screen with read access, once its list has loaded. */
    private static MusicActivity openMusic() throws Exception {
        // Read access is granted before opening, so the screen can load its list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MusicActivity music = open(openMenu(), R.id.menu_music, MusicActivity.class);
        // The select button gets its listener only after the list has loaded, which marks the
        // screen ready.
        waitFor(() -> music.findViewById(R.id.music_select_song).hasOnClickListeners());
        return music;
    }

    @Test
    public void musicAddsAPickedSoundOnceWarnsOnABadOneAndRemoves() throws Exception {
        MusicActivity music = openMusic();
        ListView list = music.findViewById(R.id.music_list);
        assertEquals(0, list.getAdapter().getCount());

        // A picked file that is not audio shows the warning toast.
        pick(music, Uri.parse("content://com.example.files/document/notes.pdf"));
        assertEquals(music.getString(R.string.audio_warning), ShadowToast.getTextOfLatestToast());
        Uri song = Uri.parse("content://media/external/audio/media/7");
        pick(music, song);
        pick(music, song);
        // Picking the same song twice leaves one row in the list.
        assertEquals(1, list.getAdapter().getCount());
        List<String> stored = storedUris();
        // The database holds one more row than the list shows; the picked song is the second row.
        assertEquals(2, stored.size());
        assertEquals(song.toString(), stored.get(1));

        // Removing the first row empties both the list and the stored song.
        list.getChildAt(0).findViewById(R.id.music_remove).performClick();
        advance(100);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(storedUris().contains(song.toString()));
    }

    @Test
    public void twoSoundsPickedCloseTogetherAreBothStored() throws Exception {
        MusicActivity music = openMusic();
        List<Runnable> inserts = new ArrayList<>();
        // Database tasks are collected instead of run, so the test decides when each insert
        // executes.
        ShadowPausedAsyncTask.overrideExecutor(inserts::add);
        Uri first = Uri.parse("content://media/external/audio/media/7");
        Uri second = Uri.parse("content://media/external/audio/media/8");
        pick(music, first);
        pick(music, second);
        // Running the inserts one after the other, with looper time between, reproduces two picks
        // whose writes follow each other closely.
        inserts.get(0).run();
        advance(100);   // the first insert is done and closes the database
        inserts.get(1).run();
        advance(100);
        assertTrue(storedUris().containsAll(Arrays.asList(first.toString(), second.toString())));
    }

    private static String asset(Activity activity, String path) throws Exception {
        // Reads the whole asset as UTF-8 text.
        try (InputStream in = activity.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void faqShowsTheFaqTextFromAssets() throws Exception {
        FAQActivity faq = open(openMenu(), R.id.menu_faq, FAQActivity.class);
        // The en path matches the language the test environment runs in; the empty check keeps the
        // comparison from passing on two empty texts.
        String expected = asset(faq, "faq/en/faq.txt");
        assertFalse(expected.isEmpty());
        assertEquals(expected, text(faq, R.id.faq_text));
    }

    @Test
    public void improveButtonsOpenBetaShareAndReviewLinks() throws Exception {
        ImproveActivity improve = open(openMenu(), R.id.menu_improve, ImproveActivity.class);
        improve.findViewById(R.id.improve_join_beta).performClick();
        // The beta link carries the language as a query parameter, en here.
        assertEquals("http://www.alarmclock.example/subscribe.html?lang=en", nextView(improve).getDataString());
        improve.findViewById(R.id.improve_spread).performClick();
        // Only the start of the share and review links is compared.
        assertTrue(nextView(improve).getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        improve.findViewById(R.id.improve_write_review).performClick();
        assertTrue(nextView(improve).getDataString().startsWith("http://play.google.com/store/apps/details?id="));

        // On a device where no app opens the store link, the review tap does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        improve.findViewById(R.id.improve_write_review).performClick();
        // The screen keeps running after the review tap.
        assertFalse(improve.isFinishing());
    }

    @Test
    public void supportOpensMailAndPolicy() throws Exception {
        SupportActivity support = open(openMenu(), R.id.menu_support, SupportActivity.class);
        support.findViewById(R.id.support_email).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity();
        // Mail opens as an ACTION_SENDTO Intent with a mailto Uri.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        support.findViewById(R.id.support_policy).performClick();
        assertEquals("http://www.alarmclock.example/PrivacyPolicyWeb.html", nextView(support).getDataString());
    }

    @Test
    public void creditsShowTheHtmlCreditsAndOpenAReview() throws Exception {
        CreditsActivity credits = open(openMenu(), R.id.menu_credits, CreditsActivity.class);
        String html = asset(credits, "credits/en/credits.txt");
        // The credits asset is HTML and is shown parsed, so tags such as the bold tag do not
        // appear as text.
        assertEquals(Html.fromHtml(html).toString(), text(credits, R.id.credits_text));
        assertFalse(text(credits, R.id.credits_text).contains("<b>"));
        credits.findViewById(R.id.credits_review).performClick();
        assertTrue(nextView(credits).getDataString().startsWith("http://play.google.com/store/apps/details?id="));
    }

    @Test
    public void otherAppsListSevenRowsAndATapOpensTheRowsLink() throws Exception {
        OtherAppsActivity other = open(openMenu(), R.id.menu_other_apps, OtherAppsActivity.class);
        ListView list = other.findViewById(R.id.other_list);
        String[] titles = other.getResources().getStringArray(R.array.other_apps_title);
        String[] subTitles = other.getResources().getStringArray(R.array.other_apps_sub_title);
        assertEquals(7, list.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            // Building each row with getView checks all seven, including rows not laid out on
            // screen.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.other_item_title)).getText().toString());
            assertEquals(subTitles[i], ((TextView) row.findViewById(R.id.other_item_sub_title)).getText().toString());
        }
        ImageView image = list.getChildAt(1).findViewById(R.id.other_item_image);
        // Waits until the second row's image has loaded before tapping that row.
        waitFor(() -> image.getDrawable() != null);

        // A tap on a row opens that row's own store link.
        list.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.apps.fiveminutehomeworkouts",
                nextView(other).getDataString());
    }
}
