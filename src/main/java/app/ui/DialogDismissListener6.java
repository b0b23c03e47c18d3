/*
 * On click, dismisses the host fragment's timeoutDialog, which must be non-null.
 */
package app.ui;

import android.view.View;

public class DialogDismissListener6 implements View.OnClickListener {
	public DialogDismissListener6(SellForexFragment activity) {
		super();
		this.host = activity;
	}

	public final SellForexFragment host;

	
	@Override
	public void onClick(View v) {
		
		host.timeoutDialog.dismiss();

	    
	}
	

}
