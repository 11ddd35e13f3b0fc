/*
 * Shows the static About screen: it inflates its layout, then installs the shared toolbar titled
 * "About", whose back arrow finishes the activity.
 */
package com.weltanex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weltanex.R;
import com.weltanex.utils.AppUtils;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        AppUtils.setToolbar(this, "About");
    }
}
