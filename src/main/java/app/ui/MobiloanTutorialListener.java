/*
 * Opens tutorial details on a tap by passing the held activity, the number 5 and the label
 * "Mobiloan" to TutorialsActivity.startDetails.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TutorialsActivity;

public class MobiloanTutorialListener implements View.OnClickListener {
    public final TutorialsActivity activity;

    public MobiloanTutorialListener(TutorialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TutorialsActivity.startDetails(activity, 5, "Mobiloan");
    }
}
