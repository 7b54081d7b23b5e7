package com.mivorio.dev468896.app467435;

/**
 * Maps SlideDirection ordinals to stable switch indices, so the mapping does not depend on the enum's
 * declaration order.
 */
final class DirectionSwitchMap {

    static final int[] map = new int[SlideDirection.values().length];

    static
    {
        try
        {
            map[SlideDirection.DOWN.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            map[SlideDirection.UP.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            map[SlideDirection.NONE.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
