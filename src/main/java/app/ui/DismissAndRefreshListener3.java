/*
 * Handles a button on the registration task's dialog. It dismisses the enclosing fragment's dialog
 * first and then calls launchHomeActivity on that same fragment.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissAndRefreshListener3 implements DialogInterface.OnClickListener {
	public final OpenAccountFragment2.RegisterTask holder;

	public DismissAndRefreshListener3(OpenAccountFragment2.RegisterTask registerTask) {
        this.holder = registerTask;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        this.holder.outer.dialog.dismiss();
        this.holder.outer.launchHomeActivity();
    }
}
