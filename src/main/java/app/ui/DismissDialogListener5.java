/*
 * Closes the calculator activity's dialog on click; owner.dialog is read at click time, so
 * whichever dialog is stored then is dismissed.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.CalculatorsActivity;

public class DismissDialogListener5 implements View.OnClickListener {
    public final CalculatorsActivity owner;

    public DismissDialogListener5(CalculatorsActivity calculatorsActivity) {
        owner = calculatorsActivity;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
