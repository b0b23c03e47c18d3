package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class SpinnerItemListener implements AdapterView.OnItemSelectedListener{
	public final AirtimeFragment owner;
	public SpinnerItemListener(AirtimeFragment f){
		owner= f;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The row the dropdown shows at that position: a bank account or SIMBA POINTS.
		HashMap<String, String> map= (HashMap<String, String>) parent.getItemAtPosition(position);
		owner.selectAccount(map);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	
	}
}
