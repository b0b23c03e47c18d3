/*
 * Closes the owner's alert dialog and clears the static FixedSavingsFragment.sessionKey, which all
 * instances share. It then submits with default authorization when channelType is 2, and requests
 * authorization otherwise.
 */
package app.ui;

import android.view.View;

public class DismissAndRouteListener  implements View.OnClickListener {
    public final FixedSavingsFragment owner;

    public DismissAndRouteListener(FixedSavingsFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.alertDialog.dismiss();
        FixedSavingsFragment.sessionKey = "";
        if (this.owner.channelType == 2) {
            this.owner.submitWithDefaultAuth();
            return;
        }
        this.owner.requestAuthorization();
    }
}
