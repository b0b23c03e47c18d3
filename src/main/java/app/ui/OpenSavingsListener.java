/*
 * Sets the static SavingsFragment2.productCode to "MKTST" before launching MkSavingsActivity, so
 * the value is already in place when that screen starts.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MkSavingsActivity;

public class OpenSavingsListener implements View.OnClickListener {
    public final SavingsFragment host;
    public OpenSavingsListener(SavingsFragment host) {
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        SavingsFragment2.productCode="MKTST";
        Intent i = new Intent(host.getActivity(), MkSavingsActivity.class);
        host.startActivity(i, null);
    }
}
