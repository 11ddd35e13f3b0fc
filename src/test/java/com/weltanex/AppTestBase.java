package com.weltanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltanex.activities.RegisterActivity;
import com.weltanex.utils.AppConstants;

import livedb.LiveDbServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Runs the app against the LiveDB replacement of stubs/, started once on a free local port, with
 * the app's "livedb.url" setting pointing at it (before the app's classes read it).
 */
public abstract class AppTestBase {

    protected static final LiveDbServer SERVER;
    protected static final String PASSWORD = "secret1";
    private static int accounts;

    static {
        try {
            SERVER = LiveDbServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("livedb.url", "http://127.0.0.1:" + SERVER.port() + "/LiveDB/");
    }

    @Before
    public void guest() {
        AppConstants.USER_ID = null;
        AppConstants.USER_NAME = null;
    }

    /** Lets the main looper run until the condition holds (replies come from Volley's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity to start another one, and starts it as Android would. */
    protected static Activity next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown TextViews (and buttons) under view, one a line. */
    protected static String shown(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    protected static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Registers a new account through RegisterActivity and returns its mobile (password PASSWORD). */
    protected static String signUp() {
        String mobile = String.valueOf(9000000000L + ++accounts);
        View register = root(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        type(register, R.id.tieName, "Asha");
        type(register, R.id.tieMobileNumber, mobile);
        type(register, R.id.tieEmail, "asha@example.com");
        type(register, R.id.tiePassword, PASSWORD);
        type(register, R.id.tieConfirmPassword, PASSWORD);
        click(register, R.id.btnRegister);
        waitFor(() -> SERVER.otp(mobile) != null && ShadowAlertDialog.getLatestAlertDialog() != null);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        type(dialog, R.id.tieOtp, SERVER.otp(mobile));
        click(dialog, R.id.btnOtpSubmit);
        waitFor(() -> AppConstants.USER_ID != null);
        return mobile;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
