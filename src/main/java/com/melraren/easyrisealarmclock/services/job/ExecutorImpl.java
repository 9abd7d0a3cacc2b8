/*
 * Runs Job instances on a fixed pool sized to the CPU count and lets them be cancelled later.
 * postJob submits through LocalExecutor, which wraps each task so that an Exception thrown by a
 * Job reaches its onThrow instead of staying hidden in the Future. It also records the job's
 * Future in a weak map keyed by the job. cancel notifies the job and then cancels that Future with
 * interruption.
 */
package com.melraren.easyrisealarmclock.services.job;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of job api.
 */
public class ExecutorImpl implements JobApi {

    private static class LocalExecutor extends ThreadPoolExecutor {

        private LocalExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                              @NonNull TimeUnit unit, @NonNull BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        @Override
        @NonNull
        public Future<?> submit(Runnable task) {
            // Only submit(Runnable) is overridden; execute and the other submit overloads would
            // run tasks without this wrapper.
            return super.submit(wrap(task));
        }

        private Runnable wrap(Runnable task) {
            return () -> {
                try {
                    task.run();
                } catch (Exception e) {
                    // Exceptions from a runnable that is not a Job are swallowed here, and Errors
                    // are not caught at all, so they end up in the Future.
                    if (task instanceof Job)
                        ((Job) task).onThrow(e);
                }
            };
        }
    }

    /**
     * Keys are the Job objects rather than the wrappers, so cancel can find them; an entry
     * disappears once nothing else holds its job.
     */
    @NonNull private WeakHashMap<Runnable, Future> taskMap = new WeakHashMap<>();
    @NonNull private ThreadPoolExecutor           workThreadPool;

    public ExecutorImpl() {
        final int cpuCount = Runtime.getRuntime().availableProcessors();
        // Core and maximum size are equal and the queue is unbounded, so extra jobs wait in line
        // and the one-second keep-alive never retires a core thread.
        workThreadPool = new LocalExecutor(cpuCount, cpuCount, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    @Override
    public void postJob(@NonNull Job job) {
        final Future<?> future = workThreadPool.submit(job);
        taskMap.put(job, future);
    }

    @Override
    public void cancel(@Nullable Job job) {
        if (job != null) {
            // onCanceled runs even when the job was never posted or its entry is gone, and in that
            // case nothing else happens. cancel(true) interrupts a running job and leaves a
            // finished one unaffected.
            job.onCanceled();
            final Future future = taskMap.get(job);
            if (future != null) {
                future.cancel(true);
            }
        }
    }
}
