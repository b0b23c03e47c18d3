/*
 * On each edit, looks the typed text up with findCountry and stores the result in the static
 * ActivationFragment.selectedCountry, shared by all instances.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class CountryTextWatcher implements TextWatcher {
   	 
	public final ActivationFragment owner;
	
    public CountryTextWatcher(ActivationFragment f) {
        owner = f;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count){
		// Overwritten on every keystroke, so text that stops matching resets a previous match to
		// null.
		ActivationFragment.selectedCountry = owner.findCountry(cs.toString());
        if(ActivationFragment.selectedCountry != null){
            owner.countryView.setText(ActivationFragment.selectedCountry.accountType);
            owner.setDefaultHomeCountry();
            owner.app.getSession().setReference(ActivationFragment.selectedCountry.code);
        }else{
            // selectedCountry stays null here, so the session reference is left unchanged.
            owner.countryView.setText("Wrong Country");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
 }
