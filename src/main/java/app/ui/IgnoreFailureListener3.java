package app.ui;

import b.e.a.a.o.d_2;

/**
 * Failure callback that ignores the exception. The fragment argument is not kept.
 */
public class IgnoreFailureListener3 implements d_2 {
	public IgnoreFailureListener3(ConfirmDialogFragment confirmDialogFragment) {}

	@Override
	public void a(Exception exception) {}
}
