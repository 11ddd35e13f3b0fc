/*
 * Builds the app's "more" screen. onCreateView inflates the layout, and every onResume looks up
 * the rows, makes this fragment their click listener and shows either the signed-in rows or a
 * login button, depending on whether AppConstants.USER_ID is set. onClick starts the account, help
 * or about activities, runs logout through AppUtils, or opens the change-password dialog. The
 * dialog keeps its views and typed passwords in fields that changePassword reads later, so a
 * submit must pass validation before the request is sent. A successful response clears the saved
 * login preferences and closes the dialog.
 */
package com.weltanex.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weltanex.R;
import com.weltanex.activities.AboutActivity;
import com.weltanex.activities.HelpAndSupportActivity;
import com.weltanex.activities.LoginActivity;
import com.weltanex.activities.MyAccountActivity;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView and searched by init(), so init() must only run after the view
     * exists, as it does from onResume.
     */
    private ViewGroup root;
    private TextView tvUserName, tvLogout;
    private LinearLayout llMyAccount, llChangePassword, llHelpAndSupport, llAbout;
    /**
     * Holds the most recently built change-password dialog. The cancel button, the submit flow and
     * the network callback all dismiss it through this field rather than through a local
     * reference.
     */
    private AlertDialog alertDialog;
    private Button btnCancel, btnSubmit, btnLoginOrSignUp;
    private ProgressBar progressChangePassword;
    private TextInputLayout tilOldPassword, tilNewPassword, tilConfirmPassword;
    private TextInputEditText tieOldPassword, tieNewPassword, tieConfirmPassword;
    /**
     * Filled by the submit handler and read by changePassword(). They keep the entered text until
     * the next submit overwrites them.
     */
    private String strOldPassword, strNewPassword, strConfirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = (ViewGroup) inflater.inflate(R.layout.fragment_more, container, false);
        return root;
    }

    /**
     * Runs on every resume, so views are found again and the same listener is reattached each
     * time, which just replaces the previous one.
     */
    private void init() {
        tvUserName = root.findViewById(R.id.tvUserName);
        llMyAccount = root.findViewById(R.id.llMyAccount);
        llChangePassword = root.findViewById(R.id.llChangePassword);
        llHelpAndSupport = root.findViewById(R.id.llHelpAndSupport);
        llAbout = root.findViewById(R.id.llAbout);
        tvLogout = root.findViewById(R.id.tvLogout);
        btnLoginOrSignUp = root.findViewById(R.id.btnLoginOrSignUp);

        llMyAccount.setOnClickListener(this);
        llChangePassword.setOnClickListener(this);
        llHelpAndSupport.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        btnLoginOrSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only the six ids below do anything. A click from any other view passes through with no
        // effect.
        switch (view.getId()){
            case R.id.btnLoginOrSignUp:
                intent = new Intent(getActivity(), LoginActivity.class);
                // Finishes this activity and the ones below it in the task before LoginActivity
                // starts, so pressing back from the login screen does not return here.
                ActivityCompat.finishAffinity(getActivity());
                startActivity(intent);
                break;

            case R.id.llMyAccount:
                intent = new Intent(getActivity(), MyAccountActivity.class);
                startActivity(intent);
                break;

            case R.id.llChangePassword:
                openChangePasswordDialog();
                break;

            case R.id.llHelpAndSupport:
                intent = new Intent(getActivity(), HelpAndSupportActivity.class);
                startActivity(intent);
                break;

            case R.id.llAbout:
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.tvLogout:
                AppUtils.openLogoutAlertDialog(getActivity());
                break;
        }
    }

    // Method to open change password dialog
    private void openChangePasswordDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the dialog supplies the container through setView.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_change_password, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("Change Password !");

        progressChangePassword = dialogView.findViewById(R.id.progressChangePassword);
        tilOldPassword = dialogView.findViewById(R.id.tilOldPassword);
        tilNewPassword = dialogView.findViewById(R.id.tilNewPassword);
        tilConfirmPassword = dialogView.findViewById(R.id.tilConfirmPassword);
        tieOldPassword = dialogView.findViewById(R.id.tieOldPassword);
        tieNewPassword = dialogView.findViewById(R.id.tieNewPassword);
        tieConfirmPassword = dialogView.findViewById(R.id.tieConfirmPassword);
        btnCancel = dialogView.findViewById(R.id.btnCancel);
        btnSubmit = dialogView.findViewById(R.id.btnSubmit);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // alertDialog is assigned before show() is called, so it is set by the time this
                // button can be tapped.
                alertDialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strOldPassword = tieOldPassword.getText().toString();
                strNewPassword = tieNewPassword.getText().toString();
                strConfirmPassword = tieConfirmPassword.getText().toString();

                // Checks run in order and stop at the first failure, so one tap shows at most one
                // error. For example, old "a", new "b" and confirm "c" pass the three empty checks
                // and then fail the match check on the confirm field.
                if (TextUtils.isEmpty(strOldPassword)) {
                    AppUtils.showErrorMessage(tilOldPassword, "Old Password Required");
                } else if (TextUtils.isEmpty(strNewPassword)) {
                    AppUtils.showErrorMessage(tilNewPassword, "New Password Required");
                } else if (TextUtils.isEmpty(strConfirmPassword)) {
                    AppUtils.showErrorMessage(tilConfirmPassword, "Confirm Password Required");
                } else if (!strNewPassword.equals(strConfirmPassword)) {
                    AppUtils.showErrorMessage(tilConfirmPassword, "Check your Password");
                } else {
                    changePassword();
                }
            }
        });

        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    // Method to change the password
    private void changePassword() {
        // When offline, no request is made and the password dialog stays open behind the network
        // alert.
        if (AppUtils.isOnline(getActivity())) {
            // Sends the user id with the old and new passwords and hands over the dialog's
            // progress bar. The reply text arrives in onSuccess below.
            AppUtils.changePassword(AppUrls.URL_CHANGE_PASSWORD, getActivity(), progressChangePassword, AppConstants.USER_ID,
                    strOldPassword, strNewPassword, new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject changePasswordResponse = new JSONObject(result);
                                // An "error" value of false means success. If the key is missing,
                                // getBoolean throws, the catch below only prints the trace, and
                                // the dialog stays open.
                                boolean errorStatus = changePasswordResponse.getBoolean("error");
                                if (!errorStatus) {
                                    AppUtils.showToastMessage(getActivity(), changePasswordResponse.getString("msg"));
                                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USER_LOGIN_PREFERENCES", Context.MODE_PRIVATE);
                                    // Wipes every entry in USER_LOGIN_PREFERENCES synchronously
                                    // with commit(). This method does not reset
                                    // AppConstants.USER_ID, so the rows shown here are not changed
                                    // by it.
                                    sharedPreferences.edit().clear().commit();
                                    alertDialog.dismiss();
                                } else {
                                    // On a server-side error the dialog stays open so the user can
                                    // correct the fields and submit again.
                                    AppUtils.showToastMessage(getActivity(), changePasswordResponse.getString("error_msg"));
                                }
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }
                    });

        } else {
            AppUtils.showNetworkErrorAlertDialog(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up here rather than in onCreateView, so visibility is recomputed from
        // the current login state each time the fragment returns to the foreground.
        init();

        // A null USER_ID is treated as a guest: the account, password and logout rows are hidden
        // and only the login button shows.
        if(AppConstants.USER_ID != null){
            llMyAccount.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
            llChangePassword.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.VISIBLE);
            btnLoginOrSignUp.setVisibility(View.GONE);
        } else {
            llMyAccount.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
            llChangePassword.setVisibility(View.GONE);
            tvLogout.setVisibility(View.GONE);
            btnLoginOrSignUp.setVisibility(View.VISIBLE);
        }
        // Set in both branches, even when the view is hidden. If USER_NAME is null, TextView shows
        // empty text.
        tvUserName.setText(AppConstants.USER_NAME);
    }
}
