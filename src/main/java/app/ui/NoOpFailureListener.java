/*
 * Failure callback that does nothing with the exception; the ActivationFragment argument is
 * ignored.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class NoOpFailureListener implements OnFailureListener {
	public NoOpFailureListener(ActivationFragment activationFragment) {}

	@Override
	public void onFailure(Exception exception) {}
}
