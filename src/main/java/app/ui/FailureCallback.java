package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener that ignores the exception.
 */
public class FailureCallback implements OnFailureListener {

	/**
	 * The fragment argument is not stored.
	 */
	public FailureCallback(BillPaymentFragment activity) {
	}

	/**
	 * Nothing is logged or shown, so failures stay silent.
	 */
	@Override
	public void onFailure(Exception exception) {
	}


	
}
