/*
 * Robolectric tests of the alarm path: arming through saved preferences and the set job, the alert
 * screen while armed and while ringing, re-arming after system broadcasts, and arming through
 * AlarmService with CancelService clearing it. The helpers arm the alarm, open the alert screen
 * and note the uptime at which it resumed, then move the main looper's clock so timeouts and
 * delayed posts fire at known offsets. Scheduled alarms, started activities and services are read
 * back from Robolectric shadows. Each test starts empty because AppTestBase drops the app's static
 * singletons after every test.
 */
package com.melraren.easyrisealarmclock;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.melraren.easyrisealarmclock.activity.AlarmAlertActivity;
import com.melraren.easyrisealarmclock.activity.AlarmSetupActivity;
import com.melraren.easyrisealarmclock.alarm.AlarmAlertBroadcastReceiver;
import com.melraren.easyrisealarmclock.alarm.AlarmService;
import com.melraren.easyrisealarmclock.alarm.AlarmSetJob;
import com.melraren.easyrisealarmclock.alarm.AlarmUtil;
import com.melraren.easyrisealarmclock.alarm.CancelService;
import com.melraren.easyrisealarmclock.database.ItemBuilder;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmJobsTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every check on scheduled alarms goes through the shadow of this manager, so a count of one
     * means exactly one pending alarm in the test process.
     */
    private static AlarmManager alarms() {
        return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    }

    /** Saves the time and the flag as the setup screen does, and lets AlarmSetJob set the alarm. */
    private static void arm(int hours, int minutes) {
        Preference.saveInfoFirst(true);
        Preference.saveAlarmHours(hours);
        Preference.saveAlarmMinutes(minutes);
        Preference.saveAlarmSet(true);
        // The job is queued here and run at once by runAlarmSetJobs, so callers can inspect the
        // AlarmManager as soon as arm returns.
        AlarmSetJob.scheduleJob();
        SetupJobsTest.runAlarmSetJobs();
    }

    /** Opens the app while armed; it forwards to the alert screen, which opens armed. */
    private AlarmAlertActivity openArmed() throws InterruptedException {
        arm(6, 45);
        // With the alarm set, the launcher is already finishing after create and has started the
        // alert screen; the test follows that Intent instead of building the alert screen itself,
        // so it gets whatever extras the launcher adds.
        AlarmSetupActivity setup = Robolectric.buildActivity(AlarmSetupActivity.class).create().get();
        assertTrue(setup.isFinishing());
        Intent alert = shadowOf(setup).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        return open(alert);
    }

    /**
     * Uptime at which the last opened alert screen resumed; advanceTo measures from it because
     * waiting for the picture has already moved the clock by an amount the test cannot know.
     */
    private long resumedAt;

    /**
     * Opens the alert screen and waits for its background picture: its 1 s fade-in runs the
     * looper clock on, so timing starts from the moment the screen resumed.
     */
    private AlarmAlertActivity open(Intent intent) throws InterruptedException {
        ActivityController<AlarmAlertActivity> controller =
                Robolectric.buildActivity(AlarmAlertActivity.class, intent).create().start().postCreate(null).resume();
        // Taken right after resume and before visible() and the wait, since both of those let the
        // looper clock run.
        resumedAt = SystemClock.uptimeMillis();
        AlarmAlertActivity activity = controller.visible().get();
        ImageView image = activity.findViewById(R.id.alarm_image);
        // waitFor idles the looper in 100 ms steps, so the fade-in and any delayed posts run while
        // it waits.
        waitFor(() -> image.getDrawable() != null);
        return activity;
    }

    private void advanceTo(long sinceResume) {
        // Example: resumed at 1000 ms, now at 2300 ms after the waits; advanceTo(5000) runs the
        // clock 3700 ms so it lands at 5000 ms after resume.
        advance(resumedAt + sinceResume - SystemClock.uptimeMillis());
    }

    private static String text(AlarmAlertActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void swipe(AlarmAlertActivity activity, float fromY, float toY) {
        // Down and up 10 ms apart at the same x: equal y values make a tap, a smaller toY an
        // upward swipe (900 to 600 moves 300 px up).
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void plugIn() {
        // Sent sticky, so code that registers for battery changes later still gets this charging
        // status from the returned Intent.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    private static void assertAppWakeLockHeld() {
        // The newest wake lock must be held and tagged with the app name, which ties it to the
        // app's own acquire.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals(app().getString(R.string.app_name), shadowOf(lock).getTag());
    }

    // Job 7

    @Test
    public void armedScreenShowsTheWakeUpTimeAndALiveClock() throws Exception {
        AlarmAlertActivity armed = openArmed();
        // The title must contain the wake-up time text that TimeUtil builds from the saved hours
        // and minutes.
        assertTrue(text(armed, R.id.alarm_time_title).contains(TimeUtil.getTimerTitle()));
        String before = TimeUtil.getCurrentTimeString();
        // The minute may roll over during the one second, so the clock may show either reading; a
        // frozen or missing clock matches neither.
        advance(1000);
        String after = TimeUtil.getCurrentTimeString();
        String clock = text(armed, R.id.alarm_cur_time);
        assertTrue(clock, clock.equals(before) || clock.equals(after));
    }

    @Test
    public void armedScreenClosesAfterTimeToLockUnlessCharging() throws Exception {
        AlarmAlertActivity unplugged = openArmed();
        // Half a second either side of TIME_TO_LOCK, measured from resume, brackets the close
        // timeout.
        advanceTo(Constants.TIME_TO_LOCK - 500);
        assertFalse(unplugged.isFinishing());
        advanceTo(Constants.TIME_TO_LOCK + 500);
        assertTrue(unplugged.isFinishing());

        // Plugged in before the second screen opens, so that screen sees charging from the start
        // and runs twice the timeout without closing.
        plugIn();
        AlarmAlertActivity charging = openArmed();
        advance(Constants.TIME_TO_LOCK * 2);
        assertFalse(charging.isFinishing());
        assertTrue(Preference.isAlarmSet());
    }

    @Test
    public void armedScreenStaysOpenWhenPluggedInAfterATouch() throws Exception {
        AlarmAlertActivity armed = openArmed();
        swipe(armed, 500, 500); // a tap: the close is scheduled once more
        plugIn();
        // Power arrives after the touch rescheduled the close; the screen must still be open after
        // twice the timeout.
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        advance(Constants.TIME_TO_LOCK * 2);
        assertFalse(armed.isFinishing());
    }

    @Test
    public void backClosesTheArmedScreenAndKeepsTheAlarm() throws Exception {
        AlarmAlertActivity armed = openArmed();
        // Back while armed finishes the screen but leaves the flag and the one scheduled alarm in
        // place.
        armed.onBackPressed();
        assertTrue(armed.isFinishing());
        assertTrue(Preference.isAlarmSet());
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
    }

    @Test
    public void swipeUpCancelsTheAlarmAndOpensSetupASecondLater() throws Exception {
        AlarmAlertActivity armed = openArmed();
        swipe(armed, 900, 600);
        // After 1.5 s the alarm is already cancelled but nothing has started yet; one more second
        // later the setup screen has opened, so the delay falls between 1.5 and 2.5 s after the
        // swipe.
        advance(1500);
        assertFalse(Preference.isAlarmSet());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertNull(shadowOf(armed).getNextStartedActivity());

        advance(1000);
        assertEquals(AlarmSetupActivity.class.getName(),
                shadowOf(armed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(armed.isFinishing());
    }

    // Job 8

    @Test
    public void firedAlarmRingsTheVoiceRowsInOrderThenOffersMusic() throws Exception {
        Preference.saveAffirmationPosition(1); // Confidence, with the first meditation (Gentle Morning)
        arm(7, 0);
        // Read before the alarm fires; opening the ringing screen must raise it by exactly one.
        int rings = Preference.getAlarmSetCount();
        ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        // Sending the PendingIntent acts as AlarmManager firing it; the short advance delivers the
        // broadcast.
        alarm.operation.send();
        advance(10);

        // Firing clears the flag and the pending alarm, holds the wake lock and starts the alert
        // screen from the application context.
        assertFalse(Preference.isAlarmSet());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertAppWakeLockHeld();
        Intent ring = shadowOf(app()).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), ring.getComponent().getClassName());

        // Asset descriptors share the package file, so a source is named by its offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "@" + offset);
        // Records every data source the players are prepared with, in order; each reports 1000 ms
        // with no preparation delay, so a file completes after each second of looper time.
        List<DataSource> sources = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        List<DataSource> voice = new ArrayList<>();
        // The expected voice rows in play order; each name is turned into its asset offset the
        // same way the transform names played sources, so equal DataSources mean the same asset.
        for (String name : Arrays.asList("intro_welcome.mp3", "intro_MALE.mp3", "breath_in.mp3",
                "breath_out.mp3", "confidence_1.mp3", "count_three.mp3", "count_two.mp3", "count_one.mp3")) {
            AssetFileDescriptor descriptor = ItemBuilder.getAssetsDescriptor(name, app().getAssets());
            voice.add(DataSource.toDataSource("@" + descriptor.getStartOffset()));
        }

        AlarmAlertActivity ringing = open(ring);
        assertEquals(rings + 1, Preference.getAlarmSetCount());
        // Waits until the first voice file has been prepared before checking that back is ignored
        // while the voice plays.
        waitFor(() -> sources.contains(voice.get(0)));
        ringing.onBackPressed();
        assertFalse(ringing.isFinishing());
        View navigator = ringing.findViewById(R.id.alarm_navigator_layout);
        assertEquals(View.INVISIBLE, navigator.getVisibility());
        advance(voice.size() * 1000L + 1000); // each file lasts 1 s; frames add a little

        // Dropping sources outside the list (the music) leaves the voice files, which must come in
        // exactly the expected order.
        assertEquals(voice, sources.stream().filter(voice::contains).collect(Collectors.toList()));
        AssetFileDescriptor music = ItemBuilder.getGeneralAssetsDescriptor("First.mp3", app().getAssets());
        // The last prepared source is the music asset, so the music starts only after the voice
        // rows.
        assertEquals(DataSource.toDataSource("@" + music.getStartOffset()), sources.get(sources.size() - 1));
        assertEquals(View.VISIBLE, navigator.getVisibility());
        // The wake-up image has faded in, its own alpha untouched.
        ImageView image = ringing.findViewById(R.id.alarm_image);
        assertEquals(1f, image.getAlpha(), 0f);
        assertEquals(255, image.getImageAlpha());
        View play = ringing.findViewById(R.id.alarm_play_pause);
        // The play button's tag flips between 0 and 1 on each click.
        assertEquals(0, play.getTag());
        play.performClick();
        assertEquals(1, play.getTag());
        play.performClick();
        assertEquals(0, play.getTag());

        // Back after the voice has ended does close: the setup screen starts a second later and
        // the alert screen finishes.
        ringing.onBackPressed();
        advance(1000);
        assertEquals(AlarmSetupActivity.class.getName(),
                shadowOf(ringing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ringing.isFinishing());
    }

    // Job 9

    @Test
    public void bootTimeAndTimeZoneChangesReArmTheSetAlarm() {
        arm(6, 30);
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED}) {
            // The pending alarm is cancelled first, so the single alarm found afterwards can only
            // come from re-arming.
            alarms().cancel(AlarmUtil.getAlarmIntent(app()));
            app().sendBroadcast(new Intent(action));
            advance(10);
            // Each broadcast must queue an AlarmSetJob request; running it then sets the alarm.
            assertFalse(action, JobManager.instance().getAllJobRequestsForTag(AlarmSetJob.TAG).isEmpty());
            SetupJobsTest.runAlarmSetJobs();
            List<ScheduledAlarm> scheduled = shadowOf(alarms()).getScheduledAlarms();
            assertEquals(action, 1, scheduled.size());
            // The trigger must match countAlarmStart with the saved duration; the one-second
            // tolerance covers the milliseconds countAlarmStart keeps from now.
            assertEquals(TimeUtil.countAlarmStart(Preference.getAlarmDuration(), 6, 30),
                    scheduled.get(0).getTriggerAtMs(), 1000);
        }
    }

    @Test
    public void timeChangeClearsThePendingAlarmOnceTheFlagIsOff() {
        arm(6, 30);
        // The flag goes off while an alarm from arm is still pending; after the time change and
        // the job run no alarm is left.
        Preference.saveAlarmSet(false);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        advance(10);
        SetupJobsTest.runAlarmSetJobs();
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    // Job 19

    @Test
    public void olderPathArmsThroughAlarmServiceAndCancelServiceClearsIt() throws Exception {
        // Same preferences as arm but without the set job; AlarmService's intent is handled
        // synchronously instead.
        Preference.saveInfoFirst(true);
        Preference.saveAlarmHours(5);
        Preference.saveAlarmMinutes(15);
        Preference.saveAlarmSet(true);
        Robolectric.buildIntentService(AlarmService.class, new Intent(app(), AlarmService.class))
                .create().handleIntent();

        ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // This path computes the start with a lead time of zero, and the alarm is an RTC wakeup
        // aimed at the broadcast receiver.
        assertEquals(TimeUtil.countAlarmStart(0, 5, 15), alarm.getTriggerAtMs(), 1000);
        assertEquals(AlarmAlertBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing the alarm starts CancelService and the alert screen and holds the app's wake
        // lock.
        alarm.operation.send();
        advance(10);
        Intent cancel = shadowOf(app()).getNextStartedService();
        assertEquals(CancelService.class.getName(), cancel.getComponent().getClassName());
        assertEquals(AlarmAlertActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertAppWakeLockHeld();

        // Handling the CancelService Intent clears both the flag and the pending alarm.
        Robolectric.buildIntentService(CancelService.class, cancel).create().handleIntent();
        assertFalse(Preference.isAlarmSet());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }
}
