/*
 * Robolectric tests of the stock screens: the board, a stock's price history, the list to
 * personalise and the portfolio with its trade dialog. Several tests put AsyncTask work on a
 * PausedExecutorService, run it at a chosen point, lay out the list, and then drop the override.
 * StocksFragment.filteredStocks is static, so the tests check it only after the board in hand has
 * shown its list.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.ui.JobSteps;
import app.ui.PersonalizeStocksFragment;
import app.ui.StockDetailsFragment;
import app.ui.StockPortfolioFragment;
import app.ui.StocksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StocksTest {

    @Test
    public void aStockOnTheBoardShowsASmallArrowAndOpensWithItsPriceHistoryCharted() throws Exception {
        Backend.start();
        // The static flag is set here because it keeps whatever an earlier test left in it.
        StocksActivity.needsRefresh = false;
        StocksActivity board = Robolectric.buildActivity(StocksActivity.class).setup().get();
        // filteredStocks is static and still holds an earlier board's stocks; this board's load ends
        // when onPostExecute shows its list.
        Backend.await(() -> board.fragment.listView.getVisibility() == View.VISIBLE);
        assertEquals("Savanna Telecom", StocksFragment.filteredStocks.get(0).merchantName);
        Backend.await(() -> board.fragment.listView.getChildCount() > 0);
        // The first row's stats picture must be a small square.
        JobSteps.assertSmallSquare(board.fragment.listView.getChildAt(0).findViewById(R.id.stats_image));

        // Clicking row 0 opens the details of the first filtered stock, Savanna Telecom.
        board.fragment.listView.performItemClick(null, 0, 0);
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(StockDetailsActivity.class.getName(), next.getComponent().getClassName());
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        StockDetailsActivity details = Robolectric.buildActivity(StockDetailsActivity.class, next).setup().get();
        final StockDetailsFragment history = (StockDetailsFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // The fetch ends and the list is laid out before its result reaches the screen.
        background.runAll();
        history.getListView().layout(0, 0, 480, 1600);
        // Clears the override so later AsyncTasks are no longer queued on the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(null);
        Backend.await(() -> history.chart.getData() != null);
        // The fetched history gives 4 points on the chart's x axis. The fourth stock's minAmount
        // is 16.85.
        assertEquals(4, history.chart.getData().getXValCount());
        assertEquals(16.85f, history.allStocks.get(3).minAmount, 0.001);
    }

    @Test
    public void theStocksToPersonaliseOfferTheClearButtonOnlyOnceSomethingIsTyped() throws Exception {
        Backend.start();
        PersonalizeStocksFragment stocks = Robolectric.buildActivity(PersonalizeStocksActivity.class).setup().get().personalizeStocksFragment;
        // Waits for the loaded, non-empty list so the clear button is checked against a ready
        // screen.
        Backend.await(() -> stocks.stocksList.getVisibility() == View.VISIBLE && !stocks.filteredStocks.isEmpty());
        assertFalse(stocks.clearImage.isShown());
        stocks.searchText.setText("acme");
        assertTrue(stocks.clearImage.isShown());
    }

    @Test
    public void aCustomerWithNoTradesSeesNoChangePicture() throws Exception {
        // An account with no trades; the portfolio must load empty.
        Backend.signIn("254722000002", "4321");
        StockPortfolioFragment portfolio = Robolectric.buildActivity(StockPortfolioActivity.class).setup().get().stockPortfolioFragment;
        Backend.await(() -> portfolio.statsHolder.getVisibility() == View.VISIBLE);
        // Lays out the list with a size before the empty-portfolio checks.
        portfolio.portfolioList.layout(0, 0, 480, 1600);
        assertEquals(0, portfolio.portfolio.size());
        assertFalse(portfolio.changeImage.isShown());
    }

    @Test
    public void aTradePickedFromTheBoardJoinsThePortfolioWithItsSharesCostAndDate() throws Exception {
        Backend.signIn("254711000001", "1234");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<StockPortfolioActivity> controller = Robolectric.buildActivity(StockPortfolioActivity.class).setup();
        final StockPortfolioFragment portfolio = controller.get().stockPortfolioFragment;
        // The fetch ends and the list is laid out before its result reaches the screen.
        background.runAll();
        portfolio.portfolioList.layout(0, 0, 480, 1600);
        ShadowPausedAsyncTask.overrideExecutor(null);
        Backend.await(() -> portfolio.portfolio.size() == 1);
        // The one existing trade holds 1000 in expiresAt and 14.5 in balance. These fields take
        // the shares and the cost per share, as the new trade below shows.
        assertEquals(1000, portfolio.portfolio.get(0).expiresAt);
        assertEquals(14.5, portfolio.portfolio.get(0).balance, 0.001);

        portfolio.getView().findViewById(R.id.layout_add_item).performClick();
        // The add-item click starts the board, and the board is built from that intent so it opens
        // in picking mode.
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        StocksActivity board = Robolectric.buildActivity(StocksActivity.class, pick).setup().get();
        Backend.await(() -> board.fragment.listView.getVisibility() == View.VISIBLE);
        assertEquals(3, StocksFragment.filteredStocks.size());
        // Row 1 is the second of the three stocks, Highland Group.
        board.fragment.listView.performItemClick(null, 1, 1);
        // Pauses and resumes the portfolio activity, as happens when the user returns from the
        // board. The test then fills the fragment's tradeDialog.
        controller.pause().resume();
        EditText shares = portfolio.tradeDialog.findViewById(R.id.num_shares);
        shares.setText("200");
        ((EditText) portfolio.tradeDialog.findViewById(R.id.cost_per_share)).setText("40.5");
        ((EditText) portfolio.tradeDialog.findViewById(R.id.date_dd)).setText("02");
        ((EditText) portfolio.tradeDialog.findViewById(R.id.date_mm)).setText("05");
        ((EditText) portfolio.tradeDialog.findViewById(R.id.date_yyyy)).setText("2024");
        portfolio.tradeDialog.findViewById(R.id.action_ok).performClick();

        Backend.await(() -> portfolio.portfolio.size() == 2);
        assertEquals("Highland Group", portfolio.portfolio.get(1).merchantName);
        assertEquals(200, portfolio.portfolio.get(1).expiresAt);
        assertEquals(40.5, portfolio.portfolio.get(1).balance, 0.001);
        // The date fields 02, 05 and 2024 are stored as "2024-05-02 00:00:00". The shares of 200
        // go to expiresAt and the cost of 40.5 goes to balance.
        assertEquals("2024-05-02 00:00:00", portfolio.portfolio.get(1).reference);
    }

    @Test
    public void aSearchFromTheBoardListsOnlyTheMatchingStocks() throws Exception {
        Backend.start();
        // A search intent such as the system search sends, with the lower-case query "savanna".
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "savanna");
        StocksActivity board = Robolectric.buildActivity(StocksActivity.class, search).setup().get();
        Backend.await(() -> board.fragment.listView.getVisibility() == View.VISIBLE);
        // Only one stock matches, and the lower-case query still finds "Savanna Telecom".
        assertEquals(1, StocksFragment.filteredStocks.size());
        assertEquals("Savanna Telecom", StocksFragment.filteredStocks.get(0).merchantName);
    }
}
