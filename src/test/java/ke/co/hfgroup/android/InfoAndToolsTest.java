/*
 * Drives the properties, videos, calculators and tools screens under Robolectric against Backend
 * and checks what they show and which screens or intents they start. Each test first starts
 * Backend or signs in, then builds an activity. It waits with Backend.await for data that loads
 * asynchronously. It clicks views and builds the next activity from the intent the shadow
 * recorded. Two helpers are shared. openLoanCalculator answers the contacts permission request and
 * finds the loan tab; the property flow and the calculator test both use it.
 * toolsWithTheBanksDetails clears cached configs so Home must fetch them before the tools screen
 * opens.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.ui.AccountsJobsTest;
import app.ui.AmountEntryFragment;
import app.ui.JobSteps;
import app.ui.PropertiesFragment;
import app.videos.VideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoAndToolsTest {

    @Test
    public void thePropertiesScreenListsTheBanksPropertiesAndAPropertysLoanCalculatorStartsAtItsPrice() throws Exception {
        Backend.start();
        PropertiesActivity activity = Robolectric.buildActivity(PropertiesActivity.class).setup().get();
        PropertiesFragment list = activity.propertiesFragment;
        // The list loads asynchronously, so right after setup the adapter may be null or empty;
        // the test goes on only once it holds at least one property.
        Backend.await(() -> list.adapter != null && list.adapter.getCount() > 0);
        assertEquals("Riverside Heights 2BR", list.properties.get(0).title);
        assertEquals(1, list.listView.getAdapter().getCount());
        // A ListView creates no child views until it is laid out; laying it out at 480 by 2000
        // pixels creates row 0, so its picture view can be found.
        list.listView.layout(0, 0, 480, 2000);
        ImageView picture = list.listView.getChildAt(0).findViewById(R.id.img);
        // The row's image arrives later, so the test waits until a drawable is set, which shows
        // the picture URL loaded.
        Backend.await(() -> picture.getDrawable() != null);

        list.listView.getAdapter().getView(0, null, list.listView).performClick();
        // The click only recorded a start intent; building PropertyDetailsActivity from that
        // intent passes the chosen property along as a real launch would.
        PropertyDetailsActivity details = Robolectric.buildActivity(PropertyDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        details.loanCalcLayout.performClick();
        // The calculator started from the details screen must prefill the loan amount with the
        // property's price, written with thousands separators, unlike the raw 9500000 the details
        // screen shows.
        assertEquals("9,500,000", openLoanCalculator(Robolectric.buildActivity(CalculatorsActivity.class, shadowOf(details).getNextStartedActivity()).setup().get()).amountInput.getText().toString());
    }

    @Test
    public void aPropertysDetailsShowItsPrice() throws Exception {
        Backend.start();
        PropertiesActivity activity = Robolectric.buildActivity(PropertiesActivity.class).setup().get();
        PropertiesFragment list = activity.propertiesFragment;
        Backend.await(() -> list.adapter != null && list.adapter.getCount() > 0);
        list.listView.getAdapter().getView(0, null, list.listView).performClick();
        PropertyDetailsActivity details = Robolectric.buildActivity(PropertyDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The details screen shows the price without separators.
        assertEquals("9500000", details.priceView.getText().toString());
    }

    /** Grants the contacts permission the calculators screen asks for and returns its LOAN tab. */
    static AmountEntryFragment openLoanCalculator(CalculatorsActivity activity) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The calculators screen must already have asked for a permission during setup with
        // request code 7; the same code is passed back below so the activity treats it as the
        // answer to that request.
        assertEquals(7, asked.requestCode);
        // Granting in the shadow first makes any later permission check agree with the granted
        // result handed to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(7, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The tabs appear only after the grant is handled, so the fragments searched below exist
        // by then.
        Backend.await(() -> activity.slidingTabs.getVisibility() == View.VISIBLE);
        AmountEntryFragment loan = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // calculatorType 0 marks the loan tab; if no fragment matches, null is returned and
            // the caller fails when it uses the result.
            if (f instanceof AmountEntryFragment && ((AmountEntryFragment) f).calculatorType == 0) loan = (AmountEntryFragment) f;
        }
        return loan;
    }

    @Test
    public void theLatestVideosTabShowsTheBanksVideosAndEachPlaylistItsOwn() throws Exception {
        Backend.start();
        VideosActivity activity = Robolectric.buildActivity(VideosActivity.class).setup().get();
        VideosFragment latest = null, promotions = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // playlistPosition picks the tab: 0 is the latest videos and 1 the second playlist,
            // which is checked below as Promotions.
            if (f instanceof VideosFragment && ((VideosFragment) f).playlistPosition == 0) latest = (VideosFragment) f;
            if (f instanceof VideosFragment && ((VideosFragment) f).playlistPosition == 1) promotions = (VideosFragment) f;
        }
        // Copied into final locals so the lambda below may read them.
        final VideosFragment tab = latest, second = promotions;
        // Each tab loads on its own, so the wait ends only when both hold at least one video.
        Backend.await(() -> !tab.videos.isEmpty() && !second.videos.isEmpty());
        assertEquals(5, tab.videos.size());
        assertEquals("vid001", tab.videos.get(0).id);
        assertEquals("How to activate the app", tab.videos.get(0).title);
        // Laying out creates row 0 so its thumbnail view can be found and watched.
        tab.listView.layout(0, 0, 480, 2000);
        ImageView thumbnail = tab.listView.getChildAt(0).findViewById(R.id.video_image);
        Backend.await(() -> thumbnail.getDrawable() != null);
        assertEquals("Promotions", VideosActivity.playlists.get(1).value);
        assertEquals(1, second.videos.size());
        assertEquals("Owning your home", second.videos.get(0).title);
    }

    @Test
    public void theLoanCalculatorWorksOutTheMonthlyInstalment() throws Exception {
        Backend.signIn(AccountsJobsTest.MSISDN, AccountsJobsTest.PIN);
        AmountEntryFragment loan = openLoanCalculator(Robolectric.buildActivity(CalculatorsActivity.class).setup().get());
        // Shared layout checks from JobSteps run on the screen's fragment holder and its tab strip
        // before any input is typed.
        JobSteps.assertTakesNoRoom(loan.getActivity().findViewById(R.id.fragment_holder));
        JobSteps.tapEachTabAndAssertWordsRead((ViewGroup) ((CalculatorsActivity) loan.getActivity()).slidingTabs.getChildAt(0));
        loan.amountInput.setText("120000");
        loan.rateInput.setText("12");
        loan.periodInput.setText("12");
        loan.submitButton.performClick();
        // Worked example: 120000 at 12% a year over 12 months gives a monthly rate of 0.01, so the
        // instalment is 120000 × 0.01 / (1 − 1.01^−12) = 1200 / 0.112551 ≈ 10,661.85. The whole
        // result text is the failure message, so a mismatch shows what was displayed.
        assertTrue(loan.resultText.getText().toString(), loan.resultText.getText().toString().contains("Monthly instalment: KES 10,661.85"));
    }

    /** Opens Home, which fetches the bank's contact details afresh, then the tools screen. */
    static ToolsActivity toolsWithTheBanksDetails() throws Exception {
        Backend.signIn(AccountsJobsTest.MSISDN, AccountsJobsTest.PIN);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // Removing the cached configs and committing synchronously means the wait below can only
        // pass once Home has stored them again, not because an earlier test left them behind.
        prefs.edit().remove("PS_APP_CONFIGS").commit();
        Backend.awaitHome(Robolectric.buildActivity(HomeActivity.class).setup().get());
        // getString falls back to an empty string, so the wait ends only once a non-empty value
        // has been saved.
        Backend.await(() -> !prefs.getString("PS_APP_CONFIGS", "").isEmpty());
        return Robolectric.buildActivity(ToolsActivity.class).setup().get();
    }

    @Test
    public void theToolsLinksUseTheContactDetailsTheBankSends() throws Exception {
        ToolsActivity tools = toolsWithTheBanksDetails();
        tools.websiteLink.performClick();
        Intent web = shadowOf(tools).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The website link must open the path web under the base address that Backend.start
        // returns.
        assertEquals(Backend.start() + "web", web.getDataString());
        tools.emailLink.performClick();
        // The email link starts a wrapper intent whose EXTRA_INTENT holds the actual email intent;
        // its first recipient must be the address the bank sent.
        Intent email = shadowOf(tools).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contactcentre@bank.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tools.shareAppLink.performClick();
        Intent share = shadowOf(tools).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with this app's own package id, so the link it shares points at
        // this app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + tools.getPackageName()));
    }

    @Test
    public void theCallLinkOpensTheDialerOnTheBanksNumber() throws Exception {
        ToolsActivity tools = toolsWithTheBanksDetails();
        tools.callLink.performClick();
        Intent dial = shadowOf(tools).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        assertEquals("tel:0709000000", dial.getDataString());
    }
}
