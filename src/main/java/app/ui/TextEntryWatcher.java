/*
 * Text watcher for TagTransactionFragment. After each edit it copies the trimmed contents of
 * narrationField into the static accountNumber and sets hasSelection.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

public class TextEntryWatcher implements TextWatcher {
    public final TagTransactionFragment host;

    public TextEntryWatcher(TagTransactionFragment host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // It reads narrationField rather than s. An emptied field leaves accountNumber and
        // hasSelection at their last values, so clearing the text does not undo an earlier
        // selection.
        if (!host.narrationField.getText().toString().equals("")) {
            TagTransactionFragment.accountNumber = UiHelper.getTrimmedText(host.narrationField);
            TagTransactionFragment.hasSelection = true;
        }
    }
}
