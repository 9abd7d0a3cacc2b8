/*
 * Lowers a MediaPlayer's volume in small timed steps on the main thread, starting from the music
 * stream's current level as a fraction of its maximum. The constructor reads that fraction and
 * works out the tick interval and the amount to drop per tick. fadeFunctionality then schedules a
 * Runnable that reposts itself and keeps shrinking the shared volume field, and release removes
 * any pending tick. Call fadeFunctionality once per instance, since the volume field carries the
 * fade's progress.
 */
package com.melraren.easyrisealarmclock.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * This class is responsible for sound fade
 */

public class FadeMaker {

    private static final long DURATION = 5000; //5 seconds fade duration
    private float volume = 0;
    private float maxVolume = 0;
    private float volumeStep = 0;
    private long step = 0;
    private Handler handler = null;
    private Runnable mFadeRun = null;

    public FadeMaker(Context context) {
        // Ticks are posted to the main looper, so setVolume runs on the UI thread whichever thread
        // starts the fade.
        handler = new Handler(context.getMainLooper());
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A muted stream or a zero maximum leaves step and volumeStep at zero, and
        // fadeFunctionality then returns without scheduling anything.
        if (volume == 0 || maxVolume == 0) return;
        volume = volume / maxVolume;
        // Example: stream level 7 of 15 gives volume 0.4667 and step = (long)(5000 / 46.67) = 107
        // ms. Long division then gives 5000 / 107 = 46 ticks, so volumeStep = 0.4667 / 46 ≈ 0.0101
        // and the level nears zero after about 4.9 s. Because volume is at most 1, step is at
        // least 50 ms and never zero.
        step = (long) (DURATION / (100 * volume));
        volumeStep = volume / (DURATION / step);
    }

    public void fadeFunctionality(final MediaPlayer mp) {
        if (volume == 0 || volume > 1 || maxVolume == 0) return;
        mFadeRun = new Runnable() {
            @Override
            public void run() {
                volume = volume - volumeStep;

                // The first value below zero stops the chain without being applied, so the last
                // volume set is the final non-negative one.
                if (mp != null && volume >= 0) {
                    mp.setVolume(volume, volume);
                    handler.postDelayed(mFadeRun, step);
                }
            }
        };
        handler.postDelayed(mFadeRun, step);
    }

    public void release() {
        if (handler != null)
            handler.removeCallbacks(mFadeRun);
    }
}
