package com.mivorio.dev468896.app467435;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.util.Date;

/**
 * Reads the dates of RSS, Atom and RDF feeds, writes the app's own date string (UTC, ISO 8601,
 * which sorts as text: pubdate and last_update hold it) and gives the relative "5 min. ago" text.
 */
public final class DateParser {

    /** The app's own date format; getCurrentDateString writes it. */
    public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    // Tried in order; an ISO time zone "Z" or "+01:00" is first turned into "+0000" / "+0100".
    private static final String[] FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss Z",
        "EEE, dd MMM yyyy HH:mm Z",
        "dd MMM yyyy HH:mm:ss Z",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd'T'HH:mmZ",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd",
        "yyyy",
    };

    private DateParser() {
    }

    /**
     * The date in a feed's date text, or null when no known format reads all of it.
     */
    public static Date parse(String text) {
        if (text == null)
            return null;
        // A Z is replaced only when it follows a digit, and a colon in the offset is dropped. For
        // example, "2012-03-04T05:06:07Z" becomes "2012-03-04T05:06:07+0000", and "…+01:00"
        // becomes "…+0100".
        String normalized = text.trim().replaceFirst("(\\d)Z$", "$1+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String format : FORMATS) {
            ParsePosition pos = new ParsePosition(0);
            Date date = DateFormatCache.getFormat(format, false).parse(normalized, pos);
            // A format must consume the whole text. Without this check, "2012-03-04 05:06" would
            // fail "yyyy-MM-dd HH:mm:ss" and then be accepted by "yyyy-MM-dd", which silently
            // drops the time.
            if (date != null && pos.getIndex() == normalized.length())
                return date;
        }
        return null;
    }

    /**
     * The date in the app's own format, or null when it can't be read.
     */
    public static String format(String text) {
        Date date = parse(text);
        return date == null ? null : DateFormatCache.getFormat(FORMAT, false).format(date);
    }

    /**
     * Now in the app's own format.
     */
    public static String getCurrentDateString() {
        return DateFormatCache.getFormat(FORMAT, false).format(new Date());
    }

    /**
     * How long before now the date was, in minutes or more, abbreviated (e.g. "5 min. ago").
     */
    public static String formatRelative(Date date, Date now) {
        // Differences under a minute are not given in seconds. A null date or now throws.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
