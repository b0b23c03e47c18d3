/*
 * Click handler that passes the MerchantPayFragment it was built with to the static
 * MerchantPayFragment.startQrScan on every tap.
 */
package app.ui;

import android.view.View;

public class ActionClickListener9 implements View.OnClickListener {
	public final MerchantPayFragment startQrScan;

	public ActionClickListener9(MerchantPayFragment startQrScan) {
		this.startQrScan=startQrScan;
	}

	@Override
	public void onClick(View v) {
		MerchantPayFragment.startQrScan(this.startQrScan);
	}
    
}
