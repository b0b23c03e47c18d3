/*
 * Handles a tap on a bank-search suggestion. It takes the `ServiceItem` at that position from the
 * static `filteredIntermediaries`, hides the results, opens a transfer for the fragment's
 * `selectedBank` with it, and writes the choice into the search field.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    public final BankSearchFragment suggestionFragment;

    public SuggestionItemClickListener(BankSearchFragment suggestionFragment) {
        this.suggestionFragment = suggestionFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ServiceItem serviceItem = BankSearchFragment.filteredIntermediaries.get(i);


        suggestionFragment.searchResultsLayout.setVisibility(View.GONE);
        suggestionFragment.openTransfer(suggestionFragment.selectedBank, serviceItem);

        // The watcher is detached while the field is set to "name(url)", for example "X(y)", and
        // then reattached, so this write does not reach `intermediaryWatcher`.
        suggestionFragment.intermediarySearchText.removeTextChangedListener(suggestionFragment.intermediaryWatcher);
        suggestionFragment.intermediarySearchText.setText(serviceItem.name + "(" + serviceItem.url + ")");
        suggestionFragment.intermediarySearchText.addTextChangedListener(suggestionFragment.intermediaryWatcher);
    }

}
