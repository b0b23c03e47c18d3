/*
 * Dialog button handler that dismisses the annual income dialog it was given; the constructor
 * accepts the owning fragment but does not keep it.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class DismissDialogListener11 implements DialogInterface.OnClickListener {
    public final AlertDialog annualIncomeDialog;

    public DismissDialogListener11(TopUpMobiloanFragment owner, AlertDialog annualIncomeDialog) {
        this.annualIncomeDialog = annualIncomeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        annualIncomeDialog.dismiss();
    }
}
