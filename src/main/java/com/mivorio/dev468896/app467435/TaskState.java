package com.mivorio.dev468896.app467435;

/**
 * State of a PlaylistStore load or save, or of a PlaylistBuilder expansion.
 */
enum TaskState {
	PENDING, RUNNING, LOADING, SAVING, FINISHED, FAILED, CANCELLED
}
