package app.ui;

import android.view.View;

/**
 * Each tap adds PIN digit 3 to the owning ChoiceController.
 */
public class TabClickListener3 implements View.OnClickListener{

	public final ChoiceController owner;

	public TabClickListener3(ChoiceController primaryCardDetails) {
		owner = primaryCardDetails;
	}

	@Override
	public void onClick(View v) {
		ChoiceController.addPinDigit(owner, 3);
	}

}
