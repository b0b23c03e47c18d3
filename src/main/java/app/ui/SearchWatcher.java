/*
 * Runs filterBillers with the lowercased owner.searchText on every edit, and swaps searchIcon for
 * cancelIcon.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchWatcher implements TextWatcher {
    public final BillersFragment owner;

    public SearchWatcher(BillersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged acts, rereading owner.searchText instead of s, and the icon swap runs
        // even when the field is emptied.
        String searchWord = owner.searchText.getText().toString().toLowerCase();
        owner.cancelIcon.setVisibility(View.VISIBLE);
        owner.searchIcon.setVisibility(View.GONE);
        owner.filterBillers(searchWord);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
