package com.mivorio.dev468896.app467435;

import android.os.Handler;

/**
 * A timer that repeats at the specified interval with the given callback.
 */
public final class RepeatingTimer {
    Handler handler;
    Runnable task;
    Runnable repeatTask;
    private boolean scheduled;
    /**
     * Delay between runs, which also sets the delay before the first run.
     */
    int intervalMs = 500;

    public RepeatingTimer(Runnable taskCallback) {
        // With a null callback repeatTask stays null, and start then posts a null Runnable.
        if(taskCallback != null) {
            task = taskCallback;
            repeatTask = new RepeatingTimerTask(this);
        }
        handler = new Handler();
    }

    /**
     * Starts the timer. If the timer has already been started then this call will be ignored.
     */
    public final void start() {
        if(!scheduled) {
            // The scheduled flag stops a second start from putting a duplicate chain of callbacks
            // on the handler.
            handler.postDelayed(repeatTask, intervalMs);
            scheduled = true;
        }
    }

    /**
     * Stops the timer.
     */
    public final void stop() {
        // Removing the pending callback is the only thing that ends the chain, because each run
        // posts the next one.
        handler.removeCallbacks(repeatTask);
        scheduled = false;
    }
}
