package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.AddCardActivity;

/**
 * Watches a date-of-birth field on the card form. Every edit resets separator4_1's background, and
 * two or more characters move focus on to dateOfBirthMm.
 */
public class AddCardTextWatcher implements TextWatcher {
    public final AddCardActivity activity;

    public AddCardTextWatcher(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.activity.separator4_1.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Two characters complete this field. Any longer text requests focus again on every edit.
        if (editable.length() >= 2) {
            this.activity.dobmm.requestFocus();
        }
    }
}
