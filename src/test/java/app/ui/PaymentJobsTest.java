/*
 * Runs payment journeys under Robolectric: airtime, bills from the saved, popular and pay-bill
 * tabs, a reminder that pays several bills, remittance receipts, tax payments and the QR wallet of
 * customers with dialing code 250. Each test opens screens with TransferJobsTest.open from
 * recorded intents, drives their widgets, confirms, keys in the PIN and waits on
 * TransactionStatusActivity, then checks its summary, trxType and balances read from Backend.
 * openBills, payForm, remittanceWithCountries, signIn250 and openWallet hold the multi-screen
 * setups several tests share. Static fields on screens (confirm screens, filtered lists, selected
 * country, trxType) carry state between screens and tests, so closeScreens puts the selected
 * country back to Kenya after each test.
 */
package app.ui;

import static app.ui.JobSteps.awaitPasscode;
import static app.ui.JobSteps.confirm;
import static app.ui.JobSteps.enterPin;
import static app.ui.JobSteps.keyIn;
import static app.ui.JobSteps.tab;
import static app.ui.TransferJobsTest.awaitStatus;
import static app.ui.TransferJobsTest.balance;
import static app.ui.TransferJobsTest.cover;
import static app.ui.TransferJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ke.co.hfgroup.android.ActivationActivity;
import ke.co.hfgroup.android.AirtimeActivity;
import ke.co.hfgroup.android.Backend;
import app.bank.helper.BankHelper;
import ke.co.hfgroup.android.BankingActivity;
import ke.co.hfgroup.android.BillPaymentActivity;
import ke.co.hfgroup.android.BillersActivity;
import ke.co.hfgroup.android.CountryCodesActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.HubsTest;
import ke.co.hfgroup.android.InitializeBillersActivity;
import ke.co.hfgroup.android.MvisaActivity;
import ke.co.hfgroup.android.MvisaOnboardingActivity;
import ke.co.hfgroup.android.MvisaPrimaryAccountActivity;
import ke.co.hfgroup.android.MvisaServiceActivity;
import ke.co.hfgroup.android.NotificationHandlerActivity;
import ke.co.hfgroup.android.PayMultipleBillsActivity;
import ke.co.hfgroup.android.UserRecipientsActivity;
import ke.co.hfgroup.android.UserBillerAccountsActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.RraPaymentActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;
import ke.co.hfgroup.android.WelcomeActivity;
import ke.co.hfgroup.android.WithdrawActivity;
import ke.co.hfgroup.android.WuReceiveActivity;

