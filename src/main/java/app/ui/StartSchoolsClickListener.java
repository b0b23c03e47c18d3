/*
 * Empties OptionsScreen.cachedAuthResponse and the shared SchoolAccountsFragment2.schools list
 * before starting InitializeSchoolsActivity, so no data from an earlier run is left in them.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.InitializeSchoolsActivity;

public class StartSchoolsClickListener implements View.OnClickListener {

    public final ServicesFragment owner;

    public StartSchoolsClickListener(ServicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        OptionsScreen.cachedAuthResponse = "";
        SchoolAccountsFragment2.schools.clear();
        Intent intent = new Intent(owner.getActivity(), InitializeSchoolsActivity.class);
        owner.startActivity(intent, null);
    }
}
