/*
 * On each click this opens tutorial details for entry 1 with a fixed title, through the activity's
 * static startDetails helper.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TutorialsActivity;

public class TutorialClickListener implements View.OnClickListener {
    private final TutorialsActivity activity;

    public TutorialClickListener(TutorialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TutorialsActivity.startDetails(activity, 1, "HF App Basics");
    }
}
