/*
 * Click handler that passes the owner's country list to CountryCodesFragment through its static
 * fields and then opens CountryCodesActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.CountryCodesActivity;

public class CountryCodeClickListener implements View.OnClickListener {
    public final ActivationFragment owner;

    public CountryCodeClickListener(ActivationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CountryCodesFragment.countryCodes = owner.countries;
        // Both static values are set before the activity starts, so they are already in place when
        // it opens.
        CountryCodesFragment.pageIndex = 1;
        Intent openIntent = new Intent(owner.getActivity(), CountryCodesActivity.class);
        owner.startActivity(openIntent, null);
    }
}
