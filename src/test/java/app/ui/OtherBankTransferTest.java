package app.ui;

import static app.ui.JobSteps.enterPin;
import static app.ui.TransferJobsTest.awaitStatus;
import static app.ui.TransferJobsTest.balance;
import static app.ui.TransferJobsTest.cover;
import static app.ui.TransferJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.HFCUserRecipientsActivity;
import ke.co.hfgroup.android.InitializeExtFundsTransferActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

/** A transfer of customer 254711000001 to an account at another bank chosen in the bank picker (job D 35, EFT). */
@RunWith(RobolectricTestRunner.class)
public class OtherBankTransferTest {

    static final String MSISDN = TransferJobsTest.MSISDN, PIN = TransferJobsTest.PIN;

    @Before
    public void signIn() {
        Backend.signIn(MSISDN, PIN);
        TransferJobsTest.app().getSession().savedPin = "";
    }

    @After
    public void closeScreens() {
        new TransferJobsTest().closeScreens();
    }

    static ActivityController<FundsTransferActivity> host;
    static FundsTransferActivity activity;

    /** The new-recipient transfer form as the saved-recipients screen opens it, with "other bank" and how to send (account, card or phone) chosen. */
    static TransferState otherBankForm(int sendTo) throws Exception {
        HFCUserRecipientsActivity list = TransferJobsTest.openSavedRecipients();
        BillerAccountsFragment2 saved = (BillerAccountsFragment2) list.getSupportFragmentManager().getFragments().get(0);
        saved.searchInput.setText("0012345678");
        saved.transferHolder.performClick();
        cover(list);
        host = Robolectric.buildActivity(FundsTransferActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        TransferJobsTest.screens.add(host);
        activity = host.get();
        TransferState form = (TransferState) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.linkSubmit.hasOnClickListeners());
        form.otherBankRadio.performClick();
        FundsTransferActivity.transferScreen.findViewById(sendTo).performClick();
        return form;
    }

    /** Chooses the bank in the bank picker the form opened, and comes back to the form. */
    static void pickBank(String name) throws Exception {
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitializeExtFundsTransferActivity.class.getName(), pick.getComponent().getClassName());
        host.pause();
        InitializeExtFundsTransferActivity picker = open(InitializeExtFundsTransferActivity.class, pick);
        BankSearchFragment banks = picker.bankSearchFragment;
        Backend.await(() -> BankSearchFragment.filteredBanks.stream().anyMatch(b -> b.name.equals(name)));
        int row = 0;
        while (!BankSearchFragment.filteredBanks.get(row).name.equals(name))
            row++;
        shadowOf(banks.bankList).populateItems();
        banks.bankList.performItemClick(banks.bankList.getChildAt(row), row, row);
        assertTrue(picker.isFinishing());
        host.resume();
    }

    static void fill(TransferState form, String account, String name, String amount, String narration) {
        form.recipientAccountField.setText(account);
        form.recipientNameField.setText(name);
        form.amountField.setText(amount);
        form.narrationField.setText(narration);
        form.linkSubmit.performClick();
    }

    @Test
    public void anEftToAnAccountAtABankPickedInTheBankSearchDebitsTheAccount() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        otherBankForm(R.id.radio_account);
        pickBank("Highland Bank");
        fill((TransferState) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder), "0012345678", "Mary Achieng", "5000", "School books");
        FundsTransferActivity.confirmScreen.findViewById(R.id.radio_eft).performClick();
        FundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("your transfer to Mary Achieng at "));
        assertTrue(balance(MSISDN, PIN) <= mine - 5000);
    }

    @Test
    public void aFirstInstantTransferWithTheTermsTickedRegistersTheCustomerForInstantTransfers() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        TransferState form = otherBankForm(R.id.radio_account);
        pickBank("Lakeside Co-operative Bank");
        fill(form, "1100223344", "Mary Achieng", "2000", "Fees");
        assertTrue(((CheckBox) FundsTransferActivity.confirmScreen.findViewById(R.id.checkbox)).isChecked());
        FundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("now registered for instant transfers"));
        assertTrue(activity.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", 0).getBoolean("PS_USER_PESALINK_REGISTERED", false));
        assertTrue(balance(MSISDN, PIN) <= mine - 2000);
    }
}
