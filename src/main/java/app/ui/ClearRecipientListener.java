/*
 * Resets a search filter on click: it empties the filter field held by the SessionState, swaps the
 * clear icon back for the search icon and reapplies an empty filter. It then hides the soft
 * keyboard and clears focus.
 */
package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ClearRecipientListener implements View.OnClickListener {

	public final SessionState f;
	
	public ClearRecipientListener(SessionState frag){
		f=frag;
	}
	
	public void onClick(View v) {
		f.filterEditText.setText("");
		f.cancelImage.setVisibility(View.GONE);
		f.searchIcon.setVisibility(View.VISIBLE); 
		f.filterItems("");
		
		InputMethodManager imm = (InputMethodManager) f.getActivity().getSystemService(f.getActivity().INPUT_METHOD_SERVICE);
   		
        // Both the window token and clearFocus need a focused view, so with nothing focused the
        // keyboard step is skipped.
        if(f.getActivity().getCurrentFocus()!=null){
					//force keyboard to hide
					imm.hideSoftInputFromWindow(f.getActivity().getCurrentFocus().getWindowToken(), 0);
					
					//clear focus off current control
					f.getActivity().getCurrentFocus().clearFocus();
		
        }
		 
	}
  
 
}
