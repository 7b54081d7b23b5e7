package com.mivorio.dev468896.app467435;

/**
 * Which way a banner added by BannerView.showWithSlide slides out of view.
 */
public enum SlideDirection {
    /**
     * Reordering these constants changes their ordinal values.
     */
    UP, DOWN, NONE
}
