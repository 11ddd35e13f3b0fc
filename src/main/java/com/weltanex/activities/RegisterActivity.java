/*
 * Collects name, mobile number, email and password and checks them. It then requests an OTP for
 * the number and finishes registration with the OTP typed into a dialog. A single onClick,
 * switching on view id, handles both the screen's buttons and the dialog's Cancel and Submit,
 * because the activity is registered as the listener for all of them. The OTP views and the
 * dialog's progress bar are bound only once openOtpVerificationDialog runs, so the OTP branches
 * rely on an OTP having been requested first. The registration call and what follows it are
 * handled inside AppUtils.userRegister.
 */
package com.weltanex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weltanex.R;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    // Views
    private Button btnRegister, btnLogin;
    private ProgressBar progressBar, progressBarVerifyOTP;
    private TextInputLayout tilName, tilMobileNumber, tilEmail, tilPassword, tilConfirmPassword, tilOtp;
    private TextInputEditText tieName, tieMobileNumber, tieEmail, tiePassword, tieConfirmPassword, tieOtp;

    // Strings
    private String strName, strMobileNumber, strEmail, strPassword, strConfirmPassword, strOtp;

    // AlertDialog
    private AlertDialog alertDialogOtp;

    // Button OTP Cancel and Submit
    private Button btnOtpCancel, btnOtpSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_register);

        init();
    }

    private void init() {
        btnRegister = findViewById(R.id.btnRegister);
        btnLogin = findViewById(R.id.btnLogin);
        progressBar = findViewById(R.id.progressBar);
        tilName = findViewById(R.id.tilName);
        tilMobileNumber = findViewById(R.id.tilMobileNumber);
        tilEmail = findViewById(R.id.tilEmail);
        tilPassword = findViewById(R.id.tilPassword);
        tilConfirmPassword = findViewById(R.id.tilConfirmPassword);
        tieName = findViewById(R.id.tieName);
        tieMobileNumber = findViewById(R.id.tieMobileNumber);
        tieEmail = findViewById(R.id.tieEmail);
        tiePassword = findViewById(R.id.tiePassword);
        tieConfirmPassword = findViewById(R.id.tieConfirmPassword);
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            // Fields are checked in order, and only the first failure is shown on its
            // TextInputLayout: an empty name and an empty email show just "Name Required". Text is
            // not trimmed, so a field holding only spaces counts as filled. An OTP is requested
            // only when every check passes and the device is online.
            case R.id.btnRegister:
                strName = tieName.getText().toString();
                strMobileNumber = tieMobileNumber.getText().toString();
                strEmail = tieEmail.getText().toString();
                strPassword = tiePassword.getText().toString();
                strConfirmPassword = tieConfirmPassword.getText().toString();
                if (TextUtils.isEmpty(strName)) {
                    AppUtils.showErrorMessage(tilName, "Name Required");
                } else if (TextUtils.isEmpty(strMobileNumber)) {
                    AppUtils.showErrorMessage(tilMobileNumber, "Mobile Number Required");
                } else if (TextUtils.isEmpty(strEmail)) {
                    AppUtils.showErrorMessage(tilEmail, "Email Required");
                } else if (!AppUtils.isEmailVerified(strEmail)) {
                    AppUtils.showErrorMessage(tilEmail, "Enter Valid Email");
                } else if (TextUtils.isEmpty(strPassword)) {
                    AppUtils.showErrorMessage(tilPassword, "Password Required");
                } else if (TextUtils.isEmpty(strConfirmPassword)) {
                    AppUtils.showErrorMessage(tilConfirmPassword, "Confirm Password Required");
                } else if (!strPassword.equals(strConfirmPassword)) {
                    AppUtils.showErrorMessage(tilConfirmPassword, "Check Your Password");
                } else {
                    if (AppUtils.isOnline(RegisterActivity.this)) {
                        sendOtp();
                    } else {
                        AppUtils.showNetworkErrorAlertDialog(RegisterActivity.this);
                    }
                }
                break;
            // Cancel only dismisses the dialog. The typed form stays, so pressing Register again
            // requests a new OTP.
            case R.id.btnOtpCancel:
                alertDialogOtp.dismiss();
                break;
            // Submit only checks that something was typed: an empty OTP is flagged on its field,
            // and anything else goes straight to registerUser.
            case R.id.btnOtpSubmit:
                strOtp = tieOtp.getText().toString();
                if (TextUtils.isEmpty(strOtp)) {
                    AppUtils.showErrorMessage(tilOtp, "OTP Required");
                } else {
                    registerUser();
                }
                break;
        }
    }

    /**
     * Sends the form values saved at the last Register click together with the OTP, and passes the
     * dialog's progress bar rather than the screen's.
     */
    private void registerUser() {
        // method call to save new user details in serverDatabase
        AppUtils.userRegister(AppUrls.URL_REGISTER, RegisterActivity.this, progressBarVerifyOTP, strName, strEmail, strMobileNumber, strPassword, strOtp);
    }

    /**
     * When "error" is false, the server's "msg" is shown and the OTP dialog opens. Otherwise
     * "error_msg" is shown and the form stays as it is. Malformed JSON is only logged.
     */
    private void sendOtp() {
        AppUtils.sendOtp(AppUrls.URL_OTP_SEND, RegisterActivity.this, progressBar, strMobileNumber, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObjectResponse = new JSONObject(result);
                    if (!jsonObjectResponse.getBoolean("error")) {
                        AppUtils.showToastMessage(RegisterActivity.this, jsonObjectResponse.getString("msg"));
                        openOtpVerificationDialog();
                    } else {
                        AppUtils.showToastMessage(RegisterActivity.this, jsonObjectResponse.getString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a non-cancelable dialog, so back and outside touches do not close it and Cancel is
     * the visible way out. Each call rebinds the OTP fields to the new dialog's views, replacing
     * those of any earlier dialog.
     */
    private void openOtpVerificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewOtp = inflater.inflate(R.layout.dialog_otp_verification, null);
        builder.setView(viewOtp);
        builder.setCancelable(false);
        builder.setTitle("Verify OTP!");

        progressBarVerifyOTP = viewOtp.findViewById(R.id.progressBarVerifyOTP);
        tilOtp = viewOtp.findViewById(R.id.tilOtp);
        tieOtp = viewOtp.findViewById(R.id.tieOtp);
        btnOtpCancel = viewOtp.findViewById(R.id.btnOtpCancel);
        btnOtpSubmit = viewOtp.findViewById(R.id.btnOtpSubmit);
        btnOtpCancel.setOnClickListener(this);
        btnOtpSubmit.setOnClickListener(this);

        alertDialogOtp = builder.create();
        alertDialogOtp.show();
    }

    /**
     * Back goes through AppUtils.exitFromApp instead of the default back behaviour, since super is
     * not called.
     */
    @Override
    public void onBackPressed() {
        AppUtils.exitFromApp(RegisterActivity.this);
    }
}
