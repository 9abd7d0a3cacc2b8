/*
 * Starts a track on a given MediaPlayer, or stops it if it is already playing, so each call
 * toggles the player. Both resolve methods set a listener that starts playback once the player is
 * prepared, then pass the player and URI string to MusicFileResolver and prepare what it returns.
 * resolve prepares asynchronously and catches any Exception; resolveGeneral prepares on the
 * calling thread and catches only IOException. Failures are logged and reported to Crashlytics,
 * and genreDefault builds the fallback Music entry from Constants.
 */
package com.melraren.easyrisealarmclock.music;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.melraren.easyrisealarmclock.models.Music;
import com.melraren.easyrisealarmclock.utils.Constants;

import java.io.IOException;

/**
 * Helper class for working with audio file
 */

public class MusicHelper {

    public static void resolve(MediaPlayer mediaPlayer, String uriString, AssetManager assetManager) {
        // A playing player is only stopped; the call returns without loading the new URI.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            return;
        }
        if (mediaPlayer == null) return;
        // The listener is set before preparing so that it is already in place when preparation
        // completes.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            // prepareAsync returns at once, and playback starts only when onPrepared fires.
            MusicFileResolver.setDataSource(mediaPlayer, uriString, assetManager).prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", "CANNOT PREPARE AUDIO");
            Crashlytics.logException(e);
        }
    }

    public static void resolveGeneral(MediaPlayer mediaPlayer, String uriString, AssetManager assetManager) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            return;
        }
        if (mediaPlayer == null) return;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            // prepare() blocks the calling thread until the source is ready; exceptions other than
            // IOException, such as IllegalStateException, reach the caller.
            MusicFileResolver.setDataSourceGeneral(mediaPlayer, uriString, assetManager).prepare();
        } catch (IOException e) {
            Log.e("ERROR", "CANNOT PREPARE AUDIO");
            Crashlytics.logException(e);
        }
    }

    public static Music genreDefault() {
        Music music = new Music();
        music.setName(Constants.DEFAULT_AUDIO_NAME);
        music.setUri(Constants.DEFAULT_AUDIO_ASSET_NAME);
        return music;
    }
}
