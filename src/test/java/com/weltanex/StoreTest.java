/*
 * Checks the Store tab's category, course and package lists, their view-all screens, the course
 * lists of a category and of a package, and the Demo tab, against fixed counts and names. Lists
 * fill asynchronously, so count waits for each RecyclerView to get an adapter before reading its
 * size. tap clicks the row found by its text and returns the activity that click started. Names
 * are checked in the text from shown(), each one followed by a newline. AppConstants.COURSE_ID is
 * read to see which course a row opened.
 */
package com.weltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanex.activities.CoursesActivity;
import com.weltanex.activities.LecturesAndEbooksActivity;
import com.weltanex.activities.PackageCoursesActivity;
import com.weltanex.activities.ViewAllCategoriesActivity;
import com.weltanex.activities.ViewAllCoursesActivity;
import com.weltanex.activities.ViewAllPackagesActivity;
import com.weltanex.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Store tab, its "view all" screens, a category's and a package's courses, and the Demo tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StoreTest extends AppTestBase {

    /** The number of rows of the list, once it has them. */
    private static int count(Activity activity, int list) {
        // getAdapter returns null until an adapter is set, and the next line would then throw, so
        // this waits for one.
        waitFor(() -> ((RecyclerView) activity.findViewById(list)).getAdapter() != null);
        // Counts items from the adapter, not from laid-out child views, so rows scrolled off
        // screen are still counted.
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * row() finds the item view by its text; the click's started activity is then read through
     * next().
     */
    private static Activity tap(Activity activity, int list, String text) {
        row(activity, list, text).performClick();
        return next(activity);
    }

    @Test
    public void storeShowsFourOfEachAndRecentlyViewedOnlyWhenLoggedIn() {
        Activity main = main(R.id.navigation_store);
        // The tab shows only four of each list, fewer than the view-all screens list (5
        // categories, 7 courses, 5 packages).
        assertEquals(4, count(main, R.id.rvCategories));
        assertEquals(4, count(main, R.id.rvCourses));
        assertEquals(4, count(main, R.id.rvPackages));
        // For a guest the recently-viewed section is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.llRecentlyViewedCourses).getVisibility());

        signUp();
        // a course opened from a package is recorded as recently viewed
        Activity pack = tap(main(R.id.navigation_demo), R.id.rvDemoPackages, "Starter Pack");
        // Once signed in, a course in the free pack opens its lectures screen.
        row(pack, R.id.rvPackageCourses, "Drawing Fundamentals").performClick();
        assertTrue(next(pack) instanceof LecturesAndEbooksActivity);
        main = main(R.id.navigation_store);
        // The recorded course shows once, and the section becomes visible with exactly one row.
        assertEquals("Drawing Fundamentals\n", shown(row(main, R.id.rvRecentlyViewedCourses, "Drawing Fundamentals")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llRecentlyViewedCourses).getVisibility());
        assertEquals(1, count(main, R.id.rvRecentlyViewedCourses));
    }

    @Test
    public void viewAllScreensListEverything() {
        Activity main = main(R.id.navigation_store);
        click(root(main), R.id.btnViewAllCategories);
        Activity categories = next(main);
        assertTrue(categories instanceof ViewAllCategoriesActivity);
        assertEquals(5, count(categories, R.id.rvList));
        click(root(main), R.id.btnViewAllCourses);
        Activity courses = next(main);
        assertTrue(courses instanceof ViewAllCoursesActivity);
        assertEquals(7, count(courses, R.id.rvList));
        click(root(main), R.id.btnViewAllPackages);
        Activity packages = next(main);
        assertTrue(packages instanceof ViewAllPackagesActivity);
        assertEquals(5, count(packages, R.id.rvList));

        // Music has no courses, so its screen hides the list and shows the empty message instead.
        Activity music = tap(categories, R.id.rvList, "Music");
        assertEquals("Music", music.getTitle().toString());
        waitFor(() -> music.findViewById(R.id.tvEmptyList).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, music.findViewById(R.id.rvList).getVisibility());
    }

    @Test
    public void categoryRowOpensItsCourses() {
        Activity courses = tap(main(R.id.navigation_store), R.id.rvCategories, "Programming");
        assertTrue(courses instanceof CoursesActivity);
        assertEquals("Programming", courses.getTitle().toString());
        assertEquals(3, count(courses, R.id.rvList));
        String shown = shown(courses.findViewById(R.id.rvList));
        // All three Programming courses are present and nothing from Drawing, so the list is
        // filtered by category.
        assertTrue(shown, shown.contains("Java Basics\n") && shown.contains("Android Development\n")
                && shown.contains("Python for Beginners\n") && !shown.contains("Drawing"));
        // A non-empty category keeps the empty message hidden.
        assertEquals(View.GONE, courses.findViewById(R.id.tvEmptyList).getVisibility());
    }

    @Test
    public void packageRowOpensItsCoursesWhichOpenOnlyOnceBought() {
        Activity main = main(R.id.navigation_store);
        Activity pack = tap(main, R.id.rvPackages, "Starter Pack");
        assertTrue(pack instanceof PackageCoursesActivity);
        assertEquals("Starter Pack", pack.getTitle().toString());
        assertEquals(2, count(pack, R.id.rvPackageCourses));
        // A free pack labels its button FREE with ₹ 0, while a paid pack shows BUY with its price,
        // as the Programming Bundle does below.
        assertEquals("FREE ( ₹ 0 )", ((TextView) pack.findViewById(R.id.btnBuy)).getText().toString());
        row(pack, R.id.rvPackageCourses, "Java Basics").performClick();
        row(pack, R.id.rvPackageCourses, "Drawing Fundamentals").performClick();
        // No user is signed in and nothing is bought, so neither tap may start an activity; settle
        // runs pending work first so that a late start would still be caught.
        settle();
        assertNull(shadowOf(pack).getNextStartedActivity());

        pack = tap(main, R.id.rvPackages, "Programming Bundle");
        assertEquals(3, count(pack, R.id.rvPackageCourses));
        assertEquals("BUY ( ₹ 999 )", ((TextView) pack.findViewById(R.id.btnBuy)).getText().toString());
    }

    @Test
    public void demoTabListsFreeCoursesAndPackagesThatOpenWithoutLogin() {
        Activity main = main(R.id.navigation_demo);
        assertEquals(3, count(main, R.id.rvDemoCourses));
        assertEquals(2, count(main, R.id.rvDemoPackages));
        String shown = shown(main.findViewById(R.id.rvDemoCourses)) + shown(main.findViewById(R.id.rvDemoPackages));
        for (String name : new String[] {"Java Basics", "Drawing Fundamentals", "Spoken English", "Starter Pack", "Free Sampler"}) {
            // The trailing newline anchors the end of each name, so a name can't pass by matching
            // only the start of a longer one.
            assertTrue(shown, shown.contains(name + "\n"));
        }

        assertTrue(tap(main, R.id.rvDemoCourses, "Spoken English") instanceof LecturesAndEbooksActivity);
        // Demo courses open without a login, and the tapped course's id is left in COURSE_ID: "7"
        // for Spoken English.
        assertEquals("7", AppConstants.COURSE_ID);
        Activity pack = tap(main, R.id.rvDemoPackages, "Free Sampler");
        assertTrue(pack instanceof PackageCoursesActivity);
        assertEquals(3, count(pack, R.id.rvPackageCourses));
        // Free Sampler hides the buy button completely, whereas Starter Pack shows FREE ( ₹ 0 ).
        assertEquals(View.GONE, pack.findViewById(R.id.btnBuy).getVisibility());
    }
}
