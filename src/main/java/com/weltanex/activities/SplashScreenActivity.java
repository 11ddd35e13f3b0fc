/*
 * Shows the splash screen and compares a remotely configured latest version with the installed
 * version code. It then either blocks with an update prompt or moves on after a delay. Moving on
 * means logging in with the credentials saved in shared preferences when both are present, or
 * opening BottomNavigationDrawerActivity otherwise. Everything starts in onResume, which reads the
 * saved credentials, binds the progress bar and fetches Firebase Remote Config. The fetch leads to
 * checkForUpdate whether it succeeds or fails.
 */
package com.weltanex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.weltanex.R;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;

import java.util.HashMap;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the splash screen moves on.
     */
    private static final long SPLASH_TIMEOUT = 3000;
    private SharedPreferences sharedPreferences;
    private String strLoginMobileNumber, strLoginPassword;
    private ProgressBar progressBar;

    private FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    private HashMap<String, Object> stringObjectHashMapFirebaseDefaults;

    /**
     * Remote Config key holding the latest version, which is compared with the installed version
     * code.
     */
    private final String LATEST_APP_VERSION_KEY = "latest_app_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
    }

    /**
     * The remote value is cast to int, which drops any fraction, before the comparison. Installed
     * 12 with remote 13.0 shows the prompt, while remote 12.9 becomes 12 and lets the app
     * continue.
     */
    private void checkForUpdate() {
        double latestAppVersion =  firebaseRemoteConfig.getDouble(LATEST_APP_VERSION_KEY);

        if (getCurrentVersionCode() < (int) latestAppVersion) {
            // The prompt cannot be cancelled and its button only opens the store page, so the app
            // goes no further. Coming back from the store runs onResume and the whole check again.
            new AlertDialog.Builder(this)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.weltanex"));
                            startActivity(intent);
                        }
                    })
                    .setTitle("Update your App")
                    .setMessage("Hey, a new version of our app is live. Please update it.")
                    .setCancelable(false)
                    .show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // After SPLASH_TIMEOUT ms the device is checked for a connection. When offline, it
            // only shows the network alert and does not retry.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.isOnline(SplashScreenActivity.this)) {
                        // A login is tried only when both saved values are non-null.
                        // AppUtils.userLogin handles what happens next, and this path does not
                        // finish the activity.
                        if (strLoginMobileNumber != null && strLoginPassword != null) {
                            AppUtils.userLogin(AppUrls.URL_LOGIN, SplashScreenActivity.this,
                                    progressBar, strLoginMobileNumber, strLoginPassword);
                        } else {
                            startActivity(new Intent(SplashScreenActivity.this, BottomNavigationDrawerActivity.class));
                            finish();
                        }

                    } else {
                        AppUtils.showNetworkErrorAlertDialog(SplashScreenActivity.this);
                    }

                }
            }, SPLASH_TIMEOUT);
        }
    }

    /**
     * Returns -1 when the package lookup fails. versionCode is the integer code, not the version
     * name.
     */
    private int getCurrentVersionCode() {
        int currentVersionCode = -1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences("USER_LOGIN_PREFERENCES", MODE_PRIVATE);
        strLoginMobileNumber = sharedPreferences.getString("LOGIN_MOBILE_NUMBER", null);
        strLoginPassword = sharedPreferences.getString("LOGIN_PASSWORD", null);
        init();

        // The default equals the installed code, so when no fetched value has been activated the
        // two are equal and no prompt appears.
        stringObjectHashMapFirebaseDefaults = new HashMap<>();
        stringObjectHashMapFirebaseDefaults.put(LATEST_APP_VERSION_KEY, getCurrentVersionCode());
        firebaseRemoteConfig.setDefaults(stringObjectHashMapFirebaseDefaults);
        firebaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true).build());

        // A failed fetch still calls checkForUpdate, which then reads the defaults or any values
        // activated earlier.
        firebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    firebaseRemoteConfig.activateFetched();
                    checkForUpdate();
                } else {
                    Toast.makeText(SplashScreenActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                    checkForUpdate();
                }
            }
        });
    }

    private void init() {
        progressBar = findViewById(R.id.progressBar);
    }
}
