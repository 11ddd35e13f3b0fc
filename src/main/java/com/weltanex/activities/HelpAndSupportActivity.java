/*
 * Shows the static Help & Support screen. The layout is set first because AppUtils.setToolbar
 * looks up the toolbar inside it.
 */
package com.weltanex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weltanex.R;
import com.weltanex.utils.AppUtils;

public class HelpAndSupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);
        AppUtils.setToolbar(this, "Help & Support");
    }
}
