package com.mivorio.dev468896.app467435;

/**
 * Who moves a playlist on: the user (MANUAL) or the player at the end of a track (AUTOMATIC).
 */
enum AdvanceMode {
	/**
	 * onCompletion passes AUTOMATIC; next, and so also skip, passes MANUAL.
	 */
	MANUAL, AUTOMATIC
}
