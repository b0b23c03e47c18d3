/*
 * Opens the tutorial details through TutorialsActivity.startDetails, passing the activity it
 * holds, the value 6 and the title "Manage Cards". The clicked view is ignored.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TutorialsActivity;

public class ManageCardsListener implements View.OnClickListener {
    public final TutorialsActivity activity;

    public ManageCardsListener(TutorialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TutorialsActivity.startDetails(activity, 6, "Manage Cards");
    }
}
