package app.ui;

import android.view.View;

public class ContactPickClickListener implements View.OnClickListener {

	/** The owner. */
	public final BillFragment owner;

	/**
	 * Instantiates a new contact pick click listener.
	 *
	 * @param owner the owner
	 */
	public ContactPickClickListener(BillFragment owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View source) {
		// Every click, from any view, starts BillFragment's contact pick for the owning fragment.
		BillFragment.requestContactPick(owner);
	}
}
