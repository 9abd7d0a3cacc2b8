package com.melraren.easyrisealarmclock;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.evernote.android.job.JobManager;
import com.melraren.easyrisealarmclock.alarm.StaticWakeLock;
import com.melraren.easyrisealarmclock.database.DatabaseAccess;
import com.melraren.easyrisealarmclock.database.music.DatabaseMusicAccess;
import com.melraren.easyrisealarmclock.services.AppServices;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives each test a new Application but keeps the static singletons that the app
 * holds (preferences, databases, event bus, job manager, image loader), so they are dropped after
 * each test and the next Application builds them anew. MediaPlayer gets media info, as the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void hostMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void dropSingletons() throws Exception {
        ImageLoader.getInstance().destroy();
        AppServices.clearDefault();
        clearStatic(Preference.class, "sharedPreferences");
        clearStatic(DatabaseAccess.class, "instance");
        clearStatic(DatabaseMusicAccess.class, "instance");
        clearStatic(JobManager.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(StaticWakeLock.class, "sWakeLock");
        ((Map<?, ?>) staticField(BillingClient.class, "sOffered").get(null)).clear();
        ((Set<?>) staticField(BillingClient.class, "sOwned").get(null)).clear();
    }

    /** Lets background jobs run and delivers what they post to the main looper, until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper's clock forward, animations and delayed posts included. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        staticField(owner, name).set(null, null);
    }

    private static Field staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
