/*
 * Passes spinner selections on to a BalanceFragment: the chosen position becomes that row's data
 * map, which goes to the fragment's onAccountSelected; clearing the selection does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import java.util.HashMap;

import app.log.UiHelper;

public class BalanceAccountSelectListener implements OnItemSelectedListener {

	public final BalanceFragment _balanceFragment;
	
	public BalanceAccountSelectListener(BalanceFragment payWithMPESAHelper) {
		_balanceFragment = payWithMPESAHelper;
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int pos, long id) {

    	// The row's data is looked up by position through the fragment's app.
    	HashMap<String, String> map =
    			UiHelper.getListItem(_balanceFragment.app, pos);

    	_balanceFragment.onAccountSelected(map);
    	
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
