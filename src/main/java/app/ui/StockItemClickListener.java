/*
 * Handles a tap on the filtered stock list in one of two ways, chosen by the static
 * StocksActivity.needsRefresh flag.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;
import ke.co.hfgroup.android.StockDetailsActivity;
import ke.co.hfgroup.android.StocksActivity;

public class StockItemClickListener implements AdapterView.OnItemClickListener {
    public final StocksFragment owner;

    public StockItemClickListener(StocksFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (StocksActivity.needsRefresh) {
                // When the flag is set, the tapped stock becomes the portfolio's pending trade,
                // and the current activity finishes instead of opening details.
                StockPortfolioFragment.selectedTrade = StocksFragment.filteredStocks.get(position);
                StockPortfolioFragment.addPending = true;
                this.owner.getActivity().finish();
            } else {
                // Otherwise the stock is passed through a static field, and StockDetailsActivity
                // is started to read it.
                StockDetailsActivity.selectedProduct = StocksFragment.filteredStocks.get(position);
                Intent intent = new Intent(this.owner.getActivity(), StockDetailsActivity.class);
                this.owner.startActivity(intent, null);
            }
        } catch (Exception e) {
            // Any exception, such as a position outside the filtered list, is only logged.
            UiHelper.logConcatException(">>>>>>>>>>", e);
        }

    }
}
