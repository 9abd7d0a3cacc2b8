/*
 * Runs one loading command and reports the outcome by posting a feedback enum value to the default
 * EventBus instead of returning it. Each branch first checks whether its data already looks loaded
 * and, if so, posts LOADED without touching the databases. The data and combined branches stop
 * with FAILED once the data-access try counter equals MAX_RETRY_COUNT; otherwise they load once
 * and post LOADED or RETRY, leaving any further attempt to whoever handles the event. The
 * music-only branch has no counter and posts FAILED when the load leaves the list empty.
 */
package com.melraren.easyrisealarmclock.database.fetch;

import android.content.Context;

import com.melraren.easyrisealarmclock.database.DatabaseAccess;
import com.melraren.easyrisealarmclock.database.fetch.feedback.LoadAllFeedback;
import com.melraren.easyrisealarmclock.database.fetch.feedback.LoadDataFeedback;
import com.melraren.easyrisealarmclock.database.fetch.feedback.LoadMusicFeedback;
import com.melraren.easyrisealarmclock.database.music.DatabaseMusicAccess;
import com.melraren.easyrisealarmclock.services.job.Job;

import org.greenrobot.eventbus.EventBus;

public class LoadDataJob extends Job {

	private Context context;
	private String command;
	/**
	 * Compared with equality before each attempt, so once the counter reaches 4 the job posts
	 * FAILED without loading again.
	 */
	private static final int MAX_RETRY_COUNT = 4;

	LoadDataJob(Context context, String command) {
		this.context = context;
		this.command = command;
	}

	@Override
	public void run() {
		super.run();

		// A command matching none of the three constants posts nothing, and a null command throws
		// NullPointerException from the string switch.
		switch (command) {
			case LoadManager.LOAD_ALL_COMMAND:
				DatabaseAccess dataAccess = DatabaseAccess.getInstance(context.getApplicationContext());
				DatabaseMusicAccess musicAccess = DatabaseMusicAccess.getInstance(context.getApplicationContext());

				if (musicAccess.isAvailable() && dataAccess.isAvailable()) {
					EventBus.getDefault().post(LoadAllFeedback.LOADED);
					return;
				}

				if (dataAccess.getTryCounter() == MAX_RETRY_COUNT) {
					EventBus.getDefault().post(LoadAllFeedback.FAILED);
					return;
				}

				// Here the counter is increased before loading, whereas the data-only branch
				// increases it after loading.
				dataAccess.increase();
				if (!dataAccess.isAvailable()) {
					dataAccess.open();
					dataAccess.clear();
					dataAccess.loadData();
				}

				// loadMusic appends to the shared list, so it is emptied first to keep rows from
				// being added twice.
				musicAccess.clear();
				musicAccess.loadMusic();
				boolean available = dataAccess.isAvailable() && musicAccess.isAvailable();
				if (available) musicAccess.close();

				EventBus.getDefault().post(available ? LoadAllFeedback.LOADED : LoadAllFeedback.RETRY);
				break;
			case LoadManager.LOAD_DATA_COMMAND:
				dataAccess = DatabaseAccess.getInstance(context.getApplicationContext());
				if (dataAccess.isAvailable()) {
					EventBus.getDefault().post(LoadDataFeedback.LOADED);
					return;
				}

				if (dataAccess.getTryCounter() == MAX_RETRY_COUNT) {
					EventBus.getDefault().post(LoadDataFeedback.FAILED);
					return;
				}

				dataAccess.open();
				dataAccess.clear();
				dataAccess.loadData();
				dataAccess.increase();
				available = dataAccess.isAvailable();
				EventBus.getDefault().post(available ? LoadDataFeedback.LOADED : LoadDataFeedback.RETRY);
				break;
			case LoadManager.LOAD_MUSIC_COMMAND:
				musicAccess = DatabaseMusicAccess.getInstance(context.getApplicationContext());
				if (musicAccess.isAvailable()) {
					EventBus.getDefault().post(LoadMusicFeedback.LOADED);
					return;
				}

				// No clear is needed here because reaching this line means isAvailable found the
				// list empty.
				musicAccess.loadMusic();
				EventBus.getDefault().post(musicAccess.isAvailable() ?
						LoadMusicFeedback.LOADED : LoadMusicFeedback.FAILED);
				break;
		}
	}
}
