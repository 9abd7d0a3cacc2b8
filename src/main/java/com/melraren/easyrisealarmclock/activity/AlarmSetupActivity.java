/*
 * Lets the user pick a wake-up time, volume, meditation audio and affirmation, stores those
 * choices, and then moves on to AlarmAlertActivity. If an alarm is already set, onCreate goes
 * straight to the alert screen. Otherwise it cancels any pending alarm, shows progress and waits
 * for onInAppQueryFinished to start LoadManager. LoadManager's LoadDataFeedback events arrive
 * through EventBus on the main thread; they fill both pagers and wire the buttons. The start
 * button runs startAlarmSetup, which checks several preconditions and then runs an AsyncTask that
 * saves preferences, measures the audio and decides whether schedule() may mark the alarm set.
 */
package com.melraren.easyrisealarmclock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.activity.base.PurchaseActivity;
import com.melraren.easyrisealarmclock.adapter.AffirmationAdapter;
import com.melraren.easyrisealarmclock.adapter.AffirmationPageAdapter;
import com.melraren.easyrisealarmclock.adapter.MeditationAdapter;
import com.melraren.easyrisealarmclock.adapter.MeditationPageAdapter;
import com.melraren.easyrisealarmclock.alarm.AlarmSetJob;
import com.melraren.easyrisealarmclock.alarm.AlarmUtil;
import com.melraren.easyrisealarmclock.animation.AnimationUtil;
import com.melraren.easyrisealarmclock.database.DatabaseAccess;
import com.melraren.easyrisealarmclock.database.ItemBuilder;
import com.melraren.easyrisealarmclock.database.fetch.LoadManager;
import com.melraren.easyrisealarmclock.database.fetch.feedback.LoadDataFeedback;
import com.melraren.easyrisealarmclock.models.Affirmation;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.models.SubTable;
import com.melraren.easyrisealarmclock.utils.AppUtils;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.ImageLoaderUtil;
import com.melraren.easyrisealarmclock.utils.ItemsUnLocker;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.ProgressUtil;
import com.melraren.easyrisealarmclock.utils.TimeUtil;
import com.melraren.easyrisealarmclock.views.GViewPager;
import com.melraren.easyrisealarmclock.wheel.view.AbstractWheel;
import com.melraren.easyrisealarmclock.wheel.view.OnWheelClickedListener;
import com.melraren.easyrisealarmclock.wheel.view.adapters.ArrayWheelAdapter;
import com.melraren.easyrisealarmclock.wheel.view.adapters.NumericWheelAdapter;
import com.melraren.news.utils.NewsUtils;
import com.melraren.newspageapplication.NewsAppActivity;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmSetupActivity extends PurchaseActivity {
    private SeekBar volumeSeek;
    private GViewPager mMeditationPager, mAffirmationPager;
    private AbstractWheel mHoursWheel, mMinutesWheel, mAmPm;
    /**
     * Kept in a field so onDestroy can cancel a setup task that is still running.
     */
    private AsyncTask<Void, Void, Boolean> mTask;
    private TextView mMainNews;
    /**
     * Volume is saved only when the finger lifts, not on every progress step; startAlarmSetup
     * saves the seek bar value again when the alarm is created.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Preference.saveStreamVolume(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an alarm already armed, startAlarm opens the alert screen. The return skips the
        // layout, EventBus registration and loading that follow.
        if (Preference.isAlarmSet()) {
            startAlarm();
            finish();
            return;
        }
        // Getting past the check above means no alarm is active, so any previously scheduled alarm
        // is cancelled before a new one is chosen.
        AlarmUtil.cancel(this);
        // Registration must happen before loading starts so that LoadDataFeedback and UpdateUnlock
        // events reach this activity; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setStatusBarColor();
        setContentView(R.layout.alarm_setup_activity);
        initSnackBars(findViewById(R.id.main_content));
        initViews();
        // The overlay stays up until onDataLoadFeedback receives FAILED or LOADED.
        showProgress(true, getString(R.string.please_wait));
    }

    @Override
    protected void onInAppQueryFinished() {
        LoadManager.loadData(getApplicationContext(), "start_data_loading");
    }

    /**
     * Hands the two progress views, the dialog title view, the visibility flag and the message to
     * ProgressUtil.
     */
    public void showProgress(boolean show, String message) {
        ProgressUtil.showProgress(findViewById(R.id.alarm_setup_pb),
                findViewById(R.id.alarm_setup_ipb),
                findViewById(R.id.setup_alarm_dialog_title),
                show,
                message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoadFeedback(LoadDataFeedback feedback) {
        // The buttons are wired only on LOADED, so the start, info, menu and upgrade controls do
        // nothing until a load succeeds. RETRY issues the same load request again.
        switch (feedback) {
            case FAILED:
                showErrorSnackBar(getString(R.string.error));
                break;
            case RETRY:
                LoadManager.loadData(getApplicationContext(), "start_data_loading");
                break;
            case LOADED:
                setupClickers();
                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                updateLists(databaseAccess.getMeditations(), databaseAccess.getAffirmations());
                break;
        }
        // RETRY leaves the progress visible because another load is now under way.
        if (feedback == LoadDataFeedback.FAILED || feedback == LoadDataFeedback.LOADED) {
            showProgress(false, Constants.EMPTY);
        }
    }

    private void initViews() {
        ImageLoaderUtil
                .getInstance()
                .loadSimpleDraw(R.drawable.main_background,
                        findViewById(R.id.alarm_setup_background));
        mMeditationPager = findViewById(R.id.alarm_setup_meditation);
        mMeditationPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.view_pager_margin_meditation));
        // Three pages on each side stay alive, so nearby cards remain rendered while swiping.
        mMeditationPager.setOffscreenPageLimit(3);
        volumeSeek = findViewById(R.id.alarm_setup_volume_sb);
        volumeSeek.setOnSeekBarChangeListener(onSeekBarChange);
        // The listener acts only in onStopTrackingTouch, so restoring the saved value here does
        // not save it again.
        volumeSeek.setProgress(Preference.getStreamVolume());
        mAffirmationPager = findViewById(R.id.alarm_setup_theme);
        mAffirmationPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.view_pager_margin_theme));
        mAffirmationPager.setOffscreenPageLimit(3);
        setupWheelTime();
        mMainNews = findViewById(R.id.main_news);
        // Tapping marks the news as shown before opening it; setupNews in onResume then asks
        // NewsUtils.shouldShow whether to keep the link visible.
        mMainNews.setOnClickListener(v -> {
            NewsUtils.markAsShown(AlarmSetupActivity.this);
            loadNews();
        });
    }

    private void loadNews() {
        Intent intent = new Intent(this, NewsAppActivity.class);
        intent.putExtra(NewsAppActivity.MAKERS_EXTRA,
                getString(R.string.from_the_makers_of_erac));
        startActivity(intent);
    }

    /**
     * The pager shows the list produced by ItemsUnLocker.resolveMeditation, not the raw database
     * list. Pager indexes therefore have to go through positionConverterMeditation before they
     * index the database list, as startAlarmSetup does.
     */
    private void populateMasterWithList(List<Meditation> data) {
        List<Meditation> mSuperData =
                ItemsUnLocker.resolveMeditation(data);
        MeditationAdapter masterAdapter = new MeditationAdapter(this, mSuperData);
        int position = Preference.getMasterPosition();
        masterAdapter.notifyDataSetChanged();
        MeditationPageAdapter viewPagerAdapter =
                new MeditationPageAdapter(masterAdapter, mMeditationPager);
        mMeditationPager.setAdapter(viewPagerAdapter);
        mMeditationPager.setCurrentItem(position);
        // The page adapter also serves as the page-change listener. It is added after
        // setCurrentItem, so restoring the saved position is not reported to it.
        mMeditationPager.addOnPageChangeListener(viewPagerAdapter);
    }

    /**
     * Mirrors populateMasterWithList for affirmations; the pager indexes refer to the list from
     * resolveAffirmation and map back through positionConverterAffirmation.
     */
    private void populateAffirmationWithList(List<Affirmation> data) {
        List<Affirmation> mThemeData =
                ItemsUnLocker.resolveAffirmation(data);
        AffirmationAdapter themeAdapter = new AffirmationAdapter(this, mThemeData);
        int position = Preference.getAffirmationPosition();
        themeAdapter.notifyDataSetChanged();
        AffirmationPageAdapter viewPagerAdapter =
                new AffirmationPageAdapter(themeAdapter, mAffirmationPager);
        mAffirmationPager.setAdapter(viewPagerAdapter);
        mAffirmationPager.setCurrentItem(position);
        mAffirmationPager.addOnPageChangeListener(viewPagerAdapter);
    }

    private void updateLists(List<Meditation> superData, List<Affirmation> themeData) {
        populateAffirmationWithList(themeData);
        populateMasterWithList(superData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. FROM_UNLOCK rebuilds both pagers only if the
        // free unlock was granted; SURVEY_FEEDBACK runs startAlarmSetup again from the top.
        switch (resultCode) {
            case Constants.FROM_UNLOCK:
                if (Preference.isFreeUnlocked()) {
                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                    updateLists(databaseAccess.getMeditations(), databaseAccess.getAffirmations());
                }
                break;
            case Constants.SURVEY_FEEDBACK:
                startAlarmSetup();
                break;
        }
    }

    private void setupClickers() {
        findViewById(R.id.alarm_setup_info).setOnClickListener(v -> startInfo());
        findViewById(R.id.alarm_setup_menu).setOnClickListener(v -> startMenu());
        findViewById(R.id.setup_alarm_start).setOnClickListener(v -> startAlarmSetup());
        findViewById(R.id.setup_alarm_upgrade).setOnClickListener(v -> loadPurchaseActivity());
    }

    @SuppressLint("StaticFieldLeak")
    private void startAlarmSetup() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        if (!databaseAccess.isAvailable()) {
            showErrorSnackBar(getString(R.string.error));
            return;
        }
        if (!Preference.isSurveyDone()) {
            startSurvey();
            return;
        }
        if (!AppUtils.allowReadPermissions(this)) {
            AppUtils.requestPermission(this);
            return;
        }
        List<Meditation> superData = databaseAccess.getMeditations();
        List<Affirmation> themeData = databaseAccess.getAffirmations();
        List<SubTable> subTables = databaseAccess.getSubTables();
        try {
            // Pager positions are converted back to database indexes. A bad index or a failed
            // lookup throws, and the catch below reports it as a generic error.
            Meditation currentMaster = superData.get(ItemsUnLocker.positionConverterMeditation(mMeditationPager.getCurrentItem()));
            Affirmation currentAffirmation = themeData.get(ItemsUnLocker.positionConverterAffirmation(mAffirmationPager.getCurrentItem()));
            // Without a purchase, a locked selection opens the unlock dialog. Otherwise, a
            // non-purchaser who has not used the free unlock and whose alarm set count is exactly
            // 2 is sent to the unlock session; any other count passes.
            if (!Preference.isPurchase() && !freeChecker(currentMaster, currentAffirmation)) {
                showUnlockMessageDialog(currentMaster, currentAffirmation);
                return;
            } else if (!Preference.isPurchase() && !Preference.isFreeUnlocked() && Preference.getAlarmSetCount() == 2) {
                startUnlockSession();
                return;
            }
        } catch (Exception e) {
            showErrorSnackBar(getString(R.string.error));
            return;
        }
        // Widget values are read on the UI thread in onPreExecute into the task's fields;
        // doInBackground only saves and uses those copies.
        mTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true, getString(R.string.creating_audio));
                // In 12-hour mode the hour wheel holds 0–11 and the PM index adds 12. For example,
                // PM with the wheel on 7 gives 19, and AM with 7 gives 7.
                if (Preference.isAmPm()) {
                    int position = mAmPm.getCurrentItem();
                    hoursValue = position == 0 ? mHoursWheel.getCurrentItem() :
                            mHoursWheel.getCurrentItem() + 12;
                } else {
                    hoursValue = mHoursWheel.getCurrentItem();
                }
                minutesValue = mMinutesWheel.getCurrentItem();
                masterPosition = mMeditationPager.getCurrentItem();
                volumeStream = volumeSeek.getProgress();
                affirmationPosition = mAffirmationPager.getCurrentItem();
                // Picks the entry from Constants.AFFIRMATION_TABLES for the converted affirmation
                // position.
                affirmation = Constants.AFFIRMATION_TABLES[ItemsUnLocker.positionConverterAffirmation(affirmationPosition)];
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Preference.saveAlarmHours(hoursValue);
                Preference.saveAlarmMinutes(minutesValue);
                Preference.saveMasterPosition(masterPosition);
                Preference.saveStreamVolume(volumeStream);
                Preference.saveAffirmationPosition(affirmationPosition);
                // buildAudio combines the selected meditation with the sub-tables, and
                // getDurationCount measures the result from the assets. The duration is saved and
                // used in the timing check below.
                long duration = ItemBuilder.getDurationCount(
                        ItemBuilder.buildAudio(
                                superData.get(ItemsUnLocker.positionConverterMeditation(masterPosition)),
                                subTables
                        ), getAssets()
                );
                Preference.saveAlarmDuration(duration);
                Preference.saveAlarmImage(superData.get(ItemsUnLocker.positionConverterMeditation(masterPosition)).getImage());
                long alarmStart = TimeUtil.countAlarmStart(hoursValue, minutesValue);
                // Succeeds when the start time is not in the future, or when it is at least
                // duration plus 10000 away. For example, with a duration of 600000 and a start
                // 300000 from now, 300000 < 610000 gives false and the too-close toast.
                return alarmStart <= System.currentTimeMillis()
                        || Math.abs(alarmStart - System.currentTimeMillis()) >= duration + 10000L;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // Waits 1500 ms before hiding progress, then another 1000 ms before schedule. The
                // bare Handler uses the current thread's looper, which is the main looper in
                // onPostExecute.
                new Handler().postDelayed(() -> {
                    showProgress(false, Constants.EMPTY);
                    if (success) {
                        new Handler(getMainLooper()).postDelayed(AlarmSetupActivity.this::schedule, 1000);
                    } else {
                        Toast.makeText(AlarmSetupActivity.this, getString(R.string.too_close), Toast.LENGTH_SHORT).show();
                    }
                }, 1500);
            }
        }.execute();
    }

    /**
     * Saving the alarm-set flag makes any later onCreate forward straight to the alert screen. The
     * job is then scheduled and the alert screen opened.
     */
    private void schedule() {
        Preference.saveAlarmSet(true);
        AlarmSetJob.scheduleJob();
        startAlarm();
    }

    private void setupWheelTime() {
        mHoursWheel = findViewById(R.id.alarm_setup_hours);
        // Hours run 0–11 in 12-hour mode and 0–23 otherwise, matching the +12 applied in
        // onPreExecute.
        mHoursWheel.setViewAdapter(new NumericWheelAdapter(this, 0, Preference.isAmPm() ? 11 : 23));
        mHoursWheel.setCyclic(true);
        mMinutesWheel = findViewById(R.id.alarm_setup_minutes);
        mMinutesWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mMinutesWheel.setCyclic(true);
        int hour = Preference.getAlarmHours();
        int minute = Preference.getAlarmMinutes();
        mAmPm = findViewById(R.id.alarm_setup_am_pm);
        if (Preference.isAmPm()) {
            String amPmList[] = getResources().getStringArray(R.array.am_pm);
            mAmPm.setViewAdapter(new ArrayWheelAdapter<>(this, amPmList));
            // Saved hours are in 24-hour form; 19 selects index 1 (PM), and the line below turns
            // the hour wheel value into 7.
            int am_pm = hour < 12 ? 0 : 1;
            mAmPm.setCurrentItem(am_pm);
        } else {
            // In 24-hour mode the AM/PM wheel is only hidden, and onPreExecute reads it only when
            // isAmPm is true.
            mAmPm.setVisibility(View.GONE);
        }
        hour = (hour >= 12 && Preference.isAmPm()) ? hour - 12 : hour;
        mHoursWheel.setCurrentItem(hour);
        mMinutesWheel.setCurrentItem(minute);
        // A tap on any wheel item scrolls that wheel to the item with animation.
        OnWheelClickedListener mWheelListener = (wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true);
        mHoursWheel.addClickingListener(mWheelListener);
        mMinutesWheel.addClickingListener(mWheelListener);
        mAmPm.addClickingListener(mWheelListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a purchase completed in another screen hides the unlock area on
        // return.
        freeUnlockSpace();
        setupNews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling with interruption means AsyncTask delivers onCancelled instead of
        // onPostExecute.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    private void freeUnlockSpace() {
        if (Preference.isPurchase()) {
            findViewById(R.id.alarm_setup_unlock_layout).setVisibility(View.GONE);
        }
    }

    protected void startAlarm() {
        Intent intent = new Intent(this, AlarmAlertActivity.class);
        // CLEAR_TOP together with finish removes this screen from the stack; makeSlideIn comes
        // after both so the transition applies to the switch.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        makeSlideIn();
    }

    /**
     * Saving both pager positions first lets populate* restore the same selection when the session
     * returns with FROM_UNLOCK.
     */
    public void startUnlockSession() {
        Preference.saveAffirmationPosition(mAffirmationPager.getCurrentItem());
        Preference.saveMasterPosition(mMeditationPager.getCurrentItem());
        startActivityForResult(new Intent(this, UnlockSessionActivity.class),
                Constants.FROM_UNLOCK);
        makeSlideIn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUnlock(BaseActivity.UpdateUnlock data) {
        if (!Preference.isPurchase()) {
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
            boolean isUnlocked = !freeChecker(databaseAccess.getMeditations(),
                    databaseAccess.getAffirmations(),
                    mMeditationPager.getCurrentItem(),
                    mAffirmationPager.getCurrentItem());
            AnimationUtil.viewFading(isUnlocked, findViewById(R.id.setup_alarm_upgrade));
        } else {
            findViewById(R.id.alarm_setup_unlock_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the read request is handled. A grant restarts setup from its first check; a denial
        // does nothing.
        switch (requestCode) {
            case AppUtils.PERMISSION_REQUEST_READ:
                if (AppUtils.allowReadPermissions(this)) {
                    startAlarmSetup();
                }
                break;
        }
    }

    private void showUnlockMessageDialog(Meditation currentMaster, Affirmation currentAffirmation) {
        boolean meditationUnlocked = currentMaster.isUnlocked();
        boolean themeUnlocked = currentAffirmation.isUnlocked();
        String element;
        String title;
        // The dialog names the affirmation only when the meditation is unlocked and the
        // affirmation is not. Any other case, including both locked, names the meditation.
        if (meditationUnlocked && !themeUnlocked) {
            element = getString(R.string.wake_up_feeling_);
            title = currentAffirmation.getTitle();
        } else {
            element = getString(R.string.meditation_audio);
            title = currentMaster.getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(Locale.getDefault(),
                getString(R.string.unlock_warning_message),
                element,
                title))
                .setPositiveButton(R.string.upgrade_info, (dialog, which) -> loadPurchaseActivity())
                .setNegativeButton(R.string.select_other, (dialog, which) -> dialog.dismiss())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void setupNews() {
        // NewsUtils.shouldShow decides the visibility, and it is re-evaluated on each resume after
        // the news link may have been marked as shown.
        mMainNews.setVisibility(NewsUtils.shouldShow(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onInAppPurchaseFinished(boolean isSuccess, String message) {

    }
}
