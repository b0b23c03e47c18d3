/*
 * Click handler that dismisses the branch locator's alert, sets its resume-updates flag and opens
 * the system location settings screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

/**
 * Open location settings
 */
public class LocationSettingsClickListener2 implements View.OnClickListener {
    public final BranchLocatorFragment fragment;

    @Override
    public void onClick(View v) {
        ((fragment).alertDialog).dismiss();
        (fragment).resumeUpdates = true;
        // The flag is set before the settings screen opens, so it is already true when the
        // fragment resumes.
        fragment.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    public LocationSettingsClickListener2(BranchLocatorFragment locator) {
        fragment = locator;
    }
}
