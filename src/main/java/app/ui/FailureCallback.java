package app.ui;

/**
 * Failure listener that ignores the exception.
 */
public class FailureCallback implements b.e.a.a.o.d_2 {

	/**
	 * The fragment argument is not stored.
	 */
	public FailureCallback(BillPaymentFragment activity) {
	}

	/**
	 * Nothing is logged or shown, so failures stay silent.
	 */
	@Override
	public void a(Exception exception) {
	}


	
}
