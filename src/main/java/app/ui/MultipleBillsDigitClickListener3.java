package app.ui;

import android.view.View;

public class MultipleBillsDigitClickListener3 implements View.OnClickListener {

	/** The owner. */
	public final BillsListFragment owner;

	/**
	 * Instantiates a new multiple bills digit click listener.
	 *
	 * @param owner the owner
	 */
	public MultipleBillsDigitClickListener3(BillsListFragment owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View source) {
		// Digit key 3: each click appends 3 to the owner's PIN entry, whatever view was clicked.
		BillsListFragment.appendPinDigit(owner, 3);
	}
}
