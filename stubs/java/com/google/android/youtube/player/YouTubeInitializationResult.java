package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (see YouTubePlayerView): why a player could not be
 * initialized. The stand-in always initializes, so no reason is ever given.
 */
public enum YouTubeInitializationResult {
}
