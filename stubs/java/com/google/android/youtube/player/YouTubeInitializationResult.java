// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (its jar is on no Maven
// repository): why a player could not start, and the dialog that offers the fix: get, update or
// enable the YouTube app. The stand-in player host never fails, so the video screens only reach
// this through their failure callback.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public enum YouTubeInitializationResult {
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED;

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /** All three reasons can be fixed by the user through the dialog. */
    public boolean isUserRecoverableError() {
        return true;
    }

    /**
     * A dialog that explains the reason; its button opens the store listing (missing or outdated
     * app) or the app's settings screen (disabled app) with the given request code.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        final Intent fixIntent;
        String title;
        String text;
        String action;
        switch (this) {
            case SERVICE_MISSING:
                fixIntent = storeIntent();
                title = "Get YouTube App";
                text = "This app won't run without the YouTube App, which is missing from your device";
                action = "Get YouTube App";
                break;
            case SERVICE_VERSION_UPDATE_REQUIRED:
                fixIntent = storeIntent();
                title = "Update YouTube App";
                text = "This app won't work unless you update the YouTube App.";
                action = "Update YouTube App";
                break;
            default:
                fixIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", YOUTUBE_PACKAGE, null));
                title = "Enable YouTube App";
                text = "This app won't work unless you enable the YouTube App.";
                action = "Enable YouTube App";
                break;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(fixIntent, requestCode);
                    }
                })
                .create();
    }

    private static Intent storeIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + YOUTUBE_PACKAGE));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return intent;
    }
}
