/*
 * Text watcher that sets the given TextView's background to theme_color_2 whenever the watched
 * text changes; the before and after callbacks do nothing, and the adapter argument is not kept.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import ke.co.hfgroup.android.R;

public class ThemeColorTextWatcher implements TextWatcher {
	public final TextView item;

	public ThemeColorTextWatcher(MerchantListAdapter merchantListAdapter,
			TextView theRef) {
		item = theRef;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, including deletions, so the colour is set again even when it is
		// already in place.
		item.setBackgroundResource(R.color.theme_color_2);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
