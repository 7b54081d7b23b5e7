package com.mivorio.dev468896.app467435;

/**
 * Maps AdContainer ordinals to stable switch indices, so the mapping does not depend on the enum's
 * declaration order.
 */
final class DirectionSwitchMap {

    static final int[] $SwitchMap$com$mivorio$dev468896$app467435$AdContainer = new int[AdContainer.values().length];

    static
    {
        try
        {
            $SwitchMap$com$mivorio$dev468896$app467435$AdContainer[AdContainer.DOWN.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror2) { }
        try
        {
            $SwitchMap$com$mivorio$dev468896$app467435$AdContainer[AdContainer.UP.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
        try
        {
            $SwitchMap$com$mivorio$dev468896$app467435$AdContainer[AdContainer.NONE.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
    }
}
