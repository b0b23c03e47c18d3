/*
 * Clears the red error marking on a FormFragment2 PIN confirmation underline as soon as its text
 * changes; the before-change and after-change callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ResetBackgroundWatcher3 implements TextWatcher {
    public final FormFragment2 frag;

    public ResetBackgroundWatcher3(FormFragment2 frag) {
        this.frag = frag;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Runs on every edit, including deletions, and sets the underline background back to
        // white.
        frag.confirmPinLine.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
