package com.mivorio.dev468896.app467435;

/**
 * Why a playlist is built or expanded: on screen start (AUTOMATIC) or on the user's refresh (MANUAL).
 */
enum ExpandReason {
	/**
	 * MANUAL marks a refresh the user asked for; AUTOMATIC marks one made on screen start.
	 */
	AUTOMATIC, MANUAL
}
