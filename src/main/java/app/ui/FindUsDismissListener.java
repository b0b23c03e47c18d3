/*
 * Click handler that dismisses the find-us activity's alert dialog and then finishes that
 * activity, so closing the alert also leaves the screen.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.FindUsActivity;

public class FindUsDismissListener implements View.OnClickListener {

    public final FindUsActivity activity;

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
        activity.finish();
    }

    public FindUsDismissListener(FindUsActivity finduacivity) {
        activity = finduacivity;
    }

}