/** Payments of customer 254711000001 (jobs E): airtime, bills; the QR wallet of the dialing-code-250 customers (49-51). */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * ERIC and CLAUDINE are two dialing-code-250 customers: ERIC pays from the wallet and CLAUDINE
     * is the saved payee who is credited.
     */
    static final String MSISDN = TransferJobsTest.MSISDN, PIN = TransferJobsTest.PIN, ERIC = "250788000004", ERIC_PIN = "1357",
            CLAUDINE = "250788000005", CLAUDINE_PIN = "8642";

    @Before
    public void signIn() {
        Backend.signIn(MSISDN, PIN);
        // An empty saved PIN makes payments ask for the PIN, which enterPin or keyIn then answers.
        TransferJobsTest.app().getSession().savedPin = "";
    }

    @After
    public void closeScreens() {
        new TransferJobsTest().closeScreens();
        // Tests that activate a 250 number leave the static selectedCountry on that country;
        // resetting it keeps the next test on Kenya.
        ActivationFragment.selectedCountry = BankHelper.getKenyaCountry();
    }

    @Test
    public void buyingAirtimeForAnotherNumberDebitsTheAccount() throws Exception {
        // The balance is read first, then signIn runs again so the session is the main customer's
        // before the screen opens.
        double mine = balance(MSISDN, PIN);
        signIn();
        AirtimeActivity activity = open(AirtimeActivity.class, null);
        AirtimeFragment form = activity.frg;
        // The account spinner gets its adapter once the accounts have loaded, so the form is
        // filled only after that.
        Backend.await(() -> form.accountSpinner.getAdapter() != null);

        form.otherRadio.performClick();
        // The recipient is typed in local form; the summary shows it in international form,
        // 0722000002 as 254722000002.
        form.recipientField.setText("0722000002");
        HubsTest.tap(HubsTest.shownText(form.getView(), "AIRTEL"));
        // Tapping the network's label sets selectedNetwork, checked here verbatim.
        assertEquals("AIRTAIRTEL", form.selectedNetwork);
        JobSteps.assertReads(AirtimeFragment.airtelLabel);
        form.amountField.setText("200");
        assertFalse(form.profileImage.isShown());
        JobSteps.assertPictured(form.getView(), R.id.image_spinner_accounts);
        JobSteps.assertArrowsInHolders(form.getView());
        form.submitButton.performClick();
        // The confirm layout also holds the transfer widgets (terms box, transfer-type radios,
        // account picker); each must stay hidden for airtime.
        for (int id : new int[] {R.id.checkbox, R.id.radio_pesalink, R.id.radio_rtgs, R.id.radio_eft, R.id.spinner_accounts_holder})
            assertFalse(AirtimeActivity.confirmScreen.findViewById(id).isShown());
        AirtimeActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("airtime top-up for 254722000002"));
        // Airtime costs exactly its amount here, so the balance drops by exactly 200.
        assertEquals(mine - 200, balance(MSISDN, PIN), 0.001);
    }

    /** Home's bills tile: the billers and saved bills are fetched, then the bills screen opens. */
    static UserBillerAccountsActivity openBills() throws Exception {
        // The loader fetches billers and saved bills and then starts the bills screen; the wait is
        // for that start intent, from which UserBillerAccountsActivity is built.
        InitializeBillersActivity loader = open(InitializeBillersActivity.class, null);
        Backend.await(() -> shadowOf(loader).peekNextStartedActivity() != null);
        cover(loader);
        return open(UserBillerAccountsActivity.class, shadowOf(loader).getNextStartedActivity());
    }

    @Test
    public void aBillerSearchLaunchListsOnlyTheMatchingBillers() throws Exception {
        openBills();
        // A search intent with query City opens the billers screen already filtered; the list
        // holds the billers' short names, so POWER and WATER are expected.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "City");
        BillersFragment list = open(BillersActivity.class, search).billerFragment;
        List<String> shown = new ArrayList<>();
        for (OfferModel biller : list.filteredBillers)
            shown.add(biller.name);
        assertEquals(Arrays.asList("POWER", "WATER"), shown);
        assertTrue(list.listView.isShown());
    }

    /** Back from the bills screen leads past the loader, not to its spinner. */
    @Test
    public void theBillsLoaderClosesOnceTheBillsScreenOpens() throws Exception {
        InitializeBillersActivity loader = open(InitializeBillersActivity.class, null);
        Backend.await(() -> shadowOf(loader).peekNextStartedActivity() != null);
        // The loader finishes itself as it starts the bills screen, so Back from bills skips it.
        assertTrue(loader.isFinishing());
    }

    @Test
    public void payingASavedBillFetchesTheAmountDueAndPaysIt() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        UserBillerAccountsActivity bills = openBills();
        // filteredAccounts is static and filled by the fetch; waiting on it makes sure the saved
        // tab has rows to tap.
        Backend.await(() -> !BillSelection.filteredAccounts.isEmpty());
        BillSelection saved = tab(bills, BillSelection.class);
        // With no search text the send-to holder stays hidden, the pager must reach its parent's
        // bottom, and the search and clear icons must share one holder.
        assertEquals(View.GONE, saved.getView().findViewById(R.id.link_funds_transfer_holder).getVisibility());
        JobSteps.assertTakesNoRoom(bills.findViewById(R.id.fragment_holder));
        assertEquals(((View) bills.viewPager.getParent()).getHeight(), bills.viewPager.getBottom());
        assertTrue(saved.searchIcon.getParent() == saved.getView().findViewById(R.id.filter_search_text_holder) && saved.cancelImage.getParent() == saved.searchIcon.getParent());
        shadowOf(saved.listView).populateItems();
        // Tapping a saved bill fetches the amount due first and only then starts the payment
        // screen, hence the wait for the intent.
        saved.listView.getChildAt(0).performClick();
        Backend.await(() -> shadowOf(bills).peekNextStartedActivity() != null);
        cover(bills);
        BillPaymentActivity activity = open(BillPaymentActivity.class, shadowOf(bills).getNextStartedActivity());
        ActionFragment form = (ActionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.accountSpinner.getAdapter() != null);

        // The amount field comes prefilled with the fetched amount due.
        assertEquals("2450", form.amountField.getText().toString());
        assertFalse(form.recipientExtraSpinner.isShown() || form.profileImage.isShown());
        JobSteps.assertPictured(form.getView(), R.id.image_spinner_accounts, R.id.mno);
        JobSteps.assertArrowsInHolders(form.getView());
        form.submitLayout.performClick();
        BillPaymentActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("City Power for 54001234"));
        assertTrue(balance(MSISDN, PIN) <= mine - 2450);
    }

    /** A saved bill paid in part through the popular billers tab opens from the saved tab with what the bank now says is due. */
    @Test
    public void aSavedBillPaidInPartOpensWithWhatIsStillDue() throws Exception {
        // Signs in as another customer, replacing the main one set by @Before, for the whole test.
        Backend.signIn("254722000002", "4321");
        UserBillerAccountsActivity bills = openBills();
        BillSelection saved = tab(bills, BillSelection.class);
        BillersFragment popular = tab(bills, BillersFragment.class);
        Backend.await(() -> popular.adapter.getCount() > 1);
        shadowOf(popular.listView).populateItems();
        int row = 0;
        while (!popular.filteredBillers.get(row).description.equals("City Power"))
            row++;
        popular.listView.getChildAt(row).performClick();
        ((EditText) popular.adapter.dialog.findViewById(R.id.biller_account)).setText("54009876");
        popular.adapter.dialog.findViewById(R.id.link_action_ok).performClick();
        ActionFragment form = payForm(bills);
        // The fetched due is 1321; paying 1000 of it leaves 1321 - 1000 = 321, which the saved tab
        // must fetch next time.
        assertEquals("1321", form.amountField.getText().toString());
        form.amountField.setText("1000");
        form.submitLayout.performClick();
        BillPaymentActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        // form.getActivity() is the payment activity, so the PIN prompt and status screen are
        // looked for there.
        enterPin(form.getActivity(), "4321");
        awaitStatus(form.getActivity());

        shadowOf(saved.listView).populateItems();
        row = 0;
        while (!BillSelection.filteredAccounts.get(row).code.equals("54009876"))
            row++;
        saved.listView.getChildAt(row).performClick();
        assertEquals("321", payForm(bills).amountField.getText().toString());
    }

    /** The payment form the bills screen opens once a bill's amount is fetched. */
    static ActionFragment payForm(UserBillerAccountsActivity bills) throws Exception {
        // Waits for the start intent, then for the spinner adapter that marks the form as loaded;
        // the bills screen is not covered first here, unlike in openBills.
        Backend.await(() -> shadowOf(bills).peekNextStartedActivity() != null);
        BillPaymentActivity activity = open(BillPaymentActivity.class, shadowOf(bills).getNextStartedActivity());
        ActionFragment form = (ActionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        return form;
    }

    /** Job 42: the bills screen's M-PESA PAY BILL tab shows the fee and telco charge of a pay-bill payment, and those are charged. */
    @Test
    public void payingAnMpesaPayBillShowsAndChargesItsFeeAndTelcoCharge() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        LoanJobsTest.loadHome();
        UserBillerAccountsActivity bills = openBills();
        // Page 2 of the pager is the pay-bill tab; its fragment exists only after the pager
        // creates it, so it is awaited before being read.
        bills.viewPager.setCurrentItem(2);
        Backend.await(() -> tab(bills, BillPaymentFragment.class) != null);
        BillPaymentFragment form = tab(bills, BillPaymentFragment.class);

        assertFalse(form.recipientExtraSpinner.isShown() || form.profileImage.isShown());
        JobSteps.assertPictured(form.getView(), R.id.image_service_2);
        form.merchantExtraInput.setText("444900");
        form.recipientInput.setText("SC12345");
        form.amountInput.setText("2000");
        form.submitLayout.performClick();
        // The summary must end with the fee and telco charge, and the balance then drops by 2000 +
        // 20 + 10 = 2030.
        assertTrue(((TextView) UserBillerAccountsActivity.confirmScreen.findViewById(R.id.summary)).getText().toString().endsWith("fee is KES 20.\nTelco charges are KES 10."));
        UserBillerAccountsActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(bills, PIN);
        TransactionStatusActivity status = awaitStatus(bills);

        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("Skyview TV for SC12345"));
        assertEquals(mine - 2000 - 30, balance(MSISDN, PIN), 0.001);
    }

    /**
     * Job 44: the several-bills reminder opens Home, which loads the saved bills and opens the screen that pays them all;
     * a finger on the account's avatar picks the account they go from.
     */
    @Test
    public void aSeveralBillsReminderPaysEachSavedBillFromTheAccount() throws Exception {
        // ERIC's second account; balance with an account argument reads that account instead of
        // the default one.
        String second = "0100400004002";
        double firstBefore = balance(ERIC, ERIC_PIN), secondBefore = balance(ERIC, ERIC_PIN, second);
        TransferJobsTest.app().getSession().savedPin = "";
        // The notification type is set before the handler opens so it routes as the several-bills
        // reminder; commit writes at once, so the handler sees the value.
        TransferJobsTest.app().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).edit()
                .putString("GCM_NOTIFICATION_TYPE", "billremindermulti").commit();
        NotificationHandlerActivity handler = open(NotificationHandlerActivity.class, null);
        HomeActivity home = open(HomeActivity.class, shadowOf(handler).getNextStartedActivity());
        Backend.awaitHome(home);
        // Home, once loaded, starts the bills loader for this reminder, and the loader in turn
        // starts the pay-all screen.
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        InitializeBillersActivity loader = open(InitializeBillersActivity.class, shadowOf(home).getNextStartedActivity());
        Backend.await(() -> shadowOf(loader).peekNextStartedActivity() != null);
        PayMultipleBillsActivity pay = open(PayMultipleBillsActivity.class, shadowOf(loader).getNextStartedActivity());
        BillsListFragment bills = (BillsListFragment) pay.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);

        // The totals read KES 3,500 for the bills and KES 60 for charges, together 3,500 + 60 =
        // 3,560.
        assertEquals("KES 3,500", ((TextView) bills.billRemindersLayout.findViewById(R.id.total_amount)).getText().toString());
        assertEquals("KES 60", ((TextView) bills.billRemindersLayout.findViewById(R.id.total_charge)).getText().toString());
        assertFalse(bills.transactionStatus.isShown());
        // Tapping the avatar opens the account list in a new window; it is dragged up so the
        // ******4002 row is in view before it is tapped.
        HubsTest.tap(bills.defaultProfileImage);
        ListView accounts = JobSteps.newestWindowWith(R.id.list_profile);
        LoanJobsTest.dragUp(accounts);
        HubsTest.tap(HubsTest.shownText(accounts, "******4002"));
        assertEquals("******4002", bills.userAccountNum.getText().toString());
        bills.billRemindersLayout.findViewById(R.id.submit_button).performClick();
        confirm();
        keyIn(ERIC_PIN);
        // The status card becomes visible when the payments finish, and the reminder layout must
        // then be hidden.
        Backend.await(() -> bills.statusCard.getVisibility() == View.VISIBLE);
        assertFalse(bills.billRemindersLayout.isShown());

        assertEquals(2, BillSelection.filteredAccounts.size());
        for (ListItem bill : BillSelection.filteredAccounts)
            assertTrue(bill.label, bill.state == 1 && bill.label.contains("City ") && bill.label.contains(bill.code));
        // The default account must be untouched, since everything went from the chosen second
        // account.
        assertEquals(firstBefore, balance(ERIC, ERIC_PIN), 0.001);
        // KES 3,560 from the RWF account: RWF 4,166.66 at the stand-in's rates.
        assertEquals(secondBefore - 4166.66, balance(ERIC, ERIC_PIN, second), 0.001);
    }

    @Test
    public void receivingARemittanceCreditsTheDefaultAccount() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        WuReceiveActivity activity = open(WuReceiveActivity.class, null);
        WuReceiveFragment form = activity.wuReceiveFragment;
        // The submit listener is set during setup; the countries load after that.
        Backend.await(() -> form.submitButton.hasOnClickListeners());
        // The countries are added in the background while this loading dialog shows.
        Dialog countriesLoading = ShadowDialog.getLatestDialog();
        // The latest dialog is captured at once so the wait follows that loading dialog even if
        // other dialogs appear later.
        Backend.await(() -> !countriesLoading.isShowing() && !form.countries.isEmpty());
        JobSteps.assertPictured(form.getView(), R.id.recipient_image);
        form.countryLabel.performClick();
        CountryCodesActivity picker = open(CountryCodesActivity.class, shadowOf(activity).getNextStartedActivity());
        int us = 0;
        // The picker keeps each country's code in accountName; the loop walks to the row for US.
        while (!picker.countryListFragment.visibleCountryCodes.get(us).accountName.equals("US"))
            us++;
        picker.countryListFragment.listView.performItemClick(null, us, us);

        form.recipientAccountField.setText("8800112233");
        form.amountField.setText("250");
        form.termsCheckBox.setChecked(true);
        // The first try with 250 does not match the remittance, so the status screen reports
        // failure with trxType 2.
        form.submitButton.performClick();
        confirm();
        keyIn(PIN);
        TransactionStatusActivity status = awaitStatus(activity);
        assertEquals(2, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("does not match remittance 8800112233"));

        // The same form is reused with the matching amount, and the default account is credited
        // exactly 32400.
        form.amountField.setText("32400");
        form.submitButton.performClick();
        confirm();
        keyIn(PIN);
        status = awaitStatus(activity);
        assertEquals(1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("from Grace Njoroge (USA) has been credited"));
        assertEquals(mine + 32400, balance(MSISDN, PIN), 0.001);
    }

    /** Opens the remittance screen and waits until its countries are loaded. */
    static WuReceiveActivity remittanceWithCountries() throws Exception {
        WuReceiveActivity activity = open(WuReceiveActivity.class, null);
        Dialog countriesLoading = ShadowDialog.getLatestDialog();
        // Same wait as in the receive test: the loading dialog closed and the countries list
        // filled.
        Backend.await(() -> !countriesLoading.isShowing() && !activity.wuReceiveFragment.countries.isEmpty());
        return activity;
    }

    @Test
    public void clearingACountrySearchThatMatchedNothingShowsTheWholeListAgain() throws Exception {
        WuReceiveActivity activity = remittanceWithCountries();
        WuReceiveFragment form = activity.wuReceiveFragment;
        form.countryLabel.performClick();
        CountryCodesActivity picker = open(CountryCodesActivity.class, shadowOf(activity).getNextStartedActivity());
        // Idling the looper lets the picker build its toolbar menu before the search item is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.MenuItem search = ((androidx.appcompat.widget.Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        androidx.appcompat.widget.SearchView field = (androidx.appcompat.widget.SearchView) search.getActionView();
        // A query matching nothing hides the list; clearing it must bring back every country the
        // remittance form loaded, hence the size comparison.
        field.setQuery("qqq", false);
        assertEquals(View.GONE, picker.countryListFragment.listView.getVisibility());
        field.setQuery("", false);
        assertEquals(form.countries.size(), picker.countryListFragment.visibleCountryCodes.size());
        assertEquals(View.VISIBLE, picker.countryListFragment.listView.getVisibility());
    }

    @Test
    public void aCountrySearchLaunchListsOnlyTheMatchingCountries() throws Exception {
        WuReceiveActivity activity = remittanceWithCountries();
        WuReceiveFragment form = activity.wuReceiveFragment;
        // The query must match code plus name case-insensitively, and the result must be non-empty
        // and smaller than the full list.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "us");
        CountryCodesActivity picker = open(CountryCodesActivity.class, search);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ArrayList<AccountInfo> shown = picker.countryListFragment.visibleCountryCodes;
        assertTrue(shown.size() > 0 && shown.size() < form.countries.size());
        for (AccountInfo country : shown)
            assertTrue(country.accountName + " " + country.accountType, (country.accountName + country.accountType).toLowerCase().contains("us"));
    }

    @Test
    public void payingATaxTokenDebitsTheAccount() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        RraPaymentActivity activity = open(RraPaymentActivity.class, null);
        AmountInputFragment form = activity.amountInputFragment;
        form.recipientField.setText("TX778899");
        form.amountField.setText("15000");
        form.submitButton.performClick();
        confirm();
        keyIn(PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("Revenue Authority for TX778899"));
        assertTrue(balance(MSISDN, PIN) <= mine - 15000);
    }

    /** A second large tax payment on the screen, whose SMS code does not come, offers a retry after 30 seconds. */
    @Test
    public void aSecondTaxPaymentWhoseSmsCodeDoesNotComeOffersARetry() throws Exception {
        RraPaymentActivity activity = open(RraPaymentActivity.class, null);
        AmountInputFragment form = activity.amountInputFragment;
        form.recipientField.setText("TX778899");
        form.amountField.setText("100000");
        form.submitButton.performClick();
        confirm();
        keyIn(PIN);
        // Status 301 with a non-empty svcAuthRef is the point where the form waits for the SMS
        // code for this large amount, which deliverSms then supplies.
        Backend.await(() -> form.status == 301 && !form.svcAuthRef.isEmpty());
        JobSteps.deliverSms(MSISDN);
        awaitStatus(activity);
        assertEquals(1, TransactionStatusActivity.trxType);

        // The second payment on the same form keys in no PIN and sends no SMS, so the form reaches
        // the code wait and stays there.
        form.submitButton.performClick();
        confirm();
        Backend.await(() -> form.status == 301 && !form.svcAuthRef.isEmpty());
        // Each poll advances the main looper by one second, so the 30-second timeout passes in
        // simulated time; by then the progress dialog must be closed.
        Backend.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
            return form.timeoutDialog != null && form.timeoutDialog.isShowing();
        });
        assertFalse(form.progressDialog.isShowing());
    }

    @Test
    public void aSavedBillIsRenamedWithAReminderDayAndTheBankKeepsTheChange() throws Exception {
        BillSelection saved = tab(openBills(), BillSelection.class);
        shadowOf(saved.listView).populateItems();
        // The row's options link opens a dialog whose second option opens the edit dialog.
        saved.listView.getChildAt(0).findViewById(R.id.options_link).performClick();
        HubsTest.tap(saved.optionsDialog.findViewById(R.id.title_option_2));
        ((EditText) saved.editDialog.findViewById(R.id.biller_acc_name)).setText("Office power");
        ((EditText) saved.editDialog.findViewById(R.id.scheduled_date)).setText("5");
        saved.editDialog.findViewById(R.id.action_ok).performClick();
        // The toast is the sign the save finished; reopening the bills screen refetches the saved
        // bills, where the first carries the new title and reminder day 5 in count.
        Backend.await(() -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        openBills();
        ListItem bill = BillSelection.filteredAccounts.get(0);
        assertEquals("Office power", bill.title);
        assertEquals(5, bill.count);
    }

    @Test
    public void aSavedBillSearchThatFindsNothingShowsTheBillsAgainOnceCleared() throws Exception {
        BillSelection saved = tab(openBills(), BillSelection.class);
        int bills = saved.adapter.getCount();
        // A search matching nothing hides the list; the clear icon must bring back the same number
        // of rows.
        saved.searchText.setText("no such bill");
        assertEquals(View.GONE, saved.listView.getVisibility());
        saved.cancelImage.performClick();
        assertEquals(View.VISIBLE, saved.listView.getVisibility());
        assertEquals(bills, saved.adapter.getCount());
    }

    @Test
    public void aPopularBillerRowShowsTheBillerAndFetchesTheAmountDueForTheAccountTyped() throws Exception {
        BillersFragment popular = tab(openBills(), BillersFragment.class);
        Backend.await(() -> popular.adapter.getCount() > 1);
        shadowOf(popular.listView).populateItems();
        int row = 0;
        while (!popular.filteredBillers.get(row).description.equals("City Water"))
            row++;
        View water = popular.listView.getChildAt(row);
        // Each row shows the biller's summary and loads its logo in the background, so the logo is
        // awaited.
        assertEquals("Water bills", ((TextView) water.findViewById(R.id.merchant_summary)).getText().toString());
        ImageView logo = water.findViewById(R.id.merchant_image);
        Backend.await(() -> logo.getDrawable() != null);

        water.performClick();
        Dialog prompt = popular.adapter.dialog;
        // Tapping a row prompts for the bill account; confirming it fetches the amount due, 1800
        // here, and opens the payment screen with it.
        assertEquals("Please enter your Bill Account Number", ((TextView) prompt.findViewById(R.id.summary)).getText().toString());
        ((EditText) prompt.findViewById(R.id.biller_account)).setText("W1002003");
        prompt.findViewById(R.id.link_action_ok).performClick();
        Backend.await(() -> shadowOf(popular.getActivity()).peekNextStartedActivity() != null);
        BillPaymentActivity pay = open(BillPaymentActivity.class, shadowOf(popular.getActivity()).getNextStartedActivity());
        ActionFragment form = (ActionFragment) pay.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        assertEquals("1800", form.amountField.getText().toString());
    }

    /** A customer of the country with dialing code 250 activates on the activation screen with the reference sent by SMS, and goes on to Home. */
    static HomeActivity signIn250(String msisdn) throws Exception {
        // Activation asks for phone state, so the permission is granted first; the number is typed
        // without its three-digit prefix, so 250788000004 becomes 788000004.
        shadowOf(TransferJobsTest.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivationActivity activation = open(ActivationActivity.class, null);
        activation.activationFragment.countryCodeInput.setText("250");
        activation.activationFragment.phoneInput.setText(msisdn.substring(3));
        activation.activationFragment.submitButton.performClick();
        // The SMS is delivered only once the static showManualActivation flag turns true after the
        // request is sent.
        Backend.await(() -> ActivationFragment.showManualActivation);
        JobSteps.deliverSms(msisdn);
        Backend.await(() -> shadowOf(activation).peekNextStartedActivity() != null);
        WelcomeActivity welcome = open(WelcomeActivity.class, shadowOf(activation).getNextStartedActivity());
        welcome.skipButton.performClick();
        HomeActivity home = open(HomeActivity.class, shadowOf(welcome).getNextStartedActivity());
        // Home's loading layout hides once its data has arrived; the saved PIN is then cleared so
        // later screens ask for the PIN again.
        Backend.await(() -> home.loadingLayout.getVisibility() == View.GONE);
        TransferJobsTest.app().getSession().savedPin = "";
        return home;
    }

    /** The QR wallet dashboard as Home opens it for an onboarded customer, once its reply has loaded. */
    static DashboardFragment openWallet(String pin) throws Exception {
        MvisaActivity wallet = open(MvisaActivity.class, null);
        awaitPasscode(wallet);
        enterPin(wallet, pin);
        DashboardFragment dashboard = wallet.dashboardFragment;
        // The session's savedPin turns non-empty once the wallet has accepted the PIN, which is
        // taken as the dashboard's reply having loaded.
        Backend.await(() -> !TransferJobsTest.app().getSession().savedPin.isEmpty());
        return dashboard;
    }

    @Test
    public void payWithOnTheRwandaMenuOnboardsTheCustomerAndOpensTheWallet() throws Exception {
        HomeActivity home = signIn250("250788000006");
        assertEquals("PAY WITH MVISA", home.drawerAdapter.getItem(0));
        home.drawerList.performItemClick(null, 1, 1);
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        MvisaOnboardingActivity onboarding = open(MvisaOnboardingActivity.class, shadowOf(home).getNextStartedActivity());
        JobSteps.assertPictured(onboarding.getWindow().getDecorView(), R.id.separator_1, R.id.separator_2, R.id.separator_3);
        // Skipping the intro leads to the PIN prompt; the result dialog is confirmed and the
        // dashboard is built from the intent it starts.
        onboarding.skipButton.performClick();
        enterPin(onboarding, "9753");
        Backend.await(() -> onboarding.resultDialog != null);
        confirm();
        DashboardFragment dashboard = open(MvisaActivity.class, shadowOf(onboarding).getNextStartedActivity()).dashboardFragment;

        // The dashboard shows the number masked to its last four digits, 250788000006 as
        // ******0006.
        Backend.await(() -> "******0006".contentEquals(dashboard.mobileNumberView.getText()));
        assertTrue(dashboard.payMerchantLayout.hasOnClickListeners());
    }

    @Test
    public void payingAMerchantFromTheQrWalletDebitsTheAccount() throws Exception {
        double mine = balance(ERIC, ERIC_PIN);
        signIn250(ERIC);
        DashboardFragment dashboard = openWallet(ERIC_PIN);
        assertFalse(dashboard.getView().findViewById(R.id.progressBar).isShown());
        // Once loaded, the progress bar is gone and the swipe list fills the dashboard's whole
        // height.
        assertEquals(dashboard.getView().getHeight(), dashboard.getView().findViewById(R.id.list_swipe).getHeight());
        dashboard.payMerchantLayout.performClick();
        MvisaServiceActivity service = open(MvisaServiceActivity.class, shadowOf(dashboard.getActivity()).getNextStartedActivity());
        MerchantPayFragment form = (MerchantPayFragment) service.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertFalse(form.profileImage.isShown());
        JobSteps.assertPictured(form.getView(), R.id.recipient_image);

        form.recipientInput.setText("4123450001");
        form.amountInput.setText("1500");
        form.linkSubmit.performClick();
        // No PIN is keyed in: openWallet has already left it saved in the session.
        confirm();
        TransactionStatusActivity status = awaitStatus(service);

        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("Corner Cafe Westlands of RWF 1,500.00"));
        assertEquals(mine - 1500, balance(ERIC, ERIC_PIN), 0.001);
    }

    @Test
    public void sendingToASavedPayeeFromTheQrWalletCreditsThePayee() throws Exception {
        double theirs = balance(CLAUDINE, CLAUDINE_PIN);
        signIn250(ERIC);
        DashboardFragment dashboard = openWallet(ERIC_PIN);
        shadowOf(TransferJobsTest.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        dashboard.sendMoneyLayout.performClick();
        UserRecipientsActivity recipients = open(UserRecipientsActivity.class, shadowOf(dashboard.getActivity()).getNextStartedActivity());
        // The pager's first page is found by the tag the framework's pager adapter gives it,
        // android:switcher: then the pager id, a colon and the position.
        Backend.await(() -> recipients.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0") != null);
        SessionState payees = (SessionState) recipients.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        shadowOf(payees.listView).populateItems();
        // The first saved payee is the other 250 customer, whose balance must rise by exactly
        // 2500.
        assertEquals("Claudine Uwase", payees.xEntries.get(0).title);
        assertFalse(payees.searchIcon.isShown());
        payees.listView.getChildAt(0).performClick();
        MvisaServiceActivity service = open(MvisaServiceActivity.class, shadowOf(recipients).getNextStartedActivity());
        LoanStatusFragment form = (LoanStatusFragment) service.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertFalse(form.profileImage.isShown());

        form.amountField.setText("2500");
        form.submitButton.performClick();
        confirm();
        TransactionStatusActivity status = awaitStatus(service);

        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("Claudine"));
        assertEquals(theirs + 2500, balance(CLAUDINE, CLAUDINE_PIN), 0.001);
    }

    @Test
    public void theRwandaPayTabListsOnlyItsServicesAndItsWithdrawalOffersNoAtmChoice() throws Exception {
        signIn250(ERIC);
        BankingActivity banking = open(BankingActivity.class, null);
        ServicesFragment pay = tab(banking, ServicesFragment.class);
        // On the 250 customers' pay tab, option 6 is withdrawal, options 8 and 9 are hidden, and
        // the withdrawal form offers no ATM choice.
        assertEquals("WITHDRAW", pay.optionLabel6.getText().toString());
        assertFalse(pay.optionLink8.isShown());
        assertFalse(pay.optionLink9.isShown());
        pay.optionLink6.performClick();
        WithdrawActivity withdraw = open(WithdrawActivity.class, shadowOf(banking).getNextStartedActivity());
        Backend.await(() -> withdraw.sessionState2.submitLayout.hasOnClickListeners());
        assertFalse(withdraw.sessionState2.atmRadio.isShown());
    }

    @Test
    public void choosingAnotherPrimaryAccountForTheQrWalletIsAcceptedByTheBank() throws Exception {
        signIn250(ERIC);
        MvisaPrimaryAccountActivity screen = open(MvisaPrimaryAccountActivity.class, null);
        PrimaryAccountFragment form = screen.primaryAccountFragment;
        shadowOf(form.listView).populateItems();
        // Row 1 is the second account; saving it with the PIN must set the static
        // DashboardFragment.primaryAccount to it.
        form.listView.getChildAt(1).performClick();
        form.saveLayout.performClick();
        enterPin(screen, ERIC_PIN);
        Backend.await(() -> form.dialog != null);

        assertEquals("0100400004002", DashboardFragment.primaryAccount);
    }
}
