package com.melraren.easyrisealarmclock.services.job;

import com.melraren.easyrisealarmclock.utils.AppUtils;

/**
 * A wrapper to a {@link Runnable} in order to perform a task in the background.
 */
public abstract class Job implements Runnable {

    /**
     * Subclasses that call super.run() first get this main-thread guard.
     */
    @Override
    public void run() {
        // Protected from calling on main thread.
        if (AppUtils.isMainThread()) {
            throw new RuntimeException("Query on main thread!");
        }
    }

    /**
     * Return false if you want to see the exception of this job.
     *
     * @return true if you want to mute the job.
     */
    public boolean shouldMuteException() {
        return false;
    }

    /**
     * Null is ignored; otherwise the stack trace is printed unless shouldMuteException returns
     * true.
     */
    public void onThrow(Exception e) {
        if (e == null) {
            return;
        }

        if (!shouldMuteException()) {
            e.printStackTrace();
        }
    }

    public void onCanceled() {
        // do nothing
    }
}
