package com.mivorio.dev468896.app467435;

/** Interface to play items, such as media objects. */
public interface Playable {
    /**
     * Starts playback of the item.
     */
    void play();
    boolean isPlaying();
}
