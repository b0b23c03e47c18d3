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

    @Test
    public void anEftToAnAccountAtABankPickedInTheBankSearchDebitsTheAccount() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        HFCUserRecipientsActivity list = TransferJobsTest.openSavedRecipients();
        BillerAccountsFragment2 saved = (BillerAccountsFragment2) list.getSupportFragmentManager().getFragments().get(0);
        saved.searchInput.setText("0012345678");
        saved.transferHolder.performClick();
        cover(list);
        ActivityController<FundsTransferActivity> host = Robolectric.buildActivity(FundsTransferActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        TransferJobsTest.screens.add(host);
        FundsTransferActivity activity = host.get();
        TransferState form = (TransferState) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.linkSubmit.hasOnClickListeners());

        form.otherBankRadio.performClick();
        FundsTransferActivity.transferScreen.findViewById(R.id.radio_account).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitializeExtFundsTransferActivity.class.getName(), pick.getComponent().getClassName());
        host.pause();
        InitializeExtFundsTransferActivity picker = open(InitializeExtFundsTransferActivity.class, pick);
        BankSearchFragment banks = picker.bankSearchFragment;
        Backend.await(() -> BankSearchFragment.filteredBanks.stream().anyMatch(b -> b.name.equals("Highland Bank")));
        int row = 0;
        while (!BankSearchFragment.filteredBanks.get(row).name.equals("Highland Bank"))
            row++;
        shadowOf(banks.bankList).populateItems();
        banks.bankList.performItemClick(banks.bankList.getChildAt(row), row, row);
        assertTrue(picker.isFinishing());
        host.resume();

        form.recipientAccountField.setText("0012345678");
        form.recipientNameField.setText("Mary Achieng");
        form.amountField.setText("5000");
        form.narrationField.setText("School books");
        form.linkSubmit.performClick();
        FundsTransferActivity.confirmScreen.findViewById(R.id.radio_eft).performClick();
        FundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("your transfer to Mary Achieng at "));
        assertTrue(balance(MSISDN, PIN) <= mine - 5000);
    }
}
