/*
 * Routes a buy tap either straight to the server or through Razorpay's checkout. Free items call
 * buy with transaction id "0". Paid items call startPayment, which stores the id, type and amount
 * in fields and opens checkout; Razorpay later calls onPaymentSuccess on this activity, which
 * reads those fields back and records the purchase. A successful record calls onRefresh, which
 * each subclass implements to reload its list. The fields hold a single pending purchase, so a
 * second startPayment before the result overwrites the first.
 */
package com.weltanex.activities;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.razorpay.PaymentResultListener;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen whose course and package rows can be bought (FREE / BUY): a free one is claimed at
 * once, a paid one goes through Razorpay's checkout and is recorded once paid. After a purchase
 * the screen refreshes.
 */
public abstract class BuyActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, PaymentResultListener {
    private static final String TAG = BuyActivity.class.getSimpleName();
    private static final String COURSE = "COURSE";
    private static final String PACKAGE = "PACKAGE";

    // What the open checkout pays for: course or package id, its type and the amount in paise
    private String strBuyId, strBuyType;
    private double doubleAmount;

    public void onFreeBuy(String courseId, double amount) {
        buy(courseId, COURSE, "0", amount);
    }

    public void onClickBuy(String courseId, double amount) {
        startPayment(courseId, COURSE, amount);
    }

    public void onFreePackageBuy(String packageId, double amount) {
        buy(packageId, PACKAGE, "0", amount);
    }

    public void onClickPackageBuy(String packageId, double amount) {
        startPayment(packageId, PACKAGE, amount);
    }

    /**
     * Lets the caller pass the type itself; buy sends any type other than PACKAGE to the course
     * endpoint.
     */
    public void onClickPackageBuy(String packageId, double amount, String type) {
        startPayment(packageId, type, amount);
    }

    /**
     * Runs only when online. The reply's "error" flag decides between showing "details" or
     * "error_msg", and a reply that fails to parse is only printed.
     */
    private void buy(String strId, String strType, String strTransactionId, double amount) {
        if (AppUtils.isOnline(this)) {
            VolleyCallback callback = new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObjectResponse = new JSONObject(result);
                        if (!jsonObjectResponse.getBoolean("error")) {
                            AppUtils.showToastMessage(BuyActivity.this, jsonObjectResponse.getString("details"));
                            onRefresh();
                        } else {
                            AppUtils.showToastMessage(BuyActivity.this, jsonObjectResponse.getString("error_msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            // The server is sent rupees: an amount of 49900 paise becomes 499.0, sent as "499.0".
            String strAmount = String.valueOf(amount / 100);
            if (strType.equals(PACKAGE)) {
                AppUtils.buyPackage(AppUrls.URL_BUY_PACKAGE, this, AppConstants.USER_ID, strId, strTransactionId, strAmount, callback);
            } else {
                AppUtils.buyCourse(AppUrls.URL_BUY_COURSE, this, AppConstants.USER_ID, strId, strTransactionId, strAmount, callback);
            }
        } else {
            AppUtils.showNetworkErrorAlertDialog(this);
        }
    }

    /**
     * These fields are the only link between this call and the checkout result that arrives later.
     */
    private void startPayment(String strId, String strType, double amount) {
        strBuyId = strId;
        strBuyType = strType;
        doubleAmount = amount;
        AppUtils.startPayment(this, String.valueOf(amount));
    }

    @Override
    public void onPaymentSuccess(String s) {
        try {
            // s is the payment id from checkout, sent to the server as the transaction id.
            buy(strBuyId, strBuyType, s, doubleAmount);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * A failed or cancelled checkout records nothing; the stored fields stay until the next
     * startPayment.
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
