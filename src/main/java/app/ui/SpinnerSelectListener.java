package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	public SpinnerSelectListener(ButtonHostFragment linkHandler) {
		super();
		this.host = linkHandler;
	}

	public final ButtonHostFragment host;

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		// Position 0 only updates the index. The static selectedSource keeps its previous value, so
		// the first entry acts as a placeholder.
		if (position > 0) {
			ButtonHostFragment.selectedSource = host.sources.get(position).get(AppConstants.sourceLabel);
			host.selectedIndex = position;
		}else
			host.selectedIndex = position;

	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	



}
