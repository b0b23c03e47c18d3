/*
 * Checks the branch locator against the backend: searching a name lists the matching branches,
 * with each branch's phone in its currency field and its email in its reference field.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindUsTest {

    @Test
    public void searchingTheLocatorListsTheMatchingBranchesWithTheirPhoneAndEmail() throws Exception {
        Backend.start();
        MapsLibrary.ready();
        FindUsActivity activity = Robolectric.buildActivity(FindUsActivity.class).setup().get();
        // The driving-time separator stays hidden until a search has run.
        assertFalse(activity.drivingTimeSeparator.isShown());
        app.ui.JobSteps.assertPictured(activity.getWindow().getDecorView(), R.id.search_icon);
        activity.searchEditText.setText("Kenyatta");

        // The search's onPostExecute fills filteredBranches and hides the spinner.
        Backend.await(() -> activity.searchProgress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.branchListView.getVisibility());
        app.ui.JobSteps.assertPictured(activity.getWindow().getDecorView(), R.id.cancel_image);
        assertEquals("Head Office Branch", activity.filteredBranches.get(0).label);
        assertEquals("0709000100", activity.filteredBranches.get(0).currency);
        assertEquals("headoffice@bank.example", activity.filteredBranches.get(0).reference);
    }
}
