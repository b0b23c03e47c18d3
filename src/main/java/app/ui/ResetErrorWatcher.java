/*
 * Resets the host's nameLine background to white on every text change; the before and after
 * callbacks do nothing, so the reset happens as each edit is applied.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ResetErrorWatcher implements TextWatcher {
    public final OpenAccountFragment2 host;
    public ResetErrorWatcher(OpenAccountFragment2 host) {
        this.host=host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        host.nameLine.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
