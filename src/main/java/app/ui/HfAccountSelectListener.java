/*
 * Handles an account pick in the fragment's list by looking up the same position in the session's
 * copyAccountsWithMpesa list, then setting the fragment's channelType from that account's accType.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class HfAccountSelectListener implements AdapterView.OnItemSelectedListener {

	public final NyumbaYanguFragment fragment;

	public HfAccountSelectListener(NyumbaYanguFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Get the account selected
		final HashMap<String, String> account = fragment.app.getSession()
				.copyAccountsWithMpesa().get(position);

		// Change the channel type of the transaction
		if (account.get("accType").equals("15")) {
			fragment.channelType = 2;
		} else {
			fragment.channelType = 1;
			fragment.saveSelectedAccount(account);
		}

	}

	/**
	 * Clearing the selection leaves channelType and the saved account unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
