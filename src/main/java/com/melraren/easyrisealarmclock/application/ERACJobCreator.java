/*
 * Maps job tags to job instances for the job library. The AlarmSetJob tag yields a new
 * AlarmSetJob, and any other tag returns null, so no job is created.
 */
package com.melraren.easyrisealarmclock.application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.melraren.easyrisealarmclock.alarm.AlarmSetJob;

class ERACJobCreator implements JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag)
    {
        switch (tag)
        {
            case AlarmSetJob.TAG:
                return new AlarmSetJob();

            default:
                return null;
        }
    }
}
