/*
 * Resets the phone field's underline background on the account-opening fragment to the default
 * client colour on every text change, including deletions, so any highlight set elsewhere clears
 * as soon as the user types.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;
import ke.co.hfgroup.android.R;

public class AccountTextWatcher implements TextWatcher {
    public final OpenAccountFragmentAlt fragment;

    public AccountTextWatcher(OpenAccountFragmentAlt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence chars, int start, int before, int count) {
        this.fragment.phoneLine.setBackgroundResource(R.color.client_default_color);
    }
}
