/*
 * Checks what a user can do with courses after getting them: the My Courses tab for guests and for
 * users, the lectures and e-books screen, the players a lecture opens, and how screens behave with
 * no network. The tests share small helpers. tab switches the bottom navigation and idles the
 * looper, and claim gets a free course from the Store tab. open and play tap a row and build the
 * activity it starts, and spinning reads the SwipeRefreshLayout around a list. Data comes from the
 * LiveDB server of AppTestBase, so most checks go through row or waitFor, which poll until the
 * reply is shown. Validity is expected to run from today to today plus 365 days.
 */
package com.weltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltanex.activities.LecturesAndEbooksActivity;
import com.weltanex.activities.LoginActivity;
import com.weltanex.activities.PackageCoursesActivity;
import com.weltanex.activities.VideoViewActivity;
import com.weltanex.activities.ViewAllCoursesActivity;
import com.weltanex.activities.WebViewActivity;
import com.weltanex.activities.YoutubePlayerViewActivity;
import com.weltanex.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** My Courses, a course's lectures and e-books, playing them, and the offline dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CourseContentTest extends AppTestBase {

    /**
     * Idling after the selection lets the tab switch's posted work run before the caller reads any
     * view.
     */
    private static void tab(Activity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Claims a free course with its FREE button on the Store tab. */
    private static void claim(Activity main, String course) {
        // The toast is reset so the wait cannot match a toast from an earlier claim in the same
        // test.
        ShadowToast.reset();
        tab(main, R.id.navigation_store);
        // The label is neither checked nor awaited here; only the purchase toast is awaited.
        click(row(main, R.id.rvCourses, course), R.id.btnBuy);
        waitFor(() -> "Course purchased successfully".equals(toast()));
    }

    /** Opens the course from the My Courses tab. */
    private static Activity open(Activity main, String course) {
        tab(main, R.id.navigation_my_courses);
        // The tab is selected first because the course list on My Courses is only reached after
        // the switch; next waits for the started intent and builds it.
        row(main, R.id.rvMyCourses, course).performClick();
        return next(main);
    }

    private static Activity play(Activity lectures, String lecture) {
        // Which player starts depends on the lecture; lecturesPlayOnTheWebOrInTheYoutubePlayer
        // checks the two kinds.
        row(lectures, R.id.rvVideos, lecture).performClick();
        return next(lectures);
    }

    private static boolean gone(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.GONE;
    }

    /** Whether the swipe layout around the list spins, once the screen's posted loads ran. */
    private static boolean spinning(Activity activity, int list) {
        // Idling first runs the loads the screen posted during setup, so a spinner that was
        // started and then stopped reads as false.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(list);
        // Walks up the parents until it reaches the SwipeRefreshLayout; a list with no such
        // ancestor ends in an exception once the parents run out.
        while (!(view instanceof SwipeRefreshLayout)) {
            view = (View) view.getParent();
        }
        return ((SwipeRefreshLayout) view).isRefreshing();
    }

    private static void assertNetworkDialog() {
        // Only the newest dialog is checked, and dismissing it matters: a later call that finds
        // this same dialog again fails on isShowing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shown(dialog.getWindow().getDecorView()).contains("No Internet Connection"));
        dialog.dismiss();
    }

    @Test
    public void myCoursesShowsTheLoginPromptToAGuestAndTheUsersCourses() {
        // Still a guest, because the @Before hook cleared USER_ID.
        Activity main = main(R.id.navigation_store);
        tab(main, R.id.navigation_my_courses);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLoginOrRegister).getVisibility());
        // A guest sees the login prompt in place of the purchased list, and its button starts
        // LoginActivity.
        assertTrue(gone(main, R.id.rvPurchasedCourses));
        click(root(main), R.id.btnLoginOrRegister);
        assertTrue(next(main) instanceof LoginActivity);

        signUp();
        // After signUp, the tab is rebuilt on a new main screen; both empty texts appear once the
        // new user's lists have loaded with no items.
        main = main(R.id.navigation_store);
        tab(main, R.id.navigation_my_courses);
        Activity user = main;
        waitFor(() -> !gone(user, R.id.tvEmptyMyCourses) && !gone(user, R.id.tvEmptyMyPackages));
        assertTrue(gone(main, R.id.llLoginOrRegister));

        claim(main, "Java Basics");
        tab(main, R.id.navigation_my_courses);
        String course = shown(row(main, R.id.rvMyCourses, "Java Basics"));
        // The row lists the start date and the date 365 days later on consecutive lines, in
        // LocalDate's text form; the row's text is the failure message.
        assertTrue(course, course.contains(LocalDate.now() + "\n" + LocalDate.now().plusDays(365)));
        assertTrue(gone(main, R.id.tvEmptyMyCourses));
    }

    @Test
    public void openingACourseRecordsItAndListsItsLecturesAndEBooks() {
        signUp();
        Activity main = main(R.id.navigation_store);
        claim(main, "Java Basics");
        // A new account has viewed nothing, so the recently viewed block stays hidden until a
        // course is opened.
        waitFor(() -> gone(main, R.id.llRecentlyViewedCourses));

        tab(main, R.id.navigation_my_courses);
        row(main, R.id.rvMyCourses, "Java Basics").performClick();
        // The intent is built into a controller instead of through next, so that the screen can be
        // recreated below.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<LecturesAndEbooksActivity> controller = Robolectric.buildActivity(
                LecturesAndEbooksActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The header joins the course description with its validity range.
        String header = "Variables, loops and classes in Java\nValid from "
                + LocalDate.now() + " to " + LocalDate.now().plusDays(365);
        assertTrue(shown(controller.get()), shown(controller.get()).contains(header));
        // recreate destroys the activity and builds it again; the header must show again
        // afterwards.
        Activity lectures = controller.recreate().get();
        assertTrue(shown(lectures), shown(lectures).contains(header));
        row(lectures, R.id.rvVideos, "Java Basics: Introduction");
        row(lectures, R.id.rvVideos, "Java Basics: Lesson 1");
        // Exactly two lectures are listed for Java Basics.
        assertEquals(2, ((RecyclerView) lectures.findViewById(R.id.rvVideos)).getAdapter().getItemCount());

        ((ViewPager) lectures.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager holds the e-books list.
        row(lectures, R.id.rvEbooks, "Java Basics - Book 1");
        row(lectures, R.id.rvEbooks, "Java Basics - Book 2").performClick();
        // Robolectric records the view intent without opening anything; the e-book's URL is its
        // data.
        Intent viewer = shadowOf(lectures).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://files.example/book2.pdf", viewer.getDataString());
        // with no viewer app installed, the tap says so instead of crashing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device.
        row(lectures, R.id.rvEbooks, "Java Basics - Book 1").performClick();
        assertEquals("No app found to open this e-book", toast());

        tab(main, R.id.navigation_store);
        // Opening the course was recorded: it now appears under recently viewed on the Store tab.
        row(main, R.id.rvRecentlyViewedCourses, "Java Basics");
        assertEquals(View.VISIBLE, main.findViewById(R.id.llRecentlyViewedCourses).getVisibility());

        tab(main, R.id.navigation_demo);
        row(main, R.id.rvDemoCourses, "Spoken English").performClick();
        // The screen a demo course opens shows neither the owned course's description nor a
        // validity line.
        String demo = shown(next(main));
        assertFalse(demo, demo.contains("Variables, loops") || demo.contains("Valid from"));
    }

    @Test
    public void lecturesPlayOnTheWebOrInTheYoutubePlayer() {
        signUp();
        Activity main = main(R.id.navigation_store);
        claim(main, "Java Basics");
        claim(main, "Drawing Fundamentals");

        Activity lectures = open(main, "Java Basics");
        // An introduction lecture opens WebViewActivity, which shows its title and loads the
        // lecture's page into its WebView.
        Activity web = play(lectures, "Java Basics: Introduction");
        assertTrue(web instanceof WebViewActivity);
        assertTrue(shown(web).contains("Java Basics: Introduction"));
        assertEquals("https://videos.example/lecture1.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        Activity player = play(lectures, "Java Basics: Lesson 1");
        assertTrue(player instanceof YoutubePlayerViewActivity);
        // The player view is read as a TextView whose text names the cued video id.
        assertEquals("Cued video: wltnxVid001", ((TextView) player.findViewById(R.id.youTubePlayerView)).getText().toString());

        lectures = open(main, "Drawing Fundamentals");
        player = play(lectures, "Drawing Fundamentals: Lesson 1");
        // Each course's lesson cues its own video id.
        assertEquals("Cued video: wltnxVid004", ((TextView) player.findViewById(R.id.youTubePlayerView)).getText().toString());
    }

    @Test
    public void videoViewPlaysItsVideoPath() {
        String path = "https://videos.example/lecture1.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("VIDEO_PATH", path);
        // The screen takes its path from the VIDEO_PATH extra; the shadow records the path given
        // to the VideoView, and isPlaying shows playback was started.
        VideoView video = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get().findViewById(R.id.videoView);
        assertEquals(path, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void offlineTheStoreLoginAndOpeningACourseShowTheNetworkDialog() {
        // The mobile is kept for the offline login, and the user id for restoring the session
        // after it.
        String mobile = signUp();
        String userId = AppConstants.USER_ID;
        Activity main = main(R.id.navigation_store);
        claim(main, "Java Basics");
        tab(main, R.id.navigation_my_courses);
        // The row is found while still online; once the network is gone, the tap goes to a list
        // that has already loaded.
        View course = row(main, R.id.rvMyCourses, "Java Basics");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the old value is kept to go back
        // online at the end.
        shadowOf(network).setActiveNetworkInfo(null);

        course.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNetworkDialog();
        settle();
        // settle lets the app run for half a second, and no started activity afterwards shows the
        // course was not opened.
        assertNull(shadowOf(main).getNextStartedActivity());

        Activity store = main(R.id.navigation_store);
        assertNetworkDialog();
        settle();
        // Both adapters stay null because the offline Store screen never loaded its lists.
        assertNull(((RecyclerView) store.findViewById(R.id.rvCourses)).getAdapter());
        assertNull(((RecyclerView) store.findViewById(R.id.rvCategories)).getAdapter());

        // Logging out first means a USER_ID still null after settle shows the offline login did
        // not sign the user in.
        AppConstants.USER_ID = null;
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(root(login), R.id.tieMobileNumber, mobile);
        type(root(login), R.id.tiePassword, PASSWORD);
        click(root(login), R.id.btnLogin);
        assertNetworkDialog();
        settle();
        assertNull(AppConstants.USER_ID);
        assertNull(shadowOf(login).getNextStartedActivity());

        // the lists that load offline stop their spinners
        AppConstants.USER_ID = userId;
        // Each list is checked on a newly built screen, with USER_ID restored so the lists for a
        // signed-in user try to load.
        assertFalse(spinning(main(R.id.navigation_my_courses), R.id.rvMyCourses));
        assertFalse(spinning(main(R.id.navigation_demo), R.id.rvDemoCourses));
        // Built without an intent, the lectures screen is checked on both pages, as its lists sit
        // on separate pages of the pager.
        Activity lectures = Robolectric.buildActivity(LecturesAndEbooksActivity.class).setup().get();
        assertFalse(spinning(lectures, R.id.rvVideos));
        ((ViewPager) lectures.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertFalse(spinning(lectures, R.id.rvEbooks));
        // The package screen reads these extras from its intent, here given as for an owned free
        // package.
        Intent pack = new Intent(RuntimeEnvironment.getApplication(), PackageCoursesActivity.class)
                .putExtra("PACKAGE_ID", "1").putExtra("PACKAGE_NAME", "Starter Pack").putExtra("PACKAGE_STATUS", "Purchased")
                .putExtra("PACKAGE_PRICE", "0").putExtra("PACKAGE_FREE_STATUS", "FREE");
        assertFalse(spinning(Robolectric.buildActivity(PackageCoursesActivity.class, pack).setup().get(), R.id.rvPackageCourses));
        assertFalse(spinning(Robolectric.buildActivity(ViewAllCoursesActivity.class).setup().get(), R.id.rvList));

        // back online: the course tapped offline was not recorded as viewed
        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, the new Store screen loads its course list while the recently viewed block
        // stays hidden.
        Activity again = main(R.id.navigation_store);
        waitFor(() -> gone(again, R.id.llRecentlyViewedCourses) && ((RecyclerView) again.findViewById(R.id.rvCourses)).getAdapter() != null);
    }
}
