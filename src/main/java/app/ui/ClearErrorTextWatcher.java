/*
 * Text watcher bound to one OpenAccountFragment: on every text change it resets that fragment's
 * idLine background to white, while the before and after callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ClearErrorTextWatcher implements TextWatcher{
	public final OpenAccountFragment accountFragment;
	public ClearErrorTextWatcher(OpenAccountFragment puntFragment) {
		this.accountFragment=puntFragment;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	accountFragment.idLine.setBackgroundResource(android.R.color.white);
	}

}
