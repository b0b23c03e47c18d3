/*
 * Opens the country code picker from the receive screen. It passes the screen's countries list and
 * page index 3 to CountryCodesFragment through static fields, then starts CountryCodesActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.CountryCodesActivity;

public class CountryCodeListener implements View.OnClickListener {
    public final WuReceiveFragment owner;

    public CountryCodeListener(WuReceiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // These are static fields, so they must be set before the activity starts, and they keep
        // their values until another caller overwrites them.
        CountryCodesFragment.countryCodes = owner.countries;
        CountryCodesFragment.pageIndex = 3;
        Intent appIntent = new Intent(owner.getActivity(), CountryCodesActivity.class);
        owner.startActivity(appIntent, null);
    }
}
