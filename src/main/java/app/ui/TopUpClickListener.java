/*
 * Starts the fixed-savings top-up screen for one account. The account number and name are handed
 * over through the settings fragment's static fields, not intent extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import ke.co.hfgroup.android.TopUpFixedSavingsActivity;

public class TopUpClickListener implements View.OnClickListener {
    public final AccountSettingsFragment fragment;
    public final HashMap params;

    public TopUpClickListener(AccountSettingsFragment fragment, HashMap params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        // Both values are cast to String. A missing key stores null.
        AccountSettingsFragment.savedText = (String) params.get("accNum");
        AccountSettingsFragment.savedText2 = (String) params.get("accName");

        Intent topup = new Intent(fragment.getActivity(), TopUpFixedSavingsActivity.class);
        fragment.startActivity(topup, null);
    }
}
