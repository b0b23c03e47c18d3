/*
 * Plays the single video held in the static videoData inside a YouTube player fragment. It adds a
 * toolbar title and a menu item that shares the video. onCreate inflates the layout, sets up the
 * toolbar and title, then initializes the player fragment with this activity as the listener. The
 * player library then calls onInitializationSuccess, which loads the video id. videoData has to be
 * set before the activity is created, because the title, the video load and the share text all
 * read it.
 */
package com.evlenor.android.bank.video;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.videos.Video;
import app.videos.YoutubeFailureActivity;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import ke.co.hfgroup.android.R;

public class YoutubePlayerViewActivity extends YoutubeFailureActivity {


    /**
     * This is static, so every instance shares it. It is read in onCreate, onInitializationSuccess
     * and the share action.
     */
    public static Video videoData;
    public ActionBar supportActionBar;
    /**
     * It is read only by onBackPressed, and both outcomes there finish the activity.
     */
    public static boolean isFullscreen;

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When the player has restored its own state, the video is already set up, so calling
        // loadVideo again is skipped to avoid restarting playback.
        if (!wasRestored) {
            player.loadVideo(videoData.id);
        }
    }

    @Override
    public YouTubePlayer.Provider getPlayerProvider() {
        return (YouTubePlayerSupportFragment)getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
    }

    public YoutubePlayerViewActivity() {
    }

    @Override
    public void onBackPressed() {
        if (isFullscreen) {
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor is available from API 21 and takes effect only when the window draws
        // system bar backgrounds, which is why the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
        }

        setContentView(R.layout.youtube_playerview);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The home-as-up button is shown and the toolbar title is blanked; the video title goes in
        // its own text view instead.
        supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("");

        // Any exception while setting the title, for example from a null videoData or a missing
        // view, is swallowed so the screen still opens.
        try{
            TextView videoTitle = findViewById(R.id.youtube_title);
            videoTitle.setText(videoData.title);
        }
        catch(Exception ex){}
        ((YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment)).initialize("", this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.youtube_player_view_activity, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Selecting the item with this id finishes the activity.
            case 16908332:
                finish();
                return true;
            case R.id.menu_item_share:
                // Builds a plain-text share. The subject is the video title, and the text is the
                // title, " - ", the watch address with videoData.id appended, then " via
                // @SampleBankApp". For example, title "Intro" and id "abc" give "Intro - " plus
                // the address ending in "v=abc", followed by " via @SampleBankApp".
                Intent intent = new Intent("android.intent.action.SEND");
                StringBuilder sb = new StringBuilder();
                sb.append("http://www.youtube.com/watch?v=");
                sb.append(videoData.id);
                String url = sb.toString();
                intent.setType("text/plain");
                // Opens the chosen share target in its own document task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra("android.intent.extra.SUBJECT", videoData.title);
                StringBuilder shareText = new StringBuilder();
                shareText.append(videoData.title);
                shareText.append(" - ");
                shareText.append(url);
                shareText.append(" via ");
                shareText.append("@SampleBankApp");

                intent.putExtra("android.intent.extra.TEXT", shareText.toString());
                startActivity(Intent.createChooser(intent, "Share via"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
