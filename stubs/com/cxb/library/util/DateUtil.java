// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Unix time in seconds as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time * 1000L));
    }
}
