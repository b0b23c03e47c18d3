// Stand-in for the YouTube Android Player API's YouTubePlayer (its jar is on no Maven repository):
// the player a provider hands to its listener, with the listener and provider types the video
// screens use.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video with the given id into the player. */
    void loadVideo(String videoId);

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }
}
