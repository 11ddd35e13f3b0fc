/*
 * Checks the More tab of the main screen for guests and for signed-in users, plus the My Account
 * screen, the change-password dialog and logout. Each test builds the main screen on the More tab
 * with main(), in some tests after signUp has created and logged in a user. Small local helpers
 * read view visibility and text, and field errors come from AppTestBase. The
 * USER_LOGIN_PREFERENCES file is read directly to show that the saved login exists after sign-up
 * and is emptied after a password change or logout. Asynchronous server replies are awaited with
 * waitFor, either on a toast or on field text.
 */
package com.weltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weltanex.activities.AboutActivity;
import com.weltanex.activities.BottomNavigationDrawerActivity;
import com.weltanex.activities.HelpAndSupportActivity;
import com.weltanex.activities.LoginActivity;
import com.weltanex.activities.MyAccountActivity;
import com.weltanex.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More tab: its menu, My Account, change password and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MoreTest extends AppTestBase {

    /**
     * Reads visibility through the activity's own view tree; an id that is not in its layout gives
     * a null view and a NullPointerException.
     */
    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Works for any TextView subclass under root, including the input fields of the profile form.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The file that holds the saved login, with the keys these tests check: LOGIN_MOBILE_NUMBER
     * and LOGIN_PASSWORD.
     */
    private static SharedPreferences savedLogin() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_LOGIN_PREFERENCES", Context.MODE_PRIVATE);
    }

    @Test
    public void moreShowsLoginToAGuestAndTheAccountMenuToAUser() {
        // A guest sees only the login button; the account rows, logout and the name are all
        // hidden.
        Activity main = main(R.id.navigation_more);
        assertEquals(View.VISIBLE, visibility(main, R.id.btnLoginOrSignUp));
        assertEquals(View.GONE, visibility(main, R.id.llMyAccount));
        assertEquals(View.GONE, visibility(main, R.id.llChangePassword));
        assertEquals(View.GONE, visibility(main, R.id.tvLogout));
        assertEquals(View.GONE, visibility(main, R.id.tvUserName));
        click(root(main), R.id.btnLoginOrSignUp);
        assertTrue(next(main) instanceof LoginActivity);

        signUp();
        // The tab is rebuilt after signUp so that it reads the new user; the name shown is the one
        // signUp registered.
        main = main(R.id.navigation_more);
        assertEquals("Asha", text(root(main), R.id.tvUserName));
        assertEquals(View.VISIBLE, visibility(main, R.id.tvUserName));
        assertEquals(View.VISIBLE, visibility(main, R.id.llMyAccount));
        assertEquals(View.VISIBLE, visibility(main, R.id.llChangePassword));
        assertEquals(View.VISIBLE, visibility(main, R.id.tvLogout));
        assertEquals(View.GONE, visibility(main, R.id.btnLoginOrSignUp));
        // The Help and About rows each open their own screen.
        click(root(main), R.id.llHelpAndSupport);
        assertTrue(next(main) instanceof HelpAndSupportActivity);
        click(root(main), R.id.llAbout);
        assertTrue(next(main) instanceof AboutActivity);
    }

    @Test
    public void myAccountLoadsChecksAndUpdatesTheProfile() {
        String mobile = signUp();
        Activity main = main(R.id.navigation_more);
        click(root(main), R.id.llMyAccount);
        Activity account = next(main);
        assertTrue(account instanceof MyAccountActivity);
        View root = root(account);
        // The profile loads asynchronously, so the test waits for the name before checking the
        // email and mobile fields.
        waitFor(() -> text(root, R.id.tieName).equals("Asha"));
        assertEquals("asha@example.com", text(root, R.id.tieEmail));
        assertEquals(mobile, text(root, R.id.tieMobileNumber));

        // An empty name is caught before the email is checked, and a malformed email is caught
        // after that.
        type(root, R.id.tieName, "");
        click(root, R.id.btnUpdate);
        assertEquals("Name Required", error(root, R.id.tilName));
        type(root, R.id.tieName, "Asha Rao");
        type(root, R.id.tieEmail, "asha@");
        click(root, R.id.btnUpdate);
        assertEquals("Enter Valid Email", error(root, R.id.tilEmail));
        type(root, R.id.tieEmail, "rao@example.com");
        click(root, R.id.btnUpdate);
        waitFor(() -> "Profile updated successfully".equals(toast()));

        // A fresh main screen shows the new name, and reopening My Account reloads the updated
        // values, so the change was saved and not only shown.
        main = main(R.id.navigation_more);
        assertEquals("Asha Rao", text(root(main), R.id.tvUserName));
        click(root(main), R.id.llMyAccount);
        View reloaded = root(next(main));
        waitFor(() -> text(reloaded, R.id.tieName).equals("Asha Rao"));
        assertEquals("rao@example.com", text(reloaded, R.id.tieEmail));
    }

    @Test
    public void changePasswordChecksTheOldPasswordAndClearsTheSavedLogin() {
        String mobile = signUp();
        // signUp leaves a saved password, which the password change must remove.
        assertTrue(savedLogin().contains("LOGIN_PASSWORD"));
        Activity main = main(R.id.navigation_more);
        click(root(main), R.id.llChangePassword);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View root = dialog.getWindow().getDecorView();
        // An empty submit reports the old-password field first.
        click(root, R.id.btnSubmit);
        assertEquals("Old Password Required", error(root, R.id.tilOldPassword));
        type(root, R.id.tieOldPassword, "wrong1");
        type(root, R.id.tieNewPassword, "newpass");
        type(root, R.id.tieConfirmPassword, "other");
        click(root, R.id.btnSubmit);
        // Mismatched new and confirmation passwords are caught on the form; this message uses a
        // lowercase "your", unlike the register screen's.
        assertEquals("Check your Password", error(root, R.id.tilConfirmPassword));

        type(root, R.id.tieConfirmPassword, "newpass");
        click(root, R.id.btnSubmit);
        // A wrong old password is rejected by the server, and the dialog stays open for another
        // try.
        waitFor(() -> "Old password is incorrect".equals(toast()));
        assertTrue(dialog.isShowing());
        type(root, R.id.tieOldPassword, PASSWORD);
        click(root, R.id.btnSubmit);
        waitFor(() -> "Password changed successfully".equals(toast()));
        assertTrue(!dialog.isShowing());
        // Success closes the dialog and empties the saved login, so the next start will not log in
        // with the old password.
        assertTrue(savedLogin().getAll().isEmpty());

        // Clearing the user id and logging in with newpass shows that the server now holds the new
        // password.
        AppConstants.USER_ID = null;
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(root(login), R.id.tieMobileNumber, mobile);
        type(root(login), R.id.tiePassword, "newpass");
        click(root(login), R.id.btnLogin);
        assertTrue(next(login) instanceof BottomNavigationDrawerActivity);
        assertNotNull(AppConstants.USER_ID);
    }

    @Test
    public void logoutAsksThenClearsTheUserAndOpensLogin() {
        signUp();
        Activity main = main(R.id.navigation_more);
        click(root(main), R.id.tvLogout);
        // The negative button cancels: the user stays logged in and no screen is opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppConstants.USER_ID);
        assertNull(shadowOf(main).getNextStartedActivity());

        click(root(main), R.id.tvLogout);
        // The positive button confirms: the user id and the saved login are cleared, and the login
        // screen opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppConstants.USER_ID);
        assertTrue(savedLogin().getAll().isEmpty());
        assertTrue(next(main) instanceof LoginActivity);
    }
}
