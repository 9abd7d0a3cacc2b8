/*
 * Checks what AlarmSetupActivity does on first run and when arming an alarm. openSetup treats the
 * meditation pager receiving its adapter as the sign that loading has finished. runAlarmSetJobs
 * stands in for android-job's platform service. Running those jobs lets the scheduled alarm land
 * in Robolectric's AlarmManager, where its trigger time and receiver are checked.
 */
package com.melraren.easyrisealarmclock;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.melraren.easyrisealarmclock.activity.AlarmAlertActivity;
import com.melraren.easyrisealarmclock.activity.AlarmSetupActivity;
import com.melraren.easyrisealarmclock.activity.InfoActivity;
import com.melraren.easyrisealarmclock.activity.SurveyActivity;
import com.melraren.easyrisealarmclock.alarm.AlarmAlertReceiver;
import com.melraren.easyrisealarmclock.alarm.AlarmSetJob;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.TimeUtil;
import com.melraren.easyrisealarmclock.wheel.view.AbstractWheel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupJobsTest extends AppTestBase {

    static AlarmSetupActivity openSetup() throws InterruptedException {
        AlarmSetupActivity activity = Robolectric.buildActivity(AlarmSetupActivity.class).setup().get();
        ViewPager meditations = activity.findViewById(R.id.alarm_setup_meditation);
        // Without this wait the pager has no pages yet, and tests that read or move it would fail.
        waitFor(() -> meditations.getAdapter() != null);
        return activity;
    }

    /** Runs the AlarmSetJob requests that android-job holds, as its platform service would. */
    static void runAlarmSetJobs() {
        Context context = RuntimeEnvironment.getApplication();
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(AlarmSetJob.TAG)) {
            // JobProxy.Common is the helper that android-job's own services use: getPendingRequest
            // fetches the stored request, markStarting records it as started, and
            // executeJobRequest runs the job on this thread.
            JobProxy.Common common = new JobProxy.Common(context, new JobCat("test"), request.getJobId());
            JobRequest pending = common.getPendingRequest(true, true);
            common.markStarting(pending);
            common.executeJobRequest(pending, null);
        }
    }

    @Test
    public void firstStartOpensInfoOnceAndLoadsDataAfterBilling() throws Exception {
        AlarmSetupActivity activity = openSetup();
        // The first open starts InfoActivity, and the progress bar is already gone by the time the
        // pager has its adapter.
        assertEquals(InfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.alarm_setup_pb).getVisibility());

        // A second open starts nothing, so the info screen is shown only on the first run.
        AlarmSetupActivity second = openSetup();
        assertEquals(null, shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void startArmsTheAlarmAndOpensTheArmedAlertScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read permission and a finished survey let Start skip both gates and arm the alarm
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Preference.saveSurveyDone(true);
        AlarmSetupActivity activity = openSetup();
        ((AbstractWheel) activity.findViewById(R.id.alarm_setup_hours)).setCurrentItem(6);
        ((AbstractWheel) activity.findViewById(R.id.alarm_setup_minutes)).setCurrentItem(30);
        ((AbstractWheel) activity.findViewById(R.id.alarm_setup_am_pm)).setCurrentItem(1);

        activity.findViewById(R.id.setup_alarm_start).performClick();
        waitFor(Preference::isAlarmSet);

        // Wheel values 6, 30 and the second am/pm item are stored as 18:30, that is 6 plus 12
        // hours.
        assertEquals(18, Preference.getAlarmHours());
        assertEquals(30, Preference.getAlarmMinutes());
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        // Runs the queued AlarmSetJob requests so that the alarm they schedule can be read from
        // the shadow AlarmManager.
        runAlarmSetJobs();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // countAlarmStart keeps the milliseconds of the moment it runs.
        assertEquals(TimeUtil.countAlarmStart(Preference.getAlarmDuration(), 18, 30), alarm.getTriggerAtMs(), 1000);
        // The alarm's PendingIntent must target AlarmAlertReceiver.
        assertEquals(AlarmAlertReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The alert intent captured above opens the armed screen, whose title contains the timer
        // title text.
        AlarmAlertActivity armed = Robolectric.buildActivity(AlarmAlertActivity.class, alert).setup().get();
        assertTrue(((TextView) armed.findViewById(R.id.alarm_time_title)).getText().toString()
                .contains(TimeUtil.getTimerTitle()));
    }

    @Test
    public void firstStartGoesToTheSurvey() throws Exception {
        AlarmSetupActivity activity = openSetup();
        // Discards the InfoActivity launch from the first run, so the next check sees what Start
        // opened.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.setup_alarm_start).performClick();
        assertEquals(SurveyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
