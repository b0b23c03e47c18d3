/*
 * Launches AirtimeActivity from the services fragment after putting AirtimeFragment's static state
 * back to its defaults. The linked and prefill flags become false and the four text fields become
 * empty.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.AirtimeActivity;

public class SetCat1BuyAirtimeListener  implements View.OnClickListener {
    public final ServicesFragment owner;

    public SetCat1BuyAirtimeListener(ServicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The reset must come before startActivity, because the static fields are the only state
        // here that reaches the new screen. The intent itself carries no extras.
        AirtimeFragment.linkedMode = false;
        AirtimeFragment.authCode = "";
        AirtimeFragment.phoneNumber = "";
        AirtimeFragment.prefilledNumber = "";
        AirtimeFragment.recipientImageUrl = "";
        AirtimeFragment.pendingPrefill = false;
        Intent i = new Intent(this.owner.getActivity(), AirtimeActivity.class);
        this.owner.startActivity(i, null);
    }
}
