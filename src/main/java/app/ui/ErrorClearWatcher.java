/*
 * Sets the owner's newPinConfirmLine background to white on every text change to the watched
 * field. The before and after callbacks are empty, so only that one acts.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ErrorClearWatcher implements TextWatcher {
    public final SecurityQuestionFragment owner;

    public ErrorClearWatcher(SecurityQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.newPinConfirmLine.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
