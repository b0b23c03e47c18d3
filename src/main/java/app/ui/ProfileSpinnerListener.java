/*
 * When an item is selected in a spinner, fetches the matching account map through UiHelper and
 * asks the ActionFragment to save it as the default account.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import java.util.HashMap;

import app.log.UiHelper;

public class ProfileSpinnerListener implements OnItemSelectedListener  {

	public final ActionFragment _action;
	
	public ProfileSpinnerListener(ActionFragment action) {
		_action = action;
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, 
            int pos, long id) {

        // The spinner position is used directly as an index into the application's list, so the
        // spinner order must match that list.
        HashMap<String, String> map = UiHelper.getListItem(_action.application, pos);

    	_action.saveDefaultAccount(map);

    }

    /**
     * Clearing the selection leaves the saved default account unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
       
    }
	
}
