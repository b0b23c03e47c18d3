/*
 * Spinner listener for the load-card fragment: each selection looks up the list item at that
 * position from the app's data and makes it the default account; clearing the selection does
 * nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;

public class SpinnerSelectionListener5 implements AdapterView.OnItemSelectedListener {

     public final LoadCardFragment owner;


     public SpinnerSelectionListener5(LoadCardFragment self)
     {
         owner = self;
     }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
            HashMap<String,String> item = UiHelper.getListItem(owner.app,position);
            owner.setDefaultAccount(item);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        };
    }
