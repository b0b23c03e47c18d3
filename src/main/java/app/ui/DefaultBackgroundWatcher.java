/*
 * Resets the phone error view of an ActivationFragment to the default client colour whenever the
 * watched text changes, so an error highlight clears as soon as the user edits the field.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.R;

public class DefaultBackgroundWatcher implements TextWatcher{

    public final ActivationFragment activationFragment;

    public DefaultBackgroundWatcher(ActivationFragment activationFragment) {
        this.activationFragment = activationFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit, including deletions. The other two callbacks do nothing.
        activationFragment.phoneErrorView.setBackgroundResource(R.color.client_default_color);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
