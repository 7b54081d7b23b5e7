package com.mivorio.dev468896.app467435;

import android.content.Context;

/**
 * Represents an object that can return a list of Activity class names.
 */
public interface ClassNameProvider {
    public String[] getClassNamesArray(Context context);
}
