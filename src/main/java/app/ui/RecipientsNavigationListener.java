/*
 * On click, sets the static UserRecipientsActivity.serviceType to 8, clears
 * TransferState.authCode, and then opens UserRecipientsActivity, so both static values are in
 * place before the activity is started.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientsNavigationListener implements View.OnClickListener {
    public final ServicesFragment fragment;

    public RecipientsNavigationListener(ServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        UserRecipientsActivity.serviceType = 8;
        TransferState.authCode = "";
        Intent intent = new Intent(this.fragment.getActivity(), UserRecipientsActivity.class);
        this.fragment.startActivity(intent, null);
    }
}
