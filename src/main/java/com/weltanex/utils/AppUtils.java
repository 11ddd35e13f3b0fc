/*
 * Collects static helpers used across the screens: network checks, toasts and dialogs, the toolbar
 * setup, Razorpay checkout, and every request to the server. All request methods go through
 * postRequest, which builds a form from alternating name/value strings and queues a POST on one
 * shared Volley queue. On a reply it passes the raw text to the caller's VolleyCallback, and
 * callers parse the JSON and check its "error" flag. Login and registration share loginCallback,
 * which fills the AppConstants user fields and saves the login in shared preferences; logout
 * clears both. The queue is the only state held here.
 */
package com.weltanex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.razorpay.Checkout;
import com.weltanex.R;
import com.weltanex.activities.BottomNavigationDrawerActivity;
import com.weltanex.activities.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers: checks, messages and dialogs, and the LiveDB requests. Each request posts its
 * parameters as a form and hands the reply text to the caller's VolleyCallback.
 */
public class AppUtils {

    /**
     * loginCallback writes this preferences file and logout clears it, so both must use this name.
     */
    private static final String LOGIN_PREFERENCES = "USER_LOGIN_PREFERENCES";
    /**
     * Created lazily from the first caller's application context, then shared by every request for
     * the life of the process.
     */
    private static RequestQueue requestQueue;

    /**
     * Returns false when no network is active or the active one is not connected;
     * getActiveNetworkInfo returns null when there is no network at all.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The dialog only informs: its OK button has no listener, so it just closes.
     */
    public static void showNetworkErrorAlertDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shows the message under the field and moves focus there, so the user sees which input
     * failed.
     */
    public static void showErrorMessage(TextInputLayout textInputLayout, String message) {
        textInputLayout.setError(message);
        textInputLayout.requestFocus();
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Opens Razorpay's checkout over activity for strAmount paise; its answer goes to the activity. */
    public static void startPayment(Activity activity, final String strAmount) {
        // Checkout opens over the given activity and reports back through that activity's
        // PaymentResultListener, which is why BuyActivity implements it.
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Example Academy");
            options.put("description", "Demoing Charges");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // Razorpay reads amount in the smallest currency unit, which is paise for INR and
            // matches the paise amounts BuyActivity stores.
            options.put("amount", strAmount);

            JSONObject objectPreFill = new JSONObject();
            // The checkout form is prefilled with the logged-in user's email and mobile from
            // AppConstants; when a value is null, JSONObject.put drops that key.
            objectPreFill.put("email", AppConstants.USER_EMAIL);
            objectPreFill.put("contact", AppConstants.USER_MOBILE);

            options.put("prefill", objectPreFill);

            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Payment Cancelled: ", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Checks the text only against Android's email pattern; no lookup of the address is made.
     */
    public static boolean isEmailVerified(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Makes the screen's toolbar its action bar, titled title, with a back arrow that closes it. */
    public static void setToolbar(final AppCompatActivity activity, String title) {
        // Must run after setContentView, since the toolbar is looked up in the activity's layout
        // by R.id.toolbar.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes this activity, returning to whatever is below it in the
                // task.
                activity.finish();
            }
        });
    }

