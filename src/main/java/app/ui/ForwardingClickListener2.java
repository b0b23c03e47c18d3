package app.ui;

import android.view.View;

/**
 * Every click, from whatever view it is attached to, goes to HomeFragment.showNegotiateDialog for this
 * owner.
 */
public class ForwardingClickListener2 implements View.OnClickListener {

	/** The owner. */
	public final HomeFragment owner;

	/**
	 * Instantiates a new forwarding click listener.
	 *
	 * @param owner the owner
	 */
	public ForwardingClickListener2(HomeFragment owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View source) {
		HomeFragment.showNegotiateDialog(owner);
	}
}
