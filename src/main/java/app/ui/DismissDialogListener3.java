/*
 * Dismisses the confirmDialog held by the given ConfirmDialogFragment2 whenever the bound view is
 * clicked.
 */
package app.ui;

import android.view.View;

public class DismissDialogListener3 implements View.OnClickListener {
	public final ConfirmDialogFragment2 cif;
	public DismissDialogListener3(ConfirmDialogFragment2 cif) {
		this.cif = cif;
	}
	@Override
	public void onClick(View v) {
		cif.confirmDialog.dismiss();		
	}
}
