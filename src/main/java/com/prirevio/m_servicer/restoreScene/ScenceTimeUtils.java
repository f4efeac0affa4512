package com.prirevio.m_servicer.restoreScene;

import java.util.Calendar;

/**
 * The bounds of today on the phone's clock, for the scene records of the day.
 */
public class ScenceTimeUtils {

    /**
     * Today 00:00:00.000, epoch ms.
     */
    public static long getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Today 23:59:59.999, epoch ms (the last moment of the day, for an inclusive bound).
     */
    public static long getTimesnight() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getTimesmorning());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis() - 1;
    }
}
