package com.melraren.easyrisealarmclock.application;

import android.app.Application;

import com.evernote.android.job.JobManager;
import com.melraren.easyrisealarmclock.services.AppServices;
import com.melraren.easyrisealarmclock.services.job.ExecutorImpl;
import com.melraren.easyrisealarmclock.services.job.JobApi;
import com.melraren.easyrisealarmclock.utils.LocaleResolver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the locale, the image loader, the job executor and android-job before
 * any screen runs.
 */
public class EasyRiseAlarmApplication extends Application {

    private static EasyRiseAlarmApplication sInstance;

    /**
     * The running application; null until onCreate.
     */
    public static EasyRiseAlarmApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        LocaleResolver.initLocale();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppServices.register(JobApi.class, new ExecutorImpl());
        JobManager.create(this).addJobCreator(new ERACJobCreator());
    }
}
