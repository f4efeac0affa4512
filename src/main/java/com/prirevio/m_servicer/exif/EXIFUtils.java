/*
 * Reads EXIF data from the image file at a path. It turns the original capture time into epoch
 * milliseconds and the GPS latitude and longitude into decimal degrees. getImagePhotoInfo fills an
 * EXIFModel and leaves any field that fails at its default. getImagePhotoTime returns only the
 * time and falls back to the current time. Every failure is caught and its stack trace printed
 * rather than thrown.
 */
package com.prirevio.m_servicer.exif;

import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EXIFUtils {
    /**
     * Matches the EXIF DateTimeOriginal layout, which separates the date parts with colons rather
     * than dashes.
     */
    private static final String DATE_TIME_PATTERN = "yyyy:MM:dd HH:mm:ss";


    /**
     * A missing or malformed date leaves only the time at its default; any other failure leaves
     * the remaining fields at their defaults.
     */
    public static EXIFModel getImagePhotoInfo(String path) {
        EXIFModel exifModel = new EXIFModel();
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String note = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            // EXIF times carry no zone, so parsing in the device's default zone makes the
            // millisecond value depend on that zone.
            SimpleDateFormat sdf =
                    new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
            // A null attribute or a date that does not match the pattern throws, and control goes
            // to the inner catch block.
            try {
                Date date = sdf.parse(note);
                exifModel.setTime(String.valueOf(date.getTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ExifInterface returns these tags as three comma-separated rationals for degrees,
            // minutes and seconds.
            String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            // The latitude is stored before the longitude is parsed, so a malformed longitude that
            // throws still leaves the latitude set.
            exifModel.setLatitude(score2dimensionality(latitude));
            exifModel.setLongitude(score2dimensionality(longitude));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exifModel;
    }

    /**
     * 便捷获取图片拍摄时间
     */
    public static String getImagePhotoTime(String path) {
        // Logs the path at error level under the tag xx on every call.
        Log.e("xx", "path:" + path);
        String time = "";
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String note = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            SimpleDateFormat sdf =
                    new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
            // A missing tag gives a null note, and parse then throws; that sends control to the
            // catch below.
            Date date = sdf.parse(note);
            time = String.valueOf(date.getTime());
        } catch (Exception e) {
            // On failure this returns the current time as epoch milliseconds.
            time = String.valueOf(new Date().getTime());
            e.printStackTrace();
        }
        return time;
    }

    private static String formatTime(String originTime, String pattern) throws ParseException {
        SimpleDateFormat sdf =
                new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = sdf.parse(originTime);
        return String.valueOf(date.getTime());
    }

    /**
     * Adds part i of the value divided by 60 to the power i. For "30/1,15/1,3600/100" that gives
     * 30 + 15/60 + 36/3600 = 30.26. A null input gives 0.0, a zero denominator gives infinity or
     * NaN instead of throwing, and a part without a slash throws.
     */
    private static double score2dimensionality(String coordinate) {
        if (coordinate == null) {
            return 0.0;
        }
        double result = 0;
        String[] coordinates = coordinate.split(",");
        for (int i = 0; i < coordinates.length; i++) {
            String[] splitString = coordinates[i].split("/");
            result += Double.parseDouble(splitString[0]) /
                    Double.parseDouble(splitString[1]) / Math.pow(60, i);
        }
        return result;
    }
}
