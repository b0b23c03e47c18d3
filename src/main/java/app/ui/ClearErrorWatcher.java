/*
 * TextWatcher for the add-card screen whose only work happens in onTextChanged; beforeTextChanged
 * and afterTextChanged are empty. It holds the activity so it can reach separator4_3 on every
 * keystroke.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.AddCardActivity;

public class ClearErrorWatcher implements TextWatcher {
    public final AddCardActivity activity;

    public ClearErrorWatcher(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Every edit resets separator4_3's background to white, whatever its current state.
        activity.separator4_3.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
