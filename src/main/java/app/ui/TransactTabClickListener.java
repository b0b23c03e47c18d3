/*
 * Opens tutorial details for section 3, titled "Transact", by calling the activity's static
 * startDetails with the held activity on every click.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TutorialsActivity;

public class TransactTabClickListener implements View.OnClickListener {
    public final TutorialsActivity activity;

    public TransactTabClickListener(TutorialsActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        TutorialsActivity.startDetails(activity, 3, "Transact");
    }
}
