/*
 * Runs the timer's task and then reposts itself on the timer's handler after intervalMs, so
 * repeats continue until stop removes the pending post.
 */
package com.mivorio.dev468896.app467435;

/**
* Executes the task until the timer is stopped.
*/
final class RepeatingTimerTask implements Runnable {
    final RepeatingTimer timer;
    
    RepeatingTimerTask(RepeatingTimer timer) {
        this.timer = timer;
    }
    
    @Override
    public final void run() {
        // With no task, nothing runs and nothing is reposted, so the cycle ends.
        if(timer.task != null) {
            timer.task.run();
            timer.handler.postDelayed(timer.repeatTask, timer.intervalMs);
        }
    }
}
