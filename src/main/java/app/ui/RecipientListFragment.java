/*
 * Shows the user's saved recipients in a list that can be searched and from which an entry can be
 * deleted. onCreateView inflates and binds the views. onActivityCreated copies the static
 * visibleRecipients into allRecipients, attaches search and direct-transfer handlers for most
 * service types, and binds the adapter to visibleRecipients. filterRecipients rebuilds
 * visibleRecipients from allRecipients and shows a transfer shortcut when a digits-only search
 * matches nothing. Deletion runs from showOptionsDialog to confirmDelete to DeleteRecipientTask,
 * which sends the request off the UI thread and, on success, removes the entry from both static
 * lists.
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

import androidx.fragment.app.Fragment;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientListFragment extends Fragment {
    public RecipientAdapter adapter;
    public MyApplication app;
    /**
     * Static flag read in onResume: when true, the list is redrawn once and the flag is cleared,
     * so any code can ask for a refresh without holding this instance.
     */
    public static boolean refreshNeeded;
    /**
     * Static list the adapter is built on, so its contents outlive this fragment; filterRecipients
     * and the delete task change it in place and then notify the adapter instead of replacing it.
     */
    public static ArrayList<ListItem> visibleRecipients = new ArrayList<>();
    /**
     * The unfiltered copy that searches draw from. It is filled from visibleRecipients in
     * onActivityCreated(Bundle) before any filtering.
     */
    public static ArrayList<ListItem> allRecipients = new ArrayList<>();
    public ListView listView;
    public EditText searchEdit;
    public ImageView cancelImage;
    public ImageView searchIcon;
    public RelativeLayout transferHolder;
    public TextView transferSummary;

    public SharedPreferences preferences;
    public DecimalFormat amountFormat;
    public Typeface mediumTypeface;
    public Typeface lightTypeface;
    /**
     * Holds the options dialog, and is reused by DeleteRecipientTask for its failure alert.
     */
    public AlertDialog optionsDialog;
    public AlertDialog confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        ViewGroup layout = (ViewGroup) inflater
                .inflate(ke.co.hfgroup.android.R.layout.user_biller_accounts_fragment, container, false);
        listView = (ListView) layout.findViewById(android.R.id.list);
        searchEdit = (EditText) layout.findViewById(ke.co.hfgroup.android.R.id.filter_search_text);
        cancelImage = (ImageView) layout.findViewById(ke.co.hfgroup.android.R.id.cancel_image);
        searchIcon = (ImageView) layout.findViewById(ke.co.hfgroup.android.R.id.search_icon);

        RelativeLayout searchHolder = (RelativeLayout) layout.findViewById(ke.co.hfgroup.android.R.id.filter_search_text_holder);
        RelativeLayout linkHolder = (RelativeLayout) layout.findViewById(ke.co.hfgroup.android.R.id.link_funds_transfer);

        transferHolder = (RelativeLayout) layout.findViewById(ke.co.hfgroup.android.R.id.link_funds_transfer_holder);
        final TextView transferLabel = (TextView) layout.findViewById(ke.co.hfgroup.android.R.id.link_funds_transfer_label);
        transferSummary = (TextView) layout.findViewById(ke.co.hfgroup.android.R.id.link_funds_transfer_summary);


        return layout;
    }

    /**
     * An item is kept when its lowercased title or code contains text as given; for example, "ann"
     * matches a title "Anne". Null or empty text restores every item. adapter must already be set
     * by onActivityCreated.
     */
    public void filterRecipients(String text) {
        // Cleared first so each call starts from an empty result rather than narrowing the
        // previous one.
        visibleRecipients.clear();

        if (text != null && !text.equals("")) {
            for (ListItem item : allRecipients) {
                if (item.title.toLowerCase().contains(text) ||
                        item.code.toLowerCase().contains(text)) {
                    visibleRecipients.add(item);
                }
            }

            // Hide the direct transfer option if any recipients match
            if (!visibleRecipients.isEmpty()) {
                transferHolder.setVisibility(View.GONE);
            } else {
                // With no match, a digits-only search is offered as an account: "0123" shows the
                // transfer row reading "Transfer cash to 0123", while "bob" keeps it hidden.
                if (TextUtils.isDigitsOnly(text)) {
                    transferHolder.setVisibility(View.VISIBLE);
                    UiHelper.setConcatenatedText("Transfer cash to ", text, transferSummary);
                } else {
                    transferHolder.setVisibility(View.GONE);
                }
            }
        } else {
            // Restore all values
            visibleRecipients.addAll(allRecipients);
            transferHolder.setVisibility(View.GONE);
        }

        // The adapter wraps visibleRecipients itself, so notifying is enough to redraw the new
        // contents.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Loaded here so the dialogs built later by confirmDelete and showOptionsDialog can apply
        // them.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetched here as well in case onActivityCreated(Bundle) has not set it yet.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }

        // Refresh list if we need
        if (refreshNeeded) {
            // Cleared before redrawing so one request causes one redraw; adapter is non-null here
            // because onActivityCreated runs before onResume.
            refreshNeeded = false;
            adapter.notifyDataSetChanged();
        }

    }

    public final void confirmDelete(final ListItem recipient) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(ke.co.hfgroup.android.R.layout.dialog_view_confirmation, null);
        final TextView titleText = (TextView) dialogView.findViewById(ke.co.hfgroup.android.R.id.title);
        final TextView summaryText = (TextView) dialogView.findViewById(ke.co.hfgroup.android.R.id.summary);
        final TextView okayText = (TextView) dialogView.findViewById(ke.co.hfgroup.android.R.id.action_ok);
        final TextView cancelText = (TextView) dialogView.findViewById(ke.co.hfgroup.android.R.id.action_cancel);

        // Type 3 entries are called payees and all others recipients, giving for example "Delete
        // payee: Power - 1234?".
        String recipientType = recipient.type == 3 ? "payee" : "recipient";
        String summaryString = "Delete " + recipientType + ": " + recipient.title + " - " + recipient.code + "?";
        summaryText.setText(MyApplication.toHtmlText(summaryString));
        titleText.setText("Please confirm");
        okayText.setText("DELETE");
        // With the cancel text hidden, the dialog closes only through DELETE, back, or an outside
        // tap.
        cancelText.setVisibility(View.GONE);

        titleText.setTypeface(mediumTypeface);
        summaryText.setTypeface(lightTypeface);
        okayText.setTypeface(mediumTypeface);
        cancelText.setTypeface(mediumTypeface);
        cancelText.setText("CANCEL");

        confirmDialog = UiHelper.createLineSpacedDialog(summaryText, 0.0F, 1.3F, builder, dialogView);

        Window window = confirmDialog.getWindow();
        // Center the dialog and drop the dimmed background
        WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Setting the edited attributes back on the window is what applies the new gravity.
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The user can cancel this by tapping outside the dialog or pressing back
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        // Confirming starts the deletion
        okayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The empty Integer array becomes params in doInBackground, whose cast to
                // Integer[] depends on it.
                new DeleteRecipientTask(recipient).execute(new Integer[0]);
            }
        });

        // The cancel button should just dismiss the dialog
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    public void showOptionsDialog(final ListItem recipient) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout has three option rows; only the first is used, labelled REMOVE, and the other
        // two rows and their separators are hidden.
        View dialogView = inflater.inflate(ke.co.hfgroup.android.R.layout.dialog_view_biller_account_options, null);

        LinearLayout holderOption1 = (LinearLayout) dialogView.findViewById(ke.co.hfgroup.android.R.id.holder_option_1);
        LinearLayout holderOption2 = (LinearLayout) dialogView.findViewById(ke.co.hfgroup.android.R.id.holder_option_2);
        LinearLayout holderOption3 = (LinearLayout) dialogView.findViewById(ke.co.hfgroup.android.R.id.holder_option_3);

        TextView titleOption1 = (TextView) dialogView.findViewById(ke.co.hfgroup.android.R.id.title_option_1);
        TextView titleOption2 = (TextView) dialogView.findViewById(ke.co.hfgroup.android.R.id.title_option_2);
        TextView titleOption3 = (TextView) dialogView.findViewById(ke.co.hfgroup.android.R.id.title_option_3);

        TextView separator2 = (TextView) dialogView.findViewById(ke.co.hfgroup.android.R.id.separator_2);
        TextView separator3 = (TextView) dialogView.findViewById(ke.co.hfgroup.android.R.id.separator_3);

        titleOption1.setTypeface(mediumTypeface);
        titleOption2.setTypeface(mediumTypeface);
        titleOption3.setTypeface(mediumTypeface);

        titleOption1.setText("REMOVE");

        holderOption2.setVisibility(View.GONE);
        holderOption3.setVisibility(View.GONE);
        separator2.setVisibility(View.GONE);
        separator3.setVisibility(View.GONE);

        builder.setView(dialogView);
        // Kept in the field so the click handler below can dismiss it; a failed delete later
        // overwrites this field with its alert.
        optionsDialog = builder.create();
        Window window = optionsDialog.getWindow();
        // Center the dialog and drop the dimmed background
        WindowManager.LayoutParams lp = optionsDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The user can cancel this by tapping outside the dialog or pressing back
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();

        // Choosing REMOVE closes this dialog and opens the confirmation, so from here a deletion
        // needs a second tap on DELETE.
        holderOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                confirmDelete(recipient);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Numbers use US digits with ',' for grouping; for example, 1234567.5 formats as
        // "1,234,567.5".
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(symbols);

        app = (MyApplication) getActivity().getApplication();


        // Search and direct transfer are set up for all but these recipient categories
        int type = UserRecipientsActivity.serviceType;
        // The excluded types 7, 5, 6, 13 and 8 are the same ones DeleteRecipientTask maps to their
        // own delete actions; for them no search, clear or transfer handler is attached.
        if (type != 7 && type != 5 && type != 6 && type != 13 && type != 8) {
            // Must run before any filtering, because filterRecipients later clears visibleRecipients and
            // refills it only from this copy.
            allRecipients.clear();
            allRecipients.addAll(visibleRecipients);
            searchEdit.addTextChangedListener(new SearchTextWatcher7(this));
            cancelImage.setOnClickListener(new ClearSearchListener2(this));
            // Starts a transfer to the typed account: it clears the shared TransferState bank and
            // recipient fields, stores the trimmed search text as the account, and sets
            // FundsTransferActivity to service type 3 with reference 0 before opening it.
            transferHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String searchString = searchEdit.getText().toString().trim();

                        TransferState.selectedBank = null;
                        TransferState.intermediaryBank = null;
                        FundsTransferActivity.selection = AppConstants.defaultSelection;
                        FundsTransferActivity.serviceType = 3;
                        TransferState.recipientName = "";
                        TransferState.recipientAccount = searchString;
                        FundsTransferActivity.referenceId = 0L;
                        TransferState.recipientAddress = "";
                        TransferState.recipientCity = "";

                        Intent optionIntent = new Intent(getActivity(), FundsTransferActivity.class);
                        startActivity(optionIntent, null);
                    } catch (Exception e) {

                    }
                }
            });
        }

        // Built on visibleRecipients itself, not a copy, so in-place changes to that list appear
        // after notifyDataSetChanged.
        adapter = new RecipientAdapter(this, app, visibleRecipients);
        listView.setAdapter(adapter);


        // Keep the soft keyboard hidden
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // With nothing to list, focus goes to the search field.
        if (visibleRecipients.isEmpty()) {
            searchEdit.requestFocus();
        }

    }

    /**
     * onPreExecute shows a progress dialog. doInBackground sends the delete request and stores the
     * code, title and message in fields. onPostExecute reads those fields on the UI thread, since
     * doInBackground returns null.
     */
    public class DeleteRecipientTask extends AsyncTask {
        public final RecipientListFragment owner = RecipientListFragment.this;
        public String resultTitle;
        public String resultMessage;
        public int resultCode;
        /**
         * Built from getActivity() when the task object is constructed, before onPreExecute shows
         * it.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public ListItem recipient;

        public DeleteRecipientTask(ListItem recipient) {
            this.recipient = recipient;
        }

        @Override
        public Object doInBackground(Object[] params) {
            Integer[] args = (Integer[]) params;
            try {
                AesCipher cipher = new AesCipher(app, true);
                String alphaKey = AppUtils.generateTimestampToken(cipher);

                // The recipient's dueTime is sent, as decimal text, in the recovery-code slot of
                // the request.
                String recoveryCode = String.valueOf(recipient.dueTime);

                // Pick the delete service for the recipient kind
                String actionType = "FTDELUSERREC";
                // Type 3 entries always use the payee action. Otherwise serviceType 7 picks
                // FTDELUSERRECSWFT, types 5, 6, 13 and 8 pick FTDELUSERRECEFT, and any other type
                // keeps FTDELUSERREC; for example, a type 2 entry under serviceType 6 gives
                // FTDELUSERRECEFT.
                if (recipient.type == 3) {
                    actionType = "MVISADELPAYEE";
                } else {
                    switch (UserRecipientsActivity.serviceType) {
                        case 7:
                            actionType = "FTDELUSERRECSWFT";
                            break;
                        case 5:
                        case 6:
                        case 13:
                        case 8:
                            actionType = "FTDELUSERRECEFT";
                            break;
                    }
                }

                JSONObject result = ServiceRequests
                        .sendPayment(getActivity(), cipher, app, actionType,
                                app.getSession().installationId, app.getSession().subscriberId,
                                app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), app.getSession().phoneNumber,
                                recoveryCode, 0.0, 10, recipient.title, "", alphaKey, "", "");

                // Only status 1 counts as success, and any other status becomes a failure. A reply
                // without a status key throws from getInt and lands in the catch.
                resultCode = result.getInt("status");
                if (resultCode == 1) {
                    resultMessage = "Deleted successfully";
                    resultTitle = "Success";
                } else {
                    resultMessage = "Sorry, we experienced an error while proessing your request";
                    resultTitle = "Failure";
                }

            } catch (Exception e) {
                // Any exception sets code 4, which onPostExecute treats like any other code that
                // is not 1. The message becomes a connectivity hint when no network is found.
                resultCode = 4;
                resultMessage = "Sorry, we experienced an error while processing your request";
                resultTitle = "Failure";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    String message = "An error occurred. Kindly check your internet connection";
                    resultMessage = message;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            Boolean bool = (Boolean) result;
            try {
                // Dismissed only while still showing, so a dialog that has already closed is left
                // alone.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (resultCode == 1) {
                    Toast.makeText(getActivity(), resultMessage, Toast.LENGTH_LONG).show();
                    // Removed from both lists, so a later search, which refills from
                    // allRecipients, does not bring the entry back.
                    visibleRecipients.remove(recipient);
                    allRecipients.remove(recipient);
                    adapter.notifyDataSetChanged();
                } else {
                    // Failures reuse the optionsDialog field for a plain alert that shows the
                    // stored title and message with an OK button.
                    optionsDialog = new AlertDialog.Builder(getActivity()).create();
                    optionsDialog.setTitle(resultTitle);
                    optionsDialog.setMessage(resultMessage);
                    optionsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new DismissDialogListener13(this));
                    optionsDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the progress dialog is visible while
            // the request is sent.
            progressDialog.setMessage("Deleting...");
            progressDialog.show();
        }
    }
}
