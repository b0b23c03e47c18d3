/*
 * Click handler that empties the shared transfer auth code and then opens the recipient list
 * screen from the services fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class Set257TransferCashListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public Set257TransferCashListener(ServicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // This static value is cleared on every tap, before the screen starts.
        TransferState.authCode = "";
        Intent intent = new Intent(owner.getActivity(), UserRecipientsActivity.class);
        owner.startActivity(intent, null);
    }
}
