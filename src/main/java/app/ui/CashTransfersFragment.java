/*
 * Shows the cash transfer menu, where each option row opens its own flow, and loads saved
 * recipients in the background. onCreate loads the fonts and onCreateView binds the views;
 * onActivityCreated needs both, and it styles the views, wires the click listeners, shows a
 * loading dialog and restarts the loader. onLoadFinished closes the dialog, refills the recipients
 * list and reveals myAccountsLink when the session holds more than one bank account. The open
 * methods put their input into static fields on TransferState and the target activity class before
 * starting that activity, rather than using intent extras.
 */
package app.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.loader.HistoryLoader;

import com.renlelix.contacts.ContactsListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.UserRecipientsActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class CashTransfersFragment extends Fragment implements LoaderManager.LoaderCallbacks {


    public RelativeLayout myAccountsLink;
    public RelativeLayout savedAccountsLink;
    public LinearLayout kcbAccountLink;
    public LinearLayout kcbMsisdnLink;
    public LinearLayout eftLink;
    public LinearLayout rtgsLink;
    public LinearLayout kitsLink;
    public LinearLayout swiftLink;

    public TextView myAccountsTitle;
    public TextView savedAccountsTitle;
    public TextView kcbAccountTitle;
    public TextView kcbMsisdnTitle;
    public TextView eftTitle;
    public TextView rtgsTitle;
    public TextView kitsTitle;
    public TextView swiftTitle;

    public TextView kcbAccountSummary;
    public TextView eftSummary;
    public TextView rtgsSummary;
    public TextView kitsSummary;
    public TextView swiftSummary;
    public TextView kcbMsisdnSummary;
    public TextView summaryOptionsText;

    public ProgressDialog loadingDialog;
    /**
     * Created once in the constructor and refilled in place by onLoadFinished. openFundsTransfer
     * assigns this same list object to TransferState.recipientList, so a later refill changes what
     * that field sees too.
     */
    public ArrayList<ListItem> recipients;
    public Typeface lightFont;
    public Typeface regularFont;
    public MyApplication app;

    public SharedPreferences prefs;
    /**
     * Id passed to restartLoader; onCreateLoader ignores the id it receives.
     */
    public int loaderId = 1;
    public CashTransfersFragment() {
        recipients = new ArrayList<ListItem>();
    }

    /**
     * The static entry points let the separate click-listener classes start these flows through a
     * fragment reference.
     */
    public static void launchMyAccounts(CashTransfersFragment f) {
        f.openFundsTransfer();
    }

    public static void launchDirectService(CashTransfersFragment f, int transactionType) {
        f.openUserRecipients(transactionType);
    }

    public static void launchOtherAccountsTransfer(CashTransfersFragment fragment) {
        fragment.openOtherAccountsTransfer();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The fonts are loaded here because the view setup in onActivityCreated applies them and needs
        // them to be non-null.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * The transaction type is handed over through UserRecipientsActivity's static serviceType
     * field. Any exception while starting is swallowed, and the click then does nothing.
     */
    public final void openUserRecipients(int transactionType) {
        try {
            UserRecipientsActivity.serviceType = transactionType;
            Intent intent = new Intent(getActivity(), UserRecipientsActivity.class);
            startActivity(intent, null);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the contacts list straight away only when READ_CONTACTS is already granted. Otherwise
     * it asks for the permission with request code 7, and onRequestPermissionsResult opens the
     * list when that code comes back granted; a denial leaves the screen unchanged.
     */
    public static void launchContactsWithPermission(CashTransfersFragment f) {
        if (ContextCompat.checkSelfPermission(f.getActivity(),
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            // Request the permission.
            f.requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    7);
        } else {
            f.openContactsList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // app is normally set in onActivityCreated; this fills it if it is still null when the
        // fragment resumes.
        if (this.app == null) this.app = ((MyApplication) getActivity().getApplication());
    }

    @Override
    public void onDestroyView() {
        // Closes the loading dialog if the view is destroyed before the load finishes, so the
        // dialog does not outlive the fragment's views.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    public final void openContactsList() {
        try {
            // The contacts screen's modes are set through its static fields before it starts, and
            // failures to start are swallowed.
            ContactsListActivity.pickMode = 3;
            ContactsListActivity.searchMode = true;
            ContactsListActivity.multiSelect = false;
            Intent intent = new Intent(getActivity(), ContactsListActivity.class);
            startActivity(intent, null);
        } catch (Exception e) {
        }

    }

    /**
     * Clears any bank and recipient details left in the static transfer state by an earlier
     * transfer. It then passes the loaded recipients with service type 3 and the default
     * selection.
     */
    public final void openFundsTransfer() {
        try {
            TransferState.selectedBank = null;
            TransferState.intermediaryBank = null;
            TransferState.selectedBank = null;
            FundsTransferActivity.selection = AppConstants.defaultSelection;
            TransferState.recipientList = recipients;
            FundsTransferActivity.serviceType = 3;
            TransferState.recipientName = "";
            TransferState.recipientAccount = "";
            TransferState.recipientAddress = "";
            TransferState.recipientCity = "";
            Intent p = new Intent(getActivity(), FundsTransferActivity.class);
            startActivity(p, null);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the destinations from the session's bank accounts, skipping the one whose accNum
     * matches the default account. For example, with accounts A, B and C and B as the default, the
     * list is A, C.
     */
    public final void openOtherAccountsTransfer() {
        ArrayList<ListItem> recipients = new ArrayList<ListItem>();
        for (HashMap<String, String> acc : app.getSession().bankAccounts) {
            if (!acc.get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
                ListItem m1 = new ListItem(1, acc.get("accName"),
                        acc.get("accNum"));
                recipients.add(m1);
            }
        }

        // When only the default account exists, the list is empty and the method returns without
        // opening anything.
        if (recipients.isEmpty()) {
            return;
        }

        // Same state reset as openFundsTransfer, but with service type 1, no preselected item and
        // the freshly built own-account list instead of the loaded recipients.
        try {
            TransferState.selectedBank = null;
            TransferState.intermediaryBank = null;
            TransferState.selectedBank = null;
            FundsTransferActivity.selection = AppConstants.noSelection;
            TransferState.recipientList = recipients;
            FundsTransferActivity.serviceType = 1;
            TransferState.recipientName = "";
            TransferState.recipientAccount = "";
            TransferState.recipientAddress = "";
            TransferState.recipientCity = "";
            Intent p = new Intent(getActivity(), FundsTransferActivity.class);
            startActivity(p, null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = ((MyApplication) getActivity().getApplication());
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // The views bound in onCreateView and the fonts from onCreate must already exist here.
        SharedPreferences.Editor editor = prefs.edit();

        // These calls fail if onCreateView has not bound the views or onCreate has not loaded the
        // fonts, which the fragment lifecycle order ensures.
        myAccountsTitle.setTypeface(regularFont);
        savedAccountsTitle.setTypeface(regularFont);
        kcbAccountTitle.setTypeface(regularFont);
        eftTitle.setTypeface(regularFont);
        rtgsTitle.setTypeface(regularFont);
        kitsTitle.setTypeface(regularFont);
        swiftTitle.setTypeface(regularFont);
        kcbMsisdnTitle.setTypeface(regularFont);
        kcbMsisdnSummary.setTypeface(lightFont);
        kcbAccountSummary.setTypeface(lightFont);
        eftSummary.setTypeface(lightFont);
        rtgsSummary.setTypeface(lightFont);
        kitsSummary.setTypeface(lightFont);
        swiftSummary.setTypeface(lightFont);
        summaryOptionsText.setTypeface(lightFont);

        // Each option row gets its own listener class, which keeps this fragment so it can call
        // back into it.
        kcbAccountLink.setOnClickListener(new DialogClickListener(this));
        myAccountsLink.setOnClickListener(new ActionClickListener22(this));
        kcbMsisdnLink.setOnClickListener(new ConfirmClickListener7(this));
        eftLink.setOnClickListener(new NoOpClickListener9(this));
        rtgsLink.setOnClickListener(new NoOpClickListener(this));
        kitsLink.setOnClickListener(new RetryClickListener(this));
        swiftLink.setOnClickListener(new DelegateClickListener(this));

        // The dialog stays up until onLoadFinished dismisses it, or until onDestroyView does if
        // the view goes first.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();

        // These links start hidden. Only myAccountsLink is shown again, by onLoadFinished and only
        // when there is more than one bank account.
        myAccountsLink.setVisibility(View.GONE);
        savedAccountsLink.setVisibility(View.GONE);
        kitsLink.setVisibility(View.GONE);

        // For the four listed country codes, the msisdn, EFT, RTGS and SWIFT options are hidden as
        // well. That leaves kcbAccountLink, plus myAccountsLink if the load later reveals it.
        if (app.getSession().countryCode.equals("250") || app.getSession().countryCode.equals("256") ||
                app.getSession().countryCode.equals("255") || app.getSession().countryCode.equals("257")) {
            kcbMsisdnLink.setVisibility(View.GONE);
            eftLink.setVisibility(View.GONE);
            rtgsLink.setVisibility(View.GONE);
            swiftLink.setVisibility(View.GONE);

        }

        // restartLoader discards any earlier loader and its result, so the recipients are fetched
        // again each time the activity is created.
        LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment system
        // adds the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.cash_transfers_fragment, container, false);


        summaryOptionsText = (TextView) rootView.findViewById(R.id.summary_options);

        myAccountsLink = (RelativeLayout) rootView.findViewById(R.id.link_my_accounts);
        LinearLayout myAccountsLayout = (LinearLayout) rootView.findViewById(R.id.layout_my_accounts);
        myAccountsTitle = (TextView) rootView.findViewById(R.id.title_my_accounts);

        savedAccountsLink = (RelativeLayout) rootView.findViewById(R.id.link_saved_accounts);
        LinearLayout savedAccountsLayout = (LinearLayout) rootView.findViewById(R.id.layout_saved_accounts);
        savedAccountsTitle = (TextView) rootView.findViewById(R.id.title_saved_accounts);

        kcbAccountLink = (LinearLayout) rootView.findViewById(R.id.link_kcb_account);
        kcbAccountTitle = (TextView) rootView.findViewById(R.id.title_kcb_account);
        kcbAccountSummary = (TextView) rootView.findViewById(R.id.summary_kcb_account);

        kcbMsisdnLink = (LinearLayout) rootView.findViewById(R.id.link_kcb_account_fetch_using_msisdn);
        kcbMsisdnTitle = (TextView) rootView.findViewById(R.id.title_kcb_account_fetch_using_msisdn);
        kcbMsisdnSummary = (TextView) rootView.findViewById(R.id.summary_kcb_account_fetch_using_msisdn);

        eftLink = (LinearLayout) rootView.findViewById(R.id.link_eft);
        eftTitle = (TextView) rootView.findViewById(R.id.title_eft);
        eftSummary = (TextView) rootView.findViewById(R.id.summary_eft);

        rtgsLink = (LinearLayout) rootView.findViewById(R.id.link_rtgs);
        rtgsTitle = (TextView) rootView.findViewById(R.id.title_rtgs);
        rtgsSummary = (TextView) rootView.findViewById(R.id.summary_rtgs);

        kitsLink = (LinearLayout) rootView.findViewById(R.id.link_kits);
        kitsTitle = (TextView) rootView.findViewById(R.id.title_kits);
        kitsSummary = (TextView) rootView.findViewById(R.id.summary_kits);

        swiftLink = (LinearLayout) rootView.findViewById(R.id.link_swift);
        swiftTitle = (TextView) rootView.findViewById(R.id.title_swift);
        swiftSummary = (TextView) rootView.findViewById(R.id.summary_swift);

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                  String permissions[], int[] grantResults) {
        // Only request code 7, the one used by launchContactsWithPermission, is handled; any other
        // code does nothing. A cancelled request arrives with empty result arrays, which the
        // length check treats as not granted.
        switch (requestCode) {
            case 7: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted.
                    openContactsList();

                }
                return;
            }
        }
    }

    @Override
    public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
        // Always builds a HistoryLoader with argument 1, whatever the id or args. Its result
        // arrives in onLoadFinished as a list of ListItem.
        return new HistoryLoader(getActivity(), 1);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Unchecked cast from the raw callback type. An empty result keeps the previous
        // recipients. Any exception here, including one from a null result, is swallowed so the
        // visibility check below still runs.
        List<ListItem> backs = (List<ListItem>) data;
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (backs.size() > 0) {
                recipients.clear();
                recipients.addAll(backs);

            }
        } catch (Exception err) {
        }

        // With only one bank account, the list that openOtherAccountsTransfer builds would be
        // empty, so the link appears only when there are more.
        if (app.getSession().bankAccounts.size() > 1) {
            myAccountsLink.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


}
