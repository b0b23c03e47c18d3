/*
 * Live filter for a search box. On each change it shows the cancel icon, hides the search icon and
 * passes filterEditText's current text to filterItems, even when that text is empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher4 implements TextWatcher {
    public final SessionState owner;

    public SearchTextWatcher4(SessionState owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String searchWord = owner.filterEditText.getText().toString();
        owner.cancelImage.setVisibility(View.VISIBLE);
        owner.searchIcon.setVisibility(View.GONE);
        owner.filterItems(searchWord);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
