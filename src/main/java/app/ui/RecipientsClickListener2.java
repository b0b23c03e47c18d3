/*
 * Opens the recipients screen with serviceType 3 and an emptied TransferState.authCode; both
 * static fields are set before startActivity, since the intent carries no extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientsClickListener2 implements View.OnClickListener {

    public final ServicesFragment host;

    public RecipientsClickListener2(ServicesFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        UserRecipientsActivity.serviceType = 3;
        TransferState.authCode = "";
        Intent intent = new Intent(host.getActivity(),
                UserRecipientsActivity.class);
        host.startActivity(intent, null);

    }
}
