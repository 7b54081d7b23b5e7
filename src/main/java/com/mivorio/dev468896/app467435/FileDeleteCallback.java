package com.mivorio.dev468896.app467435;

/**
 * Represents a callback to call after a file is deleted. Pass this to the FileDeleteTask
 * async task object.
 */
public interface FileDeleteCallback {
    /**
     * Notifies the caller when a file has been deleted.
     * @param deleted True if the file was deleted.
     */
    public void onDeleted(boolean deleted);
}
