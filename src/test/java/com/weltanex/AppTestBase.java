package com.weltanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.weltanex.activities.BottomNavigationDrawerActivity;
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
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen that signing up opens
        }
        return mobile;
    }

    /** The main screen on the given tab, with the screens started before it taken off the queue. */
    protected static Activity main(int tab) {
        Activity main = Robolectric.buildActivity(BottomNavigationDrawerActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop
        }
        return main;
    }

    /** The shown row of the list that has a line reading text (waiting for it). */
    protected static View row(Activity activity, int list, String text) {
        View[] row = new View[1];
        waitFor(() -> {
            RecyclerView rv = activity.findViewById(list);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                if (("\n" + shown(rv.getChildAt(i))).contains("\n" + text + "\n")) {
                    row[0] = rv.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Lets the app run a while, for what should not happen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static String error(View root, int tilId) {
        CharSequence error = ((TextInputLayout) root.findViewById(tilId)).getError();
        return error == null ? null : error.toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
