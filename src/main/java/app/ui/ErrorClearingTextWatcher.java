/*
 * Resets the form fragment's current PIN line to a white background whenever its text changes.
 * Only onTextChanged acts; the before and after callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that resets the PIN line background when text changes
 */
public class ErrorClearingTextWatcher implements TextWatcher {
    public final FormFragment2 target;

    public ErrorClearingTextWatcher(FormFragment2 target) {
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, deletions included, so any other background set on the line is
        // replaced as soon as the input changes.
        target.currentPinLine.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
