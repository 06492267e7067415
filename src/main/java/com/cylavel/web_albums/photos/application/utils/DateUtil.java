package com.cylavel.web_albums.photos.application.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * The current time in the given SimpleDateFormat pattern, e.g. "yyyy/MM/dd".
     */
    public static String getNowTime(String pattern) {
        // Locale.US keeps ASCII digits and English month names whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
