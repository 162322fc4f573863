package com.up.ads.runtime.task;

/**
 * A runnable that tells whether its task is running right now.
 */
public class TrackedRunnable implements Runnable {
    private final Runnable mTask;
    private volatile boolean mRunning;

    public TrackedRunnable(Runnable task) {
        mTask = task;
    }

    @Override
    public void run() {
        mRunning = true;
        try {
            mTask.run();
        } finally {
            mRunning = false;
        }
    }

    public boolean isRunning() {
        return mRunning;
    }
}
