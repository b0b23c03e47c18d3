package app.ui;

import android.view.View;

public class ButtonClickListener implements View.OnClickListener {
	public final AmountEntryScreen owner;


    public ButtonClickListener(AmountEntryScreen owner) {
        this.owner = owner;
    }


 	/**
 	 * On any tap, starts the QR scan for the owning merchant pay fragment.
 	 */
 	public void onClick(View v) {
 		AmountEntryScreen.startQrScan(owner);
    }

}
