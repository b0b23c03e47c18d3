/*
 * Sets the phone line view of an OpenAccountFragment to a white background whenever the watched
 * text changes, clearing any other colour it had been given.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class WhiteBackgroundWatcher implements TextWatcher {

    public final OpenAccountFragment ibankingFragment;

    public WhiteBackgroundWatcher(OpenAccountFragment fragment) {
        ibankingFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, whatever text results, and uses the platform's white colour
        // resource.
        ibankingFragment.phoneLine.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
