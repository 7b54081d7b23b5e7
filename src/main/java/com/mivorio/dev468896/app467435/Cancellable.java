package com.mivorio.dev468896.app467435;

/**
 * Interface to an object that can be cancelled.
 */
public interface Cancellable {
    /**
     * Attempts to cancel the running operation.
     * @param mayInterruptIfRunning True if the operation should be interrupted.
     * @return True if the operation was cancelled.
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
