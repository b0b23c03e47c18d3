/*
 * Robolectric tests that pay school fees for one customer through two flows and then check the
 * bank side. One flow searches schools on the schools screen and pays from the account. The other
 * picks an institution on the form tab of the recipients screen and pays from the account, by
 * M-PESA or with the school fees loan. Each payment is checked through the status summary, the
 * balance before and after, and the saved lists or loan overview. The helpers chain together:
 * fillInstitutionForm starts from openInstitutionForm, and the tests read static fields of the
 * screens to find shared views and lists.
 */
package app.ui;

import static app.ui.JobSteps.confirm;
import static app.ui.JobSteps.enterPin;
import static app.ui.JobSteps.tab;
import static app.ui.TransferJobsTest.awaitStatus;
import static app.ui.TransferJobsTest.balance;
import static app.ui.TransferJobsTest.cover;
import static app.ui.TransferJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;
import ke.co.hfgroup.android.HubsTest;
import ke.co.hfgroup.android.InitializeHfcSchoolFeesActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.InitializeSchoolsActivity;
import ke.co.hfgroup.android.SchoolFeesActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;
import ke.co.hfgroup.android.UserSchoolsActivity;

/** School fees of customer 254711000001: to an institution picked on the form (job E 46), to a school found by search (47). In name order, so the loan payment comes after the first institution payment is saved, and the removal after the searched school's student is saved. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SchoolFeesTest {

    /**
     * Reusing TransferJobsTest's customer means balance lookups, PIN entry and the shared helpers
     * all act on the same account.
     */
    static final String MSISDN = TransferJobsTest.MSISDN, PIN = TransferJobsTest.PIN;

    @Before
    public void signIn() {
        Backend.signIn(MSISDN, PIN);
        // The session's savedPin is overwritten right after sign-in, so whatever an earlier test
        // stored there does not carry into this one.
        TransferJobsTest.app().getSession().savedPin = "";
    }

    @After
    public void closeScreens() {
        // Teardown goes through a new TransferJobsTest instance, so both classes share one
        // closeScreens; controllers this class adds to TransferJobsTest.screens are in that shared
        // list.
        new TransferJobsTest().closeScreens();
    }

    /** Home's school fees tile: the schools and saved students are fetched, then the schools screen opens. */
    static UserSchoolsActivity openSchools() throws Exception {
        InitializeSchoolsActivity loader = open(InitializeSchoolsActivity.class, null);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it; waiting here lets the loader finish fetching before the schools screen is
        // built.
        Backend.await(() -> shadowOf(loader).peekNextStartedActivity() != null);
        cover(loader);
        return open(UserSchoolsActivity.class, shadowOf(loader).getNextStartedActivity());
    }

    @Test
    public void payingFeesToASearchedSchoolDebitsTheAccountAndKeepsTheStudent() throws Exception {
        // The starting balance is read before the flow; signIn() is then repeated, so the UI steps
        // run from the same session state the @Before hook sets up.
        double mine = balance(MSISDN, PIN);
        signIn();
        UserSchoolsActivity schools = openSchools();
        JobSteps.tapEachTabAndAssertWordsRead((ViewGroup) schools.slidingTabs.getChildAt(0));
        SchoolAccountsFragment found = tab(schools, SchoolAccountsFragment.class);
        found.searchInput.setText("green");
        // The search for "green" must settle on exactly one school; with none or several the wait
        // never succeeds.
        Backend.await(() -> found.schools.size() == 1);
        // A Robolectric list has no child rows until populated, so getChildAt(0) below would be
        // null without this.
        shadowOf(found.searchResults).populateItems();
        ImageView logo = found.searchResults.getChildAt(0).findViewById(R.id.biller_image);
        // The row is tapped only once its logo has loaded.
        Backend.await(() -> logo.getDrawable() != null);
        found.searchResults.getChildAt(0).performClick();
        cover(schools);
        SchoolFeesActivity activity = open(SchoolFeesActivity.class, shadowOf(schools).getNextStartedActivity());
        OptionsScreen form = activity.optionsScreen;
        // The form is ready for input only once the submit layout has its click listener.
        Backend.await(() -> form.submitLayout.hasOnClickListeners());
        JobSteps.assertPictured(form.getView(), R.id.school_image);

        form.regNoInput.setText("GA-2231");
        form.studentNameInput.setText("Amani Otieno");
        form.amountInput.setText("15000");
        form.submitLayout.performClick();
        confirm();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        // The summary text is passed as the failure message, so a wrong transaction type shows
        // what the status screen said.
        assertEquals(status.summaryView.getText().toString(), 1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("Greenfield Academy for GA-2231"));
        // The fee alone takes 15000, and any charge only lowers the balance further, so a start of
        // 100000 must end at 85000 or less.
        assertTrue(balance(MSISDN, PIN) <= mine - 15000);

        // Opening the schools screen again refetches the saved students, so the student just paid
        // for should now be listed.
        schools = openSchools();
        SchoolAccountsFragment2 saved = tab(schools, SchoolAccountsFragment2.class);
        Backend.await(() -> saved.listView.getAdapter() != null && saved.listView.getAdapter().getCount() > 0);
        shadowOf(saved.listView).populateItems();
        // The no-results text is hidden only when the saved list has rows.
        assertEquals(View.GONE, saved.noResultsText.getVisibility());
        ImageView savedLogo = saved.listView.getChildAt(0).findViewById(R.id.biller_image);
        Backend.await(() -> savedLogo.getDrawable() != null);
        saved.listView.getChildAt(0).performClick();
        // Tapping the saved row reopens the fees form with the student's registration number and
        // name already filled in.
        OptionsScreen again = open(SchoolFeesActivity.class, shadowOf(schools).getNextStartedActivity()).optionsScreen;
        assertEquals("GA-2231", again.regNoInput.getText().toString());
        assertEquals("Amani Otieno", again.studentNameInput.getText().toString());
    }

    /** REMOVE and DELETE on a saved student take it off the bank's list: the schools screen opened again no longer has it. */
    @Test
    public void removingASavedStudentTakesItOffTheBanksList() throws Exception {
        SchoolAccountsFragment2 saved = tab(openSchools(), SchoolAccountsFragment2.class);
        Backend.await(() -> saved.listView.getAdapter() != null && saved.listView.getAdapter().getCount() > 0);
        // The count is read from the static list before deleting, so it can be compared with the
        // list fetched after the screen reopens.
        int before = SchoolAccountsFragment2.schools.size();
        shadowOf(saved.listView).populateItems();
        saved.listView.getChildAt(0).findViewById(R.id.options_link).performClick();
        // The first option in the row's menu is REMOVE; the confirm dialog's OK below is DELETE.
        saved.optionsDialog.findViewById(R.id.holder_option_1).performClick();
        saved.confirmDialog.findViewById(R.id.action_ok).performClick();
        // The toast is the only sign the delete reached the bank, so the screen is not reopened
        // before it appears.
        Backend.await(() -> "Deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        openSchools();
        // Exactly one student must be gone, so a list of 3 must come back as 2.
        assertEquals(before - 1, SchoolAccountsFragment2.schools.size());
    }

    /** The school fees screen Home's School Fees tile opens, on its form tab. */
    static ActivityController<HFCSchoolFeesUserRecipientsActivity> openInstitutionForm() throws Exception {
        // The contacts permission is held before setup(), so the screen is built with it already
        // granted.
        shadowOf(TransferJobsTest.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // These static values outlive each test, so they are set before setup() builds the screen
        // rather than after.
        HFCSchoolFeesUserRecipientsActivity.flowType = 3;
        BillFragment2.paymentTypeSet = false;
        ActivityController<HFCSchoolFeesUserRecipientsActivity> screen = Robolectric.buildActivity(HFCSchoolFeesUserRecipientsActivity.class).setup();
        TransferJobsTest.screens.add(screen);
        // Page 1 can be selected only once the pager has its adapter.
        Backend.await(() -> ((ViewPager) screen.get().findViewById(R.id.view_pager)).getAdapter() != null);
        ((ViewPager) screen.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        return screen;
    }

    /** The institution form opened as Home's tile opens it, with City University picked and student S1234 filled in. */
    static BillFragment2 fillInstitutionForm() throws Exception {
        ActivityController<HFCSchoolFeesUserRecipientsActivity> screen = openInstitutionForm();
        HFCSchoolFeesUserRecipientsActivity activity = screen.get();
        BillFragment2 form = tab(activity, BillFragment2.class);
        form.selectBankHolder.performClick();
        // The form screen is paused while the picker covers it and resumed after, as Android does,
        // so the pick reaches the form when it comes back.
        screen.pause();
        InitializeHfcSchoolFeesActivity picker = open(InitializeHfcSchoolFeesActivity.class, shadowOf(activity).getNextStartedActivity());
        // The picker must show exactly one institution, with the country search hidden.
        Backend.await(() -> SchoolSearchFragment.shownInstitutions.size() == 1);
        assertFalse(picker.schoolSearchFragment.countrySearchText.isShown());
        shadowOf(picker.schoolSearchFragment.institutionList).populateItems();
        picker.schoolSearchFragment.institutionList.performItemClick(null, 0, 0);
        // A finishing picker shows the tapped institution was accepted and handed back.
        assertTrue(picker.isFinishing());
        screen.resume();

        assertEquals("CITY UNIVERSITY", form.selectBankText.getText().toString());
        ((EditText) form.dynamicHolder.findViewWithTag("NAME")).setText("Amani Otieno");
        ((EditText) form.dynamicHolder.findViewWithTag("REG")).setText("S1234");
        // Item 1 of the payment type spinner is chosen before the form is returned.
        JobSteps.pick(form.paymentTypeSpinner, 1);
        return form;
    }

    @Test
    public void payingFeesToAnInstitutionPickedOnTheFormDebitsTheAccountAndListsItAmongTheSaved() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        BillFragment2 form = fillInstitutionForm();
        Activity activity = form.getActivity();
        JobSteps.assertArrowsInHolders(form.getView());
        form.amountInput.setText("30000");
        form.submitButton.performClick();
        // The confirm view is reached through a static field of the screen, since it is not a
        // separate activity.
        HubsTest.tap(HFCSchoolFeesUserRecipientsActivity.confirmScreen.findViewById(R.id.action_ok));
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("City University for S1234"));
        assertTrue(balance(MSISDN, PIN) <= mine - 30000);

        ActivityController<HFCSchoolFeesUserRecipientsActivity> again = Robolectric.buildActivity(HFCSchoolFeesUserRecipientsActivity.class).setup();
        TransferJobsTest.screens.add(again);
        // The new screen's saved accounts must narrow to the single City University entry before
        // its row is inspected.
        Backend.await(() -> BillerAccountsFragment.filteredAccounts.size() == 1);
        BillerAccountsFragment saved = tab(again.get(), BillerAccountsFragment.class);
        Backend.await(() -> saved.listView.getChildCount() == 1);
        View row = saved.listView.getChildAt(0), letter = row.findViewById(R.id.image_alt), options = row.findViewById(R.id.options_link);
        assertEquals("CITY UNIVERSITY", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // With no logo, the row shows the first letter of the name, "C", in a square view.
        assertEquals("C", ((TextView) letter).getText().toString());
        assertEquals(letter.getWidth(), letter.getHeight());
        Rect shown = new Rect();
        // The options link counts as fully shown only if it is on screen and its visible height
        // equals its full height, so it is not clipped.
        assertTrue(options.getGlobalVisibleRect(shown) && shown.height() == options.getHeight());
        assertEquals(View.GONE, saved.noResultsHolder.getVisibility());

        // A phone number matching no saved account hides the list and offers a cash transfer to
        // that number instead.
        saved.searchField.setText("0799000009");
        assertEquals(View.VISIBLE, saved.noResultsHolder.getVisibility());
        assertEquals("Transfer cash to 0799000009", saved.summaryText.getText().toString());
    }

    @Test
    public void payingFeesWithMpesaOnTheInstitutionFormAsksNoPinAndLeavesTheAccountAlone() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        BillFragment2 form = fillInstitutionForm();
        // The radio button named rtgs carries the M-PESA label and is the one tapped.
        assertEquals("M-PESA", form.rtgsLabel.getText().toString());
        HubsTest.tap(form.rtgsRadio);
        form.amountInput.setText("12000");
        form.submitButton.performClick();
        HubsTest.tap(HFCSchoolFeesUserRecipientsActivity.confirmScreen.findViewById(R.id.action_ok));
        // No PIN is entered on this path; the status screen follows straight after the confirm
        // tap.
        TransactionStatusActivity status = awaitStatus(form.getActivity());

        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("City University for S1234"));
        // The balance must match to within half a cent, since the account is not debited.
        assertEquals(mine, balance(MSISDN, PIN), 0.005);
    }

    @Test
    public void payingFeesWithTheSchoolFeesLoanBorrowsWithinTheLimitAndLeavesTheAccountAlone() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        BillFragment2 form = fillInstitutionForm();
        Activity activity = form.getActivity();
        assertEquals("School Fees Loan", form.otherBankLabel.getText().toString());
        HubsTest.tap(form.otherBankRadio);
        // Submitting with the loan option and no amount leads to the PIN first, then the loan
        // form.
        form.submitButton.performClick();
        enterPin(activity, PIN);
        View loan = HFCSchoolFeesUserRecipientsActivity.confirmScreen;
        Backend.await(() -> loan.findViewById(R.id.etLoanAmount) != null);
        assertEquals("40000.00", ((TextView) loan.findViewById(R.id.loan_limit_label)).getText().toString());
        // OK with an empty loan amount is refused with a toast.
        HubsTest.tap(loan.findViewById(R.id.action_ok));
        assertEquals("Please enter the loan amount you wish to borrow", ShadowToast.getTextOfLatestToast());
        ((EditText) loan.findViewById(R.id.etLoanAmount)).setText("25000");
        HubsTest.tap(loan.findViewById(R.id.action_ok));
        assertEquals(View.GONE, loan.getVisibility());
        // The payment itself needs a second PIN entry after the loan amount.
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("City University for S1234"));
        assertEquals(mine, balance(MSISDN, PIN), 0.005);
        HFCLoanProfileActivity overview = LoanJobsTest.openOverview(PIN);
        shadowOf(overview.loansListView).populateItems();
        boolean sfLoan = false;
        for (int i = 0; i < overview.loansListView.getChildCount(); i++)
            sfLoan |= ((TextView) overview.loansListView.getChildAt(i).findViewById(R.id.loan_title)).getText().toString().equals("SF Loan");
        assertTrue(sfLoan);
    }
}
