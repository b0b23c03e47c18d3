/*
 * Clears the owner's search: empties the field, swaps the clear image for the search icon,
 * refilters with null, then hides the soft keyboard.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ClearSearchClickListener implements View.OnClickListener{
    public final BillerAccountsFragment owner;
    public ClearSearchClickListener(BillerAccountsFragment f){
        owner= f;
    }

    @Override
    public void onClick(View cview){
        owner.searchField.setText("");
        owner.clearSearchImage.setVisibility(View.GONE);
        owner.searchIcon.setVisibility(View.VISIBLE);
        // Passes null rather than the now empty field text.
        owner.filterAccounts((String) null);
        InputMethodManager manager= (InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus; the check skips hiding the keyboard
        // then, since there is no window token to use.
        if(owner.getActivity().getCurrentFocus()!= null){
            manager.hideSoftInputFromWindow(owner.getActivity().getCurrentFocus().getWindowToken(), 0);
            owner.getActivity().getCurrentFocus().clearFocus();
        }
    }
}
