package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	public SpinnerSelectListener(LinkHandler linkHandler) {
		super();
		this.host = linkHandler;
	}

	public final LinkHandler host;

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		// Position 0 only updates the index. The static selectedValue keeps its previous value, so
		// the first entry acts as a placeholder.
		if (position > 0) {
			LinkHandler.selectedValue = host.items.get(position).get(AppConstants.sourceLabel);
			host.selectedIndex = position;
		}else
			host.selectedIndex = position;

	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	



}
