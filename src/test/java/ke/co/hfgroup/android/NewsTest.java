/*
 * Exercises the news screens under Robolectric: section tabs and their headlines, an article pager
 * with its image gallery, search started by a launch intent or from the search view, saved search
 * suggestions, and the social feed. The section helper finds a category's headlines fragment among
 * the activity's fragments. suggestions reads the saved queries back from the suggestion content
 * provider. Each test starts Backend, builds the screen, waits for data with Backend.await and
 * builds any next activity from the intent the shadow recorded.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.AppUtils;
import app.ui.SocialFeedFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Returns the section page for the pager category at position, or null if that page has not
     * been created; headlinesType 1 marks section pages, which keeps search results (type 3) out.
     */
    static HeadlinesFragment section(NewsActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HeadlinesFragment && ((HeadlinesFragment) f).headlinesType == 1 && ((HeadlinesFragment) f).categoryPosition == position) return (HeadlinesFragment) f;
        }
        return null;
    }

    /**
     * The screens' other pages and pictures may still be loading as a test ends; stopped windows
     * don't lay out, so a late result can't start a layout while the next test's environment is set up.
     */
    @After
    public void stopScreens() {
        // A null token applies the stopped state to every root window, not just one activity's.
        WindowManagerGlobal.getInstance().setStoppedState(null, true);
    }

    @Test
    public void aSectionsStoryOpensAsAnArticleWithItsDateImagesAndLink() throws Exception {
        Backend.start();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals("Business", activity.pagerAdapter.getPageTitle(0));
        final HeadlinesFragment first = section(activity, 0);
        // Waits until the first section's list holds its two items; its top story is then in the
        // header, checked next.
        Backend.await(() -> first.adapter.getCount() == 2);
        assertEquals("TOP STORY", first.headerLabel.getText().toString());
        assertEquals("BANKS CUT", first.headerTitle.getText().toString());

        // Clicks list position 1 with no view; the article screen this starts is expected to show
        // that story on its pager page 1, which is looked up below.
        first.listView.performItemClick(null, 1, 0);
        FullEventActivity article = Robolectric.buildActivity(FullEventActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        FullEventActivity.FullEventSlideFragment page = null;
        for (Fragment f : article.getSupportFragmentManager().getFragments()) {
            if (f instanceof FullEventActivity.FullEventSlideFragment && ((FullEventActivity.FullEventSlideFragment) f).position == 1) page = (FullEventActivity.FullEventSlideFragment) f;
        }
        assertEquals("HOME LOAN DEMAND RISES IN THE CITY", page.titleView.getText().toString());
        assertEquals("Applications grew by a fifth this quarter.", page.descriptionView.getText().toString().trim());
        // The expected date comes from the same formatter the screen uses, so it follows the clock
        // the same way the screen's text does.
        assertEquals(AppUtils.formatRelativeTime("2024-05-07 08:00:00"), page.dateView.getText().toString());
        assertEquals("2 images", page.imageCountView.getText().toString());
        // Each of these action buttons must be hidden on an article page.
        for (int id : new int[] {R.id.full_screen, R.id.comment_img, R.id.facebook_share, R.id.twitter_share, R.id.googleplus_share, R.id.email_share, R.id.share_all})
            assertFalse(page.rootView.findViewById(id).isShown());
        page.eventImage.performClick();
        ArticleImagesActivity images = Robolectric.buildActivity(ArticleImagesActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        // Runs the queued main-looper work so the gallery's pager creates its pages before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // One fragment per picture, matching the "2 images" label above.
        assertEquals(2, images.getSupportFragmentManager().getFragments().size());
        for (Fragment picture : images.getSupportFragmentManager().getFragments())
            Backend.await(() -> ((ArticleImagesActivity.ArticleImageFragment) picture).imageView.getDrawable() != null);
        Spanned link = (Spanned) page.linkView.getText();
        // The link text must carry a URLSpan whose target is the story's web address.
        assertEquals("https://news.example/104", link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
    }

    @Test
    public void aSearchLaunchShowsTheFoundStories() throws Exception {
        Backend.start();
        // Launching with ACTION_SEARCH and a query makes the activity show results in place of the
        // section pager.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "stock");
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The results fragment sits in fragment_holder, and the pager is hidden, as checked below.
        final HeadlinesFragment results = (HeadlinesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> results.topHeadline != null);
        assertFalse(activity.viewPager.isShown());
        assertEquals("Stock market closes higher", results.topHeadline.title);
    }

    @Test
    public void afterAStoryAndASearchTheFoundStoryAndTheNextSectionShow() throws Exception {
        Backend.start();
        ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity activity = screen.get();
        final HeadlinesFragment first = section(activity, 0);
        Backend.await(() -> first.topHeadline != null);
        // Refreshes the section, then taps its header; the start recorded by the tap must target
        // the article screen.
        first.onRefresh();
        first.headerView.performClick();
        assertEquals(FullEventActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Takes the screen through pause, stop, restart and resume, as leaving for the article and
        // coming back would, so the search below runs on a resumed activity.
        screen.pause().stop().restart().start().resume();

        // The second argument submits the query instead of only typing it.
        activity.searchView.setQuery("stock", true);
        shadowOf(Looper.getMainLooper()).idle();
        final HeadlinesFragment results = (HeadlinesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> results.topHeadline != null);
        // headlinesType 3 marks a search-results fragment.
        assertEquals(3, results.headlinesType);
        assertFalse(activity.viewPager.isShown());
        assertEquals("Stock market closes higher", results.topHeadline.title);
        assertEquals(View.VISIBLE, results.headerView.getVisibility());
        results.headerView.performClick();
        // Tapping the results header must set the shared current item to the found story.
        assertEquals("Stock market closes higher", FullEventActivity.currentItem.title);
        // The submitted query must end up among the saved suggestions; the wait allows for it
        // being saved after the tap.
        Backend.await(() -> suggestions(activity).contains("stock"));

        // Going back from the results brings the section pager back, and its first page must load
        // its two items again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        final HeadlinesFragment back = section(activity, 0);
        Backend.await(() -> back.adapter.getCount() == 2);
        assertEquals("BANKS CUT", back.headerTitle.getText().toString());
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        final HeadlinesFragment next = section(activity, 1);
        // The second section holds one list item besides its top story, which is shown in the
        // header.
        Backend.await(() -> next.adapter.getCount() == 1);
        assertEquals("Stock market closes higher", next.topHeadline.title);
        assertEquals("Shilling steady against the dollar", next.adapter.items.get(0).title);
    }

    /**
     * Joins each saved query from the provider's query column, one per line; a null cursor yields
     * an empty string, and try-with-resources closes the cursor.
     */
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
        // Keeps the base address Backend.start returns, so the expected shared image address can
        // be built from it.
        String bank = Backend.start();
        SocialEventsActivity activity = Robolectric.buildActivity(SocialEventsActivity.class).setup().get();
        SocialFeedFragment facebook = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // feedType 201 picks the feed checked here, and its posts carry the same code as their
            // status.
            if (f instanceof SocialFeedFragment && ((SocialFeedFragment) f).feedType == 201) facebook = (SocialFeedFragment) f;
        }
        final SocialFeedFragment feed = facebook;
        Backend.await(() -> !feed.items.isEmpty());
        assertEquals("Pay school fees from the app in three taps.", feed.items.get(0).title);
        assertEquals(201, feed.items.get(0).status);
        // Laying out creates row 0 so its message and picture views can be read.
        feed.listView.layout(0, 0, 480, 2000);
        View post = feed.listView.getChildAt(0);
        assertEquals("Pay school fees from the app in three taps.", ((TextView) post.findViewById(R.id.message)).getText().toString());
        ImageView picture = post.findViewById(R.id.headline_image);
        Backend.await(() -> picture.getDrawable() != null);
        post.findViewById(R.id.link_google_plus).performClick();
        // The share text is the post's message, a dash, and the post's image address under the
        // Backend base.
        assertEquals("Pay school fees from the app in three taps. - " + bank + "img/s1.png", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the picture opens it in the image gallery, whose first page must then load the
        // picture.
        picture.performClick();
        ArticleImagesActivity gallery = Robolectric.buildActivity(ArticleImagesActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArticleImagesActivity.ArticleImageFragment page = (ArticleImagesActivity.ArticleImageFragment) gallery.getSupportFragmentManager().getFragments().get(0);
        Backend.await(() -> page.imageView.getDrawable() != null);
    }
}
