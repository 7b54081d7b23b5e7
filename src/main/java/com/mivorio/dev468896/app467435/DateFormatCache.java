package com.mivorio.dev468896.app467435;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Caches SimpleDateFormat instances per thread, because a SimpleDateFormat must not be shared
 * between threads.
 */
final class DateFormatCache {
    private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> threadLocalFormats = new DateFormatThreadLocal();

	/**
	 * Gets a SimpleDateFormat instance for the given format that is stored in the cache.
	 * Each thread keeps its own cache.
	 * @param format The date format to match.
	 * @param preferCurrentLocale True if we should prefer to use the current default locale.
	 * @return A cached formatter for the format.
	 */
	public static SimpleDateFormat getFormat(String format, boolean preferCurrentLocale) {
		// The soft reference lets the garbage collector drop a thread's cache when memory is low,
		// and it is rebuilt here after that happens.
		Map<String, SimpleDateFormat> threadCache = threadLocalFormats.get().get();
		if (threadCache == null) {
			threadCache = new HashMap<String, SimpleDateFormat>();
			threadLocalFormats.set(new SoftReference<Map<String, SimpleDateFormat>>(threadCache));
		}
		
		// The cache key is the pattern alone, so the locale preference of the first call for a
		// pattern wins on later calls.
		SimpleDateFormat formatter = threadCache.get(format);
		if(formatter == null) {
            // Use the locale-specific format first.
            if (preferCurrentLocale) {
                formatter = new SimpleDateFormat(format, Locale.getDefault());
            }
            else {
                formatter = new SimpleDateFormat(format, Locale.US);
            }

            // Ensure we're using the UTC time zone.
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			threadCache.put(format, formatter);
		}
		return formatter;
	}
}
