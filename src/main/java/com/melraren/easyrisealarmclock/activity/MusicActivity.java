/*
 * Shows a list of music entries and lets the user add or remove them. onCreate registers with
 * EventBus and asks LoadManager to load music, and onMusicLoaded then fills mMusicList from
 * DatabaseMusicAccess on the main thread. A picked sound arrives in onActivityResult, is screened
 * by its URI text and passed to refresh, which adds it to both the list and the database.
 * removeItem deletes an entry by name from both. mMusicList is the list given to the adapter, so
 * each change to it is followed by notifyDataSetChanged.
 */
package com.melraren.easyrisealarmclock.activity;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.BaseActivity;
import com.melraren.easyrisealarmclock.adapter.MusicAdapter;
import com.melraren.easyrisealarmclock.database.fetch.LoadManager;
import com.melraren.easyrisealarmclock.database.fetch.feedback.LoadMusicFeedback;
import com.melraren.easyrisealarmclock.database.music.DatabaseMusicAccess;
import com.melraren.easyrisealarmclock.models.Music;
import com.melraren.easyrisealarmclock.utils.AppUtils;
import com.melraren.easyrisealarmclock.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicActivity extends BaseActivity implements View.OnClickListener {
    private MusicAdapter adapter;
    private List<Music> mMusicList;
    /**
     * Both patterns are searched with find(), so a match anywhere in the URI string counts. The
     * leading '.' in the regex matches any character before the extension.
     */
    private static final String MUSIC_PATTERN = ".(mp3|wav|aac|flac|ogg|mkv|3gp|mp4|m4a|ts)";
    private static final String AUDIO_URI = "/audio/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before the adapter so that the adapter receives this list instance.
        mMusicList = new ArrayList<>();
        setStatusBarColor();
        setContentView(R.layout.music_activity);
        initSnackBars(findViewById(R.id.music_content));
        setCloseAction();
        setTitle(getString(R.string.music));

        adapter = new MusicAdapter(this, mMusicList);
        ListView musicList = findViewById(R.id.music_list);
        musicList.setAdapter(adapter);

        // Registering before loadData means a feedback event posted for this load can reach
        // onMusicLoaded; onDestroy unregisters.
        EventBus.getDefault().register(this);

        LoadManager.loadData(getApplicationContext(), "start_music_loading");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.PICK_SOUND_RESULT) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String musicUri = uri.toString();
                Pattern pattern = Pattern.compile(AUDIO_URI);
                Matcher matcher = pattern.matcher(musicUri);

                Pattern sPattern = Pattern.compile(MUSIC_PATTERN);
                Matcher sMatcher = sPattern.matcher(musicUri);
                // A URI is rejected only when neither test matches: one containing /audio/ passes
                // the first test, and one ending in .ogg passes the second.
                if (!matcher.find() && !sMatcher.find()) {
                    Toast.makeText(this, R.string.audio_warning, Toast.LENGTH_SHORT).show();
                } else {
                    refresh(uri);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == AppUtils.PERMISSION_REQUEST_READ) {
            if (AppUtils.allowReadPermissions(this)) {
                pickAudio();
            }
        }
    }

    public void removeItem(int position) {
        DatabaseMusicAccess dbAccess = DatabaseMusicAccess.getInstance(this);
        dbAccess.open();
        // The name is read before the entry is removed, because position indexes mMusicList; the
        // stored entry is cleared by that name, not by its URI.
        dbAccess.clearMusic(mMusicList.get(position).getName());
        mMusicList.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void refresh(Uri uri) {
        // A null Ringtone means the URI could not be resolved as a sound, so nothing is added.
        Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
        if (ringtone == null) {
            Toast.makeText(this, R.string.audio_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        String title = ringtone.getTitle(this);
        Music music = new Music();
        music.setName(title);
        music.setUri(uri.toString());
        // A duplicate, as judged by Music.equals, returns early before either the list or the
        // database is touched.
        if (mMusicList.contains(music)) {
            return;
        }
        mMusicList.add(music);
        adapter.notifyDataSetChanged();
        // The list and view are updated first; the same title and URI are then persisted.
        DatabaseMusicAccess dbAccess = DatabaseMusicAccess.getInstance(this);
        dbAccess.insertMusic(title, uri.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicLoaded(LoadMusicFeedback musicFeedback) {
        switch (musicFeedback) {
            case LOADED:
                setMusicActions();
                DatabaseMusicAccess musicAccess = DatabaseMusicAccess.getInstance(getApplicationContext());
                mMusicList.addAll(musicAccess.getMusicList());
                // The first loaded entry is dropped and never listed, so adapter positions start
                // at the database's second entry. The isEmpty check avoids calling remove(0) on an
                // empty list.
                if (!mMusicList.isEmpty()) {
                    mMusicList.remove(0);
                }
                adapter.notifyDataSetChanged();
                break;
            case FAILED:
                showErrorSnackBar(getString(R.string.error));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
