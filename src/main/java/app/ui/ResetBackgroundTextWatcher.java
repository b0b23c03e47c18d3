/*
 * Sets the change-PIN fragment's currentPinLine background to the platform white colour whenever
 * the watched text changes, deletions included. The before and after callbacks do nothing, so the
 * reset happens only in onTextChanged.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ResetBackgroundTextWatcher implements TextWatcher {

    public final ChangePinFragment fragment;

    public ResetBackgroundTextWatcher(ChangePinFragment changePinFragment) {
        this.fragment = changePinFragment;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        this.fragment.currentPinLine.setBackgroundResource(android.R.color.white);
    }
}
