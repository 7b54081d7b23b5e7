/*
 * Maps each ClickAction ordinal to a small case number, 1 to 3, for switch statements. A constant
 * missing at run time leaves its slot at 0.
 */
package com.mivorio.dev468896.app467435;

final class ActionSwitchMap {
    static final int[] map = new int[ClickAction.values().length];

    static {
        try {
            map[ClickAction.SHOW_RSS_CONTENT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[ClickAction.OPEN_LINK_IN_APP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[ClickAction.OPEN_LINK_IN_BROWSER.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
