/*
 * On click, dismisses the home fragment's activation dialog and then starts ProfileActivity
 * through the fragment with a plain intent that sets no flags.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.ProfileActivity;

public class OpenProfileListener implements View.OnClickListener {
	public final HomeFragment owner;

	public OpenProfileListener(HomeFragment state) {
		owner = state;
	}

	@Override
	public void onClick(View v) {
		owner.activationDialog.dismiss();

		Intent profileActivityIntent = new Intent(owner.getActivity(),
				ProfileActivity.class);
		owner.startActivity(profileActivityIntent, null);
	}
}
