/*
 * Runs three browsing flows against the test backend under Robolectric. A help topic opens a guide
 * whose action-bar title repeats the topic's link text and whose web view loads the topic's page.
 * The personal-banking tile opens tabbed product lists, whose accounts tab leads through a
 * product's details to its apply form. The business-bundles screen forwards by itself to its
 * tabbed screen, showing a bundle's loan value and picture.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.ProductDetailsFragment;
import app.ui.ProductDetailsFragment2;
import app.ui.ProductListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidesAndProductsTest {

    @Test
    public void aHelpTopicOpensTheBanksGuidePage() throws Exception {
        Backend.start();
        TutorialsActivity topics = Robolectric.buildActivity(TutorialsActivity.class).setup().get();
        topics.findViewById(R.id.link_basics).performClick();
        // Robolectric records started activities instead of launching them, so the test builds
        // each next screen itself from the recorded intent.
        Intent next = shadowOf(topics).getNextStartedActivity();
        assertEquals(TutorialDetailsActivity.class.getName(), next.getComponent().getClassName());

        TutorialDetailsActivity guide = Robolectric.buildActivity(TutorialDetailsActivity.class, next).setup().get();
        // The guide's title is read from the custom view in its action bar, which must hold the
        // text of the link that was clicked.
        assertEquals(topics.basicsLink.getText().toString(), ((TextView) guide.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        // The web view may still be null right after setup, so the wait checks for it before
        // asking its shadow for the last loaded page.
        Backend.await(() -> guide.webView != null && shadowOf(guide.webView).getLastLoadedUrl() != null);
        assertEquals("https://help.example/basics", shadowOf(guide.webView).getLastLoadedUrl());
    }

    @Test
    public void theProductTabsListTheProductsOfEachCategory() throws Exception {
        Backend.start();
        HFProductsSingleViewActivity products = Robolectric.buildActivity(HFProductsSingleViewActivity.class).setup().get();
        // Uses a real down-and-up touch at the view's centre instead of performClick, so the click
        // goes to whichever view the layout puts under that point.
        HubsTest.tap(products.findViewById(R.id.image_offers));
        assertEquals(OffersActivity.class.getName(), shadowOf(products).getNextStartedActivity().getComponent().getClassName());
        HubsTest.tap(products.findViewById(R.id.title_personal_banking));
        Intent tile = shadowOf(products).getNextStartedActivity();
        assertEquals(ProductsTabbedActivity.class.getName(), tile.getComponent().getClassName());
        ProductsTabbedActivity activity = Robolectric.buildActivity(ProductsTabbedActivity.class, tile).setup().get();
        // Keeps the last fragment whose categoryId is 1; if no tab matches, accounts stays null.
        ProductListFragment accounts = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductListFragment && ((ProductListFragment) f).categoryId == 1) accounts = (ProductListFragment) f;
        }
        final ProductListFragment tab = accounts;
        // Products come from the backend off the main thread, so the assertions wait until the
        // tab's list is no longer empty.
        Backend.await(() -> !tab.products.isEmpty());
        assertEquals("Accounts", tab.products.get(0).title);
        assertEquals("Target Savings", tab.products.get(0).children.get(0).title);
        assertEquals(2, tab.products.get(0).children.size());
        // The list view creates child rows only once it has been laid out; the 480 by 2000 area
        // gives it room to make its first card.
        tab.listView.layout(0, 0, 480, 2000);
        View card = tab.listView.getChildAt(0);
        ImageView picture = card.findViewById(R.id.item_image);
        // The card's picture arrives later than the text, so the wait ends only when the image
        // view holds a drawable.
        Backend.await(() -> picture.getDrawable() != null);

        ((ViewGroup) card.findViewById(R.id.items)).getChildAt(0).performClick();
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Idling the main looper runs the pending fragment transactions, so the details fragment
        // exists before the child fragment manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ProductDetailsFragment2 details = (ProductDetailsFragment2) product.productDetailsFragment3.getChildFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, details.benefitsText.getVisibility());
        // Each benefit and requirement shows on its own line, joined by a newline.
        assertEquals("8% a year\nNo monthly fees", details.benefitsText.getText().toString());
        assertEquals(View.VISIBLE, details.requirementsText.getVisibility());
        assertEquals("ID\nKES 500 to start", details.requirementsText.getText().toString());
        details.applyButton.performClick();
        ProductContactMeActivity apply = Robolectric.buildActivity(ProductContactMeActivity.class, shadowOf(product).getNextStartedActivity()).setup().get();
        // The apply form reached from a product does not show its product chooser.
        assertFalse(apply.findViewById(R.id.spinner_products).isShown());
    }

    @Test
    public void theBusinessBundlesShowEachBundleWithItsPicture() throws Exception {
        Backend.start();
        BiasharaSmartActivity smart = Robolectric.buildActivity(BiasharaSmartActivity.class).setup().get();
        // The activity starts the tabbed screen by itself after setup; peek leaves the intent
        // queued so the next line can take it with getNextStartedActivity.
        Backend.await(() -> shadowOf(smart).peekNextStartedActivity() != null);
        BiasharaSmartTabbedActivity bundles = Robolectric.buildActivity(BiasharaSmartTabbedActivity.class, shadowOf(smart).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the first fragment that the tabbed screen's own fragment manager holds.
        ProductDetailsFragment bundle = (ProductDetailsFragment) bundles.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Up to KES 500,000", bundle.loanValue.getText().toString());
        Backend.await(() -> bundle.productImage.getDrawable() != null);
    }
}
