/*
 * Lists the four playback states a value of this type can take.
 */
package com.mivorio.dev468896.app467435;

enum PlaybackState {
    Stopped, Preparing, Playing, Paused

}
