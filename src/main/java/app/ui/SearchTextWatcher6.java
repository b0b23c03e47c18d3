/*
 * Calls filterRecipients on every edit with the lowercased searchInput text, showing cancelIcon in
 * place of searchIcon.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher6 implements TextWatcher {
    public final BillerAccountsFragment2 owner;

    public SearchTextWatcher6(BillerAccountsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query is taken from owner.searchInput instead of s, and filtering runs once per
        // change, with no delay, even when the field is emptied.
        String searchWord = owner.searchInput.getText().toString().toLowerCase();
        owner.cancelIcon.setVisibility(View.VISIBLE);
        owner.searchIcon.setVisibility(View.GONE);
        owner.filterRecipients(searchWord);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
