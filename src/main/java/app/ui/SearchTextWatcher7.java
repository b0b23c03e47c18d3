/*
 * On each edit, lowercases owner.searchEdit's text, hands it to filterRecipients and shows
 * cancelImage while hiding searchIcon.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher7 implements TextWatcher {
    public final RecipientListFragment owner;

    public SearchTextWatcher7(RecipientListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // toLowerCase follows the default locale, so the owner receives a locale-dependent
        // lowercase query, and an emptied box still leaves cancelImage visible.
        String searchWord = owner.searchEdit.getText().toString().toLowerCase();
        owner.cancelImage.setVisibility(View.VISIBLE);
        owner.searchIcon.setVisibility(View.GONE);
        owner.filterRecipients(searchWord);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
