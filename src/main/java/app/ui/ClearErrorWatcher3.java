/*
 * Resets OpenAccountFragment2's phoneLine background to white on every change to the watched text,
 * replacing any background set on that line earlier. Only onTextChanged acts; the other two
 * callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ClearErrorWatcher3 implements TextWatcher {
    public final OpenAccountFragment2 owner;

    public ClearErrorWatcher3(OpenAccountFragment2 fragment) {
        this.owner = fragment;
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.owner.phoneLine.setBackgroundResource(android.R.color.white);
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
