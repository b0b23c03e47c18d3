/*
 * Reacts to a spinner selection by taking the account map at the same position in the session's
 * copyAccountsWithMpesa list and setting the owning StandingOrderFragment2's periodType: 2 when
 * accType is "15", otherwise 1, and only in that second case saving the account as default. The
 * spinner must be filled from that same list in the same order, or the position picks the wrong
 * map.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class AccountSelectedListener3 implements AdapterView.OnItemSelectedListener {

	/** The owner. */
	public final StandingOrderFragment2 owner;

	/**
	 * Instantiates a new account selected listener.
	 *
	 * @param owner the owner
	 */
	public AccountSelectedListener3(StandingOrderFragment2 owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int position,
			long id) {
		HashMap<String, String> accountMap = owner.app.getSession().copyAccountsWithMpesa()
				.get(position);

		// A map without accType returns null here and the equals call throws.
		if (accountMap.get("accType").equals("15")) {
			owner.periodType = 2;
		} else {
			owner.periodType = 1;
			StandingOrderFragment2.saveDefaultAccount(owner, accountMap);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
