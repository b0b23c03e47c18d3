package app.ui;

import android.view.View;

public class StandingOrderDigitClickListener5 implements View.OnClickListener {

	/** The owner. */
	public final StandingOrderFragment owner;

	/**
	 * Instantiates a new standing order digit click listener.
	 *
	 * @param owner the owner
	 */
	public StandingOrderDigitClickListener5(StandingOrderFragment owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View source) {
		// Fixed digit key: each click appends 5 to the owner's PIN, and the clicked view is
		// ignored.
		StandingOrderFragment.addPinDigit(owner, 5);
	}
}
