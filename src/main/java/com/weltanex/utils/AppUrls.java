/*
 * Builds every LiveDB endpoint address by appending a fixed endpoint name to one base URL, so all
 * requests follow a single server choice. The constants are computed once, when the class is first
 * loaded, so livedb.url must be set before AppUrls is first used; setting it afterwards changes
 * nothing.
 */
package com.weltanex.utils;

public class AppUrls {
    // The system property "livedb.url" points the app at another LiveDB server (such as the local
    // replacement in stubs/); without it the app uses its own server.
    public static final String BASE_URL = System.getProperty("livedb.url", "https://courses.example/LiveDB/");

    /**
     * Names are appended with no separator, so an overriding base needs its trailing slash:
     * ".../LiveDB" plus "user_login" would give ".../LiveDBuser_login".
     */
    public static final String URL_LOGIN = BASE_URL + "user_login";
    public static final String URL_OTP_SEND = BASE_URL + "otp_send";
    public static final String URL_REGISTER = BASE_URL + "user_register";
    public static final String URL_USER_ACCOUNT = BASE_URL + "user_profile";
    public static final String URL_USER_UPDATE_ACCOUNT = BASE_URL + "update_profile";
    public static final String URL_CHANGE_PASSWORD = BASE_URL + "changepassword";
    public static final String URL_RESET_PASSWORD = BASE_URL + "forget_password";
    public static final String URL_CATEGORIES = BASE_URL + "category_list";
    public static final String URL_POPULAR_COURSES = BASE_URL + "course_list";
    public static final String URL_COURSES = BASE_URL + "course_list_by_category";
    public static final String URL_MY_COURSES = BASE_URL + "get_user_courses";
    public static final String URL_BUY_COURSE = BASE_URL + "add_transaction";
    public static final String URL_DEMO_COURSES = BASE_URL + "free_course_list";
    public static final String URL_RECENTLY_VIEWED = BASE_URL + "get_recently_view_list";
    public static final String URL_ADD_TO_RECENTLY_VIEW = BASE_URL + "add_recently_view";
    public static final String URL_EBOOKS = BASE_URL + "user_pdf_list";
    public static final String URL_VIDEO_LECTURES = BASE_URL + "user_videos_list";

    /**
     * Package endpoints parallel the course ones: the full list, the courses in a package, the
     * user's own, purchase, and free items.
     */
    public static final String URL_PACKAGES = BASE_URL + "get_packages_list";
    public static final String URL_PACKAGE_COURSES = BASE_URL + "get_course_list_by_packages";
    public static final String URL_MY_PACKAGES = BASE_URL + "get_user_packages";
    public static final String URL_BUY_PACKAGE = BASE_URL + "user_buy_package";
    public static final String URL_DEMO_PACKAGES = BASE_URL + "free_packages_list";

}
