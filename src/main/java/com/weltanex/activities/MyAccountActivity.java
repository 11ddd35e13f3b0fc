/*
 * Shows and edits the account of the user whose id is in AppConstants.USER_ID. onCreate binds the
 * views through init, loads the details into the name, email and mobile fields, and sets the
 * update handler. An update first validates the fields, then posts them. On success it fetches the
 * details again, so the fields show what the server now holds. Both server calls share one
 * progress bar and read the "error" flag from the JSON reply. Loading the details also writes the
 * name into the shared AppConstants.USER_NAME.
 */
package com.weltanex.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weltanex.R;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextInputLayout tilName,tilMobileNumber,tilEmail;
    private TextInputEditText tieName,tieMobileNumber,tieEmail;
    private Button btnUpdate;
    /**
     * A snapshot of the fields taken when update is clicked, then passed to updateAccountDetails.
     */
    private String strName,strMobileNumber,strEmail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("My Account");
        toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp);
        // The toolbar back arrow closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // init must come before the fetch and before setting btnUpdate's listener, since both use
        // the views it binds.
        init();
        getAccountDetails(AppConstants.USER_ID);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strName = tieName.getText().toString();
                strMobileNumber = tieMobileNumber.getText().toString();
                strEmail = tieEmail.getText().toString();
                // The checks run in order, name, empty email, email format, then mobile, and only
                // the first failure is shown.
                if(TextUtils.isEmpty(strName)){
                    AppUtils.showErrorMessage(tilName,"Name Required");
                }else if(TextUtils.isEmpty(strEmail)){
                    AppUtils.showErrorMessage(tilEmail,"Email Required");
                }else if(!AppUtils.isEmailVerified(strEmail)){
                    AppUtils.showErrorMessage(tilEmail,"Enter Valid Email");
                }else if(TextUtils.isEmpty(strMobileNumber)){
                    AppUtils.showErrorMessage(tilMobileNumber,"Mobile Number Required");
                }else {
                    // Only the update checks connectivity here; the fetch in onCreate is started
                    // without this check.
                    if(AppUtils.isOnline(MyAccountActivity.this)){
                        updateAccountDetails();
                    }else {
                        AppUtils.showNetworkErrorAlertDialog(MyAccountActivity.this);
                    }
                }
            }
        });
    }
    /**
     * Posts the user id with the edited name, email and mobile. On success it toasts "msg" and
     * reloads the details. On error it toasts "error_msg". A malformed reply is only logged.
     */
    private void updateAccountDetails(){
        AppUtils.updateUserAccountDetails(AppUrls.URL_USER_UPDATE_ACCOUNT, MyAccountActivity.this, progressBar, AppConstants.USER_ID, strName, strEmail, strMobileNumber, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if(!jsonObject.getBoolean("error")){
                        AppUtils.showToastMessage(MyAccountActivity.this, jsonObject.getString("msg"));
                        // Reloading replaces the typed values with the server's stored ones.
                        getAccountDetails(AppConstants.USER_ID);
                    }else{
                        AppUtils.showToastMessage(MyAccountActivity.this, jsonObject.getString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reads the array under the key "detailes", spelled as the server sends it. Each element
     * overwrites the three fields, so with several entries the last one wins, and an empty array
     * leaves the fields as they were.
     */
    private void getAccountDetails(String userId) {
        AppUtils.getUserAccountDetails(AppUrls.URL_USER_ACCOUNT, MyAccountActivity.this, progressBar, userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if(!jsonObject.getBoolean("error")){
                        JSONArray jsonArray = jsonObject.getJSONArray("detailes");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObjects = jsonArray.getJSONObject(i);
                            // This global is overwritten here, so other code that reads
                            // AppConstants.USER_NAME sees the freshly loaded first name.
                            AppConstants.USER_NAME = jsonObjects.getString("first_name");
                            tieName.setText(jsonObjects.getString("first_name"));
                            tieEmail.setText(jsonObjects.getString("email"));
                            tieMobileNumber.setText(jsonObjects.getString("phone_number"));
                        }
                    }else{
                        AppUtils.showToastMessage(MyAccountActivity.this, jsonObject.getString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Binds the layout's views to fields; onCreate relies on this having run before the views are
     * used.
     */
    private void init(){
        tilName = findViewById(R.id.tilName);
        tilMobileNumber = findViewById(R.id.tilMobileNumber);
        tilEmail = findViewById(R.id.tilEmail);
        tieName = findViewById(R.id.tieName);
        tieMobileNumber = findViewById(R.id.tieMobileNumber);
        tieEmail = findViewById(R.id.tieEmail);
        progressBar = findViewById(R.id.progressBar);
        btnUpdate = findViewById(R.id.btnUpdate);

    }
}
