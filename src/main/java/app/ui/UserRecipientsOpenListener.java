/*
 * Opens the user recipients screen in service type 3. TransferState.authCode is cleared first, so
 * the new screen starts with an empty code.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class UserRecipientsOpenListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public UserRecipientsOpenListener(ServicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        UserRecipientsActivity.serviceType = 3;
        TransferState.authCode = "";
        Intent recipients = new Intent(owner.getActivity(), UserRecipientsActivity.class);
        owner.startActivity(recipients, null);
    }
}
