/*
 * Keeps one shared in-memory list of Music rows read from the Music table and can also insert or
 * delete rows in that table. getInstance builds a single instance on the first call, so the helper
 * keeps the first context passed. loadMusic reads every row synchronously and appends it to the
 * list; isAvailable only reports whether that list is non-empty, and clear empties it before a
 * fresh load. Inserts and deletes open the database on the calling thread, run the SQL on
 * AsyncTask's thread pool and close again in onPostExecute, without updating the cached list.
 */
package com.melraren.easyrisealarmclock.database.music;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.melraren.easyrisealarmclock.models.Music;

import java.util.ArrayList;
import java.util.List;

public class DatabaseMusicAccess {
	private static String TABLE_MUSIC = "Music";
	private static String TABLE_MUSIC_NAME = "Name";
	private static String TABLE_MUSIC_URI = "Uri";

	private SQLiteOpenHelper openHelper;
	private SQLiteDatabase database;
	private List<Music> musicList = new ArrayList<>();
	private static DatabaseMusicAccess instance;

	private DatabaseMusicAccess(Context context) {
		this.openHelper = new DatabaseMusicHelper(context);
	}

	public static DatabaseMusicAccess getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseMusicAccess(context);
		}
		return instance;
	}

	/**
	 * Each open takes a reference that close gives back, so the shared database stays open while
	 * another task still uses it.
	 */
	public void open() {
		this.database = openHelper.getWritableDatabase();
		this.database.acquireReference();
	}

	public void close() {
		if (database != null) {
			this.database.close();
		}
	}

	public void clear() {
		musicList.clear();
	}

	public List<Music> getMusicList() {
		return musicList;
	}

	/**
	 * A table with zero rows counts as unavailable, just like a load that failed before adding
	 * anything.
	 */
	public boolean isAvailable(){
		return !musicList.isEmpty();
	}

	@SuppressLint("StaticFieldLeak")
	public void insertMusic(String name, String uri){
		open();

		(new AsyncTask<String, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(String... strings) {
				ContentValues values = new ContentValues();
				values.put(TABLE_MUSIC_NAME, strings[0]);
				values.put(TABLE_MUSIC_URI, strings[1]);
				database.insert(TABLE_MUSIC, null, values);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				close();
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name, uri);
	}

	@SuppressLint("StaticFieldLeak")
	public void clearMusic(String id) {
		open();

		(new AsyncTask<String, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(String... strings) {
				try {
					// Rows are matched on the Name column using the passed value; any exception is
					// swallowed, so the caller never learns whether a row was removed.
					database.delete(TABLE_MUSIC, TABLE_MUSIC_NAME + "= ?", new String[]{strings[0]});
				}catch(Exception ignored){}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				close();
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
	}

	public void createMusicTableWithDefaults(){
		// Adds one default row named First whose Uri column is First.mp3.
		insertMusic("First", "First.mp3");
	}

	public void loadMusic() {
		open();

		Cursor cursor = null;
		try {
			// Passing null for every clause reads all columns of all rows with no ordering.
			cursor = database.query(TABLE_MUSIC, null,
					null, null, null, null, null);

			while (cursor.moveToNext()){
				musicList.add(buildMusic(cursor.getPosition(), cursor));
			}
		} catch (Exception e) {
			// On an ordinary exception the list keeps whatever rows were added before the failure,
			// and the method returns normally.
			close();
			if (cursor != null) {
				cursor.close();
			}
			return;
		} catch (Throwable e) {
			// Errors beyond Exception get the same cleanup and are then rethrown.
			close();
			if (cursor != null) {
				cursor.close();
			}
			throw e;
		}

		close();

		// The cursor is null here only if the query itself returned null.
		if (cursor == null) return;
		cursor.close();
	}

	private static Music buildMusic(int position, Cursor cursor) {
		// The caller passes the cursor's current position, so this leaves it on the row being
		// read.
		cursor.moveToPosition(position);

		Music music = new Music();
		// Columns are looked up by name, so their order in the table does not matter.
		music.setName(cursor.getString(cursor.getColumnIndex(TABLE_MUSIC_NAME)));
		music.setUri(cursor.getString(cursor.getColumnIndex(TABLE_MUSIC_URI)));

		return music;
	}
}
