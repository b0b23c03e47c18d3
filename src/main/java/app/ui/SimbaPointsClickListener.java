/*
 * Click handler that opens tutorial details through TutorialsActivity.startDetails with index 10
 * and a fixed title, whichever view was tapped.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TutorialsActivity;

public class SimbaPointsClickListener implements View.OnClickListener {

    public final TutorialsActivity activity;

    public SimbaPointsClickListener(TutorialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TutorialsActivity.startDetails(activity, 10, "Simba Points");
    }
}
