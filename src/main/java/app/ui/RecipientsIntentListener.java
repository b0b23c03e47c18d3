/*
 * On click, clears the shared static TransferState.authCode and opens UserRecipientsActivity from
 * the services fragment's activity. Unlike the navigation listener, it leaves
 * UserRecipientsActivity.serviceType at whatever value it last had.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientsIntentListener implements View.OnClickListener {
    public final ServicesFragment fragment;

    public RecipientsIntentListener(ServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TransferState.authCode = "";
        Intent intent = new Intent(this.fragment.getActivity(), UserRecipientsActivity.class);
        this.fragment.startActivity(intent, null);
    }
}
