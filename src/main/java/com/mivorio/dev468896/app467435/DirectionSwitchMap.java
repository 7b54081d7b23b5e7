package com.mivorio.dev468896.app467435;

/**
 * Maps AdContainer ordinals to stable switch indices, so the mapping does not depend on the enum's
 * declaration order.
 */
final class DirectionSwitchMap {

    static final int[] map = new int[AdContainer.values().length];

    static
    {
        try
        {
            map[AdContainer.DOWN.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            map[AdContainer.UP.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            map[AdContainer.NONE.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
