/*
 * Checks under Robolectric that the forex screen's fragment fills its rates board from the test
 * backend started first. It waits for the list to become visible, then asserts six rates, a first
 * USD entry whose rate and limit fields hold 127.8 and 131.4, and an adapter with six rows.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.ui.ForexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForexTest {

    @Test
    public void theRatesBoardListsTheBanksBuyingAndSellingRates() throws Exception {
        Backend.start();
        ForexActivity activity = Robolectric.buildActivity(ForexActivity.class).setup().get();
        // The board is the fragment the activity placed in its fragment_holder container, and the
        // cast fails if another fragment type sits there.
        final ForexFragment board = (ForexFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);

        // The rates are added on the task's background thread; onPostExecute shows the list.
        Backend.await(() -> board.listView.getVisibility() == View.VISIBLE);
        assertEquals(6, board.forexRates.size());
        assertEquals("USD", board.forexRates.get(0).code);
        assertEquals(127.8, board.forexRates.get(0).rate, 0.001);
        assertEquals(131.4, board.forexRates.get(0).limit, 0.001);
        assertEquals(6, board.listView.getAdapter().getCount());
    }
}
