package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import ke.co.hfgroup.android.StockDetailsActivity;

/**
 * Opens the stock details screen for the item at the given position
 */
public class StockOpenClickListener implements View.OnClickListener {
    /**
     * The position is fixed when the listener is created, not when the click happens.
     */
    public final HomeFragment fragment;
    public final int position;

    public StockOpenClickListener(HomeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            // The static field is set before the intent is started.
            StockDetailsActivity.selectedProduct = this.fragment.stocks.get(position);
            Intent entity = new Intent(this.fragment.getActivity(), StockDetailsActivity.class);
            // An out-of-range position or any other exception is logged and ends the click with no
            // screen opened.
            this.fragment.startActivity(entity, null);
        } catch (Exception nu) {
            Log.e("StockOpenClickListener", "Could not open stock details for position " + position, nu);
        }
    }
}
