/*
 * Caps an editable text at MAX_LENGTH characters, and only afterTextChanged acts.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class NarrationLengthWatcher implements TextWatcher {
    public static final int MAX_LENGTH = 20;
    public final TransferState owner;

    public NarrationLengthWatcher(TransferState owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Pasting 25 characters deletes indices 20 to 24, and that edit calls this method again,
        // which then sees length 20 and stops.
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
        }
    }
}
