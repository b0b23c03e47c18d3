/*
 * Click handler that sets StocksActivity's static needsRefresh flag and then opens that activity
 * from the stock portfolio fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.StocksActivity;

public class StocksClickListener implements View.OnClickListener {
    public final StockPortfolioFragment owner;

    public StocksClickListener(StockPortfolioFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before startActivity, so it is already true when the activity starts.
        StocksActivity.needsRefresh = true;
        Intent intent = new Intent(owner.getActivity(), StocksActivity.class);
        owner.startActivity(intent, null);
    }
}
