package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.res.Resources;

/**
 * Answers whether a named option such as "button_grid" is on, from the bool resource of that name.
 */
public final class ConfigResolver {

    /**
     * An option without a bool resource is off.
     */
    public boolean isEnabled(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the package has no bool resource of that name, so the
        // option reads as off.
        int id = resources.getIdentifier(name, "bool", context.getPackageName());
        return id != 0 && resources.getBoolean(id);
    }
}
