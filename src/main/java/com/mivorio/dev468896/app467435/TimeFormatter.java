package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Turns times, percentages and byte counts into the short texts the audio screens show.
 */
public final class TimeFormatter {

    private TimeFormatter() {}

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on; for example 83000 gives "1:23".
     */
    public static String formatTime(int millis) {
        // Integer division drops the sub-second part, so 83999 ms also gives "1:23".
        return formatDuration(millis / 1000);
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on; for example 3723 gives "1:02:03".
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        // Minutes within the hour: 3723 s is 62 minutes, which shows as 02.
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%d:%02d", minutes, secs);
    }

    /**
     * A position's share of a duration, both in seconds, as "40%".
     */
    public static String formatPercent(int position, int duration) {
        // A zero duration shows "0%" instead of dividing by zero. The result is floored, so 199 of
        // 500 gives "39%".
        return (duration > 0 ? position * 100 / duration : 0) + "%";
    }

    /**
     * Fills format with the downloaded and the total size, for example "1.2 MB of 3.4 MB".
     */
    public static String formatProgress(Context context, long bytes, long totalBytes, String format) {
        return String.format(format, Formatter.formatFileSize(context, bytes),
                Formatter.formatFileSize(context, totalBytes));
    }

    /**
     * Fills format with the downloaded size when the total is unknown.
     */
    public static String formatProgress(Context context, long bytes, String format) {
        return String.format(format, Formatter.formatFileSize(context, bytes));
    }

    /**
     * Bytes as KiB, so large downloads fit an int progress bar.
     */
    public static int toProgressUnits(long bytes) {
        // Truncates, so 1536 bytes gives 1. The total must use the same units, or the bar's ratio
        // is off.
        return (int) (bytes / 1024);
    }
}
