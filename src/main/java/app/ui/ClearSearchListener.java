/*
 * Click handler for the search field's cancel icon. It empties the field, swaps the cancel icon
 * back to the search icon, resets the list filter with a null query, and hides the keyboard.
 */
package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ClearSearchListener implements View.OnClickListener {
    public final BillerAccountsFragment2 owner;

    public ClearSearchListener(BillerAccountsFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.searchInput.setText("");
        this.owner.cancelIcon.setVisibility(View.GONE);
        this.owner.searchIcon.setVisibility(View.VISIBLE);
        this.owner.filterRecipients(null);
        // Hide the soft keyboard and drop focus from the current field
        InputMethodManager imm = (InputMethodManager)owner.getActivity().getSystemService("input_method");
        // getCurrentFocus returns null when no view has focus. This check skips the keyboard and
        // focus steps in that case and avoids a NullPointerException on getWindowToken.
        if (this.owner.getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(owner.getActivity().getCurrentFocus().getWindowToken(), 0);
            this.owner.getActivity().getCurrentFocus().clearFocus();
        }
    }
}