    /**
     * Confirming finishes every activity in this task's affinity stack, not only the current one.
     */
    public static void exitFromApp(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.finishAffinity(activity);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static void openLogoutAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The in-memory user fields are cleared first, then the saved mobile and
                        // password, so the next screen starts with no user.
                        AppConstants.USER_ID = null;
                        AppConstants.USER_NAME = null;
                        AppConstants.USER_EMAIL = null;
                        AppConstants.USER_MOBILE = null;
                        activity.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
                        // The task is finished first and the login screen is then started from the
                        // same activity, so the login screen opens alone.
                        ActivityCompat.finishAffinity(activity);
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Sends the mobile and password; a good reply logs the user in through loginCallback.
     */
    public static void userLogin(String url, Activity activity, ProgressBar progressBar, String mobile, String password) {
        postRequest(url, activity, progressBar, loginCallback(activity, mobile, password),
                "mobile", mobile, "password", password);
    }

    /**
     * Registration also carries the OTP and ends exactly like a login, saving the same mobile and
     * password for the next start.
     */
    public static void userRegister(String url, Activity activity, ProgressBar progressBar, String name, String email,
                                    String mobile, String password, String otp) {
        postRequest(url, activity, progressBar, loginCallback(activity, mobile, password),
                "name", name, "email", email, "mobile", mobile, "password", password, "otp", otp);
    }

    /**
     * Login and register both answer with the user's details: keep them, save the login for the
     * next start, and open the main screen.
     */
    private static VolleyCallback loginCallback(final Activity activity, final String mobile, final String password) {
        // Captures the typed mobile and password, so those typed values are what gets saved as the
        // login.
        return new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // An "error" of false means success; otherwise the server's error_msg is shown
                    // and nothing is stored.
                    if (!jsonObject.getBoolean("error")) {
                        JSONObject details = jsonObject.getJSONObject("details");
                        AppConstants.USER_ID = details.getString("id");
                        AppConstants.USER_NAME = details.getString("first_name");
                        AppConstants.USER_EMAIL = details.getString("email");
                        AppConstants.USER_MOBILE = details.getString("phone_number");
                        // commit writes synchronously, so the login is on disk before the activity
                        // stack is torn down.
                        activity.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE).edit()
                                .putString("LOGIN_MOBILE_NUMBER", mobile)
                                .putString("LOGIN_PASSWORD", password)
                                .commit();
                        // Every screen of the login flow closes, and the main tabs open as the new
                        // root.
                        ActivityCompat.finishAffinity(activity);
                        activity.startActivity(new Intent(activity, BottomNavigationDrawerActivity.class));
                    } else {
                        showToastMessage(activity, jsonObject.getString("error_msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON is only printed, and the user gets no
                    // message.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Adds a type field to the form; the overload below posts the mobile alone.
     */
    public static void sendOtp(String url, Activity activity, ProgressBar progressBar, String mobile, String type, VolleyCallback callback) {
        postRequest(url, activity, progressBar, callback, "mobile", mobile, "type", type);
    }

    public static void sendOtp(String url, Activity activity, ProgressBar progressBar, String mobile, VolleyCallback callback) {
        postRequest(url, activity, progressBar, callback, "mobile", mobile);
    }

    public static void resetPassword(String url, Activity activity, ProgressBar progressBar, String mobile, String otp,
                                     String password, VolleyCallback callback) {
        postRequest(url, activity, progressBar, callback, "mobile", mobile, "otp", otp, "password", password);
    }

    public static void changePassword(String url, Activity activity, ProgressBar progressBar, String userId,
                                      String oldPassword, String newPassword, VolleyCallback callback) {
        postRequest(url, activity, progressBar, callback,
                "user_id", userId, "old_password", oldPassword, "new_password", newPassword);
    }

    public static void getUserAccountDetails(String url, Activity activity, ProgressBar progressBar, String userId, VolleyCallback callback) {
        postRequest(url, activity, progressBar, callback, "user_id", userId);
    }

    public static void updateUserAccountDetails(String url, Activity activity, ProgressBar progressBar, String userId,
                                                String name, String email, String mobile, VolleyCallback callback) {
        postRequest(url, activity, progressBar, callback,
                "user_id", userId, "name", name, "email", email, "mobile", mobile);
    }

    /**
     * Posts an empty form, optionally with a progress bar shown while it runs.
     */
    public static void getCategories(String url, Activity activity, ProgressBar progressBar, VolleyCallback callback) {
        postRequest(url, activity, progressBar, callback);
    }

    public static void getCourses(String url, Activity activity, ProgressBar progressBar, String userId, VolleyCallback callback) {
        postRequest(url, activity, progressBar, callback, "user_id", userId);
    }

    /**
     * Passes no progress bar; the store list screens show loading with their own refresh spinner.
     */
    public static void getCategoryCourses(String url, Activity activity, String categoryId, String userId, VolleyCallback callback) {
        postRequest(url, activity, null, callback, "category_id", categoryId, "user_id", userId);
    }

    public static void getPackages(String url, Activity activity, ProgressBar progressBar, String userId, VolleyCallback callback) {
        postRequest(url, activity, progressBar, callback, "user_id", userId);
    }

    /**
     * Sends the same form as the overload above, with no progress bar.
     */
    public static void getPackages(String url, Activity activity, String userId, VolleyCallback callback) {
        postRequest(url, activity, null, callback, "user_id", userId);
    }

    public static void getRecentlyViewedCourses(String url, Activity activity, String userId, VolleyCallback callback) {
        postRequest(url, activity, null, callback, "user_id", userId);
    }

    public static void addToRecentlyViewedCourses(String url, Activity activity, String userId, String courseId, VolleyCallback callback) {
        postRequest(url, activity, null, callback, "user_id", userId, "course_id", courseId);
    }

    public static void getMyCourses(String url, Activity activity, String userId, VolleyCallback callback) {
        postRequest(url, activity, null, callback, "user_id", userId);
    }

    public static void getDemoCourses(String url, Activity activity, VolleyCallback callback) {
        postRequest(url, activity, null, callback);
    }

    /**
     * Sends no user id at all, so the form is empty.
     */
    public static void getMyPackages(String url, Activity activity, VolleyCallback callback) {
        postRequest(url, activity, null, callback);
    }

    public static void getVideoLectures(String url, Activity activity, String courseId, VolleyCallback callback) {
        postRequest(url, activity, null, callback, "course_id", courseId);
    }

    public static void getPackageCourses(String url, Activity activity, String packageId, VolleyCallback callback) {
        postRequest(url, activity, null, callback, "package_id", packageId);
    }

    /**
     * transactionId is "0" for a free claim or the checkout's payment id, and amount is rupees as
     * formatted by BuyActivity.buy.
     */
    public static void buyCourse(String url, Activity activity, String userId, String courseId, String transactionId,
                                 String amount, VolleyCallback callback) {
        postRequest(url, activity, null, callback,
                "user_id", userId, "course_id", courseId, "transaction_id", transactionId, "amount", amount);
    }

    /**
     * Sends the same fields as buyCourse, with package_id in place of course_id.
     */
    public static void buyPackage(String url, Activity activity, String userId, String packageId, String transactionId,
                                  String amount, VolleyCallback callback) {
        postRequest(url, activity, null, callback,
                "user_id", userId, "package_id", packageId, "transaction_id", transactionId, "amount", amount);
    }

    /**
     * Posts the given name/value pairs as a form. The progress bar, if any, shows while the
     * request runs; a failed request shows a message instead of calling back.
     */
    private static void postRequest(String url, final Activity activity, final ProgressBar progressBar,
                                    final VolleyCallback callback, String... namesAndValues) {
        // Names and values alternate, so ("user_id", "7", "course_id", null) yields {user_id=7}.
        // With an odd count, the last name's value index runs past the end and throws.
        final Map<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Volley refuses null values: a guest has no user id, so it is left out.
            if (namesAndValues[i + 1] != null) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        // The bar is shown before the request is queued and hidden again on both the reply and
        // error paths.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Any HTTP success reaches the callback as raw text, even when the body reports an
                // error; callers check the "error" flag.
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Network and server failures never reach the callback, so callers get no signal
                // beyond this toast.
                showToastMessage(activity, "Something went wrong. Please try again.");
            }
        }) {
            // Volley reads the form fields from getParams when it builds the body, so the map
            // prepared above is what gets sent.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Using the application context keeps the shared queue from holding on to the first
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        // Requests run on Volley's worker threads, and their listeners are called back on the main
        // thread, so they can touch views.
        requestQueue.add(stringRequest);
    }
}
