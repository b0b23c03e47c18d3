/*
 * Opens MkSavingsActivity from SavingsFragment after setting the static
 * SavingsFragment2.productCode to MKFSA.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MkSavingsActivity;

public class OpenSavingsListener2 implements View.OnClickListener {
    public final SavingsFragment owner;

    public OpenSavingsListener2(SavingsFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The static field is set before the activity starts, so it already holds MKFSA when the
        // new screen is created.
        SavingsFragment2.productCode = "MKFSA";
        Intent intent = new Intent(this.owner.getActivity(), MkSavingsActivity.class);
        this.owner.startActivity(intent, null);
    }
}
