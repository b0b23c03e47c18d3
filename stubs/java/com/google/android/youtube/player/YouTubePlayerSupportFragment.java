// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (its jar is on no
// Maven repository): a plain player host. initialize() hands its player to the listener at once;
// the player keeps the id of the video it was given and shows it in the fragment's view. No video
// is played.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView mVideoView;
    private String mVideoId;
    private boolean mInitialized;

    private final YouTubePlayer mPlayer = new YouTubePlayer() {
        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
            showVideo();
        }
    };

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        boolean wasRestored = mInitialized && mVideoId != null;
        mInitialized = true;
        listener.onInitializationSuccess(this, mPlayer, wasRestored);
    }

    /** The id of the video the player was last given, or null before any. */
    public String getVideoId() {
        return mVideoId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVideoView = new TextView(inflater.getContext());
        mVideoView.setGravity(Gravity.CENTER);
        showVideo();
        return mVideoView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVideoView = null;
    }

    private void showVideo() {
        if (mVideoView != null) {
            mVideoView.setText(mVideoId != null ? "YouTube video " + mVideoId : "YouTube player");
        }
    }
}
