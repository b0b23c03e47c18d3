/*
 * Base activity for YouTube player screens that handles player initialization failures.
 * Recoverable errors open the library's error dialog, and other errors show a long toast. When
 * that dialog's result returns, onActivityResult initializes getPlayerProvider() again with this
 * activity as listener.
 */
package app.videos;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

     public abstract class  YoutubeFailureActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener 
    {
        public abstract YouTubePlayer.Provider getPlayerProvider();   
    	    @Override
    	    public  void onInitializationFailure(
                YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
            // When errorReason.isUserRecoverableError() is false, only a toast is shown: no dialog
            // and no recovery intent.
            if (!errorReason.isUserRecoverableError()) {
                   Toast.makeText(this, "There was an error initializing the YouTubePlayer", Toast.LENGTH_LONG)
                   .show();
                return;
            }
            // Request code 1 here must match the check in onActivityResult, or the retry never
            // runs.
            errorReason.getErrorDialog(this, 1).show();
        }   
    	    
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 1) {
                // Retry initialization if user performed a recovery action
                getPlayerProvider().initialize("", this);
            }
        }
            	
    }
