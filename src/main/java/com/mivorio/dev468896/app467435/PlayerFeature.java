package com.mivorio.dev468896.app467435;

/**
 * What AudioService's player can do with the source it holds; a live stream cannot seek.
 */
enum PlayerFeature {
    /**
     * The only listed feature; a live stream source lacks it.
     */
    SEEK_TO
}
