/*
 * Runs a step-by-step setup survey on one screen, refilling the same message view and five option
 * views for each step. curState indexes both mSurveyMessages and mAnswers. Steps are shown in the
 * order 0, 1, 2, 4, 3, because FOURTH_STATE is 4 and FIFTH_STATE is 3; FINISH_STATE, 5, only marks
 * completion. Each option tap saves its answer to Preference where the step needs it, runs an
 * AnimationUtil transition and loads the next step in the animation callback, with isLoading
 * blocking taps in the meantime. finishSurvey sets the SURVEY_FEEDBACK result only once
 * FINISH_STATE is reached.
 */
package com.melraren.easyrisealarmclock.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.animation.AnimationUtil;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.FontManager;
import com.melraren.easyrisealarmclock.utils.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SurveyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These values double as array indexes. FIFTH_STATE is 3, so the gender step reads the fourth
     * answers array; FOURTH_STATE is 4, a color step that uses a message but has no entry in
     * mAnswers.
     */
    private static final int ZERO_STATE = 0;
    private static final int SECOND_STATE = 1;
    private static final int THIRD_STATE = 2;
    private static final int FOURTH_STATE = 4;
    private static final int FIFTH_STATE = 3;
    private static final int FINISH_STATE = 5;
    private String[] mSurveyMessages;
    private int[] mSurveyColors;
    private TextView mMessage;
    /**
     * Five option views, each tagged with its index; that tag picks which entry of the Constants
     * arrays is saved on a tap.
     */
    private List<TextView> mOptions = new ArrayList<>();
    private List<View> mLayouts = new ArrayList<>();
    private List<String[]> mAnswers = new ArrayList<>();
    private int curState = ZERO_STATE;
    /**
     * True while a transition runs; onClick ignores every tap, close included, until the animation
     * callback clears it.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.survey_activity);
        setTitle(getString(R.string.alarm_setup));
        Resources resources = getResources();
        mSurveyMessages = resources.getStringArray(R.array.survey_messages);
        // One drawable per option view, used as backgrounds in the color step; it must keep the
        // same count as mOptions.
        mSurveyColors = new int[]{R.drawable.ic_red, R.drawable.ic_green,
                R.drawable.ic_blue, R.drawable.ic_yellow, R.drawable.ic_white};
        // A null listener still makes each container clickable, so taps on its empty area stop
        // there instead of reaching views behind it.
        findViewById(R.id.survey_queries).setOnClickListener(null);
        findViewById(R.id.survey_last).setOnClickListener(null);
        // Answer arrays are indexed by state (0, 1, 2, then 3 for FIFTH_STATE), and each may hold
        // at most five entries, one per option view.
        mAnswers.add(resources.getStringArray(R.array.survey_first_answers));
        mAnswers.add(resources.getStringArray(R.array.survey_second_answers));
        mAnswers.add(resources.getStringArray(R.array.survey_third_answers));
        mAnswers.add(resources.getStringArray(R.array.male_answers));
        mMessage = findViewById(R.id.survey_message);
        mOptions.add(findViewById(R.id.survey_first_option));
        mOptions.add(findViewById(R.id.survey_second_option));
        mOptions.add(findViewById(R.id.survey_third_option));
        mOptions.add(findViewById(R.id.survey_fourth_option));
        mOptions.add(findViewById(R.id.survey_fifth_option));
        for (int i = 0; i < mOptions.size(); i++) {
            mOptions.get(i).setTag(i);
        }
        mLayouts.add(findViewById(R.id.survey_first_layout));
        mLayouts.add(findViewById(R.id.survey_second_layout));
        findViewById(R.id.survey_select_songs).setOnClickListener(this);
        findViewById(R.id.survey_use_default).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        for (TextView item : mOptions) {
            item.setOnClickListener(this);
        }
        loadState(curState);
    }

    private void finishSurvey() {
        // Only a survey that reached FINISH_STATE reports SURVEY_FEEDBACK; earlier exits finish
        // without setting a result here.
        if (curState == FINISH_STATE) {
            setResult(Constants.SURVEY_FEEDBACK);
        }
        finish();
        makeSlideOut();
    }

    private void loadState(int state) {
        curState = state;
        switch (curState) {
            case THIRD_STATE:
                // This step also reveals the extra views and the first layout, and it restyles the
                // options through designView; that styling stays for later steps.
                findViewById(R.id.survey_mv).setVisibility(View.VISIBLE);
                findViewById(R.id.survey_second_mv).setVisibility(View.VISIBLE);
                mLayouts.get(0).setVisibility(View.VISIBLE);
                mMessage.setText(mSurveyMessages[curState]);
                for (int i = 0; i < mAnswers.get(curState).length; i++) {
                    mOptions.get(i).setText(mAnswers.get(curState)[i]);
                    designView(mOptions.get(i));
                }
                break;
            case FIFTH_STATE:
                mMessage.setText(mSurveyMessages[curState]);
                for (int i = 0; i < mOptions.size(); i++) {
                    // Only two gender options are used. The rest become INVISIBLE, which keeps
                    // their space, and the first two have the color backgrounds from the previous
                    // step replaced with the button shape.
                    if (i < 2) {
                        mOptions.get(i).setText(mAnswers.get(curState)[i]);
                        mOptions.get(i).setBackgroundResource(R.drawable.alarm_button_shape);
                        designView(mOptions.get(i));
                    } else {
                        mOptions.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case FOURTH_STATE:
                mMessage.setText(mSurveyMessages[curState]);
                mLayouts.get(1).setVisibility(View.VISIBLE);
                for (int i = 0; i < mOptions.size(); i++) {
                    // Option texts are cleared and each option gets the color drawable at its
                    // index, so tag i later saves QUERIES_COLORS[i].
                    mOptions.get(i).setText(Constants.EMPTY);
                    mOptions.get(i).setBackgroundResource(mSurveyColors[i]);
                }
                break;
            // Handles states 0 and 1; state 1 also restyles the message text.
            default:
                mMessage.setText(mSurveyMessages[curState]);
                for (int i = 0; i < mAnswers.get(curState).length; i++) {
                    mOptions.get(i).setText(mAnswers.get(curState)[i]);
                }
                if (curState == SECOND_STATE) {
                    designView(mMessage);
                }
                break;
        }
    }

    private void designView(TextView textView) {
        // Applies the medium text appearance first, then overrides its color (black for the
        // message view, white for options) and sets the light font.
        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textView.setTextColor(textView.getId() == R.id.survey_message ?
                getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
        textView.setTypeface(FontManager.getLight(getAssets()));
    }

    @Override
    public void onClick(View view) {
        if (isLoading.get()) {
            return;
        }
        // Close is handled before the button switch and returns, so it never reaches the option
        // handling below.
        if (view.getId() == R.id.close) {
            finishSurvey();
            return;
        }
        switch (view.getId()) {
            case R.id.survey_select_songs:
                // The survey closes right after starting the music screen, without setting the
                // SURVEY_FEEDBACK result.
                startMusicSessionWithResult();
                finish();
                makeSlideOut();
                break;
            case R.id.survey_use_default:
                finishSurvey();
                break;
            case R.id.close:
                finishSurvey();
        }

        if (mOptions.contains(view)) {
            switch (curState) {
                case FOURTH_STATE:
                    isLoading.set(true);
                    // The tag gives the tapped option's index, so the third color view saves
                    // QUERIES_COLORS[2]. The survey is marked done at this step, before the gender
                    // answer.
                    Preference.saveSurveyColor(Constants.QUERIES_COLORS[view != null ?
                            (Integer) view.getTag() : 0]);
                    Preference.saveSurveyDone(true);
                    // curState moves ahead at once, but the gender options are filled only in the
                    // callback after the transition.
                    curState = FIFTH_STATE;
                    AnimationUtil.changeViews(findViewById(R.id.survey_queries),
                            findViewById(R.id.survey_queries),
                            new AnimationUtil.OnAnimationDone() {
                                @Override
                                public void onDone() {
                                    isLoading.set(false);
                                    loadState(FIFTH_STATE);
                                }
                            });
                    break;
                case FIFTH_STATE:
                    // FINISH is set before the animation ends, so back already returns result
                    // 20; taps, close among them, wait for the animation.
                    isLoading.set(true);
                    curState = FINISH_STATE;
                    // Gender comes from QUERIES_GENDER by tag; only tags 0 and 1 are visible in
                    // this step.
                    Preference.saveGender(Constants.QUERIES_GENDER[(Integer) view.getTag()]);
                    // Transitions from the question container to survey_last; the callback only
                    // clears isLoading, since no further state is loaded.
                    AnimationUtil.changeViews(findViewById(R.id.survey_queries),
                            findViewById(R.id.survey_last),
                            new AnimationUtil.OnAnimationDone() {
                                @Override
                                public void onDone() {
                                    isLoading.set(false);
                                }
                            });
                    break;
                case THIRD_STATE:
                    isLoading.set(true);
                    // Saves the third-step answer by tag, then loads FOURTH_STATE after the
                    // transition, skipping index 3, which belongs to FIFTH_STATE.
                    Preference.saveSurveyAnswer(Constants.QUERIES_TAG[view != null ?
                            (Integer) view.getTag() : 0]);
                    AnimationUtil.changeViews(findViewById(R.id.survey_queries),
                            findViewById(R.id.survey_queries),
                            new AnimationUtil.OnAnimationDone() {
                                @Override
                                public void onDone() {
                                    isLoading.set(false);
                                    loadState(FOURTH_STATE);
                                }
                            });
                    break;
                default:
                    // States 0 and 1 save nothing. After the transition they advance by one, and
                    // any exception from loading is logged to Crashlytics instead of propagating.
                    isLoading.set(true);
                    AnimationUtil.changeViews(findViewById(R.id.survey_queries),
                            findViewById(R.id.survey_queries),
                            new AnimationUtil.OnAnimationDone() {
                                @Override
                                public void onDone() {
                                    isLoading.set(false);
                                    try {
                                        loadState(curState + 1);
                                    } catch (Exception ex) {
                                        Crashlytics.logException(ex);
                                    }
                                }
                            });
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the survey reaches FINISH_STATE, because this override does not
        // call super.
        if (curState == FINISH_STATE) {
            finishSurvey();
        }
    }
}
