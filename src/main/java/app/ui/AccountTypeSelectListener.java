/*
 * Reacts to a pick in the account-type spinner. It copies the chosen row's label into the
 * fragment's extraValue and sets the fragment's accountId from that label.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

import java.util.HashMap;

public class AccountTypeSelectListener implements AdapterView.OnItemSelectedListener {
	public final ForexAccountFragment owner;

	public AccountTypeSelectListener(ForexAccountFragment forexAccountFragment) {
        this.owner = forexAccountFragment;
	}

	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, so nothing on the fragment changes for it. For any other row, the
        // label "Current Account" gives accountId "1" and every other label gives "2".
        if (position > 0) {
            HashMap<String, String> item = this.owner.accountTypeItems.get(position);
            this.owner.extraValue = item.get(AppConstants.sourceLabel);
            if (this.owner.extraValue.equals("Current Account")) {
                this.owner.accountId = "1";
            } else {
                this.owner.accountId = "2";
            }
            UiHelper.newBuilder(">>>>>>>>>>> Account Type selected --> ").append(this.owner.extraValue).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
