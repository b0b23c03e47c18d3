/*
 * Click handler that first closes the owning TopUpMobiloanFragment's confirmation dialog and then
 * calls that fragment's openPasscode method.
 */
package app.ui;

import android.view.View;

public class DismissAndRefreshListener implements View.OnClickListener{

    public DismissAndRefreshListener(TopUpMobiloanFragment fragment) {
        this.host = fragment;
    }

    public final TopUpMobiloanFragment host;

    @Override
    public void onClick(View view) {
        this.host.confirmationDialog.dismiss();
        this.host.openPasscode();
    }
}
