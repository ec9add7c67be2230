/*
 * Formats a millisecond timestamp with the given pattern, using the default locale and time zone.
 */
package com.hk.zenvenix.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String timestamp2DateTime(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }
}
