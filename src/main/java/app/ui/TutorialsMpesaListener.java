/*
 * On click, calls the static TutorialsActivity.startDetails with this activity, the value 4 and
 * its title string. The listener keeps no other state.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TutorialsActivity;

public class TutorialsMpesaListener  implements View.OnClickListener {
    public final TutorialsActivity activity;

    public TutorialsMpesaListener(TutorialsActivity tutorialsActivity) {
        this.activity = tutorialsActivity;
    }

    public void onClick(View v) {
        TutorialsActivity.startDetails(this.activity, 4, "M-MPESA");
    }
}
