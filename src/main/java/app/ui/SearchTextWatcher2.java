/*
 * Resets the form's confirmPinLine background to white on each text change of the watched field,
 * whatever it was before; the before-change and after-change callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher2 implements TextWatcher {
    public final FormFragment form;

    public SearchTextWatcher2(FormFragment form) {
        this.form = form;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        form.confirmPinLine.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }
}
