/*
 * On every text change, resets the owner's idLine background to white to clear an error look. The
 * other two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ClearErrorWatcher2 implements TextWatcher {
    public final OpenAccountFragment2 owner;

    public ClearErrorWatcher2(OpenAccountFragment2 owner) {
        this.owner = owner;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //clear any errors
        owner.idLine.setBackgroundResource(android.R.color.white);
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
