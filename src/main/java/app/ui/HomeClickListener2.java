/*
 * Click handler that clears StocksFragment.softInputAdjustPending and then asks the host activity
 * to open stocks; the cast requires the host to be a HomeActivity.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HomeActivity;

public class HomeClickListener2 implements View.OnClickListener {
	public final HomeFragment fragment;
	
	public HomeClickListener2(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View paramView) {
		StocksFragment.softInputAdjustPending=false;
		((HomeActivity) fragment.getActivity())
		.openStocks();
	}
}
