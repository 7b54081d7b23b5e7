package com.mivorio.dev468896.app467435;

/**
 * Represents an object that can be cancelled.
 */
public interface TrackInfoTask extends Cancellable {
}
