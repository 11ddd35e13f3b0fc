/*
 * Plays the video whose path or address comes in the "VIDEO_PATH" extra, full screen with the
 * action bar hidden, starting as soon as the activity is created. FLAG_SECURE keeps the window's
 * content out of screenshots and off non-secure displays.
 */
package com.weltanex.activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.weltanex.R;

public class VideoViewActivity extends AppCompatActivity {

    // Strings
    private String strVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        strVideoPath = getIntent().getStringExtra("VIDEO_PATH");
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoPath(strVideoPath);
        videoView.start();
    }

    /**
     * Back closes the activity, and playback ends with it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
