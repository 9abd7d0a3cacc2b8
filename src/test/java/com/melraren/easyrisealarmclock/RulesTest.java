/*
 * Tests of pure rules: how TimeUtil.countAlarmStart places the alarm start, and which meditations
 * and affirmations ItemsUnLocker unlocks for the free and paid states. Before each test the
 * default time zone is moved so local time is about noon, which keeps times ten minutes away on
 * the same day, and after each test the zone saved at construction is put back.
 */
package com.melraren.easyrisealarmclock;

import android.app.AlarmManager;

import com.melraren.easyrisealarmclock.models.Affirmation;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.utils.ItemsUnLocker;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

public class RulesTest extends AppTestBase {

    /**
     * Read when the test instance is built, before aroundNoon changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** Puts the default time zone where it is about noon now, so ten minutes either way stay today. */
    @Before
    public void aroundNoon() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: at 20:00 UTC, (12 - 20 + 36) % 24 - 12 = -8, giving GMT-8 and a local hour of
        // 12; at 03:00 UTC it gives GMT+9. Offsets stay within -12 to +11.
        int offset = (12 - utcHour + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static long minuteOf(Calendar time) {
        // Truncates to the start of the minute: 12:10:37.250 becomes 12:10:00.000.
        return time.getTimeInMillis() / 60_000 * 60_000;
    }

    @Test
    public void plainAlarmStartIsTodaysMinuteEvenWhenPassed() {
        // Ten minutes in the past, the two-argument form still returns today's minute rather than
        // moving to tomorrow.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -10);
        assertEquals(minuteOf(past),
                TimeUtil.countAlarmStart(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE)));
    }

    @Test
    public void alarmStartsTheDurationEarlyOrTomorrowOncePassedByMoreThanFiveSeconds() {
        long now = System.currentTimeMillis();
        Calendar target = Calendar.getInstance();
        target.add(Calendar.MINUTE, 10);
        int h = target.get(Calendar.HOUR_OF_DAY);
        int m = target.get(Calendar.MINUTE);
        // The start of the target minute today, ten minutes ahead; the durations below are built
        // from it so the start lands a set number of seconds before now.
        long today = minuteOf(target);

        // The result keeps the current millisecond, hence the tolerance of one second.
        assertEquals(today - 300_000, TimeUtil.countAlarmStart(300_000, h, m), 1000);
        // The start fell 2 s ago: still today. 8 s ago: tomorrow at h:m itself.
        assertEquals(now - 2_000, TimeUtil.countAlarmStart(today - now + 2_000, h, m), 1000);
        assertEquals(today + AlarmManager.INTERVAL_DAY, TimeUtil.countAlarmStart(today - now + 8_000, h, m), 1000);
    }

    private static List<Boolean> meditationLocks() {
        List<Meditation> list = new ArrayList<>();
        // Fresh items carry no unlock state of their own, so the result depends only on position
        // and the stored flags.
        for (int i = 0; i < 10; i++) list.add(new Meditation());
        return ItemsUnLocker.resolveMeditation(list).stream().map(Meditation::isUnlocked).collect(Collectors.toList());
    }

    private static List<Boolean> affirmationLocks() {
        List<Affirmation> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) list.add(new Affirmation());
        return ItemsUnLocker.resolveAffirmation(list).stream().map(Affirmation::isUnlocked).collect(Collectors.toList());
    }

    @Test
    public void fourMeditationsAreFreeTheFifthWithFreeUnlockAllWithPurchase() {
        Boolean t = true, f = false;
        // Free users get the first four; the free unlock adds the fifth; a purchase unlocks all
        // ten.
        assertEquals(Arrays.asList(t, t, t, t, f, f, f, f, f, f), meditationLocks());
        Preference.saveFreeUnlocked(true);
        assertEquals(Arrays.asList(t, t, t, t, t, f, f, f, f, f), meditationLocks());
        Preference.makePurchase();
        assertEquals(Arrays.asList(t, t, t, t, t, t, t, t, t, t), meditationLocks());
        // Pager positions loop over the lists.
        assertEquals(4, ItemsUnLocker.positionConverterMeditation(5014));
        assertEquals(3, ItemsUnLocker.positionConverterAffirmation(2503));
    }

    @Test
    public void firstAffirmationIsFreeAllWithPurchase() {
        Boolean t = true, f = false;
        // The free unlock is set first to show it adds nothing to affirmations beyond the first.
        Preference.saveFreeUnlocked(true);
        assertEquals(Arrays.asList(t, f, f, f, f), affirmationLocks());
        Preference.makePurchase();
        assertEquals(Arrays.asList(t, t, t, t, t), affirmationLocks());
    }
}
