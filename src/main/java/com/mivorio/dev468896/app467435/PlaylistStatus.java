package com.mivorio.dev468896.app467435;

/**
 * Outcome of the playlist managers' last request, stored in their shared preferences and sent as
 * EXTRA_STATUS.
 */
enum PlaylistStatus {
	/**
	 * Grouped by request: loading first, then expanding, then saving, each with its running, done,
	 * failed and cancelled outcomes.
	 */
	UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
	EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING,
	SAVING, SAVED, ERROR_SAVING
}
