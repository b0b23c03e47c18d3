/*
 * Reacts to an account picked in a spinner. The picked row's map becomes the session's default
 * account. The same map is also stored under PS_DEFAULT_ACCOUNT in the fragment's preferences: it
 * is turned into JSON by UiHelper.mapToJson, encrypted with AesCipher and passed through
 * AesCipher.toHex.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;
import app.net.AesCipher;

public class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {
	public final AccountSettingsFragment fragment;

	public AccountSpinnerListener(final AccountSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		final HashMap<String,String> juniorAction = UiHelper.getListItem
				(fragment.application, i);
		// This is set before the try block, so the session keeps the new default even when
		// encryption or the preference write throws and the exception is ignored.
		fragment.application.getSession().defaultAccount = juniorAction;
		String passedData = UiHelper.mapToJson(juniorAction);

		try {
			AesCipher cipher = new AesCipher(fragment.application, true);
			String cyphered = AesCipher.toHex(cipher.encrypt(passedData));

            String sugar = cyphered;

			fragment.preferencesEditor.putString("PS_DEFAULT_ACCOUNT", sugar);
			fragment.preferencesEditor.commit();

		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
