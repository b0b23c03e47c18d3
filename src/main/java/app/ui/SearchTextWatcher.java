/*
 * Lowercases the owner's search text on each edit and passes it to filterAccounts, swapping the
 * search icon for the clear icon.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher implements TextWatcher {
    public final BillSelection owner;

    public SearchTextWatcher(BillSelection owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads owner.searchText rather than s, and even an emptied box shows the clear icon and
        // filters with an empty query.
        String searchWord = owner.searchText.getText().toString().toLowerCase();
        owner.cancelImage.setVisibility(View.VISIBLE);
        owner.searchIcon.setVisibility(View.GONE);
        owner.filterAccounts(searchWord);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
