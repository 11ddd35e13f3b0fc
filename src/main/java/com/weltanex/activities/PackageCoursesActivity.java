/*
 * Shows the courses of one package in a two-column grid and lets the user buy the package, either
 * for free or through a Razorpay payment. The package id, name, status, price and free status come
 * in as intent extras. They are read again on every resume, which also rebinds the views and
 * starts a new course load. A successful course response becomes ModelPackageCourses items for
 * PackageCoursesAdapter, while an error flag or an empty list swaps the grid for an empty-state
 * text. Free purchases, and paid ones after onPaymentSuccess, both go through buyPackage, which on
 * success clears the task and restarts at BottomNavigationDrawerActivity.
 */
package com.weltanex.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.razorpay.PaymentResultListener;
import com.weltanex.R;
import com.weltanex.adapters.PackageCoursesAdapter;
import com.weltanex.models.ModelPackageCourses;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own pull-to-refresh listener and its own Razorpay result listener, so
 * payment outcomes come back through onPaymentSuccess and onPaymentError here.
 */
public class PackageCoursesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, PaymentResultListener {
    private static final String TAG = PackageCoursesActivity.class.getSimpleName();

    // Views
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rvPackageCourses;
    private TextView tvEmptyPackageCourses;
    private Button btnBuy;

    // Strings
    private String strPackageId, strPackageName, strPackageStatus,
            strPackagePrice, strPackageFreeStatus;

    /**
     * Parsed paid price, kept from the buy click until onPaymentSuccess so the server is told the
     * same parsed price that started the payment; it stays 0.0 for free packages.
     */
    private double doublePrice;

    /**
     * Only the layout and the toolbar are set up here; the data views are looked up in init, which
     * runs from onResume. The toolbar's back icon just finishes this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_courses);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reading the extras here rather than in onCreate rebuilds the title, the buy button and the
     * course list each time the screen comes back to the foreground, for example after leaving the
     * login screen opened from the buy dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        strPackageId = getIntent().getStringExtra("PACKAGE_ID");
        strPackageName = getIntent().getStringExtra("PACKAGE_NAME");
        strPackageStatus = getIntent().getStringExtra("PACKAGE_STATUS");
        strPackagePrice = getIntent().getStringExtra("PACKAGE_PRICE");
        strPackageFreeStatus = getIntent().getStringExtra("PACKAGE_FREE_STATUS");
        setTitle(strPackageName);

        init();

        // The status extra has to be present. "Purchased" hides the buy button. Any other value
        // shows the button, labelled with the free status followed by the rupee symbol resource
        // and the price in brackets.
        if (strPackageStatus.equals("Purchased")) {
            btnBuy.setVisibility(View.GONE);
        } else {
            btnBuy.setVisibility(View.VISIBLE);
            btnBuy.setText(strPackageFreeStatus + " ( " + getResources().getString(R.string.tv_rupee_symbol) + " " + strPackagePrice + " )");
        }

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null USER_ID counts as logged out. The dialog only offers a way to
                // LoginActivity, and this screen stays on the back stack beneath it.
                if (AppConstants.USER_ID == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PackageCoursesActivity.this);
                    builder
                            .setTitle("Error !")
                            .setMessage("You are not logged in. Please login and try again")
                            .setCancelable(true)
                            .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intentLogin = new Intent(PackageCoursesActivity.this, LoginActivity.class);
                                    startActivity(intentLogin);
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // Free packages skip payment and are recorded at once, with transaction id "0"
                    // and the raw price string as the amount.
                    if (strPackageFreeStatus.equals("FREE")) {
                        buyPackage(strPackageId, "0", strPackagePrice);
                    } else {
                        // The price is scaled by 100 before it goes to the payment starter: "499"
                        // parses to 499.0 and is sent as "49900.0". A non-numeric price throws
                        // NumberFormatException here.
                        doublePrice = Double.parseDouble(strPackagePrice);
                        AppUtils.startPayment(PackageCoursesActivity.this, String.valueOf(doublePrice * 100));
                    }
                }
            }
        });
    }

    /**
     * Runs on every onResume. It rebinds the views and the refresh listener, then posts the first
     * load so the spinner shows once the view can handle it.
     */
    private void init() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        rvPackageCourses = findViewById(R.id.rvPackageCourses);
        tvEmptyPackageCourses = findViewById(R.id.tvEmptyPackageCourses);
        btnBuy = findViewById(R.id.btnBuy);

