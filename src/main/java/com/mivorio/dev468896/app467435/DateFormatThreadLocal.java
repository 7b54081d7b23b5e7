/*
 * Gives each thread an initial soft reference to an empty HashMap, which DateFormatCache uses as
 * that thread's formatter cache.
 */
package com.mivorio.dev468896.app467435;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class DateFormatThreadLocal extends ThreadLocal{
    @Override
    protected final Object initialValue() {
        return new SoftReference(new HashMap());
    }
}
