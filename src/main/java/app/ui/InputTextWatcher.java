/*
 * Filters the branch list on each text change in the search field: it shows the clear button,
 * hides the search icon and passes the current text to BranchLocatorFragment.filterBySearch; the
 * other two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class InputTextWatcher implements TextWatcher {
    public final BranchLocatorFragment owner;

    public InputTextWatcher(BranchLocatorFragment fragment) {
        owner = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        owner.cancelImage.setVisibility(View.VISIBLE);
        owner.searchIcon.setVisibility(View.GONE);
        // Reads the whole current content back from the field rather than using the callback's
        // text argument.
        String keyword = owner.filterSearchText.getText().toString();
        BranchLocatorFragment.filterBySearch(owner, keyword);
    }


}
