/*
 * Shows a searchable list of saved recipient accounts and lets the user delete one or start a cash
 * transfer to a typed number. Two static lists are shared by every instance: allAccounts holds the
 * full set, and filteredAccounts is what the adapter displays, so filtering rewrites only
 * filteredAccounts. The setup order matters: onCreate loads typefaces, onCreateView binds views,
 * and onActivityCreated builds the adapter and attaches the search and transfer listeners, after
 * which filterAccounts can run. Deleting goes from showAccountOptions to showDeleteConfirmation to
 * DeleteAccountTask, which sends the request off the main thread and, on success, removes the item
 * from both lists.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.net.AesCipher;
import app.log.UiHelper;
import ke.co.hfgroup.android.HFCSchoolFeesActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.UserRecipientsActivity;
import androidx.fragment.app.Fragment;

public class BillerAccountsFragment extends Fragment {
    /**
     * When true, onResume refreshes the list once and then clears this flag.
     */
    public static boolean dataChanged;
    /**
     * Full account set. It is static, so it outlives the fragment and every instance shares it.
     * Filtering only reads it; only the rebuild in onActivityCreated and a successful delete
     * change it.
     */
    public static ArrayList<ListItem> allAccounts = new ArrayList<ListItem>();
    /**
     * The list bound to accountAdapter. filterAccounts clears and refills it in place rather than
     * replacing it, so the adapter keeps pointing at the same object.
     */
    public static ArrayList<ListItem> filteredAccounts =  new ArrayList<ListItem>();
    public MyApplication app;
    public SharedPreferences prefs;
    public EditText searchField;
    public RelativeLayout noResultsHolder;
    public TextView summaryText;
    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment.
     */
    public BillerAccountsFragment(){}
    public Typeface mediumTypeface;
    public Typeface lightTypeface;
    public DecimalFormat amountFormat;
    /**
     * confirmDialog holds the delete confirmation. optionsDialog holds the options menu and is
     * also reused by DeleteAccountTask to show a failure message.
     */
    public AlertDialog confirmDialog,optionsDialog;
    public AccountAdapter2 accountAdapter;
    public ListView listView;
    public ImageView clearSearchImage,searchIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here. The adapter and listeners are attached in onActivityCreated,
        // which relies on these fields already being set.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.user_biller_accounts_fragment, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        searchField = (EditText) rootView.findViewById(R.id.filter_search_text);
        clearSearchImage = (ImageView) rootView.findViewById(R.id.cancel_image);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        RelativeLayout searchFieldHolder = (RelativeLayout) rootView.findViewById(R.id.filter_search_text_holder);
        RelativeLayout noResultsFilterHolder = (RelativeLayout) rootView.findViewById(R.id.link_funds_transfer);
        // Row that offers a direct transfer to the typed number. filterAccounts toggles its
        // visibility and onActivityCreated gives it its click handler.
        noResultsHolder = (RelativeLayout) rootView.findViewById(R.id.link_funds_transfer_holder);
        TextView transferFundsLabel = (TextView) rootView.findViewById(R.id.link_funds_transfer_label);
        summaryText = (TextView) rootView.findViewById(R.id.link_funds_transfer_summary);
        return rootView;
    }

    /**
     * Rebuilds filteredAccounts from allAccounts. An entry is kept when its lowercased title or
     * lowercased code contains searchText. For example, with titles "Alpha School" and "Beta" and
     * the search "alp", only the first entry is kept.
     */
    public void filterAccounts(String searchText) {
        filteredAccounts.clear();
        // Null or empty text restores the full list and hides the transfer row.
        if (searchText == null || searchText.equals("")) {
            filteredAccounts.addAll(allAccounts);
            noResultsHolder.setVisibility(View.GONE);
        } else {
            // A linear scan, so the filtered list keeps the order of allAccounts.
            for (ListItem account : allAccounts) {
                if (account.title.toLowerCase().contains(searchText)
                        || account.code.toLowerCase().contains(searchText)){
                    filteredAccounts.add(account);
                }
            }
            if (!filteredAccounts.isEmpty()) {
                noResultsHolder.setVisibility(View.GONE);
            } else {
                // a number without matching accounts can be used for a direct transfer
                if (TextUtils.isDigitsOnly(searchText)) {
                    noResultsHolder.setVisibility(View.VISIBLE);
                    // For example, a search of 12345 that matches nothing shows "Transfer cash to
                    // 12345" on the row.
                    UiHelper.setConcatenatedText("Transfer cash to ", searchText, summaryText);
                } else {
                    // Non-numeric text with no match leaves an empty list, and the transfer row
                    // stays hidden.
                    noResultsHolder.setVisibility(View.GONE);
                }
            }
        }
        // accountAdapter is created in onActivityCreated, so calling this earlier throws
        // NullPointerException.
        accountAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Typefaces are loaded once per fragment here and applied later to the dialog labels,
        // which are only built after onCreate has run.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated normally sets app already. It is fetched here only if it is still null.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        // dataChanged is a static flag that any code can set. It is reset before the refresh, so
        // each change triggers one refresh. accountAdapter already exists here because
        // onActivityCreated always creates it before onResume runs.
        if (dataChanged) {
            dataChanged = false;
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes one account in the background. onPreExecute shows the progress dialog on the main
     * thread. doInBackground sends the request and records resultCode, resultText and resultTitle.
     * onPostExecute then reads those fields back on the main thread.
     */
    public class DeleteAccountTask extends AsyncTask {
        public final BillerAccountsFragment fragment = BillerAccountsFragment.this;
        public int resultCode;
        public String resultText;
        public String resultTitle;
        /**
         * Created together with the task object, so the task must be constructed while the
         * fragment is attached to an activity.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public ListItem account;

        public DeleteAccountTask(ListItem account) {
            this.account = account;
        }

        @Override
        public Object doInBackground(Object... params) {
            try {
                AesCipher aesCipher = new AesCipher(app,true);
                String token = AppUtils.generateTimestampToken(aesCipher);
                // The account's dueTime value is sent as the record id.
                String id = String.valueOf(account.dueTime);
                // The request type depends first on the account's own type and then on the static
                // serviceType, and the first matching branch wins. An account of type 3 therefore
                // always uses the first code, whatever serviceType is.
                String type = "";
                if (account.type == 3) {
                    type = "MVISADELPAYEE";
                } else if (UserRecipientsActivity.serviceType == 7) {
                    type = "FTDELUSERRECSWFT";
                } else if (UserRecipientsActivity.serviceType == 5  || UserRecipientsActivity.serviceType == 6 || UserRecipientsActivity.serviceType == 13
                        || UserRecipientsActivity.serviceType == 8) {
                    type = "FTDELUSERRECEFT";
                } else {
                    type = "FTDELUSERREC";
                }
                // Blocking network call on the worker thread. The amount is 0.0 and the account
                // title is passed along. If the response has no integer status, getInt throws and
                // control lands in the catch below.
                JSONObject responseData = ServiceRequests.sendPayment(getActivity(),aesCipher,app, type, app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), app.getSession().phoneNumber, id, 0.0, 10, account.title,"",token,"","");

                resultCode =  responseData.getInt("status");
                // Only status 1 counts as success; any other value gets the generic failure text.
                if (resultCode == 1) {
                    resultText = "Deleted successfully";
                    resultTitle = "Success";
                } else {
                    resultText = "Sorry, we experienced an error while processing your request";
                    resultTitle = "Failure";
                }
            } catch (Exception ez) {
                // Any exception thrown while building or sending the request, or while reading its
                // status, becomes resultCode 4. onPostExecute treats that code like any other
                // value that is not 1.
                resultCode = 4;
                resultText = "Sorry, we experienced an error while processing your request";
                resultTitle = "Failure";
                // The message changes to a connection hint only when no network is detected at the
                // moment of failure.
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    resultText = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            try {
                // The progress dialog is dismissed before any result UI, so it never stays on
                // screen over the toast or the alert.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (resultCode == 1) {
                    Toast t = Toast.makeText(getActivity(), resultText, Toast.LENGTH_LONG);
                    t.show();
                    // Removed from both lists using equals. filteredAccounts is what the adapter
                    // shows, and removing it from allAccounts keeps later searches from bringing
                    // the account back.
                    filteredAccounts.remove(account);
                    allAccounts.remove(account);
                    accountAdapter.notifyDataSetChanged();
                } else {
                    // A failure reuses the optionsDialog field, and the OK button's listener is
                    // given this task.
                    optionsDialog = (new AlertDialog.Builder(getActivity())).create();
                    optionsDialog.setTitle(resultTitle);
                    optionsDialog.setMessage(resultText);
                    optionsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new OuterDismissListener(this));
                    optionsDialog.show();
                }
            } catch (Exception ez) {
            }
        }

        /**
         * Runs on the main thread before doInBackground, so the spinner stays visible for the
         * whole request.
         */
        @Override
        public void onPreExecute() { progressDialog.setMessage("Deleting..."); progressDialog.show();
        }
    }
    /**
     * Builds the delete confirmation for one account. The view held in cancelLabel shows DELETE
     * and starts the task. okayLabel is hidden, although it still receives CANCEL text and a
     * dismiss handler.
     */
    public final void showDeleteConfirmation(final ListItem account) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
        TextView titleLabel = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        TextView cancelLabel = (TextView) view.findViewById(R.id.action_ok);
        TextView okayLabel = (TextView) view.findViewById(R.id.action_cancel);
        // account.details must not be null, because its name fills the prompt, which goes through
        // MyApplication.toHtmlText before display.
        summary.setText(MyApplication.toHtmlText("Delete record of school fees payment to " + account.details.name + "?"));
        titleLabel.setText("Please confirm");
        cancelLabel.setText("DELETE");
        okayLabel.setVisibility(View.GONE);
        titleLabel.setTypeface(mediumTypeface);
        summary.setTypeface(lightTypeface);
        cancelLabel.setTypeface(mediumTypeface);
        okayLabel.setTypeface(mediumTypeface);
        okayLabel.setText("CANCEL");

        confirmDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.3f, alertDialogBuilder, view);
        Window window = confirmDialog.getWindow();

        // Centres the dialog and removes the dimmed background. The changed attributes take effect
        // through setAttributes.
        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        // Dismisses the dialog first, then starts a new DeleteAccountTask. An AsyncTask instance
        // can run only once, so each confirmation creates a fresh one.
        cancelLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                new DeleteAccountTask(account).execute(new Integer[0]);
            }
        });
        okayLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });
        confirmDialog.show();
    }

    /**
     * Shows a small menu in which only the first of three option slots is visible, labelled
     * REMOVE; the other slots and their separators are hidden.
     */
    public void showAccountOptions(ListItem item) {
        final ListItem account = item;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_biller_account_options, null);
        LinearLayout option1Holder = (LinearLayout) dialogView.findViewById(R.id.holder_option_1);
        LinearLayout option2Holder = (LinearLayout) dialogView.findViewById(R.id.holder_option_2);
        LinearLayout option3Holder = (LinearLayout) dialogView.findViewById(R.id.holder_option_3);
        TextView option1Label = (TextView) dialogView.findViewById(R.id.title_option_1);
        TextView option2Label = (TextView) dialogView.findViewById(R.id.title_option_2);
        TextView option3Label = (TextView) dialogView.findViewById(R.id.title_option_3);
        TextView separator2 = (TextView) dialogView.findViewById(R.id.separator_2);
        TextView separator3 = (TextView) dialogView.findViewById(R.id.separator_3);
        option1Label.setTypeface(mediumTypeface);
        option2Label.setTypeface(mediumTypeface);
        option3Label.setTypeface(mediumTypeface);
        option1Label.setText("REMOVE");
        option2Holder.setVisibility(View.GONE);
        option3Holder.setVisibility(View.GONE);
        separator2.setVisibility(View.GONE);
        separator3.setVisibility(View.GONE);
        alertDialogBuilder.setView(dialogView);
        optionsDialog = alertDialogBuilder.create();
        Window window = optionsDialog.getWindow();
        WindowManager.LayoutParams params = optionsDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();
        // The click handler is attached after show(); it only has to be in place before the user
        // taps.
        option1Holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // Leads into the confirmation dialog, so removing an account always takes a second
                // tap.
                showDeleteConfirmation(account);
            }
        });
    }


    /**
     * Finishes setup once views exist: the amount format, the app reference, the search and
     * transfer listeners, and then the adapter. The listeners and the rebuild of allAccounts are
     * skipped when serviceType is 7, 5, 6, 13 or 8. For those values the search box and transfer
     * row have no handlers.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefs.edit();
        // US locale with ',' as the grouping separator, so 1234567.5 formats as 1,234,567.5.
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(symbols);
        app = (MyApplication) getActivity().getApplication();
        if (!(
                UserRecipientsActivity.serviceType == 7 ||  UserRecipientsActivity.serviceType == 5  || UserRecipientsActivity.serviceType == 6
            || UserRecipientsActivity.serviceType == 13  || UserRecipientsActivity.serviceType == 8
        )) {
            // On a fresh start allAccounts is rebuilt from filteredAccounts, so filteredAccounts
            // must hold the full set then. Filtering later narrows only filteredAccounts.
            if (savedInstanceState == null || allAccounts.isEmpty()) {
                allAccounts.clear();
                allAccounts.addAll(filteredAccounts);
            }
            searchField.addTextChangedListener(new SearchTextWatcher5(this));
            clearSearchImage.setOnClickListener(new ClearSearchClickListener(this));
            noResultsHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The trimmed search text becomes the recipient. The previous auth info
                        // and codes are cleared, transfer type 3 is set and the recipient id is
                        // reset to 0, all in static fields, before HFCSchoolFeesActivity starts.
                        String num = searchField.getText().toString().trim();
                        BillFragment2.authInfo = null;
                        HFCSchoolFeesActivity.saveAccount = AppConstants.defaultSelection;
                        int transferType = 3;
                        HFCSchoolFeesActivity.cashTransferType = transferType;
                        String zeroValue = "";
                        BillFragment2.sourceAccount = zeroValue;
                        BillFragment2.recipientAccount = num;
                        HFCSchoolFeesActivity.userRecipientId = 0L;
                        BillFragment2.secondaryCode = zeroValue;
                        BillFragment2.tertiaryCode = zeroValue;
                        Intent intent = new Intent(getActivity(), HFCSchoolFeesActivity.class);
                        // Any exception here is swallowed, so a failure leaves the user on this
                        // screen with no message.
                        startActivity(intent, null);
                    } catch (Exception ez) {
                    }
                }
            });
        }
        // The adapter is bound to the filteredAccounts object itself, so in-place changes followed
        // by notifyDataSetChanged show up without rebinding.
        accountAdapter = new AccountAdapter2(this, app, filteredAccounts);
        listView.setAdapter(accountAdapter);
        // Keeps the soft keyboard hidden when the window gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // When there is nothing to show, focus moves to the search field so the user can type a
        // number.
        if (filteredAccounts.isEmpty()) {
            searchField.requestFocus();
        }
    }

}
