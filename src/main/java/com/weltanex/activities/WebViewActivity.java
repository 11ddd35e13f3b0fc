/*
 * Opens the page at the VIDEO_PATH extra inside an in-app WebView, with the VIDEO_NAME title and
 * VIDEO_DESCRIPTION text from the same intent.
 */
package com.weltanex.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltanex.R;
import com.weltanex.utils.AppUtils;

/**
 * Plays a web video lecture (type "0"): loads VIDEO_PATH, titled VIDEO_NAME, with
 * VIDEO_DESCRIPTION below.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        AppUtils.setToolbar(this, getIntent().getStringExtra("VIDEO_NAME"));
        TextView tvVideoDescription = findViewById(R.id.tvVideoDescription);
        tvVideoDescription.setText(getIntent().getStringExtra("VIDEO_DESCRIPTION"));

        WebView webView = findViewById(R.id.webView);
        // JavaScript is off by default in a WebView, so pages that rely on scripts only work with
        // this on.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this view instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("VIDEO_PATH"));
    }
}
