package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.TariffDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class TariffGuideTest {

    @Test
    public void theTariffGuideListsTheChargesTheBankReturns() throws Exception {
        Backend.start();
        TariffDetailsActivity.tariffType = 1;
        TariffDetailsActivity activity = Robolectric.buildActivity(TariffDetailsActivity.class).setup().get();
        final TariffGuideFragment guide = activity.tariffGuideFragment;

        Backend.await(() -> !guide.tariffs.isEmpty());
        assertEquals("Transfer to an HF account", guide.tariffs.get(0).code);
        assertEquals("Free", guide.tariffs.get(0).label);
        assertTrue(guide.tariffs.size() > 10);
    }
}
