/*
 * Contract for posting background Jobs and cancelling them later.
 */
package com.melraren.easyrisealarmclock.services.job;

public interface JobApi {
    void postJob(Job job);

    void cancel(Job job);
}
