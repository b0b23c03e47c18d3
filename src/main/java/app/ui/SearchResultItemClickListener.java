/*
 * Handles a tap on a country in BankSearchFragment's country list. It hides the keyboard and the
 * list with its filter bar, stores the tapped country's code in the fragment's static countryCode,
 * then starts loading banks.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    public final BankSearchFragment owner;

    public SearchResultItemClickListener(BankSearchFragment bankSearchFragment) {
        this.owner = bankSearchFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        BankSearchFragment.hideKeyboard(this.owner);
        owner.countryList.setVisibility(View.GONE);
        owner.countryFilterHolder.setVisibility(View.GONE);
        // Position indexes filteredCountries, so the list must display that exact list in the same
        // order; countryCode is set before startBankLoad runs.
        BankSearchFragment.countryCode = owner.filteredCountries.get(position).code;
        owner.startBankLoad();

    }
}
