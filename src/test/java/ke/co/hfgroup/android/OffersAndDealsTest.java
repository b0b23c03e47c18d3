/*
 * Checks the offers list and an offer's details screen, then the deals screen with its deals tab
 * and branch-locator tab at a 360 by 640 dp configuration. Deals tests call MapsLibrary first so
 * the map screens can start without Play services. The last test also has MapsLibrary supply blank
 * maps and removes them in finally. Branch searches finish asynchronously, so tests wait on
 * Backend.poolIsQuiet or on the search progress view hiding before reading the list. The measure
 * helper and a 480 by 4000 layout of the whole window create the list rows and let them report
 * whether they are shown.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.BranchLocatorFragment;
import app.ui.DealsFragment;
import app.ui.JobSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OffersAndDealsTest {

    @Test
    public void anOfferFromTheListOpensWithItsTextAndLink() throws Exception {
        Backend.start();
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        Backend.await(() -> offers.offers.size() == 2);
        ListView list = offers.listView;
        // measure(0, 0) asks for an unspecified size in both directions; with the layout after it
        // this creates the rows so the first can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();

        Intent next = shadowOf(offers).getNextStartedActivity();
        assertEquals(OfferDetailsActivity.class.getName(), next.getComponent().getClassName());
        OfferDetailsActivity details = Robolectric.buildActivity(OfferDetailsActivity.class, next).setup().get();
        assertEquals("Home loans from 11.5%", details.titleView.getText().toString());
        assertEquals("Borrow up to 90% of the value of your new home.", details.descriptionView.getText().toString());
        Backend.await(() -> details.imageView.getDrawable() != null);
        details.linkView.performClick();
        assertEquals("https://offers.example/homes", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dealsComeNearestFirstAndACategoryFilterNarrowsThem() throws Exception {
        Backend.start();
        MapsLibrary.ready();
        DealsActivity activity = Robolectric.buildActivity(DealsActivity.class).setup().get();
        DealsFragment deals = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DealsFragment) deals = (DealsFragment) f;
        }
        final DealsFragment list = deals;
        // Three deals are expected, with the nearest first.
        Backend.await(() -> list.deals.size() == 3);
        assertEquals("Weekend stay for two", list.deals.get(0).name);

        Backend.await(() -> list.dealsList.getChildCount() > 0);
        JobSteps.assertTakesNoRoom(activity.findViewById(R.id.fragment_holder));
        for (View seen : new View[] {list.dealsList.getChildAt(0), list.sortLink, list.filterLink})
            assertTrue(seen.isShown() && seen.getGlobalVisibleRect(new Rect()));
        ImageView picture = list.dealsList.getChildAt(0).findViewById(R.id.image);
        Backend.await(() -> picture.getDrawable() != null);
        HubsTest.tap(list.filterLink);
        // Opening the filter panel animates; waiting until currentAnimator is cleared lets its
        // views be tapped.
        Backend.await(() -> list.currentAnimator == null);
        // Drains every start recorded so far, so the null check after the next tap sees only what
        // that tap did.
        while (shadowOf(activity).getNextStartedActivity() != null)
            ;
        HubsTest.tap(HubsTest.shownText(list.filterHolder, "Select Filter"));
        // Tapping the "Select Filter" heading must start no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        HubsTest.tap(HubsTest.shownText(list.filterHolder, "Categories"));
        Backend.await(() -> HubsTest.shownText(list.filterHolder, "Food") != null);
        HubsTest.tap(HubsTest.shownText(list.filterHolder, "Food"));
        HubsTest.tap(list.applyFilterLink);
        // Applying the Food category leaves one deal.
        Backend.await(() -> list.deals.size() == 1);
        assertEquals("20% off coffee", list.deals.get(0).name);
        View window = activity.getWindow().getDecorView();

        JobSteps.tapEachTabAndAssertWordsRead((ViewGroup) activity.tabLayout.getChildAt(0));
        // The branch locator is the second fragment in the manager's list.
        BranchLocatorFragment map = (BranchLocatorFragment) activity.getSupportFragmentManager().getFragments().get(1);
        map.filterSearchText.setText("mall");
        Backend.await(() -> map.searchProgress.getVisibility() == View.GONE);
        measure(window);
        window.layout(0, 0, 480, 4000);
        View found = map.branchList.getChildAt(0);
        // Searching "mall" must show the matching ATM as the first row, and the clear icon must be
        // shown while text is present.
        assertTrue(found != null && found.isShown() && ((TextView) found.findViewById(R.id.name)).getText().toString().equals("PARKLANDS MALL ATM") && map.cancelImage.isShown());
        map.cancelImage.performClick();
        // Clearing empties the field, hides the clear icon and shows the search icon again.
        assertTrue(map.filterSearchText.getText().length() == 0 && !map.cancelImage.isShown() && map.searchIcon.isShown());

        // Types "westlands" one letter at a time, nine steps, waiting for the search pool after
        // each so that step's results are in before the check.
        for (int typed = 1; typed <= "westlands".length(); typed++) {
            map.filterSearchText.setText("westlands".substring(0, typed));
            measure(window);
            while (!Backend.poolIsQuiet()) Thread.sleep(10);
            // The ListView's own count must equal its adapter's, which means each change of
            // results reached the list before the next layout; a mismatch at layout makes ListView
            // throw.
            assertEquals(map.branchList.getCount(), map.branchList.getAdapter().getCount());
            window.layout(0, 0, 480, 4000);
        }
        Backend.await(() -> map.searchProgress.getVisibility() == View.GONE);
        measure(window);
        window.layout(0, 0, 480, 4000);
        assertTrue(map.branchList.getChildAt(0).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void typingFastListsTheBranchesOfTheLastTextOnlyOnce() throws Exception {
        Backend.start();
        MapsLibrary.ready();
        DealsActivity activity = Robolectric.buildActivity(DealsActivity.class).setup().get();
        // Taps the second tab of the strip to open the branch locator.
        HubsTest.tap(((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(1));
        BranchLocatorFragment map = (BranchLocatorFragment) activity.getSupportFragmentManager().getFragments().get(1);
        map.filterSearchText.setText("w");
        // Two edits in quick succession; only the results for the last text, "we", should stay.
        map.filterSearchText.setText("we");
        while (!Backend.poolIsQuiet()) Thread.sleep(10);
        Backend.await(() -> map.searchProgress.getVisibility() == View.GONE);
        // Two branches match "we"; a higher count would mean results from "w" or a repeated search
        // were added as well.
        assertEquals(2, map.branchList.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBranchPickedFromTheSearchShowsItsOwnNameAndAddress() throws Exception {
        Backend.start();
        // Maps are supplied as blank views with working map objects, so the locator's maps can be
        // set up in this test.
        MapsLibrary.drawn(true);
        try {
            DealsActivity activity = Robolectric.buildActivity(DealsActivity.class).setup().get();
            HubsTest.tap(((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(1));
            BranchLocatorFragment map = (BranchLocatorFragment) activity.getSupportFragmentManager().getFragments().get(1);
            // The maps are delivered later on the main looper, so the test waits for both before
            // searching.
            Backend.await(() -> map.mainMap != null && map.selectedItemMap != null);
            map.filterSearchText.setText("kenyatta");
            Backend.await(() -> map.searchProgress.getVisibility() == View.GONE);
            View window = activity.getWindow().getDecorView();
            measure(window);
            window.layout(0, 0, 480, 4000);
            // Without a location fix nothing is loaded, so the found branch is in no type's list.
            map.branchList.performItemClick(map.branchList.getChildAt(0), 0, 0);
            assertTrue(map.mapTagTitle.isShown());
            assertEquals("HEAD OFFICE BRANCH", map.mapTagTitle.getText().toString());
            assertEquals("HEAD OFFICE, KENYATTA AVENUE", map.tagSummary.getText().toString());
        } finally {
            // In finally, so a failed assertion still takes the maps module away before the next
            // test.
            MapsLibrary.drawn(false);
        }
    }

    private static void measure(View window) {
        // Exact 480 by 4000 pixel specs give the window a fixed size, so the lists have room to
        // create the rows the checks read.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    }
}
