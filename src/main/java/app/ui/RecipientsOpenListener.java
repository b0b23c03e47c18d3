/*
 * Opens UserRecipientsActivity from the services screen. It first sets that activity's static
 * service type to 7 and clears the shared transfer auth code, so no earlier code carries over.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientsOpenListener implements View.OnClickListener {

    public final ServicesFragment owner;

    public RecipientsOpenListener(ServicesFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        //launch quick recipients
        UserRecipientsActivity.serviceType = 7;
        TransferState.authCode = "";
        Intent i = new Intent(owner.getActivity(), UserRecipientsActivity.class);
        owner.startActivity(i, null);
    }

}
