package com.mivorio.dev468896.app467435;

/**
 * The styleable attribute sets of the app's own views (declared in res/values/attrs.xml).
 */
final class StyleableAttrs {
    /** Index 0: animationDuration. */
    static final int[] SlidingPanel = R.styleable.SlidingPanel;
}
