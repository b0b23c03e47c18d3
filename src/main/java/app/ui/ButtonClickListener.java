/*
 * Each click starts a QR scan by passing the owning merchant-pay fragment to its static
 * startQrScan helper.
 */
package app.ui;

import android.view.View;

public class ButtonClickListener implements View.OnClickListener {
	public final MerchantPayFragment owner;


    public ButtonClickListener(MerchantPayFragment owner) {
        this.owner = owner;
    }


 	public void onClick(View v) {
 		MerchantPayFragment.startQrScan(owner);
    }

}
