/*
 * Resets the billers search on click: it empties the query, swaps the cancel icon back to the
 * search icon, calls filterBillers with null and hides the soft keyboard.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ClearSearchListener3 implements View.OnClickListener {
    public final BillersFragment host;
    public ClearSearchListener3(BillersFragment host) {
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        host.searchText.setText("");
        host.cancelIcon.setVisibility(View.GONE);
        host.searchIcon.setVisibility(View.VISIBLE);
        host.filterBillers(null);
        InputMethodManager imm = (InputMethodManager) host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so hiding the keyboard and clearing focus
        // are skipped.
        if (host.getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(host.getActivity().getCurrentFocus().getWindowToken(), 0);
            host.getActivity().getCurrentFocus().clearFocus();
        }
    }
}
