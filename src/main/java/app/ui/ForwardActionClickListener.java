/*
 * Click handler that delegates to AirtimeFragment's static showDurationDialog, passing the
 * fragment it was built with.
 */
package app.ui;

import android.view.View;

public class ForwardActionClickListener implements View.OnClickListener {
    public final AirtimeFragment owner;

    public ForwardActionClickListener(AirtimeFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View v) {
        AirtimeFragment.showDurationDialog(owner);
    }
}
