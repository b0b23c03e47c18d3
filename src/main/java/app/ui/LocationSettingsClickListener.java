/*
 * Closes FindUsActivity's alert dialog and opens the system location settings screen. The dialog
 * must already exist when the click arrives, since it is dismissed without a null check.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.FindUsActivity;

public class LocationSettingsClickListener implements View.OnClickListener {
    public final FindUsActivity activity;

    public LocationSettingsClickListener(FindUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
        activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
