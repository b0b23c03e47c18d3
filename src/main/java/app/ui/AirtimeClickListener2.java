/*
 * Opens the airtime screen from the loyalty fragment after resetting AirtimeFragment's static
 * fields.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.AirtimeActivity;

public class AirtimeClickListener2 implements View.OnClickListener {
    public final LoyaltyFragment fragment;

    public AirtimeClickListener2(LoyaltyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // These fields are static, so they outlive any earlier airtime screen; switching on linked
        // mode and blanking the code, numbers and image URL stops old values reaching the new one.
        AirtimeFragment.linkedMode = true;
        AirtimeFragment.authCode = "";
        AirtimeFragment.phoneNumber = "";
        AirtimeFragment.prefilledNumber = "";
        AirtimeFragment.recipientImageUrl = "";
        AirtimeFragment.pendingPrefill = false;
        fragment.startActivity(new Intent(fragment.getActivity(), AirtimeActivity.class), null);
    }
}
