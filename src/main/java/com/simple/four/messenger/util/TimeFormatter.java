/*
 * Formats epoch milliseconds as local date and 24-hour time to the minute, in the device's default
 * locale and time zone; one shared instance serves all callers.
 */
package com.simple.four.messenger.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {
    public static final TimeFormatter instance = new TimeFormatter();

    private TimeFormatter() {
    }

    /**
     * Local date and time, such as "2026-12-15 14:05".
     */
    public String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
