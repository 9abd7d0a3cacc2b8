/*
 * Drives the setup screen through the screens that follow it under Robolectric. Each test opens
 * AlarmSetupActivity and taps Start or the news line. It then builds the activity that the tap
 * launched from the captured intent, acts on it, and hands that activity's result code back to
 * setup with receiveResult. Answers and unlocks are stored through Preference, so assertions read
 * them back from there. One test reaches into WebRequest by reflection to read the URL it queued
 * instead of sending it.
 */
package com.melraren.easyrisealarmclock;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.melraren.easyrisealarmclock.activity.AlarmSetupActivity;
import com.melraren.easyrisealarmclock.activity.ProActivity;
import com.melraren.easyrisealarmclock.activity.SurveyActivity;
import com.melraren.easyrisealarmclock.activity.UnlockSessionActivity;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.LocaleResolver;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.RequestWithParam;
import com.melraren.easyrisealarmclock.utils.WebRequest;
import com.melraren.newspageapplication.NewsAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.melraren.easyrisealarmclock.ScreenJobsTest.nextView;
import static com.melraren.easyrisealarmclock.ScreenJobsTest.openSetup;
import static com.melraren.easyrisealarmclock.ScreenJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupFlowJobsTest extends AppTestBase {

    /**
     * Granting storage read in advance lets Start pass the permission gate, so tests that need a
     * later gate call this before opening setup.
     */
    private static void grantRead() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps a survey option and lets its change animation end. */
    private static void answer(SurveyActivity survey, int optionId) {
        survey.findViewById(optionId).performClick();
        advance(1100);
    }

    @Test
    public void surveySavesTheTappedAnswersAndUseDefaultGoesOnWithSetup() throws Exception {
        // The shared openSetup returns the activity controller, and get() yields the activity.
        AlarmSetupActivity setup = openSetup().get();
        // With no survey saved, Start leads to SurveyActivity; its intent is kept so the result
        // can be delivered back to setup later.
        Intent surveyIntent = tap(setup, R.id.setup_alarm_start, SurveyActivity.class);
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, surveyIntent).setup().get();

        // Five answers are given in order; the last three map to array indexes, so the fourth
        // option saves QUERIES_TAG[3] and the fifth saves QUERIES_COLORS[4].
        answer(survey, R.id.survey_first_option);
        answer(survey, R.id.survey_second_option);
        answer(survey, R.id.survey_fourth_option);   // key word: fourth tag
        answer(survey, R.id.survey_fifth_option);    // colour: fifth swatch
        answer(survey, R.id.survey_second_option);   // gender: second answer
        assertEquals(Constants.QUERIES_TAG[3], Preference.getSurveyAnswer());
        assertEquals(Constants.QUERIES_COLORS[4], Preference.getSurveyColor());
        assertEquals(Constants.QUERIES_GENDER[1], Preference.getGender());
        assertTrue(Preference.isSurveyDone());
        // After the fifth answer the final panel, survey_last, is shown.
        assertEquals(View.VISIBLE, survey.findViewById(R.id.survey_last).getVisibility());

        survey.findViewById(R.id.survey_use_default).performClick();
        assertTrue(survey.isFinishing());
        // The survey finishes with result code 20, the same code fed to setup below.
        assertEquals(20, shadowOf(survey).getResultCode());

        // Setup goes on past the survey gate to the next one, the read permission.
        shadowOf(setup).receiveResult(surveyIntent, 20, null);
        // Only the first requested permission is checked; a request for storage read shows that
        // setup went past the survey gate.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(setup).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void startOnALockedMeditationOffersTheUpgrade() throws Exception {
        // A finished survey and granted storage read clear both earlier gates, so Start reaches
        // the meditation check.
        Preference.saveSurveyDone(true);
        grantRead();
        AlarmSetupActivity setup = openSetup().get();
        ((ViewPager) setup.findViewById(R.id.alarm_setup_meditation)).setCurrentItem(5005, false);

        setup.findViewById(R.id.setup_alarm_start).performClick();
        // Start on this page shows an AlertDialog instead of arming, and its positive button opens
        // ProActivity after a short wait.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(100);
        assertEquals(ProActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondAlarmRunsTheUnlockSessionAndFiveStarsAskForAReview() throws Exception {
        // An alarm-set count of 2 sends Start to UnlockSessionActivity here instead of arming the
        // alarm.
        Preference.setAlarmSetCount(2);
        Preference.saveSurveyDone(true);
        grantRead();
        AlarmSetupActivity setup = openSetup().get();
        Intent unlockIntent = tap(setup, R.id.setup_alarm_start, UnlockSessionActivity.class);
        ActivityController<UnlockSessionActivity> controller =
                Robolectric.buildActivity(UnlockSessionActivity.class, unlockIntent).setup();
        UnlockSessionActivity unlock = controller.get();

        // The second option reveals the star row once its animation ends; the first star is the
        // five-star choice.
        unlock.findViewById(R.id.unlock_second_option).performClick();
        advance(1100);
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.unlock_first_star).getVisibility());
        unlock.findViewById(R.id.unlock_first_star).performClick();   // the five-star one
        advance(1100);
        // The five-star answer sets the free unlock and turns the success button into a review
        // prompt.
        assertTrue(Preference.isFreeUnlocked());
        TextView button = unlock.findViewById(R.id.unlock_success_click);
        assertEquals(unlock.getString(R.string.write_a_review), button.getText().toString());

        button.performClick();
        nextView(unlock);
        // Pausing and resuming stands in for the return from the store, which switches the button
        // text to Continue; a second click then finishes with result code 14.
        controller.pause().resume();   // back from the store page
        assertEquals(unlock.getString(R.string._continue), button.getText().toString());
        button.performClick();
        assertTrue(unlock.isFinishing());
        assertEquals(14, shadowOf(unlock).getResultCode());
        // Back on setup the fifth meditation, the one the free unlock opens, shows no lock.
        shadowOf(setup).receiveResult(unlockIntent, 14, null);
        ViewPager meditations = setup.findViewById(R.id.alarm_setup_meditation);
        // Item 5004 is shown and its page is found by tag 4; once result 14 reaches setup, the
        // lock view on that page must be gone.
        meditations.setCurrentItem(5004, false);
        advance(100);
        assertEquals(View.GONE, meditations.findViewWithTag(4).findViewById(R.id.meditation_lock).getVisibility());
    }

    @Test
    public void unlockAnswersGoOutAsQueryParameters() throws Exception {
        // The fifth entry of unlock_first_step is used as answer 1, so the round trip is checked
        // with a real resource string.
        String answer = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.unlock_first_step)[4];
        WebRequest web = new WebRequest(openSetup().get());
        // mQueue is private, so reflection pulls out the Volley queue that WebRequest adds to.
        Field field = WebRequest.class.getDeclaredField("mQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(web);
        queue.stop();   // keeps the request queued, off the network
        web.send(answer, "5", response -> { }, error -> { });
        List<String> urls = new ArrayList<>();
        // cancelAll calls the filter for each queued request, and List.add returns true, so every
        // request is both recorded and cancelled.
        queue.cancelAll(request -> urls.add(request.getUrl()));
        Uri sent = Uri.parse(urls.get(0));
        assertEquals("android", sent.getQueryParameter("source"));
        assertEquals(LocaleResolver.getLocale(), sent.getQueryParameter("lang"));
        // The parameter names contain a space; getQueryParameter decodes the name and value before
        // they are compared.
        assertEquals(answer, sent.getQueryParameter("answer 1"));
        assertEquals("5", sent.getQueryParameter("answer 2"));

        // RequestWithParam must add its map to a URL that already carries a query, here with only
        // answer 1 in the map.
        RequestWithParam request = new RequestWithParam(Collections.singletonMap("answer 1", answer), null,
                Request.Method.GET, "http://survey.example/Collection1?source=android", null, null);
        assertEquals(answer, Uri.parse(request.getUrl()).getQueryParameter("answer 1"));
    }

    @Test
    public void newsLineOpensTheNewsPageOnceWithTheMakersText() throws Exception {
        ActivityController<AlarmSetupActivity> controller = openSetup();
        AlarmSetupActivity setup = controller.get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.main_news).getVisibility());
        Intent newsIntent = tap(setup, R.id.main_news, NewsAppActivity.class);
        String makers = setup.getString(R.string.from_the_makers_of_erac);
        // The launching intent carries the makers text under MAKERS_EXTRA, and the news screen
        // shows that text in news_makers.
        assertEquals(makers, newsIntent.getStringExtra(NewsAppActivity.MAKERS_EXTRA));

        NewsAppActivity news = Robolectric.buildActivity(NewsAppActivity.class, newsIntent).setup().get();
        assertEquals(makers, ((TextView) news.findViewById(
                com.melraren.newspageapplication.R.id.news_makers)).getText().toString());
        news.findViewById(com.melraren.newspageapplication.R.id.news_more_details).performClick();
        nextView(news);

        // After More details is clicked on the news screen, pausing and resuming setup must hide
        // the news line, so it opens only once.
        controller.pause().resume();
        assertEquals(View.GONE, setup.findViewById(R.id.main_news).getVisibility());
    }
}
