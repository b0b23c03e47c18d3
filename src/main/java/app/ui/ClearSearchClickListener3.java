/*
 * Resets the owner's search: it empties the search text, swaps the cancel icon for the search
 * icon, calls filterAccounts with null and hides the soft keyboard.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ClearSearchClickListener3 implements View.OnClickListener {

    public final BillSelection owner;

    public ClearSearchClickListener3(BillSelection owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.searchText.setText("");
        this.owner.cancelImage.setVisibility(View.GONE);
        this.owner.searchIcon.setVisibility(View.VISIBLE);
        this.owner.filterAccounts((String) null);
        BillSelection ownerfragment = this.owner;
        InputMethodManager inputManager = (InputMethodManager) ownerfragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusView = ownerfragment.getActivity().getCurrentFocus();
        // The keyboard is hidden through the focused view's window token, and that view then loses
        // focus, so nothing is hidden when no view has focus.
        if (currentFocusView != null) {
            inputManager.hideSoftInputFromWindow(ownerfragment.getActivity().getCurrentFocus().getWindowToken(), 0);
            ownerfragment.getActivity().getCurrentFocus().clearFocus();
        }
    }

}
