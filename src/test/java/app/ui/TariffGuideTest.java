/*
 * Robolectric tests of the tariff guide. The first checks that a category opened from the guide
 * lists only its own charges. The other two check that a search, whether typed into the search
 * view or delivered as an ACTION_SEARCH launch intent, shows the result list and hides the
 * category link. Each test calls Backend.start before building the guide screen.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TariffActivity;
import ke.co.hfgroup.android.TariffDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class TariffGuideTest {

    @Test
    public void aTariffCategoryListsOnlyItsOwnCharges() throws Exception {
        Backend.start();
        TariffActivity guide = Robolectric.buildActivity(TariffActivity.class).setup().get();
        guide.otherServicesLink.performClick();
        // Reads the details intent straight after the click without polling, so the start is
        // expected synchronously here.
        Intent details = shadowOf(guide).getNextStartedActivity();
        TariffDetailsActivity activity = Robolectric.buildActivity(TariffDetailsActivity.class, details).setup().get();
        final TariffGuideFragment list = activity.tariffGuideFragment;

        // Waits for both conditions, because the refresh flag alone can be false before loading
        // has begun.
        Backend.await(() -> !list.refreshLayout.isRefreshing() && !list.tariffs.isEmpty());
        assertEquals(3, list.tariffs.size());
        assertEquals("Cheque book", list.tariffs.get(0).code);
        assertEquals("KES 20.00 per leaf", list.tariffs.get(0).label);
        // A ListView makes no child rows until it is laid out. Laying it out at 480x1600 makes
        // getChildAt(0) return the first row.
        list.listView.layout(0, 0, 480, 1600);
        View row = list.listView.getChildAt(0);
        // != between the two booleans holds only when exactly one of the two title views is shown.
        assertTrue("the charge's name shows once", row.findViewById(R.id.item_title).isShown() != row.findViewById(R.id.item_title_2).isShown());
    }

    @Test
    public void aSearchShowsTheFoundChargesWithoutTheCategories() throws Exception {
        Backend.start();
        TariffActivity guide = Robolectric.buildActivity(TariffActivity.class).setup().get();
        // Passing false sets the query text without submitting it, so the text change alone must
        // trigger the search.
        guide.searchView.setQuery("cheque", false);
        Backend.await(() -> guide.listView.getVisibility() == View.VISIBLE);
        assertFalse(guide.otherServicesLink.isShown());
    }

    @Test
    public void aSearchLaunchShowsTheFoundCharges() throws Exception {
        Backend.start();
        // An ACTION_SEARCH intent carrying SearchManager.QUERY is how a search launch reaches the
        // activity when it starts.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cheque");
        TariffActivity guide = Robolectric.buildActivity(TariffActivity.class, search).setup().get();
        Backend.await(() -> guide.listView.getVisibility() == View.VISIBLE);
        assertFalse(guide.otherServicesLink.isShown());
    }
}
