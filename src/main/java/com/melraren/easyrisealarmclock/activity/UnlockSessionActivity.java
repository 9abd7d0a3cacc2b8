/*
 * Runs a short two-step questionnaire that unlocks a free session: the user first taps one of five
 * text options, then one of five stars. Each tap in onClick moves curState forward through
 * loadState, with AnimationUtil.changeViews wrapping the switch and isLoading blocking further
 * taps until the animation's onDone fires. A five-star rating leads to a screen offering a review,
 * and any other rating leads to a continue screen; onResume turns the review screen into the
 * continue screen once the user comes back. Both answers are posted through WebRequest, and every
 * exit goes through finishUnlock so the caller receives Constants.FROM_UNLOCK.
 */
package com.melraren.easyrisealarmclock.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.animation.AnimationUtil;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.WebRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UnlockSessionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen states held in curState; onClick reacts only to the first two, and the success states
     * are reached only through loadState.
     */
    private static final int START_STATE = 0;
    private static final int SECOND_STATE = 1;
    private static final int SUCCESS_FIRST = 2;
    private static final int SUCCESS_SECOND = 3;
    /**
     * Number substituted into the title of both question screens.
     */
    private static final int UNLOCK_SESSION = 5;

    private int curState;
    private String firstAnswer;
    private String secondAnswer;
    /**
     * Option texts for the first question; loadState reads one entry per option view, so the array
     * needs at least five entries.
     */
    private String[] mFirstStates;
    private TextView mMessage;
    private TextView mSuccessMessage;
    private TextView mSuccessButton;

    private List<TextView> mOptions = new ArrayList<>();
    private List<View> mStars = new ArrayList<>();
    /**
     * True from a tap until the following animation finishes; onClick returns early while it is
     * set, so a quick second tap cannot answer twice or skip a state.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private AtomicBoolean runOnReview = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.activity_unlock);

        mFirstStates = getResources().getStringArray(R.array.unlock_first_step);

        mMessage = findViewById(R.id.unlock_message);
        mSuccessMessage = findViewById(R.id.unlock_success_message);
        mSuccessButton = findViewById(R.id.unlock_success_click);

        mOptions.add(findViewById(R.id.unlock_first_option));
        mOptions.add(findViewById(R.id.unlock_second_option));
        mOptions.add(findViewById(R.id.unlock_third_option));
        mOptions.add(findViewById(R.id.unlock_fourth_option));
        mOptions.add(findViewById(R.id.unlock_fifth_option));

        mStars.add(findViewById(R.id.unlock_first_star));
        mStars.add(findViewById(R.id.unlock_second_star));
        mStars.add(findViewById(R.id.unlock_third_star));
        mStars.add(findViewById(R.id.unlock_fourth_star));
        mStars.add(findViewById(R.id.unlock_fifth_star));

        for (View view : mOptions) {
            view.setOnClickListener(this);
        }

        // Stars stay hidden until SECOND_STATE, so during the first question only the option views
        // can deliver clicks to onClick.
        for (View view : mStars) {
            view.setOnClickListener(this);
            view.setVisibility(View.GONE);
        }

        // Tags run in reverse: the first star gets 5 and the fifth gets 1, and onClick reads the
        // rating from this tag, so the first star view in the layout counts as the highest rating.
        for (int i = 0; i < mStars.size(); i++) {
            mStars.get(i).setTag(mStars.size() - i);
        }

        loadState(START_STATE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home ends the screen with the same result as back; the super call still runs
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finishUnlock();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back skips the default handling so the caller gets Constants.FROM_UNLOCK rather than the
        // default canceled result.
        finishUnlock();
    }

    /**
     * Applies a state to the views and records it in curState, which onClick and onResume both
     * branch on. Earlier states are not undone, so each call builds on the views as the previous
     * state left them.
     */
    private void loadState(int state) {
        curState = state;

        switch (state) {
            case START_STATE:
                setTitle(String.format(Locale.getDefault(), getString(R.string.unlock_session_2_1), UNLOCK_SESSION));

                for (int i = 0; i < mOptions.size(); i++) {
                    mOptions.get(i).setText(mFirstStates[i]);
                }

                mMessage.setText(getString(R.string.answer_a_couple));

                break;
            case SECOND_STATE:
                setTitle(String.format(Locale.getDefault(), getString(R.string.unlock_session_2_2), UNLOCK_SESSION));

                for (View view : mOptions) {
                    view.setVisibility(View.GONE);
                }
                for (View view : mStars) {
                    view.setVisibility(View.VISIBLE);
                }

                mMessage.setText(getString(R.string.how_likely));

                break;
            // The success button gets a new listener in each success state, replacing the previous
            // one. After the review page opens and the user returns, onResume sees SUCCESS_FIRST
            // and switches to SUCCESS_SECOND.
            case SUCCESS_FIRST:
                setTitle(getString(R.string.many_thanks));
                mSuccessMessage.setText(getString(R.string.before_u_try_your_new_session));
                mSuccessButton.setText(getString(R.string.write_a_review));
                mSuccessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOnReview.set(true);
                        writeReview();
                    }
                });
                break;
            // No title is set here, so the title from the previous state stays.
            case SUCCESS_SECOND:
                mSuccessMessage.setText(getString(R.string.the_next_session_is_unlocked));
                mSuccessButton.setText(getString(R.string._continue));
                mSuccessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishUnlock();
                    }
                });
                break;
        }

    }

    /**
     * Every way out of this screen goes through here and reports Constants.FROM_UNLOCK to the
     * activity that started it.
     */
    private void finishUnlock() {
        setResult(Constants.FROM_UNLOCK);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (isLoading.get()) {
            return;
        }

        // Clicks in the success states match no case and do nothing; the success button has its
        // own listener.
        switch (curState) {
            case START_STATE:
                isLoading.set(true);
                // The cast holds because only the option views are visible in START_STATE.
                TextView textView = (TextView) view;
                firstAnswer = textView.getText().toString();
                // The container is passed as both the outgoing and the incoming view, so the same
                // question area is reused and refilled by loadState(SECOND_STATE) in onDone.
                AnimationUtil.changeViews(findViewById(R.id.unlock_container),
                        findViewById(R.id.unlock_container),
                        new AnimationUtil.OnAnimationDone() {
                    @Override
                    public void onDone() {
                        loadState(SECOND_STATE);
                        isLoading.set(false);
                    }
                });
                break;

            case SECOND_STATE:
                isLoading.set(true);
                // The unlock flag is saved as soon as any star is tapped, whatever the rating.
                Preference.saveFreeUnlocked(true);

                // For example, tapping the second star gives tag 4, so secondAnswer is "4" and
                // secondAnswerInt is 4, which takes the else branch to SUCCESS_SECOND. A tag that
                // fails to parse leaves 0 and takes the same branch.
                secondAnswer = String.valueOf(view.getTag());
                int secondAnswerInt = 0;

                try {
                    secondAnswerInt = Integer.parseInt(secondAnswer);
                } catch (NumberFormatException nfe) {
                }

                if (secondAnswerInt == 5) {
                    // 5 stars
                    AnimationUtil.changeViews(findViewById(R.id.unlock_container),
                            findViewById(R.id.unlock_success),
                            new AnimationUtil.OnAnimationDone() {
                        @Override
                        public void onDone() {
                            loadState(SUCCESS_FIRST);
                            isLoading.set(false);
                        }
                    });
                } else {
                    AnimationUtil.changeViews(findViewById(R.id.unlock_container),
                            findViewById(R.id.unlock_success),
                            new AnimationUtil.OnAnimationDone() {
                        @Override
                        public void onDone() {
                            loadState(SUCCESS_SECOND);
                            isLoading.set(false);
                        }
                    });
                }

                // The upload starts while the animation runs; which success screen appears does
                // not depend on its reply.
                sendResults();

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs when the activity first starts, but curState is then START_STATE, so
        // only a return from the review page changes the screen.
        if (curState == SUCCESS_FIRST){
            loadState(SUCCESS_SECOND);
        }
    }

    private void sendResults() {
        // Sends the chosen option text and the star rating as text; nothing on screen depends on
        // the reply.
        new WebRequest(this).send(firstAnswer,
                secondAnswer, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
    }
}
