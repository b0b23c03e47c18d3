package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PayMultipleBillsActivity;

public class PayBillsClickListener2 implements View.OnClickListener {

	public final BillsListFragment fragment;
	public final int type;

	public PayBillsClickListener2(BillsListFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		BillsListFragment.clearPin(fragment);
		// Type 1 also goes home, so getActivity() must then be a PayMultipleBillsActivity; other types only
		// show bills.
		if (type == 1) {
			BillsListFragment.showBillsView(fragment);
			((PayMultipleBillsActivity) fragment.getActivity()).goHome();
		} else {
			BillsListFragment.showBillsView(fragment);
		}
	}

}
