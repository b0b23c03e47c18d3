package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.ui.StockDetailsFragment;
import app.ui.StocksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StocksTest {

    @Test
    public void aStockFromTheBoardOpensWithItsPriceHistoryCharted() throws Exception {
        Backend.start();
        StocksActivity board = Robolectric.buildActivity(StocksActivity.class).setup().get();
        Backend.await(() -> !StocksFragment.filteredStocks.isEmpty());
        assertEquals("Savanna Telecom", StocksFragment.filteredStocks.get(0).merchantName);

        board.fragment.listView.performItemClick(null, 0, 0);
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(StockDetailsActivity.class.getName(), next.getComponent().getClassName());
        StockDetailsActivity details = Robolectric.buildActivity(StockDetailsActivity.class, next).setup().get();
        final StockDetailsFragment history = (StockDetailsFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> history.chart.getData() != null);
        assertEquals(4, history.chart.getData().getXValCount());
        assertEquals(16.85f, history.allStocks.get(3).minAmount, 0.001);
    }
}
