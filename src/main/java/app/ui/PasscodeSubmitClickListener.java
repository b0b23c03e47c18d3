/*
 * Checks that the typed pin has at least four characters. If it does, the pin goes to
 * setSelectedAccount and into the session, and the passcode screen finishes with RESULT_OK.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.PasscodeActivity;

public class PasscodeSubmitClickListener implements View.OnClickListener {
    public final PasscodeActivity activity;

    public PasscodeSubmitClickListener(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // get the pin to check
        if (activity.pin.length() < 4)
            Toast.makeText(activity.getApplicationContext(), "Pin invalid", Toast.LENGTH_SHORT).show();
        else {
            // A shorter pin above only shows a toast and leaves the screen open: three characters
            // are rejected, four pass.
            activity.application.setSelectedAccount(activity.pin);
            activity.application.getSession().pin = activity.pin;

            // The result intent carries a fixed action and URI and no extras.
            Intent returnIntent = new Intent("com.example.RESULT_ACTION", Uri.parse("content://result_uri"));
            activity.setResult(Activity.RESULT_OK,returnIntent);
            activity.finish();
        }
    }
}
