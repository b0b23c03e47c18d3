package app.ui;

import android.view.View;

public class ContactPickClickListener implements View.OnClickListener {

	/** The owner. */
	public final SendMoneyFragment owner;

	/**
	 * Instantiates a new contact pick click listener.
	 *
	 * @param owner the owner
	 */
	public ContactPickClickListener(SendMoneyFragment owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View source) {
		// Every click, from any view, starts the owning fragment's contact picker.
		owner.openContactPicker();
	}
}
