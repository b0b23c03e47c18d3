/*
 * Calls openStockPortfolio on the owner's activity; the cast throws unless the owning HomeFragment
 * is attached to a HomeActivity.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HomeActivity;

public class HomeMenuClickListener2 implements View.OnClickListener {

    public final HomeFragment owner;

    public HomeMenuClickListener2(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ((HomeActivity)this.owner.getActivity()).openStockPortfolio();
    }

}
