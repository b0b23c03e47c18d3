package app.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hides the country list and loads institutions for the clicked entry
 */
public class CountryItemClickListener implements AdapterView.OnItemClickListener {
    public final SchoolSearchFragment target;

    public CountryItemClickListener(SchoolSearchFragment target) {
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        SchoolSearchFragment.hideKeyboard(target);
        target.countryList.setVisibility(View.GONE);
        target.countrySearchHolder.setVisibility(View.GONE);
        // The index refers to filteredCountries, the list on screen. The static selectedValue is
        // set before loading.
        SchoolSearchFragment.selectedValue = target.filteredCountries.get(index).accountName;
        target.loadInstitutions();
    }
}
