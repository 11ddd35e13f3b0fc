/*
 * Drives the splash, login, forgot-password and register screens under Robolectric, using the
 * helpers inherited from AppTestBase to click, type, read field errors and toasts, and wait for
 * asynchronous replies. Several tests first call signUp to create an account and then clear
 * AppConstants.USER_ID, so the screen under test starts with no user. The USER_LOGIN_PREFERENCES
 * file is read directly to check what login was saved. Splash tests idle the main looper for three
 * seconds before checking which activity was started next. Wrong OTPs are derived from the OTP the
 * server issued, so they can never match it by chance.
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
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.weltanex.activities.BottomNavigationDrawerActivity;
import com.weltanex.activities.LoginActivity;
import com.weltanex.activities.RegisterActivity;
import com.weltanex.activities.SplashScreenActivity;
import com.weltanex.utils.AppConstants;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Start (splash), log in, forgot password and register. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LoginTest extends AppTestBase {

    /**
     * Builds and fully sets up the splash screen, then runs the main looper three seconds ahead so
     * that work posted with a delay up to that length has run; callers then read the activity it
     * started through next().
     */
    private static Activity splash() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void startOpensTheMainScreenAsGuestOrLogsInWithTheSavedLogin() {
        // With no saved login, a start lands on the main screen and leaves the user id null.
        assertTrue(next(splash()) instanceof BottomNavigationDrawerActivity);
        assertNull(AppConstants.USER_ID);

        String mobile = signUp();
        String userId = AppConstants.USER_ID;
        // signUp leaves the user id set, so it is kept and cleared here; the second start must
        // restore it from the saved login.
        AppConstants.USER_ID = null;
        // The second start depends on signUp having saved the mobile number under
        // LOGIN_MOBILE_NUMBER.
        assertEquals(mobile, RuntimeEnvironment.getApplication()
                .getSharedPreferences("USER_LOGIN_PREFERENCES", Context.MODE_PRIVATE).getString("LOGIN_MOBILE_NUMBER", null));
        assertTrue(next(splash()) instanceof BottomNavigationDrawerActivity);
        // The same id comes back, so this start logged in with the saved login rather than opening
        // as a guest.
        assertEquals(userId, AppConstants.USER_ID);
    }

    @Test
    public void startGoesOnWhenTheRemoteConfigFetchFails() {
        // Only create() runs here, so the field can be replaced before the later lifecycle steps
        // run.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        // ReflectionHelpers writes the private firebaseRemoteConfig field with a subclass whose
        // fetch returns a task that has already failed, which plays the part of a fetch with no
        // network.
        ReflectionHelpers.setField(controller.get(), "firebaseRemoteConfig", new FirebaseRemoteConfig() {
            @Override
            public Task<Void> fetch() {
                return Tasks.forException(new IllegalStateException("no network"));
            }
        });
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The failure is reported with a toast, and the app still moves on to the main screen.
        assertEquals("Something went wrong", toast());
        assertTrue(next(controller.get()) instanceof BottomNavigationDrawerActivity);
    }

    @Test
    public void startShowsTheUpdateDialogWhenANewerVersionIsLive() throws Exception {
        // The controller stops after start() so that onResume can be called directly, and the
        // installed version can be changed between onResume and the fetch result.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create().start();
        // onResume takes this version as the latest; before the fetch answers, the installed app is older
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(controller.get());
        // Re-registering the package with versionCode 0 makes the installed app older than the
        // version onResume recorded.
        PackageInfo packageInfo = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.weltanex", 0);
        packageInfo.versionCode = 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The update dialog is showing and no activity was started, so the dialog holds the app on
        // the splash screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void loginChecksItsFieldsAndThePassword() {
        String mobile = signUp();
        AppConstants.USER_ID = null;
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = root(login);
        // An empty form stops at the mobile number first; the password error appears only once a
        // mobile number is typed.
        click(root, R.id.btnLogin);
        assertEquals("Mobile Number Required", error(root, R.id.tilMobileNUmber));
        type(root, R.id.tieMobileNumber, mobile);
        click(root, R.id.btnLogin);
        assertEquals("Password Required", error(root, R.id.tilPassword));

        type(root, R.id.tiePassword, "wrong");
        click(root, R.id.btnLogin);
        // A wrong password is rejected by the server reply, shown as a toast, and sets no user id.
        waitFor(() -> "Invalid mobile number or password".equals(toast()));
        assertNull(AppConstants.USER_ID);

        type(root, R.id.tiePassword, PASSWORD);
        click(root, R.id.btnLogin);
        // The correct password opens the main screen and sets the user id.
        assertTrue(next(login) instanceof BottomNavigationDrawerActivity);
        assertNotNull(AppConstants.USER_ID);
    }

    @Test
    public void loginScreenSkipsRegistersAndAsksBeforeExit() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(root(login), R.id.btnSkip);
        assertTrue(next(login) instanceof BottomNavigationDrawerActivity);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(root(login), R.id.btnRegister);
        assertTrue(next(login) instanceof RegisterActivity);

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Back asks before leaving; clicking the positive button and idling the looper lets the
        // dismiss run and finish the activity.
        login.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordSendsAnOtpAndResetsThePasswordWithIt() {
        String mobile = signUp();
        AppConstants.USER_ID = null;
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(root(login), R.id.btnForgotPassword);
        // The forgot-password form is inside an alert dialog, so its views are found through the
        // dialog's decor view, not through the login activity.
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // A number that was never registered is rejected before any OTP is sent.
        type(dialog, R.id.tieMobile, "9999999999");
        click(dialog, R.id.btnSendOtp);
        waitFor(() -> "Mobile number not registered".equals(toast()));

        type(dialog, R.id.tieMobile, mobile);
        click(dialog, R.id.btnSendOtp);
        // A successful send swaps the send section for the OTP section.
        waitFor(() -> dialog.findViewById(R.id.llOtVerify).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.llSendOtp).getVisibility());

        // Types an OTP that cannot be the issued one: if the server issued "000000", "111111" is
        // typed, otherwise "000000".
        type(dialog, R.id.tieOTP, "000000".equals(SERVER.otp(mobile)) ? "111111" : "000000");
        type(dialog, R.id.tieFpPassword, "newpass");
        type(dialog, R.id.tieFpConfirmPassword, "other");
        click(dialog, R.id.btnSubmit);
        // A confirmation that does not match is caught on the form, before any request is made.
        assertEquals("Check Your Password", error(dialog, R.id.tilFpConfirmPassword));
        type(dialog, R.id.tieFpConfirmPassword, "newpass");
        click(dialog, R.id.btnSubmit);
        waitFor(() -> "Invalid OTP".equals(toast()));

        // The issued OTP is now typed. The dialog closing marks success, and logging in with
        // newpass shows that the reset took effect.
        type(dialog, R.id.tieOTP, SERVER.otp(mobile));
        click(dialog, R.id.btnSubmit);
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        type(root(login), R.id.tieMobileNumber, mobile);
        type(root(login), R.id.tiePassword, "newpass");
        click(root(login), R.id.btnLogin);
        assertTrue(next(login) instanceof BottomNavigationDrawerActivity);
    }

    @Test
    public void registerChecksTheFormAndTheOtp() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = root(register);
        type(root, R.id.tieName, "Ravi");
        type(root, R.id.tieMobileNumber, "9111111111");
        // An email with nothing after the @ fails the email check.
        type(root, R.id.tieEmail, "ravi@");
        click(root, R.id.btnRegister);
        assertEquals("Enter Valid Email", error(root, R.id.tilEmail));
        type(root, R.id.tieEmail, "ravi@example.com");
        type(root, R.id.tiePassword, "a");
        type(root, R.id.tieConfirmPassword, "b");
        click(root, R.id.btnRegister);
        assertEquals("Check Your Password", error(root, R.id.tilConfirmPassword));
        type(root, R.id.tieConfirmPassword, "a");
        click(root, R.id.btnRegister);
        // Waits until the server holds an OTP for this number and an OTP dialog has been created.
        waitFor(() -> SERVER.otp("9111111111") != null && ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog otpDialog = ShadowAlertDialog.getLatestAlertDialog();
        View dialog = otpDialog.getWindow().getDecorView();
        // Same rule as in the forgot-password test: "111111" if the issued OTP is "000000", else
        // "000000".
        type(dialog, R.id.tieOtp, "000000".equals(SERVER.otp("9111111111")) ? "111111" : "000000");
        click(dialog, R.id.btnOtpSubmit);
        waitFor(() -> "Invalid OTP".equals(toast()));
        // A wrong OTP keeps the dialog open and logs no one in.
        assertTrue(otpDialog.isShowing());
        assertNull(AppConstants.USER_ID);
    }
}
