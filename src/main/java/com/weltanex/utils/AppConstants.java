/*
 * Holds the current course and user details as mutable static strings shared across the app; each
 * stays null until assigned.
 */
package com.weltanex.utils;

public class AppConstants {
    public static String COURSE_ID;
    public static String COURSE_DESCRIPTION;
    public static String COURSE_START_DATE;
    public static String COURSE_END_DATE;

    public static String USER_ID;
    public static String USER_EMAIL;
    public static String USER_NAME;
    public static String USER_MOBILE;
}
