/*
 * Handles a tap on the country list. It stores the tapped country from the fragment's visible list
 * in a static field of the screen chosen by CountryCodesFragment.pageIndex, sets that screen's
 * pending flag, and then finishes the picker activity.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

public class ItemPickListener implements AdapterView.OnItemClickListener {
	public final CountryCodesFragment owner;

	public ItemPickListener(CountryCodesFragment countryCodesFragment) {
        this.owner = countryCodesFragment;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A pageIndex of 2 stores only the country code, and 3 stores the whole entry. Any
            // other value falls through to the activation screen's fields.
            if (CountryCodesFragment.pageIndex == 2) {
                BankSearchFragment.countryCode = this.owner.visibleCountryCodes.get(position).code;
                BankSearchFragment.loadPending = true;
            } else if (CountryCodesFragment.pageIndex == 3) {
                WuReceiveFragment.selectedCountry = this.owner.visibleCountryCodes.get(position);
                WuReceiveFragment.countryChanged = true;
            } else {
                ActivationFragment.selectedCountry = this.owner.visibleCountryCodes.get(position);
                ActivationFragment.resetCountryPending = true;
            }
            this.owner.getActivity().finish();
        } catch (Exception e) {
            UiHelper.logConcatException(">>>>>>>>>>", e);
        }
    }
}
