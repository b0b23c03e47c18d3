/*
 * Clicking the bound view opens tariff details for item 12, titled "Loans & Overdrafts".
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TariffActivity;

public class LoansTariffClickListener implements View.OnClickListener{
	public final TariffActivity owner;
	public LoansTariffClickListener(TariffActivity a){
		owner= a;
	}
	@Override
	public void onClick(View v){
		TariffActivity.launchTariffDetails(owner, 12, "Loans & Overdrafts");
	}
}
