/*
 * Failure callback for a Play services task that ignores the exception; the constructor argument
 * is not kept.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class IgnoreFailureListener3 implements OnFailureListener {
	public IgnoreFailureListener3(ConfirmDialogFragment confirmDialogFragment) {}

	@Override
	public void onFailure(Exception exception) {}
}
