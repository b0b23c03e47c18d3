/*
 * Provides a Play services task failure listener that accepts a BottomSheetScreen and keeps no
 * reference to it.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class PaymentCallback implements OnFailureListener {

	public PaymentCallback(BottomSheetScreen bs) {
	}

	// Failures are ignored.
	@Override
	public void onFailure(Exception exception) {
	}

}
