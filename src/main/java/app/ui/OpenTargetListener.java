/*
 * Sets the static SavingsFragment2.productCode to "MKTSA", then opens MkSavingsActivity. The
 * intent carries no extras, so that static field is the only value set before the launch.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MkSavingsActivity;

public class OpenTargetListener  implements View.OnClickListener {
    public final SavingsFragment owner;

    public OpenTargetListener(SavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SavingsFragment2.productCode = "MKTSA";
        Intent intent = new Intent(this.owner.getActivity(), MkSavingsActivity.class);
        this.owner.startActivity(intent, null);

    }
}
