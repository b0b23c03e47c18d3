package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.ui.SocialFeedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void theNewsSectionsShowTheStoriesTheBankReturns() throws Exception {
        Backend.start();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals("Business", activity.pagerAdapter.getPageTitle(0));
        HeadlinesFragment section = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HeadlinesFragment && ((HeadlinesFragment) f).categoryPosition == 0) section = (HeadlinesFragment) f;
        }
        final HeadlinesFragment first = section;

        Backend.await(() -> first.topHeadline != null);
        assertEquals("TOP STORY", first.headerLabel.getText().toString());
        assertEquals("2", first.topHeadline.subtitle);
        assertTrue(first.headerTitle.getText().length() > 0);
    }

    @Test
    public void aNewsSearchShowsTheMatchingStoriesAndIsKeptAsASuggestion() throws Exception {
        Backend.start();
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "stock");
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, search).setup().get();
        final HeadlinesFragment results = (HeadlinesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);

        Backend.await(() -> results.topHeadline != null);
        assertEquals(3, results.headlinesType);
        assertEquals("The all-share index rose 1.2%.", results.topHeadline.title);
        Backend.await(() -> suggestions(activity).contains("stock"));
    }

    static String suggestions(NewsActivity activity) {
        Uri uri = Uri.parse("content://com.evlenor.luBankRenlelixAppHf.RenlelixSuggestionProvider/suggestions");
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) out.append(cursor.getString(cursor.getColumnIndex("query"))).append('\n');
        }
        return out.toString();
    }

    @Test
    public void theSocialFeedShowsTheBanksPostsForEachNetwork() throws Exception {
        Backend.start();
        SocialEventsActivity activity = Robolectric.buildActivity(SocialEventsActivity.class).setup().get();
        SocialFeedFragment facebook = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SocialFeedFragment && ((SocialFeedFragment) f).feedType == 201) facebook = (SocialFeedFragment) f;
        }
        final SocialFeedFragment feed = facebook;
        Backend.await(() -> !feed.items.isEmpty());
        assertEquals("Pay school fees from the app in three taps.", feed.items.get(0).title);
        assertEquals(201, feed.items.get(0).status);
    }
}
