package app.ui;

import android.view.View;

public class DismissClickListener19 implements View.OnClickListener {

	/** The owner. */
	public final MpesaFragment fragment;

	/**
	 * Instantiates a new dismiss click listener.
	 *
	 * @param fragment the owner
	 */
	public DismissClickListener19(MpesaFragment fragment) {
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View source) {
		// The timeout dialog is dismissed before finish is called on getActivity(); timeoutDialog must be
		// non-null when this fires.
		fragment.timeoutDialog.dismiss();
		fragment.getActivity().finish();
	}
}
