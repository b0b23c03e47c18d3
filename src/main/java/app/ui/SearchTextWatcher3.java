/*
 * Text watcher that sets the phone label's background to the default client color on every text
 * change, deletions included. Any other background set earlier is therefore replaced as soon as
 * the user edits.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.R;

public class SearchTextWatcher3 implements TextWatcher {
    public final ActivationFragment host;

    public SearchTextWatcher3(ActivationFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * This fires for every edit, including when the text is set in code, not only when the user
     * types.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.host.phoneLabel.setBackgroundResource(R.color.client_default_color);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
