/*
 * Resets the new-PIN line's background to white on each text change in the watched field,
 * deletions included; the before and after callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class FieldResetWatcher implements TextWatcher {
    public final FormFragment owner;

    public FieldResetWatcher(FormFragment owner) {
        this.owner = owner;
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.newPinLine.setBackgroundResource(android.R.color.white);
    }

    @Override public void afterTextChanged(Editable s) {

    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
