package app.ui;

import static app.ui.JobSteps.enterPin;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.CardsActivity;

/** My cards (job 71) for customer 254733000003, who holds a prepaid card. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobsTest {

    @Test
    public void theCardsScreenListsTheCustomersCardAfterThePin() throws Exception {
        Backend.signIn("254733000003", "2468");
        TransferJobsTest.app().getSession().savedPin = "";
        CardsActivity activity = Robolectric.buildActivity(CardsActivity.class).setup().get();
        enterPin(activity, "2468");
        Backend.await(() -> !CardsActivity.cardList.isEmpty());
        boolean found = false;
        for (HashMap<String, String> card : CardsActivity.cardList) found |= "4000123412341234".equals(card.get("accNum"));
        assertTrue(CardsActivity.cardList.toString(), found);
        assertTrue(activity.cardPagerAdapter.getCount() > 0);
    }
}
