/*
 * Click handler that first dismisses the fixed savings fragment's alert dialog and then finishes
 * the activity hosting that fragment.
 */
package app.ui;

import android.view.View;

public class DismissAndFinishListener10 implements View.OnClickListener {
    public final FixedSavingsFragment owner;

    public DismissAndFinishListener10(FixedSavingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.alertDialog.dismiss();
        this.owner.getActivity().finish();
    }
}