        swipeRefreshLayout.setOnRefreshListener(this);
        gridLayoutManager = new GridLayoutManager(this, 2);
        rvPackageCourses.setLayoutManager(gridLayoutManager);

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getPackageCourses(strPackageId);
            }
        });
    }

    /**
     * Fetches the package's courses through AppUtils and fills the grid in the callback. When
     * offline it stops the spinner and shows the network alert instead.
     */
    private void getPackageCourses(String packageId) {
        // Each call builds a new list, so a reload or refresh replaces the grid contents instead
        // of adding to them.
        final ArrayList<ModelPackageCourses> modelPackageCoursesArrayList = new ArrayList<>();
        if (AppUtils.isOnline(PackageCoursesActivity.this)) {
            AppUtils.getPackageCourses(AppUrls.URL_PACKAGE_COURSES, PackageCoursesActivity.this, packageId, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The spinner is cleared before parsing, so it also stops when the JSON is
                        // malformed and the catch below only logs the stack trace.
                        swipeRefreshLayout.setRefreshing(false);
                        JSONObject jsonObjectResponse = new JSONObject(result);
                        // Courses show only when "error" is false and "details" holds at least one
                        // entry; an error response or an empty array both lead to the empty-state
                        // text.
                        if (!jsonObjectResponse.getBoolean("error") && jsonObjectResponse.getJSONArray("details").length() > 0) {
                            rvPackageCourses.setVisibility(View.VISIBLE);
                            tvEmptyPackageCourses.setVisibility(View.GONE);
                            JSONArray jsonArrayCourses = jsonObjectResponse.getJSONArray("details");
                            for (int i = 0; i < jsonArrayCourses.length(); i++) {
                                JSONObject jsonObjectCourse = jsonArrayCourses.getJSONObject(i);
                                ModelPackageCourses modelPackageCourses = new ModelPackageCourses();
                                modelPackageCourses.setId(jsonObjectCourse.getString("id"));
                                modelPackageCourses.setName(jsonObjectCourse.getString("name"));
                                modelPackageCourses.setDescription(jsonObjectCourse.getString("description"));
                                modelPackageCourses.setCategory(jsonObjectCourse.getString("category"));
                                modelPackageCourses.setPrice(jsonObjectCourse.getString("price"));
                                modelPackageCourses.setImage(jsonObjectCourse.getString("image"));
                                modelPackageCourses.setPriority(jsonObjectCourse.getString("priority"));
                                modelPackageCourses.setValidity(jsonObjectCourse.getString("validity"));
                                modelPackageCourses.setStatus(jsonObjectCourse.getString("status"));
                                modelPackageCourses.setCreated_at(jsonObjectCourse.getString("created_at"));
                                modelPackageCourses.setCategory_name(jsonObjectCourse.getString("category_name"));
                                // Every course gets the package's purchase status, so the adapter
                                // treats all items as purchased or not purchased together.
                                modelPackageCourses.setPurchasedStatus(strPackageStatus);
                                modelPackageCoursesArrayList.add(modelPackageCourses);
                                PackageCoursesAdapter packageCoursesAdapter = new PackageCoursesAdapter(PackageCoursesActivity.this, modelPackageCoursesArrayList);
                                rvPackageCourses.setAdapter(packageCoursesAdapter);
                                packageCoursesAdapter.notifyDataSetChanged();
                            }
                        } else {
                            rvPackageCourses.setVisibility(View.GONE);
                            tvEmptyPackageCourses.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The swipe gesture turns the spinner on by itself, so the offline path has to turn it
            // off here.
            swipeRefreshLayout.setRefreshing(false);
            AppUtils.showNetworkErrorAlertDialog(PackageCoursesActivity.this);
        }
    }

    @Override
    public void onRefresh() {
        getPackageCourses(strPackageId);
    }

    /**
     * Records a purchase on the server for the current USER_ID with the given transaction id and
     * amount. It is called with "0" for free packages and with the payment id after a successful
     * payment.
     */
    private void buyPackage(String strPackageId, String strTransactionId, String strAmount) {
        if (AppUtils.isOnline(PackageCoursesActivity.this)) {
            AppUtils.buyPackage(AppUrls.URL_BUY_PACKAGE, PackageCoursesActivity.this,
                    AppConstants.USER_ID, strPackageId, strTransactionId, strAmount, new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObjectResponse = new JSONObject(result);
                                // On success the server's "details" text is shown. finishAffinity
                                // then closes this activity and those below it in the task before
                                // BottomNavigationDrawerActivity starts, so back does not lead to
                                // the package screen.
                                if (!jsonObjectResponse.getBoolean("error")) {
                                    AppUtils.showToastMessage(PackageCoursesActivity.this, jsonObjectResponse.getString("details"));
                                    Intent intentBottomNavigationDrawer = new Intent(PackageCoursesActivity.this, BottomNavigationDrawerActivity.class);
                                    ActivityCompat.finishAffinity(PackageCoursesActivity.this);
                                    startActivity(intentBottomNavigationDrawer);
                                } else {
                                    AppUtils.showToastMessage(PackageCoursesActivity.this, jsonObjectResponse.getString("error_msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            AppUtils.showNetworkErrorAlertDialog(PackageCoursesActivity.this);
        }
    }

    /**
     * Razorpay passes the payment id in s, which becomes the transaction id. The amount sent is
     * the unscaled price: 499.0 gives "499.0", not the "49900.0" used to start the payment.
     */
    @Override
    public void onPaymentSuccess(String s) {
        try {
            buyPackage(strPackageId, s, String.valueOf(doublePrice));
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * A payment failure only shows a short toast. The error code and message are not displayed,
     * and the package stays unbought.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(this, "Payment failed: ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }
}
