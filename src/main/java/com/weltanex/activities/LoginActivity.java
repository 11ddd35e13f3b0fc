/*
 * Runs the login screen and a two-step forgot-password dialog, and routes every button click from
 * both through the single onClick. A login click checks that the mobile number and password are
 * not empty, then passes them to AppUtils.userLogin, but only when the device is online. Register
 * and skip each start another activity and finish this one. The dialog widgets are bound only when
 * openForgotPasswordDialog runs, so their click cases depend on it having run first. In the
 * dialog, a successful sendOtp swaps the send pane for the verify pane, and a successful
 * resetPassword closes the dialog.
 */
package com.weltanex.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weltanex.R;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Buttons on the main login layout, bound in init and wired to this activity's onClick.
     */
    private Button btnRegister,btnLogin,btnForgotPassword,btnSkip;
    private TextInputLayout tilMobileNUmber,tilPassword;
    private TextInputEditText tieMobileNumber,tiePassword;
    /**
     * Read from the input fields at the moment login is clicked, not kept in sync as the user
     * types.
     */
    private String strMobileNumber,strPassword;
    private ProgressBar progressBar;
    /**
     * The forgot-password dialog that is open now; it is replaced on each openForgotPasswordDialog
     * call and dismissed by cancel or by a successful reset.
     */
    private AlertDialog alertDialog;
    /**
     * These dialog widgets stay null until openForgotPasswordDialog runs, and are then rebound to
     * the views of the newest dialog.
     */
    private Button btnSubmit,btnSendOtp,btnCancel;
    /**
     * strMobile is captured at the send-OTP step and sent again by resetPassword, so the reset
     * goes out for the number entered before the OTP was requested.
     */
    private String strMobile,strOTP;
    private TextInputLayout tilOTP,tilFpPassword,tilFpConfirmPassword,tilMobile;
    private TextInputEditText tieOTP,tieFpPassword,tieFpConfirmPassword,tieMobile;
    private ProgressBar progressForgotPassword;
    /**
     * The two panes of the dialog: entering the number, then verifying the OTP and new password.
     */
    private LinearLayout llSendOtp,llOtVerify;
    private String strFpPassword,strFpConfirmPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        // Runs after setContentView because findViewById can only find views once the layout is
        // set.
        init();
    }
    /**
     * Binds the main layout's widgets and makes this activity the click listener for its four
     * buttons.
     */
    private void init(){
        btnRegister = findViewById(R.id.btnRegister);
        btnLogin = findViewById(R.id.btnLogin);
        btnForgotPassword = findViewById(R.id.btnForgotPassword);
        btnSkip = findViewById(R.id.btnSkip);
        progressBar = findViewById(R.id.progressBar);
        tilMobileNUmber = findViewById(R.id.tilMobileNUmber);
        tilPassword = findViewById(R.id.tilPassword);
        tieMobileNumber = findViewById(R.id.tieMobileNumber);
        tiePassword = findViewById(R.id.tiePassword);

        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, so both main-screen and dialog buttons land here;
        // an id not listed here does nothing.
        switch (view.getId()){
            case R.id.btnRegister:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                // Finishing here means pressing back on the register screen does not return to
                // this login screen.
                finish();
                break;
            case R.id.btnLogin:
                strMobileNumber = tieMobileNumber.getText().toString();
                strPassword = tiePassword.getText().toString();
                // The checks run in order and only the first failure is shown; with both fields
                // empty, only the mobile field shows an error.
                if(TextUtils.isEmpty(strMobileNumber)){
                    AppUtils.showErrorMessage(tilMobileNUmber,"Mobile Number Required");
                }else if(TextUtils.isEmpty(strPassword)){
                    AppUtils.showErrorMessage(tilPassword,"Password Required");
                }else {
                    // When offline, the network alert is shown and no login request is made.
                    if(AppUtils.isOnline(LoginActivity.this)){
                        AppUtils.userLogin(AppUrls.URL_LOGIN,LoginActivity.this,progressBar,strMobileNumber,strPassword);
                    }else{
                        AppUtils.showNetworkErrorAlertDialog(LoginActivity.this);
                    }
                }
                break;
            case R.id.btnForgotPassword:
                openForgotPasswordDialog();
                break;
            case R.id.btnSkip:
                // Opens the main screen without any login, and finishes this activity.
                startActivity(new Intent(LoginActivity.this,BottomNavigationDrawerActivity.class));
                finish();
                break;
            case R.id.btnSendOtp:
                strMobile = tieMobile.getText().toString();
                // Only emptiness is checked; the text goes to sendOtp exactly as typed, whether it
                // is an email or a number.
                if(TextUtils.isEmpty(strMobile)){
                    AppUtils.showErrorMessage(tilMobile,"Email or Mobile Number Required");
                }else {
                    sendOtp();
                }
                break;
            case R.id.btnSubmit:
                strOTP = tieOTP.getText().toString();
                strFpPassword = tieFpPassword.getText().toString();
                strFpConfirmPassword = tieFpConfirmPassword.getText().toString();
                // The checks run in order, stopping at the first failure. With all fields filled
                // but "abc1" against "abc2", the exact, case-sensitive equals fails, so "Check
                // Your Password" appears on the confirm field and resetPassword is not called.
                if(TextUtils.isEmpty(strOTP)){
                    AppUtils.showErrorMessage(tilOTP,"OTP Required");
                }else if(TextUtils.isEmpty(strFpPassword)){
                    AppUtils.showErrorMessage(tilFpPassword,"Password Required");
                }else if(TextUtils.isEmpty(strFpConfirmPassword)){
                    AppUtils.showErrorMessage(tilFpConfirmPassword,"Confirm Password Required");
                }else if(!strFpPassword.equals(strFpConfirmPassword)){
                    AppUtils.showErrorMessage(tilFpConfirmPassword,"Check Your Password");
                }else {
                    resetPassword();
                }
                break;
            case R.id.btnCancel:
                // btnCancel exists only inside the dialog, so alertDialog has always been assigned
                // by the time this runs.
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * Posts strMobile with the fixed argument "1" to the OTP endpoint, showing progress on the
     * dialog's own bar. When the reply's "error" is false, it toasts "msg" and swaps the panes.
     * Otherwise it toasts "error_msg" and stays on the send pane. A malformed reply or a missing
     * key throws JSONException, which is only logged, and the dialog is left unchanged.
     */
    private void sendOtp(){
        if(AppUtils.isOnline(LoginActivity.this)){
            AppUtils.sendOtp(AppUrls.URL_OTP_SEND, LoginActivity.this, progressForgotPassword, strMobile, "1", new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if(!jsonObject.getBoolean("error")){
                            Toast.makeText(LoginActivity.this,jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            // Hiding the send pane stops the user from editing the number that
                            // strMobile already holds.
                            llSendOtp.setVisibility(View.GONE);
                            llOtVerify.setVisibility(View.VISIBLE);
                        }else{
                            Toast.makeText(LoginActivity.this,jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            AppUtils.showNetworkErrorAlertDialog(LoginActivity.this);
        }
    }
    /**
     * Sends the mobile number saved at the OTP step, the entered OTP and the new password. On
     * success it toasts "msg" and closes the dialog. On a server error it toasts "error_msg" and
     * keeps the dialog open so the user can retry. When offline, no request is made.
     */
    private void resetPassword() {
        if(AppUtils.isOnline(LoginActivity.this)){
            AppUtils.resetPassword(AppUrls.URL_RESET_PASSWORD, LoginActivity.this, progressForgotPassword, strMobile, strOTP, strFpPassword, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if(!jsonObject.getBoolean("error")){
                            Toast.makeText(LoginActivity.this,jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();
                        }else{
                            Toast.makeText(LoginActivity.this,jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            AppUtils.showNetworkErrorAlertDialog(LoginActivity.this);

        }

    }

    /**
     * Inflates a fresh dialog layout on every call and rebinds all the dialog fields to it, so
     * earlier dialogs' widgets are no longer referenced.
     */
    private void openForgotPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The null root means the view is not attached to any parent; builder.setView then makes
        // it the dialog's content.
        View dialogLayout = inflater.inflate(R.layout.dialog_forgot_password, null);
        builder.setView(dialogLayout);
        builder.setTitle("Forgot Password!");
        progressForgotPassword = dialogLayout.findViewById(R.id.progressForgotPassword);
        llSendOtp = dialogLayout.findViewById(R.id.llSendOtp);
        llOtVerify = dialogLayout.findViewById(R.id.llOtVerify);
        tilOTP = dialogLayout.findViewById(R.id.tilOTP);
        tilFpPassword = dialogLayout.findViewById(R.id.tilFpPassword);
        tilFpConfirmPassword = dialogLayout.findViewById(R.id.tilFpConfirmPassword);
        tilMobile = dialogLayout.findViewById(R.id.tilMobile);
        tieOTP = dialogLayout.findViewById(R.id.tieOTP);
        tieFpPassword = dialogLayout.findViewById(R.id.tieFpPassword);
        tieFpConfirmPassword = dialogLayout.findViewById(R.id.tieFpConfirmPassword);
        tieMobile = dialogLayout.findViewById(R.id.tieMobile);
        btnCancel = dialogLayout.findViewById(R.id.btnCancel);
        btnSubmit = dialogLayout.findViewById(R.id.btnSubmit);
        btnSendOtp = dialogLayout.findViewById(R.id.btnSendOtp);
        // Clicks from the dialog buttons go to the activity's onClick, next to the main-screen
        // cases.
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnSendOtp.setOnClickListener(this);
        // alertDialog is assigned before show, so cancel and a successful reset can dismiss it.
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with AppUtils.exitFromApp instead of simply
        // finishing.
        AppUtils.exitFromApp(LoginActivity.this);
    }
}
