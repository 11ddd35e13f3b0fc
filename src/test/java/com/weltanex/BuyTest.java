/*
 * Drives the store's FREE and BUY buttons through Robolectric against the LiveDB server of
 * AppTestBase. It covers the main screen's course and package lists, a category screen, both
 * view-all screens and a package's own screen. Every test except the guest one first registers a
 * fresh account with signUp, opens a new main screen with main, and then taps rows that row finds
 * by a line of their text. Each lookup polls through waitFor, because replies arrive on other
 * threads. Ownership is checked afterwards on a rebuilt main screen's My Courses tab, by its rows
 * and by the adapter's item count.
 */
package com.weltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanex.activities.BottomNavigationDrawerActivity;
import com.weltanex.activities.LecturesAndEbooksActivity;
import com.weltanex.activities.LoginActivity;
import com.weltanex.activities.PackageCoursesActivity;
import com.weltanex.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** FREE / BUY on course and package rows and on a package's screen, and what the user then owns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BuyTest extends AppTestBase {

    /**
     * The row is looked up again on every call instead of keeping one view, so each call reads the
     * button as the list shows it at that moment.
     */
    private static TextView button(Activity activity, int list, String name) {
        return row(activity, list, name).findViewById(R.id.btnBuy);
    }

    /**
     * The host activity is not finished, so callers keep using it after the new screen is built
     * from the started intent.
     */
    private static Activity open(Activity host, View view) {
        view.performClick();
        return next(host);
    }

    /** Taps the row's FREE, then waits for the toast and for the row to read Purchased. */
    private static void claim(Activity host, int list, String name, String message) {
        // Clears the latest toast so the wait below cannot be met by a message left over from an
        // earlier claim.
        ShadowToast.reset();
        // An item that is already owned fails here, so each name can be claimed once per account;
        // every signUp call makes a new mobile from the accounts counter.
        assertEquals("FREE", button(host, list, name).getText().toString());
        button(host, list, name).performClick();
        // Two waits: the toast alone does not show the row was redrawn, so the label is polled
        // until it equals the btn_purchased string.
        waitFor(() -> message.equals(toast()));
        waitFor(() -> string(R.string.btn_purchased).equals(button(host, list, name).getText().toString()));
    }

    /** Taps the row's BUY: the checkout, with no key, refuses. */
    private static void pay(Activity host, int list, String name) {
        ShadowToast.reset();
        assertEquals("BUY", button(host, list, name).getText().toString());
        // A BUY tap goes to the checkout rather than to the server, so nothing is expected to
        // become owned.
        button(host, list, name).performClick();
        // waitFor throws an AssertionError after 15 seconds if the toast never reads exactly this
        // text.
        waitFor(() -> "Payment Cancelled: ".equals(toast()));
    }

    private static Activity viewAll(Activity main, int button) {
        // click idles the main looper after the tap, and next then waits for the list screen that
        // the button started.
        click(root(main), button);
        return next(main);
    }

    @Test
    public void guestIsAskedToLogInInsteadOfBuying() {
        // No signUp here: the @Before hook has cleared USER_ID and USER_NAME, so the app sees a
        // guest.
        Activity main = main(R.id.navigation_store);
        button(main, R.id.rvPackages, "Programming Bundle").performClick();
        // The package tap only shows the login dialog, which is left open; after the course tap,
        // getLatestAlertDialog returns the newer dialog.
        assertEquals("You are not logged in. Please login and try again",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        button(main, R.id.rvCourses, "Java Basics").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are not logged in. Please login and try again", shadowOf(dialog).getMessage().toString());
        // Idling runs the positive button's click before next looks for the LoginActivity intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next(main) instanceof LoginActivity);
        // No toast and a row still reading FREE show that the guest's taps bought nothing.
        assertNull(toast());
        assertEquals("FREE", button(main, R.id.rvCourses, "Java Basics").getText().toString());
    }

    @Test
    public void freeCourseIsClaimedOnEachScreenThenOwnedAndOpened() {
        signUp();
        Activity main = main(R.id.navigation_store);
        claim(main, R.id.rvCourses, "Java Basics", "Course purchased successfully");
        // Once owned, the same button opens the course instead of claiming it, and COURSE_ID holds
        // that course's id, 1 for Java Basics.
        assertTrue(open(main, button(main, R.id.rvCourses, "Java Basics")) instanceof LecturesAndEbooksActivity);
        assertEquals("1", AppConstants.COURSE_ID);

        // A category row opens a screen listing its courses in rvList; here the course is opened
        // by tapping the row, not its button.
        Activity languages = open(main, row(main, R.id.rvCategories, "Languages"));
        claim(languages, R.id.rvList, "Spoken English", "Course purchased successfully");
        assertTrue(open(languages, row(languages, R.id.rvList, "Spoken English")) instanceof LecturesAndEbooksActivity);
        assertEquals("7", AppConstants.COURSE_ID);

        Activity all = viewAll(main, R.id.btnViewAllCourses);
        claim(all, R.id.rvList, "Drawing Fundamentals", "Course purchased successfully");
        assertTrue(open(all, button(all, R.id.rvList, "Drawing Fundamentals")) instanceof LecturesAndEbooksActivity);
        assertEquals("4", AppConstants.COURSE_ID);

        Activity mine = main(R.id.navigation_my_courses);
        for (String name : new String[] {"Java Basics", "Spoken English", "Drawing Fundamentals"}) {
            row(mine, R.id.rvMyCourses, name);
        }
        // Exactly 3 rows: the three claims, made from three different screens, are all owned and
        // nothing else is.
        assertEquals(3, ((RecyclerView) mine.findViewById(R.id.rvMyCourses)).getAdapter().getItemCount());
    }

    @Test
    public void paidCourseOrPackageGoesToTheCheckoutWhichRefusesWithoutAKey() {
        signUp();
        Activity main = main(R.id.navigation_store);
        // Five paid items on the main lists, a category screen and both view-all screens all end
        // in the same cancelled checkout.
        pay(main, R.id.rvCourses, "Android Development");
        pay(main, R.id.rvPackages, "Programming Bundle");
        pay(open(main, row(main, R.id.rvCategories, "Design")), R.id.rvList, "UI Design");
        pay(viewAll(main, R.id.btnViewAllCourses), R.id.rvList, "Small Business Accounting");
        pay(viewAll(main, R.id.btnViewAllPackages), R.id.rvList, "Career Booster");
        // The package's own screen has its own BUY button, tapped through click, which idles the
        // looper.
        Activity pack = open(main, row(main, R.id.rvPackages, "Creative Bundle"));
        ShadowToast.reset();
        click(root(pack), R.id.btnBuy);
        waitFor(() -> "Payment Cancelled: ".equals(toast()));

        Activity mine = main(R.id.navigation_my_courses);
        // Both empty-state texts showing means none of the six refused payments left a course or
        // package owned.
        waitFor(() -> mine.findViewById(R.id.tvEmptyMyCourses).getVisibility() == View.VISIBLE
                && mine.findViewById(R.id.tvEmptyMyPackages).getVisibility() == View.VISIBLE);
    }

    @Test
    public void freePackageIsClaimedFromItsRowThenOwnedAndOpened() {
        signUp();
        Activity main = main(R.id.navigation_store);
        claim(main, R.id.rvPackages, "Starter Pack", "Package purchased successfully");
        Activity all = viewAll(main, R.id.btnViewAllPackages);
        // Free Sampler is claimed from the view-all list, and its button then opens the package
        // instead of claiming it.
        claim(all, R.id.rvList, "Free Sampler", "Package purchased successfully");

        Activity pack = open(all, button(all, R.id.rvList, "Free Sampler"));
        assertTrue(pack instanceof PackageCoursesActivity);
        // The owned package reaches PackageCoursesActivity with PACKAGE_STATUS Purchased, and that
        // screen hides its BUY button.
        assertEquals("Purchased", pack.getIntent().getStringExtra("PACKAGE_STATUS"));
        assertEquals(View.GONE, pack.findViewById(R.id.btnBuy).getVisibility());
        row(pack, R.id.rvPackageCourses, "Java Basics");
        row(pack, R.id.rvPackageCourses, "Drawing Fundamentals");
        // A course inside the owned package opens the lectures screen directly, setting COURSE_ID
        // to 7 for Spoken English.
        assertTrue(open(pack, row(pack, R.id.rvPackageCourses, "Spoken English")) instanceof LecturesAndEbooksActivity);
        assertEquals("7", AppConstants.COURSE_ID);

        Activity mine = main(R.id.navigation_my_courses);
        row(mine, R.id.rvMyPackages, "Starter Pack");
        row(mine, R.id.rvMyPackages, "Free Sampler");
        // Exactly two rows: Starter Pack and Free Sampler.
        assertEquals(2, ((RecyclerView) mine.findViewById(R.id.rvMyPackages)).getAdapter().getItemCount());
    }

    @Test
    public void packageScreenClaimsAFreePackageAndReturnsToTheMainScreen() {
        signUp();
        Activity main = main(R.id.navigation_store);
        Activity pack = open(main, row(main, R.id.rvPackages, "Free Sampler"));
        // This claim is made on the package's screen, not on its row; after the toast that screen
        // starts the main screen and finishes itself.
        click(root(pack), R.id.btnBuy);
        waitFor(() -> "Package purchased successfully".equals(toast()));
        assertTrue(next(pack) instanceof BottomNavigationDrawerActivity);
        assertTrue(pack.isFinishing());
        // A new main screen on My Courses shows the package is owned.
        row(main(R.id.navigation_my_courses), R.id.rvMyPackages, "Free Sampler");
    }
}
