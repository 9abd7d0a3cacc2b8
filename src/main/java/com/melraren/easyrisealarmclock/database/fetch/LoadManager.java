/*
 * Starts a load by wrapping the context and one of the three command strings in a LoadDataJob and
 * posting it to the JobApi service from AppServices; results arrive later as EventBus feedback
 * events.
 */
package com.melraren.easyrisealarmclock.database.fetch;

import android.content.Context;

import com.melraren.easyrisealarmclock.services.AppServices;
import com.melraren.easyrisealarmclock.services.job.JobApi;

public class LoadManager {

	public static final String LOAD_ALL_COMMAND = "start_loading";
	public static final String LOAD_DATA_COMMAND = "start_data_loading";
	public static final String LOAD_MUSIC_COMMAND = "start_music_loading";

	public static void loadData(Context context, String command){
		AppServices.get(JobApi.class).postJob(new LoadDataJob(context, command));
	}


}
