/*
 * Resets the recipient name underline to the client default colour on every text change, so the
 * line returns to that colour as soon as the user edits.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.R;

public class ColorResetTextWatcher implements TextWatcher {
    public final ActionScreen owner;

    public ColorResetTextWatcher(ActionScreen outer) {
        owner = outer;
    }

    /**
     * Runs on each change, deletions included; the before and after hooks do nothing.
     */
    @Override
    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
        owner.recipientNameLine.setBackgroundResource(R.color.client_default_color);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
