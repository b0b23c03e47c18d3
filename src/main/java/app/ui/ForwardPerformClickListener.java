/*
 * Click handler that opens the form screen's account spinner by forwarding the tap as a performed
 * click.
 */
package app.ui;

import android.view.View;

public class ForwardPerformClickListener implements View.OnClickListener {
    public final FormScreen fragment;

    @Override
    public void onClick(View v) {
        fragment.accountSpinner.performClick();
    }

    public ForwardPerformClickListener(FormScreen topupfrag) {
        fragment = topupfrag;
    }
}
