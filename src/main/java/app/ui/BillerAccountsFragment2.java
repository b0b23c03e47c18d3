/*
 * Shows a searchable list of saved recipients or payees, lets the user delete one, and offers a
 * cash transfer to a typed number that matches no item. Two static lists hold the state, so every
 * instance shares them: allItems is the full set and filteredItems is what the adapter shows.
 * onCreateView binds the views, and onActivityCreated then builds the adapter and, for most
 * service types, wires up search and the transfer link, so it needs the views to exist first.
 * Deletion goes from the options dialog to the confirmation dialog to DeleteRecipientTask, which
 * on success removes the item from both lists and refreshes the adapter.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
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

import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.UserRecipientsActivity;
import androidx.fragment.app.Fragment;

public class BillerAccountsFragment2 extends Fragment {
    /**
     * When true, the next onResume clears it and refreshes the adapter once; nothing in this class
     * sets it to true.
     */
    public static boolean needsRefresh;
    public EditText searchInput;
    /**
     * Created in onActivityCreated over filteredItems; every method that calls
     * notifyDataSetChanged needs it to exist already.
     */
    public RecipientAdapter2 adapter;
    public ImageView searchIcon;
    public ImageView cancelIcon;
    public TextView transferSummary;
    public RelativeLayout transferHolder;
    public ListView listView;
    public SharedPreferences prefs;
    public DecimalFormat decimalFormat;
    public Typeface lightTypeface;
    public Typeface mediumTypeface;
    public MyApplication app;
    /**
     * Shared by the options dialog and by the error dialog of DeleteRecipientTask, so opening one
     * replaces the reference to the other.
     */
    public AlertDialog optionsDialog;
    /**
     * Static, so both lists outlive the fragment and are shared by every instance; filteredItems
     * backs the adapter and is rebuilt from allItems.
     */
    public static ArrayList<ListItem> filteredItems = new ArrayList<>();
    public static ArrayList<ListItem> allItems = new ArrayList<>(); //all vs filtered

    /**
     * Rebuilds filteredItems from allItems for the search text and refreshes the adapter. Only the
     * item title and code are lowercased, so the search text must already be lower case for
     * letters to match: "ann" keeps an item titled "Anne", but "Ann" does not.
     */
    public void filterRecipients(String searchText) {
        this.filteredItems.clear();
        // Null or empty search text restores the full list and hides the transfer link.
        if ((searchText != null) && (!searchText.equals(""))) {
            for (final ListItem recipient : allItems) {
                if (recipient.title.toLowerCase().contains(searchText) || recipient.code.toLowerCase().contains(searchText)) {
                    filteredItems.add(recipient);
                }
            }
            // With no match, a digits-only query such as "12345" shows the link as "Transfer cash
            // to 12345"; any other query hides it.
            if (filteredItems.isEmpty()) {
                if (TextUtils.isDigitsOnly(searchText)) {
                    transferHolder.setVisibility(View.VISIBLE);
                    UiHelper.setConcatenatedText("Transfer cash to ", searchText, transferSummary);

                } else {
                    transferHolder.setVisibility(View.GONE);
                }
            } else {
                transferHolder.setVisibility(View.GONE);
            }
        } else {
            this.filteredItems.addAll(allItems);
            transferHolder.setVisibility(View.GONE);
        }
        // Runs in every branch, so the list always shows the rebuilt filteredItems.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded once here and reused by the dialogs built in confirmDelete and showOptionsDialog.
        this.lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        this.mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public void onResume() {
        // marks the lifecycle callback as handled for the base fragment
        super.onResume();
        // Covers a resume where onActivityCreated has not set app.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        // One-shot flag, cleared before the refresh so it runs once per set. The adapter is
        // created in onActivityCreated, so this assumes that has already run.
        if (needsRefresh) {
            needsRefresh = !needsRefresh;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = inflater;
        ViewGroup viewGroup = container;
        // Inflated with attachToRoot false because the fragment attaches the returned view itself.
        View v = layoutInflater.inflate(R.layout.user_biller_accounts_fragment, viewGroup, false);
        final View view = v;

        // Only looks up views here; onActivityCreated attaches the listeners and the adapter and
        // relies on these fields being set.
        this.listView = (ListView) view.findViewById(android.R.id.list);
        this.searchInput = (EditText) view.findViewById(R.id.filter_search_text);
        this.cancelIcon = (ImageView) view.findViewById(R.id.cancel_image);
        this.searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        RelativeLayout recpientHolder = (RelativeLayout) view.findViewById(R.id.filter_search_text_holder);
        final RelativeLayout linkTransfer = (RelativeLayout) view.findViewById(R.id.link_funds_transfer);
        this.transferHolder = (RelativeLayout) view.findViewById(R.id.link_funds_transfer_holder);
        TextView transferText = (TextView) view.findViewById(R.id.link_funds_transfer_label);
        this.transferSummary = (TextView) view.findViewById(R.id.link_funds_transfer_summary);
        return v;
    }

    /**
     * Deletes one recipient or payee on the server off the main thread. doInBackground always
     * returns null and records the outcome in resultCode, message and title, which onPostExecute
     * then reads on the main thread.
     */
    public class DeleteRecipientTask extends AsyncTask<Integer, Void, Boolean> {
        public final BillerAccountsFragment2 fragment = BillerAccountsFragment2.this;
        public int resultCode;
        /**
         * Created along with the task, so the task must be constructed while the fragment is
         * attached to an activity.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public ListItem biller;
        public String message, title;

        public DeleteRecipientTask(ListItem biller) {
            this.biller = biller;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage("Deleting...");
            this.progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... input) {
            try {
                AesCipher cipher = new AesCipher(app, true);
                String timestamp = AppUtils.generateTimestampToken(cipher);
                // The id sent for deletion is the item's dueTime field as a string.
                String recipientId = String.valueOf(biller.dueTime);
                // Type 3 items use MVISADELPAYEE. Otherwise service type 7 uses FTDELUSERRECSWFT,
                // types 5, 6, 8 and 13 use FTDELUSERRECEFT, and any other type keeps FTDELUSERREC.
                // Example: a type 1 item under service type 6 sends FTDELUSERRECEFT.
                String requestType = "FTDELUSERREC";
                if (biller.type == 3) {
                    requestType = "MVISADELPAYEE";
                } else {
                    if (UserRecipientsActivity.serviceType == 7) {
                        requestType = "FTDELUSERRECSWFT";
                    } else if (UserRecipientsActivity.serviceType == 5 || UserRecipientsActivity.serviceType == 6 || UserRecipientsActivity.serviceType == 13 || UserRecipientsActivity.serviceType == 8) {
                        requestType = "FTDELUSERRECEFT";
                    }
                }
                // Deletion is sent as a payment request with a zero amount, carrying the session
                // ids, phone number and default account number, the recipient id and the item
                // title.
                JSONObject response = ServiceRequests.sendPayment(getActivity(), cipher, app, requestType, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), app.getSession().phoneNumber, recipientId, 0.0, 10, this.biller.title, "", timestamp, "", "");
                // Status 1 is the only success. Any other status counts as failure, and so does a
                // response without a status, because getInt then throws into the catch below.
                resultCode = response.getInt("status");
                if (resultCode == 1) {
                    message = "Deleted successfully";
                    title = "Success";
                } else {
                    message = "Sorry, we experienced an error while proessing your request";
                    title = "Failure";
                }
            } catch (Exception e) {
                // 4 marks a local failure; with no network, the message becomes a connectivity
                // hint.
                resultCode = 4;
                message = "Sorry, we experienced an error while processing your request";
                title = "Failure";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The progress dialog is closed, if still showing, before either outcome is
                // reported.
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                if (resultCode == 1) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    // Removed from both static lists so the item does not come back when a later
                    // search rebuilds filteredItems from allItems.
                    filteredItems.remove(this.biller);
                    allItems.remove(this.biller);
                    adapter.notifyDataSetChanged();
                } else {
                    // Failure is shown in a dialog stored in optionsDialog, with a single OK
                    // button handled by ErrorDismissListener.
                    optionsDialog = new AlertDialog.Builder(getActivity()).create();
                    optionsDialog.setTitle(title);
                    optionsDialog.setMessage(message);
                    optionsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new ErrorDismissListener(this));
                    optionsDialog.show();
                }
            } catch (Exception e) {

            }
        }
    }

    public AlertDialog confirmDialog;

    /**
     * Asks the user to confirm deleting b and starts a DeleteRecipientTask for it on DELETE. The
     * wording says "payee" for type 3 items and "recipient" otherwise, for example "Delete payee:
     * Water - 123?".
     */
    public final void confirmDelete(final ListItem b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView summary = (TextView) dialogView.findViewById(R.id.summary);
        TextView confirmButton = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView retryButton = (TextView) dialogView.findViewById(R.id.action_cancel);

        String strTitle = "recipient";
        if (b.type == 3) {
            strTitle = "payee";
        }

        String message = "Delete " + strTitle +": " + b.title + " - " + b.code + "?";
        Spanned expiryMessage = MyApplication.toHtmlText(message);
        summary.setText(expiryMessage);
        title.setText("Please confirm");
        confirmButton.setText("DELETE");
        // The cancel button is hidden, so even though it gets styled and a listener below, the
        // only ways to close without deleting are the back press and a touch outside, both enabled
        // later.
        retryButton.setVisibility(View.GONE);



        title.setTypeface(mediumTypeface);
        summary.setTypeface(lightTypeface);
        confirmButton.setTypeface(mediumTypeface);
        retryButton.setTypeface(mediumTypeface);



        retryButton.setText("CANCEL");

        // Builds the dialog from builder and dialogView, passing the summary view with 0.0 and 1.3
        // as its line-spacing values.
        confirmDialog = UiHelper.createLineSpacedDialog(
                summary, 0.0F, 1.3F,
                builder, dialogView);

        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the confirmation is gone before the task shows its progress
                // dialog.
                confirmDialog.dismiss();
                new DeleteRecipientTask(b).execute();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });


        confirmDialog.show();


    }

    /**
     * Shows an action menu for b in which only the first slot, REMOVE, is visible; choosing it
     * closes the menu and opens confirmDelete for the same item.
     */
    public void showOptionsDialog(final ListItem b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_biller_account_options, null);

        LinearLayout optionOne = (LinearLayout) dialogView.findViewById(R.id.holder_option_1);
        LinearLayout optionTwo = (LinearLayout) dialogView.findViewById(R.id.holder_option_2);
        LinearLayout optionThree = (LinearLayout) dialogView.findViewById(R.id.holder_option_3);

        TextView optionOneTitle = (TextView) dialogView.findViewById(R.id.title_option_1);
        TextView optionTwoTitle = (TextView) dialogView.findViewById(R.id.title_option_2);
        TextView optionThreeTitle = (TextView) dialogView.findViewById(R.id.title_option_3);

        TextView sepTwo = (TextView) dialogView.findViewById(R.id.separator_2);
        TextView sepThree = (TextView) dialogView.findViewById(R.id.separator_3);

        optionOneTitle.setTypeface(mediumTypeface);
        optionTwoTitle.setTypeface(mediumTypeface);
        optionThreeTitle.setTypeface(mediumTypeface);

        optionOneTitle.setText("REMOVE");

        // The layout has three option slots; the second and third slots and their separators are
        // hidden, leaving removal as the only choice.
        optionTwo.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        sepTwo.setVisibility(View.GONE);
        sepThree.setVisibility(View.GONE);

        builder.setView(dialogView);

        optionsDialog = builder
                .create();

        Window window = optionsDialog.getWindow();
        WindowManager.LayoutParams wlp = optionsDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();

        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                confirmDelete(b);
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", android.content.Context.MODE_PRIVATE);
        this.prefs.edit();
        // US number format with "," as the grouping separator, so 1234567.5 formats as
        // "1,234,567.5".
        this.decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = this.decimalFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        this.decimalFormat.setDecimalFormatSymbols(symbols);
        this.app = (MyApplication) getActivity().getApplication();

        // Service types 5, 6, 7, 8 and 13 skip this block, so they get no allItems rebuild, no
        // search or clear handling and no transfer link.
        int type = UserRecipientsActivity.serviceType;
        if (type != 7 &&
                type != 5 &&
                type != 6 &&
                type != 13 &&
                type != 8) {


            // On a fresh start, or when allItems is empty, allItems is rebuilt from filteredItems,
            // which must already hold the loaded items; after a restore with items present, the
            // existing full list is kept.
            if (savedInstanceState == null || allItems.isEmpty()) {
                allItems.clear();
                allItems.addAll(filteredItems);
            }
            this.searchInput.addTextChangedListener(new SearchTextWatcher6(this));
            this.cancelIcon.setOnClickListener(new ClearSearchListener(this));
            transferHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The typed number becomes the recipient account, and the other shared
                        // transfer fields are reset first so that none of their values from an
                        // earlier transfer reach FundsTransferActivity.
                        String transferNumber = searchInput.getText().toString().trim();


                        TransferState.selectedBank = null;
                        TransferState.intermediaryBank = null;
                        FundsTransferActivity.selection = AppConstants.defaultSelection;
                        FundsTransferActivity.serviceType = 3;
                        TransferState.recipientName = "";
                        TransferState.recipientAccount = transferNumber;
                        FundsTransferActivity.referenceId = 0L;
                        TransferState.recipientAddress = "";
                        TransferState.recipientCity = "";
                        Intent addIntent = new Intent(getActivity(), FundsTransferActivity.class);
                        startActivity(addIntent, null);
                    } catch (Exception e) {

                    }
                }
            });
        }

        // Built for every service type over the static filteredItems, so later changes to that
        // list appear after notifyDataSetChanged.
        adapter = new RecipientAdapter2(this, app, filteredItems);

        listView.setAdapter(adapter);
        // The keyboard stays hidden on entry; focus moves to the search box only when the list is
        // empty.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        if (filteredItems.isEmpty()) {
            searchInput.requestFocus();
        }

    }
}
