/*
 * Opens the recipients screen for service type 3 after clearing the shared authCode.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.UserRecipientsActivity;

public class NewRecipientClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public NewRecipientClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        Intent mIntent = new Intent(fragment.getActivity(), FundsTransferActivity.class);
        // Both values are static and are set before startActivity; the Intent that is started
        // carries no extras.
        UserRecipientsActivity.serviceType = 3;
        TransferState.authCode = "";
        Intent myIntent = new Intent(fragment.getActivity(), UserRecipientsActivity.class);
        fragment.startActivity(myIntent, null);
    }
}
