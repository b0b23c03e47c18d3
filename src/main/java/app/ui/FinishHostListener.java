/*
 * Click handler that finishes the activity hosting the given TransactionDetailsFragment, which
 * closes that whole screen.
 */
package app.ui;

import android.view.View;

public class FinishHostListener implements View.OnClickListener {
    public final TransactionDetailsFragment owner;

    public FinishHostListener(TransactionDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
