/*
 * Runs transfers to other banks end to end under Robolectric: each test opens the transfer form,
 * chooses how and where to send, fills it, confirms, enters the PIN, waits on the status screen
 * and compares balances read from Backend before and after. transferForm and otherBankForm build
 * the form the saved-recipients screen starts, pickBank drives the separate bank picker and comes
 * back, and fill types the fields and submits. The form's controller and activity sit in static
 * fields because pickBank pauses and resumes that same host. Every screen opened goes into
 * TransferJobsTest.screens so closeScreens can tear it down, and static switches are reset before
 * each test.
 */
package app.ui;

import static app.ui.JobSteps.deliverSms;
import static app.ui.JobSteps.enterPin;
import static app.ui.TransferJobsTest.awaitStatus;
import static app.ui.TransferJobsTest.balance;
import static app.ui.TransferJobsTest.cover;
import static app.ui.TransferJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.renlelix.contacts.ContactsListActivity;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.HFCUserRecipientsActivity;
import ke.co.hfgroup.android.HubsTest;
import ke.co.hfgroup.android.InitializeExtFundsTransferActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;
import ke.co.hfgroup.android.UserRecipientsActivity;

/**
 * Transfers of customer 254711000001 to other banks (job D 35: EFT, RTGS, wallet-to-bank, instant to a phone, SWIFT);
 * customer 254733000003 is not yet registered for instant transfers.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherBankTransferTest {

    /**
     * The main customer reuses the credentials of TransferJobsTest; the second customer and PIN
     * serve only the instant-transfer registration test.
     */
    static final String MSISDN = TransferJobsTest.MSISDN, PIN = TransferJobsTest.PIN, NOT_LINKED = "254733000003", NOT_LINKED_PIN = "2468";

    @Before
    public void signIn() {
        // Tests call this again after reading a balance, so the session is the main customer's
        // before the screens open.
        Backend.signIn(MSISDN, PIN);
        // An empty saved PIN makes the flow ask for the PIN again, which enterPin then answers.
        TransferJobsTest.app().getSession().savedPin = "";
        // termsRequired and serviceType are static, so a value set by one test, such as the SWIFT
        // test's 7, would carry into the next without this reset.
        TransferState.termsRequired = false;
        UserRecipientsActivity.serviceType = 0;
    }

    @After
    public void closeScreens() {
        // Reuses the teardown of TransferJobsTest, which closes what its screens collection holds.
        new TransferJobsTest().closeScreens();
    }

    /**
     * Set by transferForm and the SWIFT test; pickBank pauses and resumes this host, and the tests
     * read fragments and dialogs through activity.
     */
    static ActivityController<FundsTransferActivity> host;
    static FundsTransferActivity activity;

    /** The new-recipient transfer form, as the saved-recipients screen opens it. */
    static TransferState transferForm() throws Exception {
        // The saved-recipients screen reads contacts, so the permission is granted before it
        // opens.
        shadowOf(TransferJobsTest.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HFCUserRecipientsActivity list = open(HFCUserRecipientsActivity.class, null);
        // Waits until the fragment has a view and its transfer button has a listener, so the click
        // below is not lost on a half-built screen.
        Backend.await(() -> list.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BillerAccountsFragment2 && f.getView() != null && ((BillerAccountsFragment2) f).transferHolder.hasOnClickListeners()));
        BillerAccountsFragment2 saved = (BillerAccountsFragment2) list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BillerAccountsFragment2).findFirst().get();
        // The send-to-new-recipient button stays hidden until a number is typed in the search box,
        // which makes it visible.
        assertEquals(View.GONE, saved.transferHolder.getVisibility());
        saved.searchInput.setText("0012345678");
        assertEquals(View.VISIBLE, saved.transferHolder.getVisibility());
        saved.transferHolder.performClick();
        cover(list);
        // The form is built from the intent the list started, so it receives the extras the list
        // put there.
        host = Robolectric.buildActivity(FundsTransferActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        TransferJobsTest.screens.add(host);
        activity = host.get();
        TransferState form = (TransferState) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // The submit link gets its listener once the form has loaded; waiting on it keeps fill
        // from clicking a button that does nothing yet.
        Backend.await(() -> form.linkSubmit.hasOnClickListeners());
        return form;
    }

    /** The form with "other bank" and how to send (account, card or phone) chosen. */
    static TransferState otherBankForm(int sendTo) throws Exception {
        TransferState form = transferForm();
        // Choosing other bank brings up the send-to choices, which are looked up on the activity's
        // static transferScreen rather than on the fragment.
        form.otherBankRadio.performClick();
        FundsTransferActivity.transferScreen.findViewById(sendTo).performClick();
        return form;
    }

    /** Chooses the bank in the bank picker the form opened, and comes back to the form. */
    static View pickBank(String name) throws Exception {
        // Choosing account or card starts the bank picker; the test reads that intent and builds
        // the picker itself.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitializeExtFundsTransferActivity.class.getName(), pick.getComponent().getClassName());
        // The form's host is paused while the picker is in front and resumed after it finishes, as
        // a real switch between activities would do.
        host.pause();
        InitializeExtFundsTransferActivity picker = open(InitializeExtFundsTransferActivity.class, pick);
        BankSearchFragment banks = picker.bankSearchFragment;
        // The bank list is filled in the background into a static list; once the name is there,
        // the loop walks to its index, and it ends because the wait has already found the name.
        Backend.await(() -> BankSearchFragment.filteredBanks.stream().anyMatch(b -> b.name.equals(name)));
        int row = 0;
        while (!BankSearchFragment.filteredBanks.get(row).name.equals(name))
            row++;
        // populateItems lays out the rows so getChildAt returns a view for the index found.
        shadowOf(banks.bankList).populateItems();
        View picked = banks.bankList.getChildAt(row);
        banks.bankList.performItemClick(picked, row, row);
        // Picking a bank finishes the picker; the form then continues with that bank.
        assertTrue(picker.isFinishing());
        host.resume();
        return picked;
    }

    /**
     * Fills the recipient, amount and narration and taps submit, which shows the confirm screen;
     * callers then press proceed or OK.
     */
    static void fill(TransferState form, String account, String name, String amount, String narration) {
        form.recipientAccountField.setText(account);
        form.recipientNameField.setText(name);
        form.amountField.setText(amount);
        form.narrationField.setText(narration);
        form.linkSubmit.performClick();
    }

    @Test
    public void anInstantTransferToAnAccountAtABankPickedInTheBankSearchDebitsTheAccount() throws Exception {
        // The balance is read before the transfer; the later check uses <= so charges taken on top
        // of the amount also pass.
        double mine = balance(MSISDN, PIN);
        signIn();
        otherBankForm(R.id.radio_account);
        View bank = pickBank("Highland Bank");
        JobSteps.assertCircleBeside(bank.findViewById(R.id.image_alt), bank.findViewById(R.id.title));
        TransferState form = (TransferState) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        fill(form, "0012345678", "Mary Achieng", "5000", "School books");
        // Cancel must hide the confirm screen, and submitting again brings it back, now without
        // the EFT choice for an instant transfer to an account.
        HubsTest.tap(FundsTransferActivity.confirmScreen.findViewById(R.id.action_cancel));
        assertEquals(View.GONE, FundsTransferActivity.confirmScreen.getVisibility());
        form.linkSubmit.performClick();
        assertFalse(FundsTransferActivity.confirmScreen.findViewById(R.id.radio_eft).isShown());
        HubsTest.tap(FundsTransferActivity.confirmScreen.findViewById(R.id.action_ok));
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        // A successful transfer leaves trxType at 1; the summary text is the failure message so a
        // mismatch shows what the screen said.
        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("your transfer to Mary Achieng at "));
        assertTrue(balance(MSISDN, PIN) <= mine - 5000);
    }

    @Test
    public void aFirstInstantTransferWithTheTermsTickedRegistersTheCustomerForInstantTransfers() throws Exception {
        // Unlike the other tests, no signIn follows this balance read, so the transfer runs as the
        // customer not yet registered.
        double mine = balance(NOT_LINKED, NOT_LINKED_PIN);
        TransferJobsTest.app().getSession().savedPin = "";
        TransferState form = otherBankForm(R.id.radio_account);
        pickBank("Lakeside Co-operative Bank");
        fill(form, "1100223344", "Mary Achieng", "2000", "Fees");
        // For this customer the confirm screen shows the terms box already ticked; proceeding with
        // it ticked registers them, and the preference flag below records that.
        assertTrue(((CheckBox) FundsTransferActivity.confirmScreen.findViewById(R.id.checkbox)).isChecked());
        FundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, NOT_LINKED_PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("now registered for instant transfers"));
        assertTrue(activity.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", 0).getBoolean("PS_USER_PESALINK_REGISTERED", false));
        assertTrue(balance(NOT_LINKED, NOT_LINKED_PIN) <= mine - 2000);
    }

    @Test
    public void anRtgsTransferAboveTheCodeLimitAsksForTheSmsCodeAndDebitsTheAccount() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        TransferState form = transferForm();
        // RTGS uses the same form with its own radio, and the bank picker opens from it as from
        // the other-bank option.
        form.rtgsRadio.performClick();
        JobSteps.assertPictured(form.getView(), R.id.image_spinner_accounts);
        JobSteps.assertArrowsInHolders(form.getView());
        pickBank("Savanna Commercial Bank");
        fill(form, "0123456789", "Otieno Builders", "150000", "Roofing");
        FundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        // A non-empty authReference marks the point where the bank waits for the SMS code for this
        // large amount; only then is the code delivered.
        Backend.await(() -> !form.authReference.isEmpty());
        deliverSms(MSISDN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("Otieno Builders at Savanna Commercial Bank"));
        assertTrue(balance(MSISDN, PIN) <= mine - 150000);
    }

    @Test
    public void aTransferToABankOffTheInstantNetworkGoesFromTheMobileWallet() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        LoanJobsTest.loadHome();
        TransferState form = otherBankForm(R.id.radio_account);
        pickBank("Tana River Savings Bank");
        fill(form, "2200334455", "Grace Njeri", "3000", "");
        // A bank off the instant network is paid from the wallet, and the confirm summary states
        // the fee; the balance must drop by exactly 3000 + 500 = 3500.
        assertTrue(((TextView) FundsTransferActivity.confirmScreen.findViewById(R.id.summary)).getText().toString().endsWith("charged a fee of KES 500."));
        FundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("Grace Njeri at Tana River Savings Bank"));
        assertEquals(mine - 3000 - 500, balance(MSISDN, PIN), 0.001);
    }

    @Test
    public void anInstantTransferToAPhoneGoesToTheBankTheLookupFindsForIt() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        TransferState form = otherBankForm(R.id.radio_phone);
        // Choosing phone opens the contacts picker instead of the bank picker; the bank comes from
        // the lookup on the number, not from a pick.
        assertEquals(ContactsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fill(form, "0700123456", "John Kamau", "1500", "Gift");
        // The proceed button is looked up only after the lookup has answered and the confirm
        // screen holds it.
        Backend.await(() -> FundsTransferActivity.confirmScreen.findViewById(R.id.proceed) != null);
        FundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("John Kamau at Savanna Commercial Bank"));
        assertEquals(mine - 1500, balance(MSISDN, PIN), 0.001);
    }

    @Test
    public void anInstantTransferToACardGoesToTheCardsBank() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        TransferState form = otherBankForm(R.id.radio_card);
        pickBank("Savanna Commercial Bank");
        fill(form, "4111222233334444", "Peter Mwangi", "2500", "Loan");
        FundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        // The card is shown masked to its last four digits: 4111222233334444 appears as
        // ******4444.
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("Peter Mwangi at Savanna Commercial Bank (******4444)"));
        assertTrue(balance(MSISDN, PIN) <= mine - 2500);
    }

    @Test
    public void aSwiftTransferToABankChosenByCountryIsSentInTheChosenCurrency() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        // The SWIFT option of the service grid (RecipientsOpenListener) sets this type; no screen creates that grid.
        UserRecipientsActivity.serviceType = 7;
        // With service type 7 the picker lists countries first; choosing a country fills the
        // static bank list, which is searched the same way as in pickBank.
        InitializeExtFundsTransferActivity picker = open(InitializeExtFundsTransferActivity.class, null);
        BankSearchFragment banks = picker.bankSearchFragment;
        Backend.await(() -> banks.filteredCountries.stream().anyMatch(c -> c.accountType.equals("Tanzania")));
        int country = 0;
        while (!banks.filteredCountries.get(country).accountType.equals("Tanzania"))
            country++;
        banks.countryList.performItemClick(null, country, country);
        Backend.await(() -> BankSearchFragment.filteredBanks.stream().anyMatch(b -> b.name.equals("Serengeti Trust Bank")));
        int row = 0;
        while (!BankSearchFragment.filteredBanks.get(row).name.equals("Serengeti Trust Bank"))
            row++;
        banks.bankList.performItemClick(null, row, row);
        // The form is built from the intent the picker starts once a bank is chosen and is
        // registered for teardown as in transferForm.
        cover(picker);
        host = Robolectric.buildActivity(FundsTransferActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        TransferJobsTest.screens.add(host);
        activity = host.get();
        TransferState form = (TransferState) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.linkSubmit.hasOnClickListeners());

        // SWIFT needs a reference, address and city on top of what fill types.
        form.referenceField.setText("Invoice");
        form.addressField.setText("Samora Avenue");
        form.cityField.setText("Dar es Salaam");
        form.currencySpinner.setSelection(6);
        fill(form, "5566778899", "Baraka Traders", "200", "");
        FundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("Baraka Traders at Serengeti Trust Bank"));
        // The balance must drop by at least 200 * 100 = 20000, so each unit sent in the chosen
        // currency costs at least 100 in the account.
        assertTrue(balance(MSISDN, PIN) <= mine - 200 * 100);
    }
}
