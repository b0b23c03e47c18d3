/*
 * Keeps the owning fragment's home country in step with the spinner and copies its code into the
 * static selected-country record.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class AdapterSelectListener  implements AdapterView.OnItemSelectedListener {
	public final ActivationFragment owner;


    public AdapterSelectListener(ActivationFragment owner) {
        this.owner = owner;
    }


 	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
		// Any exception, such as a position outside homeCountries, is swallowed; if it comes from
		// the second assignment, homeCountry is already updated while the static code keeps its
		// old value.
		try {
			this.owner.homeCountry = this.owner.homeCountries.get(position);
			ActivationFragment.selectedCountry.code = this.owner.homeCountry.code;
		} catch (Exception ex) {
		}
    }
    
    
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
	}
	
}
