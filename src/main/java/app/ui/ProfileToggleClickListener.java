/*
 * Click handler that chooses a dialog from the static pesalinkRegistered flag on ProfileActivity:
 * when it is set the delink dialog shows, otherwise the link dialog.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ProfileActivity;

public class ProfileToggleClickListener implements View.OnClickListener {
    public final ProfileActivity owner;

    public ProfileToggleClickListener(ProfileActivity outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        if (ProfileActivity.pesalinkRegistered) {
            owner.showDelinkDialog();
        } else {
            owner.showLinkDialog();
        }
    }
}
