/*
 * Resets the recipient search: it empties the search field, swaps the clear icon for the search
 * icon, reruns filtering with no query and hides the soft keyboard.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ClearSearchListener2 implements View.OnClickListener {
    public final RecipientListFragment owner;

    public ClearSearchListener2 (RecipientListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.searchEdit.setText("");
        owner.cancelImage.setVisibility(View.GONE);
        owner.searchIcon.setVisibility(View.VISIBLE);
        // The cast picks the String overload of b when passing null.
        owner.filterRecipients((String) null);
        InputMethodManager inputManager = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus. The check guards both hiding the
        // keyboard, which needs the focused view's window token, and clearing focus.
        if (owner.getActivity().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(owner.getActivity().getCurrentFocus().getWindowToken(), 0);
            owner.getActivity().getCurrentFocus().clearFocus();
        }
    }
}
