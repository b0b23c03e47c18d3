/*
 * Robolectric tests for the card screens of a customer who holds a prepaid card: listing and
 * removing cards, the card statement and its search, adding prepaid and credit cards, and loading
 * cash onto a card. There is no per-test setup, so each test signs in itself and clears the saved
 * PIN, making the screen ask for the passcode. The PIN, confirm and SMS steps come from JobSteps;
 * app, awaitStatus and started are reused from the other job tests. openCardStatement builds the
 * path from the cards pager to the card's statement list, and the two statement tests share it.
 */
package app.ui;

import static app.ui.JobSteps.answerPins;
import static app.ui.JobSteps.confirm;
import static app.ui.JobSteps.deliverSms;
import static app.ui.JobSteps.enterPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.util.HashMap;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ke.co.hfgroup.android.AccountActivityListActivity;
import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.AddCardActivity;
import ke.co.hfgroup.android.CardsActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.LoadOtherCardActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

/** My cards, adding and loading a card, the card statement (jobs 71-74) for customer 254733000003, who holds a prepaid card; run in name order, so the two cards are added before My Cards removes the first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CardsJobsTest {

    @Test
    public void theCardsScreenListsTheCustomersCardAfterThePin() throws Exception {
        // There is no @Before here, so every test signs in this customer itself.
        Backend.signIn("254733000003", "2468");
        // An empty saved PIN makes the cards screen ask for the passcode.
        TransferJobsTest.app().getSession().savedPin = "";
        CardsActivity activity = Robolectric.buildActivity(CardsActivity.class).setup().get();
        enterPin(activity, "2468");
        // The Add Card label stays hidden while the cards load.
        assertFalse("Add Card shows while its link is hidden for the load", activity.addCardLabel.isShown());
        // cardList is static and may still hold an earlier test's cards; the pager shows when this load ends.
        Backend.await(() -> activity.cardsPager.getVisibility() == View.VISIBLE && !CardsActivity.cardList.isEmpty());
        boolean found = false;
        // found becomes true if any listed card has that number.
        for (HashMap<String, String> card : CardsActivity.cardList) found |= "4180871234123412".equals(card.get("accNum"));
        assertTrue(CardsActivity.cardList.toString(), found);
        // The page count before removal; removing the first page's card must shrink cardList by
        // exactly one.
        int count = activity.cardPagerAdapter.getCount();
        ((AccountFragment2) activity.getSupportFragmentManager().getFragments().get(0)).removeLink.performClick();
        confirm();
        Backend.await(() -> CardsActivity.cardList.size() == count - 1);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments())
            shown.add(((AccountFragment2) page).cardNumber.getText().toString());
        // Pages label a card "x-" plus the last four characters of its number; the first remaining
        // card must show, and the removed card, whose number ends in 3412, must not.
        assertTrue(shown.toString(), shown.contains("x-" + AppUtils.lastFourChars(CardsActivity.cardList.get(0).get("accNum"))));
        assertFalse(shown.toString(), shown.contains("x-3412"));
    }

    /** Opens the first card's statement from the card page, answering the PIN, and waits for its rows. */
    static AccountFragment openCardStatement() throws Exception {
        Backend.signIn("254733000003", "2468");
        TransferJobsTest.app().getSession().savedPin = "";
        CardsActivity cards = Robolectric.buildActivity(CardsActivity.class).setup().get();
        enterPin(cards, "2468");
        // Waits for the pager and at least one card page, since the statement link is read from
        // the first page.
        Backend.await(() -> cards.cardsPager.getVisibility() == View.VISIBLE && !cards.getSupportFragmentManager().getFragments().isEmpty());
        ((AccountFragment2) cards.getSupportFragmentManager().getFragments().get(0)).statementLink.performClick();
        AccountActivityListActivity list = Robolectric.buildActivity(AccountActivityListActivity.class,
                ForexJobsTest.started(cards, AccountActivityListActivity.class)).setup().get();
        // The statement list asks for the PIN again before loading the card's rows.
        answerPins(list, "2468");
        AccountFragment statement = list.transactions_fragment;
        // Two rows at least, so both the load and the purchase are present.
        Backend.await(() -> statement.allEntries.size() >= 2);
        return statement;
    }

    @Test
    public void theCardStatementFromTheCardPageListsTheCardsLoadAndPurchase() throws Exception {
        AccountFragment statement = openCardStatement();
        java.util.List<Double> amounts = new java.util.ArrayList<>();
        // Loads are positive amounts and purchases negative: the 7000 load and the 2000 purchase.
        for (MarketRecord row : statement.allEntries) amounts.add(row.price);
        assertTrue(amounts.toString(), amounts.contains(7000.0) && amounts.contains(-2000.0));
        shadowOf(statement.listView).populateItems();
        // Statement rows hide their image.
        assertFalse(statement.listView.getChildAt(statement.listView.getHeaderViewsCount()).findViewById(R.id.image).isShown());
    }

    @Test
    public void theCardStatementSearchLaunchListsOnlyTheMatchingRows() throws Exception {
        openCardStatement();
        // A new list started by ACTION_SEARCH with this query, which must match only one row, the
        // 7000 load.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Dec 12");
        AccountFragment found = Robolectric.buildActivity(AccountActivityListActivity.class, search).setup().get().transactions_fragment;
        Backend.await(() -> found.allEntries.size() >= 2);
        // Running queued main-thread work applies the search filter to the loaded rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, found.filteredEntries.size());
        assertEquals(7000.0, found.filteredEntries.get(0).price, 0.001);
    }

    @Test
    public void aPrepaidCardIsAddedAfterThePin() throws Exception {
        Backend.signIn("254733000003", "2468");
        TransferJobsTest.app().getSession().savedPin = "";
        AddCardActivity activity = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        // The card image stays hidden until a number is typed.
        assertFalse(activity.cardImageHolder.isShown());
        // A partial number shows the default card image at a real height; the full number below
        // hides it and shows the card image.
        activity.cardNumberField.setText("42431");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.cardImageDefault.isShown() && activity.cardImageDefault.getHeight() > 0);
        activity.cardNumberField.setText("4243130098769876");
        assertFalse(activity.cardImageDefault.isShown());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] pan = new int[2], card = new int[2];
        activity.cardPan.getLocationOnScreen(pan);
        activity.cardImage.getLocationOnScreen(card);
        // The number's on-screen rectangle must lie entirely inside the card image's rectangle.
        assertTrue(activity.cardPan.isShown() && pan[0] >= card[0] && pan[1] >= card[1] && pan[0] + activity.cardPan.getWidth() <= card[0] + activity.cardImage.getWidth()
                && pan[1] + activity.cardPan.getHeight() <= card[1] + activity.cardImage.getHeight());
        // This number hides the expiry and date-of-birth fields; the credit card number in the
        // next test shows them.
        assertFalse(activity.expiryDateMm.isShown());
        assertFalse(activity.dobdd.isShown());
        activity.cardAlias.setText("Travel card");
        activity.linkSubmit.performClick();
        enterPin(activity, "2468");
        // The confirm dialog appears once the add request has been answered; its summary ends with
        // "has been added.".
        Backend.await(() -> activity.confirmDialog != null);
        String summary = ((android.widget.TextView) activity.confirmDialog.findViewById(R.id.summary)).getText().toString();
        assertTrue(summary, summary.endsWith("has been added."));
        // OK on the confirm dialog closes the add screen.
        activity.confirmDialog.findViewById(R.id.link_action_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCreditCardIsAddedWithItsExpiryAndTheHoldersBirthDate() throws Exception {
        Backend.signIn("254733000003", "2468");
        TransferJobsTest.app().getSession().savedPin = "";
        AddCardActivity activity = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        activity.cardNumberField.setText("4263390056785678");
        // Expiry month/year and the holder's day/month/year of birth are then all filled before
        // submitting.
        assertTrue(activity.expiryDateMm.isShown() && activity.dobdd.isShown());
        activity.cardAlias.setText("Gold card");
        activity.expiryDateMm.setText("06");
        activity.expiryDateYy.setText("27");
        activity.dobdd.setText("15");
        activity.dobmm.setText("05");
        activity.dobyyyy.setText("1985");
        activity.linkSubmit.performClick();
        enterPin(activity, "2468");
        Backend.await(() -> activity.confirmDialog != null);
        String summary = ((android.widget.TextView) activity.confirmDialog.findViewById(R.id.summary)).getText().toString();
        assertTrue(summary, summary.endsWith("has been added."));
    }

    @Test
    public void cashIsLoadedToACardWithTheFeeShownThePinAndTheSmsCode() throws Exception {
        Backend.signIn("254733000003", "2468");
        TransferJobsTest.app().getSession().savedPin = "";
        SharedPreferences prefs = TransferJobsTest.app().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // The home screen is loaded first, and the test waits until PS_SERVICES_TARIFFS is stored
        // before opening the load form.
        Backend.awaitHome(Robolectric.buildActivity(HomeActivity.class).setup().get());
        Backend.await(() -> !prefs.getString("PS_SERVICES_TARIFFS", "").isEmpty());
        LoadOtherCardActivity activity = Robolectric.buildActivity(LoadOtherCardActivity.class).setup().get();
        LoadCardFragment form = (LoadCardFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Saved cards must have loaded before the form is filled.
        Backend.await(() -> form.savedCardsAdapter != null);
        assertFalse(form.profileImage.isShown());
        form.recipientAccount.setText("4180871234123412");
        form.nameInput.setText("Amina");
        form.amountInput.setText("500");
        form.submitButton.performClick();
        // The summary is read straight after submit, before confirm is answered; it must end with
        // a KES 25 fee for this 500 load.
        String summary = ((android.widget.TextView) form.confirmDialog.findViewById(R.id.summary)).getText().toString();
        assertTrue(summary, summary.endsWith("You will be charged a fee of KES 25."));
        confirm();
        enterPin(activity, "2468");
        // A non-zero status code means the load request has been answered.
        Backend.await(() -> form.statusCode != 0);
        // When the status code is 301 the SMS code is delivered before waiting for the status
        // screen.
        if (form.statusCode == 301) deliverSms("254733000003");
        TransferJobsTest.awaitStatus(activity);
        // The status must report transaction type 1 for service CARDLCASH; the status summary is
        // the failure message.
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        assertEquals("CARDLCASH", TransactionStatusActivity.serviceCode);
    }
}
