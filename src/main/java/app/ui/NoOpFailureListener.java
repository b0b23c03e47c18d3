package app.ui;

import b.e.a.a.o.d_2;

/**
 * Failure callback that ignores the exception. The fragment argument is not kept.
 */
public class NoOpFailureListener implements d_2 {
	public NoOpFailureListener(ActivationFragment activationFragment) {}

	@Override
	public void a(Exception exception) {}
}
