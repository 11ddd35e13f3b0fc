/*
 * Plays one YouTube video in a full-screen window protected from screenshots. onCreate sets the
 * window flags, inflates the layout and binds the player view. It then takes the video id from the
 * launching intent's VIDEO_PATH extra and initializes the player with a key from string resources,
 * and the success callback cues that video.
 */
package com.weltanex.activities;

import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.weltanex.R;

public class YoutubePlayerViewActivity extends YouTubeBaseActivity {

    private YouTubePlayerView youTubePlayerView;
    private String strVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.content_youtube_player_view);

        // Must follow setContentView, since findViewById only searches the inflated layout; called
        // earlier, youTubePlayerView would still be null at initialize.
        init();

        strVideoPath = getIntent().getStringExtra("VIDEO_PATH");

        youTubePlayerView.initialize(getResources().getString(R.string.YOUTUBE), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                // cueVideo loads the video without starting playback, so the user starts it.
                youTubePlayer.cueVideo(strVideoPath);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
    }

    private void init() {
        youTubePlayerView = findViewById(R.id.youTubePlayerView);
    }
}
