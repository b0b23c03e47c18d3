/*
 * Each edit of the owner's searchField is lowercased and passed to filterAccounts, with the clear
 * icon shown and the search icon hidden.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher5 implements TextWatcher {
    public final BillerAccountsFragment owner;

    public SearchTextWatcher5(BillerAccountsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text comes from owner.searchField, not s, and a field emptied by deleting still
        // shows the clear icon.
        String searchWord = owner.searchField.getText().toString().toLowerCase();
        owner.clearSearchImage.setVisibility(View.VISIBLE);
        owner.searchIcon.setVisibility(View.GONE);
        owner.filterAccounts(searchWord);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
