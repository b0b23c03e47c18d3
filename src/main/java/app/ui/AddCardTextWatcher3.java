/*
 * Watches a card-entry field: every edit turns separator3_1 white, and once the text holds two or
 * more characters focus moves to expiryDateYy.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.AddCardActivity;

public class AddCardTextWatcher3 implements TextWatcher {
    public final AddCardActivity owner;

    public AddCardTextWatcher3(AddCardActivity outer) {
        owner = outer;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        owner.separator3_1.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The check runs after each edit, so requestFocus fires again on every later change while
        // the length stays at two or more.
        if (editable.length() >= 2) {
            owner.expiryDateYy.requestFocus();
        }
    }
}
