/*
 * Runs the full-screen alarm screen shown over the lock screen, in one of two modes fixed when the
 * activity is created from the stored alarm-set flag. With the alarm only set, it shows the clock,
 * listens for power connect and disconnect broadcasts, and closes itself after a timeout unless
 * the device is charging. With the alarm ringing, it starts loading through LoadManager and waits
 * for the EventBus LOADED feedback. It then plays background audio and a sequence of voice clips
 * with optional sound effects, and fades the background image in over the alarm duration. When the
 * voice sequence ends it releases those players, reveals the music and share controls, and loops a
 * chosen music track until an upward swipe or a back press cancels the alarm.
 */
package com.melraren.easyrisealarmclock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.alarm.AlarmUtil;
import com.melraren.easyrisealarmclock.alarm.StaticWakeLock;
import com.melraren.easyrisealarmclock.database.DatabaseAccess;
import com.melraren.easyrisealarmclock.database.ItemBuilder;
import com.melraren.easyrisealarmclock.database.fetch.LoadManager;
import com.melraren.easyrisealarmclock.database.fetch.feedback.LoadAllFeedback;
import com.melraren.easyrisealarmclock.database.music.DatabaseMusicAccess;
import com.melraren.easyrisealarmclock.models.AudioAlarm;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.models.Music;
import com.melraren.easyrisealarmclock.models.SubTable;
import com.melraren.easyrisealarmclock.music.FadeMaker;
import com.melraren.easyrisealarmclock.music.MusicFileResolver;
import com.melraren.easyrisealarmclock.music.MusicHelper;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.ItemsUnLocker;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.utils.TimeUtil;
import com.melraren.easyrisealarmclock.views.RegularText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmAlertActivity extends BaseActivity {

    private String TAG = AlarmAlertActivity.class.getCanonicalName();
    /**
     * Keys into mSoundList, one for each of the three players created in initMusicFunctionality.
     */
    private static final int BACKGROUND = 0;
    private static final int VOICE = 1;
    private static final int SFX = 2;
    static final int ONE_SECOND = 1000;
    /**
     * Minimum vertical travel between press and release for onTouchEvent to treat a gesture as a
     * swipe.
     */
    static final int MIN_DISTANCE = 200; // In pixels
    /**
     * Y position of the last ACTION_DOWN, compared with the ACTION_UP position to find the swipe's
     * direction and length.
     */
    private float downY;
    private Handler mViewsUpdate;
    private Runnable mUpdateRunnable;
    private ImageView mBackImage, mPrevious, mNext, mPlay;
    private List<View> mShadowViews = new ArrayList<>();
    /**
     * Current alpha of the background image, raised by one tick each second in startViewsUpdate
     * until it passes 1.
     */
    private float alphaIterator = 0;
    private List<Meditation> meditationList = new ArrayList<>();
    private List<Music> musicList = new ArrayList<>();
    /**
     * Index into musicList of the track played after the voice sequence; the next and previous
     * buttons keep it between 0 and size minus one.
     */
    private int currentMusicPosition = 0;
    private List<SubTable> subTableList = new ArrayList<>();
    /**
     * Snapshot of the stored flag taken once at construction: true means the alarm is only set,
     * false means it is ringing. It is never changed, so registering and unregistering the power
     * receiver stay paired.
     */
    private AtomicBoolean isAlarmSet = new AtomicBoolean(Preference.isAlarmSet());
    /**
     * Becomes true once the post-sequence controls are shown; until then the back key does nothing
     * while ringing.
     */
    private AtomicBoolean isControlAlreadySet = new AtomicBoolean(false);
    /**
     * Set by an upward swipe so that later touches are swallowed while the fade-out runs toward
     * cancelAlarm.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);
    /**
     * Background, voice and effect players keyed by the constants above. Once mute empties the
     * map, lookups return null and the playback helpers return early.
     */
    private HashMap<Integer, MediaPlayer> mSoundList = new HashMap<>(3);
    /**
     * Player for the chosen music track; null means none exists yet, which makes
     * playAlertMusicSound build a new one.
     */
    private MediaPlayer mAlarmMusic;
    private AssetManager mAssetsManager;
    /**
     * Position in the voice sequence: tableIterator selects the row of mAlarm and subTableIterator
     * the clip within that row.
     */
    private int tableIterator = 0, subTableIterator = 0;
    private AudioAlarm mAlarm;
    private Handler mTimeUpdateHandler;
    private Runnable mTimeUpdateRunnable;
    private RegularText mCurTimeTitle;
    private FadeMaker mFadeMaker;
    private Handler mFadeStartHandler;
    private Runnable mFadeStartRunnable;
    private Handler hiber;
    private Runnable hiberRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags let the screen wake and show over the keyguard; requestWindowFeature has to
        // run before setContentView.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.alarm_activity);
        initSnackBars(findViewById(R.id.alarm_content));
        initViews();
        // Registered before alarmLogic triggers loading, so any feedback posted during the load
        // finds this subscriber.
        EventBus.getDefault().register(this);
        registerMessageReceiver(true);
        alarmLogic();
    }

    /**
     * Does nothing while ringing. In set mode it registers or unregisters the power receiver, so
     * that plugging in or unplugging re-evaluates the auto-close timer.
     */
    private void registerMessageReceiver(boolean on) {
        if (!isAlarmSet.get())
            return;
        if (on) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            registerReceiver(mPowerManagerReceiver, intentFilter);
            Log.i(TAG, "Power manager receiver has been REGISTERED.");
        } else {
            unregisterReceiver(mPowerManagerReceiver);
            Log.i(TAG, "Power manager receiver has been UNREGISTERED.");
        }
    }

    private void removeTimerRunnable(){
        if (mTimeUpdateHandler != null && mTimeUpdateRunnable != null)
            mTimeUpdateHandler.removeCallbacks(mTimeUpdateRunnable);
    }

    private void removeHibernateRunnable(){
        if (hiber != null && hiberRunnable != null)
            hiber.removeCallbacks(hiberRunnable);
    }

    /**
     * The background image starts fully transparent, and the title, top bar and navigator stay
     * invisible until showPostControls reveals them.
     */
    private void initViews() {
        mCurTimeTitle = findViewById(R.id.alarm_cur_time);
        RegularText mTimerTitle = findViewById(R.id.alarm_time_title);
        mBackImage = findViewById(R.id.alarm_image);
        mBackImage.setAlpha(0f);
        mShadowViews.add(findViewById(R.id.alarm_title));
        mShadowViews.add(findViewById(R.id.alarm_top_bar));
        mShadowViews.add(findViewById(R.id.alarm_navigator_layout));
        setupImage(mBackImage);
        for (View v : mShadowViews) {
            v.setVisibility(View.INVISIBLE);
        }
        mTimerTitle.setText(String.format(getString(R.string.wake_up_time), TimeUtil.getTimerTitle()));
    }

    private void setupShareControls() {
        // Exceptions from sharing are swallowed so they do not propagate out of the click handler.
        findViewById(R.id.alarm_facebook_share).setOnClickListener((v) -> {
            try {
                shareOnFacebook();
            } catch (Exception ignored) {

            }
        });

        findViewById(R.id.alarm_twitter_share).setOnClickListener((v) -> {
            try {
                shareOnTwitter();
            } catch (Exception ignored) {

            }
        });
    }

    /**
     * Runs only while ringing. It adds this alarm to the stored counter and starts loading, whose
     * result arrives in onDataLoaded.
     */
    private void alarmLogic() {
        if (isAlarmSet.get())
            return;
        int alarmOnCount = Preference.getAlarmSetCount();
        alarmOnCount += 1;
        Preference.setAlarmSetCount(alarmOnCount);
        LoadManager.loadData(getApplicationContext(), "start_loading");
    }

    /**
     * Called when the last voice clip completes, after mute has emptied the player map that the
     * fade runnable reads from. The alpha and fade callbacks are removed here, and clearing
     * mShadowViews afterwards keeps a later call from animating those views again.
     */
    private void showPostControls() {
        isControlAlreadySet.set(true);
        removeUpdateCallback();
        setupShareControls();
        for (View v : mShadowViews) {
            v.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).playOn(v);
        }
        mShadowViews.clear();

        mNext = findViewById(R.id.alarm_next);
        mPlay = findViewById(R.id.alarm_play_pause);
        mPrevious = findViewById(R.id.alarm_previous);

        // At the last track the click is ignored. Otherwise the old player is released and nulled
        // before playAlertMusicSound runs, because that method builds a new player only when
        // mAlarmMusic is null and would otherwise just resume the old track.
        mNext.setOnClickListener((x) -> {
            if (currentMusicPosition == musicList.size() - 1) {
            } else {
                ++currentMusicPosition;
                updateMusicControls();
                freeMusic();
                playAlertMusicSound();
            }
        });

        // Mirror of next: ignored at index 0, otherwise it steps back and rebuilds the player.
        mPrevious.setOnClickListener((x) -> {
            if (currentMusicPosition == 0) {
            } else {
                --currentMusicPosition;
                updateMusicControls();
                freeMusic();
                playAlertMusicSound();
            }
        });

        mPlay.setOnClickListener((x) -> {
            performPlayPauseClick();
        });
        updateMusicControls();
    }

    /**
     * Throws IllegalArgumentException when musicList is empty, since nextInt needs a positive
     * bound; onDataLoaded catches it and falls back to the default genre.
     */
    private int getRandomMusic() {
        Random r = new Random();
        return r.nextInt(musicList.size());
    }

    /**
     * alive_time is the duration in seconds, and each one-second tick adds 1/alive_time to the
     * alpha. For 60000 ms the tick is about 0.0167, so the image is opaque after about 60 ticks,
     * when the runnable stops reposting. A duration under one second makes the tick exceed 1, so
     * the first run sets full opacity.
     */
    private void startViewsUpdate() {
        float alive_time = (Preference.getAlarmDuration()/ ONE_SECOND);
        float alpha_tick = 1.0f / alive_time;
        mViewsUpdate = new Handler();
        mUpdateRunnable = () -> {
            alphaIterator += alpha_tick;
            if (alphaIterator > 1.0f) {
                mBackImage.setAlpha(1f);
            } else {
                mBackImage.setAlpha(alphaIterator);
                mViewsUpdate.postDelayed(mUpdateRunnable, ONE_SECOND);
            }
        };
        mViewsUpdate.postDelayed(mUpdateRunnable, ONE_SECOND);
    }

    /**
     * In set mode the back key just closes the screen. While ringing it is ignored until the voice
     * sequence ends and the controls appear; after that it cancels the alarm.
     */
    @Override
    public void onBackPressed() {
        if (isAlarmSet.get()) {
            finish();
            makeSlideOut();
        } else {
            if (isControlAlreadySet.get()) {
                cancelAlarm();
            }
        }
    }

    /**
     * Stops the callbacks and releases all players before cancelling the scheduled alarm; a
     * failure during release is only logged and does not stop the cancel. makeSlideOut runs at
     * once, while the setup screen is opened and this one finished one second later on the main
     * looper.
     */
    private void cancelAlarm() {
        removeUpdateCallback();
        try {
            destroyAll();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        AlarmUtil.cancel(AlarmAlertActivity.this);
        new Handler(getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(AlarmAlertActivity.this, AlarmSetupActivity.class));
            finish();
        }, ONE_SECOND);
        makeSlideOut();
    }

    /**
     * destroyAll may already have run in cancelAlarm. A second run does nothing, because freeMusic
     * nulls its player and mute returns early on an empty map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        registerMessageReceiver(false);
        removeHibernateRunnable();
        removeUpdateCallback();
        try {
            destroyAll();
        } catch (Exception ignore) {
        }
    }

    private void removeUpdateCallback() {
        if (mViewsUpdate != null) {
            mViewsUpdate.removeCallbacks(mUpdateRunnable);
        }
        if (mFadeStartHandler != null){
            mFadeStartHandler.removeCallbacks(mFadeStartRunnable);
        }
    }

    /**
     * Re-evaluates the auto-close timer each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        manageCloseSchedule();
    }

    private void destroyAll() {
        freeMusic();
        mute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerTimerUpdate();
    }

    /**
     * The handler and runnable are built once and reused. onStop removes the pending tick and
     * onStart posts it again, so the ticks form one chain in which each tick reposts itself one
     * second later. The first tick fades the time in while the text is still empty.
     */
    private void registerTimerUpdate(){
        if (mTimeUpdateHandler == null || mTimeUpdateRunnable == null) {
            mTimeUpdateHandler = new Handler(getMainLooper());
            mTimeUpdateRunnable = () -> {
                if (mCurTimeTitle != null) {
                    if (mCurTimeTitle.getText().toString().isEmpty()) {
                        YoYo.with(Techniques.FadeIn).playOn(mCurTimeTitle);
                    }
                    mCurTimeTitle.setText(TimeUtil.getCurrentTimeString());
                }
                if (mTimeUpdateHandler != null) {
                    mTimeUpdateHandler.postDelayed(mTimeUpdateRunnable, ONE_SECOND);
                }
            };
        }
        mTimeUpdateHandler.postDelayed(mTimeUpdateRunnable, ONE_SECOND);
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeTimerRunnable();
        removeHibernateRunnable();
    }

    /**
     * Every touch is consumed. In set mode each press restarts the auto-close countdown. A release
     * more than MIN_DISTANCE pixels above the press counts as an upward swipe and cancels:
     * pressing at y 900 and releasing at y 650 gives deltaY 250. A downward swipe of any length is
     * ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanceled.get()) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isAlarmSet.get())
                    manageCloseSchedule();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float upY = event.getY();
                float deltaY = downY - upY;
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    if (deltaY > 0) {
                        isCanceled.set(true);
                        YoYo.with(Techniques.FadeOutUp).playOn(findViewById(R.id.alarm_slide_up_view));
                        // cancelAlarm runs only when the slide view's fade-out animation ends.
                        YoYo.with(Techniques.FadeOutUp).onEnd((ev) -> cancelAlarm())
                                .playOn(findViewById(R.id.alarm_slide_view));
                    }
                }

                return true;
        }

        return true;
    }

    /**
     * Replaces any pending close with a new one. After Constants.TIME_TO_LOCK it turns off the
     * static wake lock and finishes the activity.
     */
    private void scheduleClose() {
        removeHibernateRunnable();
        hiber = new Handler(getMainLooper());
        hiberRunnable = () -> {
            StaticWakeLock.lockOff();
            finish();
        };
        hiber.postDelayed(hiberRunnable, Constants.TIME_TO_LOCK);
    }

    /**
     * Delivered on the main thread. For LOADED, the lists are filled before initMusicFunctionality
     * indexes meditationList and before a random track is picked. If musicList is empty, the pick
     * throws, so the list becomes the single default genre and the default music table is created.
     * RETRY requests another load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoaded(LoadAllFeedback feedback) {
        switch (feedback) {
            case LOADED:
                final DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                final DatabaseMusicAccess musicAccess = DatabaseMusicAccess.getInstance(getApplicationContext());
                meditationList.addAll(databaseAccess.getMeditations());
                subTableList.addAll(databaseAccess.getSubTables());
                musicList.addAll(musicAccess.getMusicList());
                startViewsUpdate();
                fixMusicLevel();
                initMusicFunctionality();
                try {
                    currentMusicPosition = getRandomMusic();
                } catch (Exception ignored) {
                    musicList.clear();
                    musicList.add(MusicHelper.genreDefault());
                    currentMusicPosition = 0;
                    DatabaseMusicAccess.getInstance(this).createMusicTableWithDefaults();
                }
                break;
            case RETRY:
                LoadManager.loadData(getApplicationContext(), "start_loading");
                break;
            case FAILED:
                showErrorSnackBar(getString(R.string.error));
                break;
        }
    }

    /**
     * Sets the music stream to the stored percentage of its maximum, rounding down. For example, a
     * maximum of 15 with a stored 60 gives 15 * 60 / 100 = 9. Flag 0 shows no volume UI.
     */
    private void fixMusicLevel() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (am == null)
            return;
        int max_level = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int custom_level = max_level * Preference.getStreamVolume() / 100;
        am.setStreamVolume(AudioManager.STREAM_MUSIC, custom_level, 0);
    }

    /**
     * Creates the three players and builds the alarm sequence from the meditation at the converted
     * stored master position plus the sub tables. It then starts the background, the voice and the
     * fade timer. The voice completion listener is attached before the first clip starts, so that
     * clip's end advances the sequence.
     */
    private void initMusicFunctionality() {
        mAssetsManager = getAssets();
        mSoundList.put(BACKGROUND, new MediaPlayer());
        mSoundList.put(VOICE, new MediaPlayer());
        mSoundList.put(SFX, new MediaPlayer());
        mAlarm = ItemBuilder.buildAudio(meditationList.get(ItemsUnLocker.positionConverterMeditation(Preference.getMasterPosition())), subTableList);
        initBackgroundMusic();
        initListenerAndSFX();
        startOrRepeatVoice();
        initFadeCount();
    }

    /**
     * The FadeMaker is kept in a field so mute can release it, and removeUpdateCallback cancels
     * the fade if it has not started yet.
     */
    private void initFadeCount() {
        mFadeStartHandler = new Handler(getMainLooper());
        mFadeStartRunnable = () -> {
            mFadeMaker = new FadeMaker(AlarmAlertActivity.this);
            mFadeMaker.fadeFunctionality(mSoundList.get(BACKGROUND));
        };
        // Start fading the background 4 seconds before the alarm duration ends
        mFadeStartHandler.postDelayed(mFadeStartRunnable, Preference.getAlarmDuration() - 4000L);
    }

    private void initBackgroundMusic() {
        MusicHelper.resolveGeneral(mSoundList.get(BACKGROUND), mAlarm.getBackground(), mAssetsManager);
    }

    /**
     * Drives the voice sequence. Each completed clip advances subTableIterator within the row, or
     * after a row's last clip moves to the next row's first clip. With rows of 2 and 1 clips,
     * (0,0) ends into (0,1), and that ends into (1,0). When that clip ends, tableIterator becomes
     * 2, equal to the row count, so the players are muted, the controls shown and the music track
     * started.
     */
    private void initListenerAndSFX() {
        MediaPlayer voiceMediaPlayer = mSoundList.get(VOICE);
        if (voiceMediaPlayer == null)
            return;
        voiceMediaPlayer.setOnCompletionListener((mp -> {
            if (tableIterator >= mAlarm.getRows().size()) {
                return;
            }

            if (subTableIterator == mAlarm.getRows().get(tableIterator).getAudios().size() - 1) {
                tableIterator++;
                subTableIterator = 0;
                if (tableIterator == mAlarm.getRows().size()) {
                    mute();
                    showPostControls();
                    playAlertMusicSound();
                    return;
                }
            } else {
                subTableIterator++;
            }
            startOrRepeatVoice();
            MediaPlayer sfx = mSoundList.get(SFX);
            if (sfx == null) return;
            // A row's effect starts only when the row has one and the effect player is idle, so a
            // running effect is not cut off. Its file name is switched from .mp3 to .ogg before
            // loading.
            if (mAlarm.getRows().get(tableIterator).getSfx() == null || sfx.isPlaying()) {
                return;
            }
            sfx.reset();
            String sfxFileName = mAlarm.getRows().get(tableIterator).getSfx().replace(".mp3", ".ogg");
            MusicHelper.resolveGeneral(mSoundList.get(SFX), sfxFileName, mAssetsManager);
        }));
    }

    /**
     * Releases the fade helper and all three players, then empties the map; the empty check at the
     * top makes repeated calls do nothing.
     */
    private void mute() {
        if (mSoundList.isEmpty())
            return;
        if (mFadeMaker != null){
            mFadeMaker.release();
        }
        MediaPlayer voiceMediaPlayer = mSoundList.get(VOICE);
        if (voiceMediaPlayer != null)
            voiceMediaPlayer.setOnCompletionListener(null);
        for (MediaPlayer mp : mSoundList.values()) {
            mp.release();
        }
        mSoundList.clear();
    }

    /**
     * reset returns the player to the idle state, the only state in which MediaPlayer accepts a
     * new data source.
     */
    private void startOrRepeatVoice() {
        MediaPlayer voice = mSoundList.get(VOICE);
        if (voice == null)
            return;
        voice.reset();
        MusicHelper.resolve(voice, mAlarm.getRows().get(tableIterator).getAudios().get(subTableIterator), mAssetsManager);
    }

    /**
     * The play button's tag holds its state: 0 means playing with the pause icon, 1 means paused
     * with the play icon. Pausing keeps the player, so a later play resumes the same track.
     */
    private void performPlayPauseClick() {
        if ((int) mPlay.getTag() == 0) {
            mPlay.setTag(1);
            mPlay.setImageResource(R.drawable.ic_play);
            if (mAlarmMusic != null) {
                if (mAlarmMusic.isPlaying()) {
                    mAlarmMusic.pause();
                }
            }
        } else {
            mPlay.setTag(0);
            mPlay.setImageResource(R.drawable.ic_pause);
            playAlertMusicSound();
        }
    }

    /**
     * Always marks the button as playing. With no player, the bundled default is read from the
     * assets and prepared synchronously; any other URI is prepared asynchronously and started by
     * the prepared listener. The completion listener restarts the track, so it loops. An
     * IOException is reported to Crashlytics. An existing player is only resumed.
     */
    private void playAlertMusicSound() {
        mPlay.setImageResource(R.drawable.ic_pause);
        mPlay.setTag(0);
        if (mAlarmMusic == null) {
            mAlarmMusic = new MediaPlayer();
            try {
                // The bundled default track lives in the assets
                if (musicList.get(currentMusicPosition).getUri().equals("First.mp3")){
                    MusicFileResolver.setDataSourceGeneral(mAlarmMusic, musicList.get(currentMusicPosition).getUri(), getAssets()).prepare();
                } else {
                    mAlarmMusic.setDataSource(this, Uri.parse(musicList.get(currentMusicPosition).getUri()));
                    mAlarmMusic.prepareAsync();
                }
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
            mAlarmMusic.setOnPreparedListener(MediaPlayer::start);
            mAlarmMusic.setOnCompletionListener(((mp) -> mAlarmMusic.start()));
        } else {
            if (!mAlarmMusic.isPlaying()) {
                mAlarmMusic.start();
            }
        }
    }

    /**
     * Nulling the field after release lets playAlertMusicSound build a fresh player for the new
     * position.
     */
    private void freeMusic() {
        if (mAlarmMusic != null) {
            mAlarmMusic.release();
            mAlarmMusic = null;
        }
    }

    /**
     * Dims and disables previous at the first track and next at the last; with a single track both
     * are disabled.
     */
    private void updateMusicControls() {
        if (currentMusicPosition == 0) {
            mPrevious.setAlpha(0.5f);
            mPrevious.setEnabled(false);
        } else {
            mPrevious.setAlpha(1f);
            mPrevious.setEnabled(true);
        }

        if (currentMusicPosition == musicList.size() - 1) {
            mNext.setEnabled(false);
            mNext.setAlpha(0.5f);
        } else {
            mNext.setAlpha(1f);
            mNext.setEnabled(true);
        }
    }

    /**
     * Reads the stored flag live rather than the isAlarmSet snapshot. While the alarm is only set,
     * charging cancels any pending close and running on battery schedules one.
     */
    private void manageCloseSchedule() {
        if (!Preference.isAlarmSet()) {
            Log.i(TAG, "Alarm is running. No need of hibernate");
        } else {
            boolean isCharging = isCharging(this);
            Log.i(TAG, "Charging: " + isCharging);
            if (isCharging) {
                removeHibernateRunnable();
            } else {
                scheduleClose();
            }
        }
    }

    /**
     * Every power connect or disconnect broadcast re-runs the charging check.
     */
    private BroadcastReceiver mPowerManagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            manageCloseSchedule();
        }
    };

    /**
     * Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
     * subscribing. A missing intent or status counts as not charging, and a full battery counts as
     * charging.
     */
    private boolean isCharging(Context context) {
        boolean charging = false;
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return charging;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            charging = true;
        }
        return charging;
    }
}
