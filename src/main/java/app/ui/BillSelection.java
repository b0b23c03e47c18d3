/*
 * Shows the user's biller accounts in a searchable list and lets each one be edited or removed
 * through dialogs, with the server calls made by the inner AccountUpdateTask. The static
 * filteredAccounts list backs the adapter and allAccounts keeps the full set, so both must be
 * filled before onActivityCreated, and every instance shares them. The flow runs from
 * showAccountOptions to showEditDialog or showDeleteConfirmation, then to AccountUpdateTask in
 * mode 1 (save) or mode 2 (delete). An edit is written into the ListItem before the request and
 * put back if the result code isn't 1. A successful delete removes the item from both lists.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.fragment.app.Fragment;

/**
 * Fonts, prefs and the Application are read in onActivityCreated, and the dialog methods use those
 * typefaces, so those methods must run after it.
 */
public class BillSelection extends Fragment
{

    public Typeface lightTypeface;
    public Typeface regularTypeface;
    public EditText searchText;
    public SharedPreferences prefs;
    public ImageView searchIcon;
    public ImageView cancelImage;
    public ListView listView;
    /**
     * US-locale number format with ',' as the grouping separator, so 1234567 renders as 1,234,567.
     * It is built in onActivityCreated and handed to the adapter.
     */
    public DecimalFormat decimalFormat;
    public MyApplication app;
    public BillerAccountAdapter adapter;
    /**
     * The adapter is given this very list, so filterAccounts and AccountUpdateTask change it in
     * place and then notify; assigning a new list to the field would leave the adapter on the old
     * one. Because it is static, it outlives the fragment and every instance shares it.
     */
    public static ArrayList<ListItem> filteredAccounts = new ArrayList<ListItem>();
    /**
     * The full set that filterAccounts draws from; onActivityCreated copies it from filteredAccounts.
     */
    public static ArrayList<ListItem> allAccounts = new ArrayList<>();
    /**
     * Set after a successful update; onResume consumes it and refreshes the adapter once.
     */
    public static boolean accountsChanged;
    /**
     * AccountUpdateTask also reuses this field for its failure alert, which overwrites the
     * reference to the options dialog.
     */
    public AlertDialog optionsDialog;
    public AlertDialog deleteDialog;
    public AlertDialog editDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fills app only if it is still unset; onActivityCreated otherwise sets it first.
        if (app == null)
            app = (MyApplication)getActivity().getApplication();

        // The flag is cleared before refreshing, so each successful update causes one refresh
        // here. The adapter comes from onActivityCreated, which runs before onResume.
        if (accountsChanged) {
            accountsChanged = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates the layout and caches the list, search field and icons; onActivityCreated uses these fields
     * without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.user_biller_accounts_fragment, container, false);

        // android.R.id.list is the framework's list id, so the layout's ListView must use that id.
        listView = (ListView)rootView.findViewById(android.R.id.list);

        searchText = (EditText) rootView.findViewById(R.id.filter_search_text);
        cancelImage = (ImageView) rootView.findViewById(R.id.cancel_image);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        RelativeLayout searchTextHolder = (RelativeLayout) rootView.findViewById(R.id.filter_search_text_holder);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The typefaces are loaded once here and reused by every dialog built in
        // showAccountOptions, showDeleteConfirmation and showEditDialog.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefs.edit();

        // getDecimalFormatSymbols returns a copy, so the changed separator takes effect only once
        // the symbols are set back on the format.
        decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        decimalFormat.setDecimalFormatSymbols(symbols);

        app = (MyApplication) getActivity().getApplication();

        // The master list is reseeded from filteredAccounts on a fresh start or when it is empty.
        // After a restore with a non-empty master list it is kept, since filteredAccounts may then
        // hold only a filtered subset.
        if (savedInstanceState == null || allAccounts.isEmpty()) {
            allAccounts.clear();
            allAccounts.addAll(filteredAccounts);
        }

        // The adapter is given the filteredAccounts list, whose contents filterAccounts and
        // AccountUpdateTask change before calling notifyDataSetChanged.
        adapter = new BillerAccountAdapter(this, app, filteredAccounts, decimalFormat);
        listView.setAdapter(adapter);

        searchText.setHint("SEARCH BILLER");
        // Both listeners receive this fragment, and they are attached only after the adapter
        // exists.
        searchText.addTextChangedListener(new SearchTextWatcher(this));
        cancelImage.setOnClickListener(new ClearSearchClickListener3(this));
    }

    /**
     * Rebuilds filteredAccounts from allAccounts. A null or empty filter restores every item;
     * otherwise an item stays if any of four fields, lowercased, contains filterString. The filter
     * itself is not lowercased, so it must already be lower case: "water" matches an item titled
     * "Water Bill" because "water bill" contains "water", but "Water" would not. All four fields
     * and item.account must be non-null.
     */
    public void filterAccounts(String filterString) {

        filteredAccounts.clear();

        if (filterString == null || filterString.equals("")) {

            filteredAccounts.addAll(allAccounts);
            listView.setVisibility(View.VISIBLE);
        }
        else {

            for (ListItem item : allAccounts) {

                if (item.account.code.toLowerCase().contains(filterString)
                        || item.account.title.toLowerCase().contains(filterString)
                        || item.code.toLowerCase().contains(filterString)
                        || item.title.toLowerCase().contains(filterString)) {

                    filteredAccounts.add(item);
                }
            }

            // When a non-empty filter matches nothing, the list view is hidden rather than shown
            // empty. The empty-filter branch makes it visible again.
            if (!filteredAccounts.isEmpty())
                listView.setVisibility(View.VISIBLE);
            else
                listView.setVisibility(View.GONE);
        }

        // The adapter is notified on every path, because filteredAccounts was cleared at the
        // start.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a centered, undimmed, cancellable dialog with up to three option rows for one
     * account. The number of rows and the action of row 1 depend on account.account.status.
     */
    public void showAccountOptions(final ListItem account) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView;

        dialogView = inflater.inflate(R.layout.dialog_view_biller_account_options, null);

        LinearLayout holderOption1 = (LinearLayout) dialogView.findViewById(R.id.holder_option_1);
        LinearLayout holderOption2 = (LinearLayout) dialogView.findViewById(R.id.holder_option_2);
        LinearLayout holderOption3 = (LinearLayout) dialogView.findViewById(R.id.holder_option_3);

        TextView titleOption1 = (TextView) dialogView.findViewById(R.id.title_option_1);
        TextView titleOption2 = (TextView) dialogView.findViewById(R.id.title_option_2);
        TextView titleOption3 = (TextView) dialogView.findViewById(R.id.title_option_3);

        TextView separatorLine2 = (TextView) dialogView.findViewById(R.id.separator_2);
        TextView separatorLine3 = (TextView) dialogView.findViewById(R.id.separator_3);

        titleOption1.setTypeface(regularTypeface);
        titleOption2.setTypeface(regularTypeface);
        titleOption3.setTypeface(regularTypeface);

        // A status 2 account gets a single REMOVE row; any other status gets reminder, edit and
        // remove rows.
        if (account.account.status == 2) {

            titleOption1.setText("REMOVE");

            holderOption2.setVisibility(View.GONE);
            holderOption3.setVisibility(View.GONE);

            separatorLine2.setVisibility(View.GONE);
            separatorLine3.setVisibility(View.GONE);
        }
        else {

            titleOption1.setText("SET REMINDER");
            titleOption2.setText("EDIT DETAILS");
            titleOption3.setText("REMOVE FROM MY BILLS");

            holderOption2.setVisibility(View.VISIBLE);
            holderOption3.setVisibility(View.VISIBLE);

            separatorLine2.setVisibility(View.VISIBLE);
            separatorLine3.setVisibility(View.VISIBLE);
        }

        dialogBuilder.setView(dialogView);

        optionsDialog = dialogBuilder.create();

        Window window = optionsDialog.getWindow();
        WindowManager.LayoutParams wlp = optionsDialog.getWindow().getAttributes();


        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed; the delete and
        // edit dialogs repeat the same setup.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();

        // The listeners are attached after show(), which works because clicks are delivered later
        // on the same UI thread. Row 1 checks the status again at click time: for status 2 it
        // opens the delete confirmation, otherwise SET REMINDER opens the edit dialog, just as row
        // 2 does.
        holderOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                optionsDialog.dismiss();

                if (account.account.status == 2) {

                    showDeleteConfirmation(account);
                }
                else {

                    showEditDialog(account);
                }
            }
        });

        holderOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                optionsDialog.dismiss();
                showEditDialog(account);
            }
        });

        holderOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                optionsDialog.dismiss();

                showDeleteConfirmation(account);
            }
        });
    }

    /**
     * Sends one save request (mode 1) or delete request (mode 2) for a ListItem off the UI thread,
     * then applies the outcome on the UI thread. oldName, oldNumber and oldDate hold the item's
     * code, title and count from before the change, so a failure can put them back.
     */
    public class AccountUpdateTask extends AsyncTask
    {
        public final BillSelection fragment = BillSelection.this;
        public ListItem account;
        /**
         * Created along with the task, so the task must be built where getActivity() is usable, before
         * execute().
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /**
         * A value of 1 means success and 4 marks an exception. onPostExecute only tells 1 apart
         * from everything else, so any other value from the service calls counts as failure.
         */
        public int resultCode;
        public int mode;
        public String resultMessage;
        public String resultTitle;
        public String oldName;
        public String oldNumber;
        public int oldDate;

        public AccountUpdateTask(ListItem account, int mode, String oldName, String oldNumber, int oldDate) {

            this.oldName = oldName;
            this.oldNumber = oldNumber;
            this.oldDate = oldDate;

            this.mode = mode;
            this.account = account;
        }

        /**
         * Runs on a worker thread and calls getActivity() there, so the fragment must still be
         * attached while the task runs.
         */
        @Override
        public Object doInBackground(Object[] params) {

            try {

                // A delete sends only account.endTime. A save also sends the edited code, title
                // and count, which the caller has already written into the item.
                if (mode == 2) {

                    resultCode = ApiClient.sendPaymentRequest(getActivity(), getApp(BillSelection.this), account.endTime);
                }
                else {

                    resultCode = ServiceRequests.saveBillAccount(getActivity(), getApp(BillSelection.this), account.endTime, account.code, account.title, account.count);
                }

                if (this.resultCode == 1) { //save operation successful

                    resultMessage = "Saved successfully";
                    resultTitle = "Success";
                }
                else {

                    resultMessage = "Sorry, we experienced an error while processing your request";
                    resultTitle = "Failure";
                }
            }
            catch (Exception e) {

                // Any exception lands here. The message is replaced with a connectivity hint when
                // AppUtils reports no network.
                this.resultCode = 4;
                resultMessage = "Sorry, we experienced an error while processing your request";
                resultTitle = "Failure";

                if (!AppUtils.isNetworkConnected(getActivity()))
                    resultMessage = "An error occurred. Kindly check your internet connection";
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            try {

                // The progress dialog is closed before either outcome is shown.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (resultCode == 1) {

                    Toast.makeText(getActivity(), resultMessage, Toast.LENGTH_LONG).show();

                    // Makes onResume refresh the list the next time it runs.
                    accountsChanged = true;

                    // A successful delete removes the same ListItem object from both static lists,
                    // so it disappears whether or not a filter is active. ArrayList.remove(Object)
                    // matches by equals.
                    if (this.mode == 2) {
                        filteredAccounts.remove(account);
                        allAccounts.remove(account);
                    }

                    // The list is refreshed now as well; accountsChanged makes the next onResume
                    // refresh it again.
                    adapter.notifyDataSetChanged();
                }
                else {

                    // restore the values the account had before the edit
                    account.code = this.oldName;
                    // For a delete, the old values were taken from the item unchanged, so this
                    // write-back leaves the item as it was.
                    account.title = this.oldNumber;
                    account.count = this.oldDate;

                    // The failure alert reuses the optionsDialog field, and its OK button gets a
                    // DialogDismissListener15 bound to this task.
                    optionsDialog = new AlertDialog.Builder(getActivity()).create();
                    optionsDialog.setTitle(resultTitle);
                    optionsDialog.setMessage(resultMessage);
                    optionsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogDismissListener15(this));
                    optionsDialog.show();
                }
            }
            catch (Exception e) {

            }
        }

        @Override
        public void onPreExecute() {

            // Runs on the UI thread before doInBackground, so the progress dialog is up while the
            // request is in flight.
            if (mode == 2)
                progressDialog.setMessage("Deleting...");
            else
                progressDialog.setMessage("Saving...");

            progressDialog.show();
        }
    }

    /**
     * Static accessor for the fragment's app field, used by the inner task.
     */
    public static MyApplication getApp(BillSelection activity) {
        return activity.app;
    }

    /**
     * Asks for confirmation before starting a mode 2 AccountUpdateTask. The summary reads "Delete
     * <biller title> account <code>?", for example "Delete Water account 12345?" for title Water
     * and code 12345. It passes through MyApplication.toHtmlText before display.
     */
    public final void showDeleteConfirmation(final ListItem account) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_confirmation, null);

        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryText = (TextView) dialogView.findViewById(R.id.summary);
        TextView okButton = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.action_cancel);

        summaryText.setText(MyApplication.toHtmlText(new StringBuilder("Delete ").append(account.account.title)
                .append(" account ").append(account.code).append("?").toString()));

        titleText.setText("Please confirm");
        okButton.setText("DELETE");
        // The cancel button is hidden, so the dialog closes only through DELETE, the back button
        // or a tap outside, which setCancelable and setCanceledOnTouchOutside allow.
        cancelButton.setVisibility(View.GONE);

        titleText.setTypeface(regularTypeface);
        summaryText.setTypeface(lightTypeface);
        okButton.setTypeface(regularTypeface);
        cancelButton.setTypeface(regularTypeface);

        cancelButton.setText("CANCEL");

        summaryText.setLineSpacing(0.0F, 1.3F);
        dialogBuilder.setView(dialogView);
        deleteDialog = dialogBuilder.create();

        Window window = deleteDialog.getWindow();
        WindowManager.LayoutParams wlp = deleteDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteDialog.dismiss();

                // The item's current code, title and count are passed as the old values, since a
                // delete changes none of them.
                AccountUpdateTask accountUpdateTask = new AccountUpdateTask(account, 2, account.code, account.title, account.count);
                accountUpdateTask.execute(new Integer[0]);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    /**
     * Opens an edit form filled from the item. Once the fields pass the checks, it writes the new
     * values into the item and starts a mode 1 AccountUpdateTask.
     */
    public void showEditDialog(final ListItem account) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView;

        dialogView = inflater.inflate(R.layout.dialog_edit_user_biller_account, null);

        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        TextView billerAccLabel = (TextView) dialogView.findViewById(R.id.biller_acc_label);
        TextView billerNameLabel = (TextView) dialogView.findViewById(R.id.biller_acc_name_label);
        TextView dateLabelPrefix = (TextView) dialogView.findViewById(R.id.scheduled_date_prefix);
        TextView dateLabelSuffix = (TextView) dialogView.findViewById(R.id.scheduled_date_suffix);
        TextView suffixText = (TextView) dialogView.findViewById(R.id.schedule_date_th);
        final EditText billerAccText = (EditText) dialogView.findViewById(R.id.biller_acc);
        final EditText billerNameText = (EditText) dialogView.findViewById(R.id.biller_acc_name);
        final EditText dateText = (EditText) dialogView.findViewById(R.id.scheduled_date);
        TextView okButton = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.action_cancel);

        titleText.setText("Edit");
        okButton.setText("SAVE");
        cancelButton.setText("CANCEL");

        titleText.setTypeface(regularTypeface);
        billerAccLabel.setTypeface(lightTypeface);
        billerNameLabel.setTypeface(lightTypeface);
        dateLabelPrefix.setTypeface(lightTypeface);
        dateLabelSuffix.setTypeface(lightTypeface);
        okButton.setTypeface(regularTypeface);
        cancelButton.setTypeface(regularTypeface);

        billerAccText.setText(account.code);

        // A title that is empty or the literal text "null" leaves the name field blank.
        if (!account.title.equals("") && !account.title.equals("null"))
            billerNameText.setText(account.title);

        // The date field and its suffix are filled only when count is above zero; a count of 21,
        // for example, shows 21 with AppUtils.getDaySuffix(21) beside it.
        if (account.count > 0) {

            dateText.setText(String.valueOf(account.count));
            suffixText.setText(AppUtils.getDaySuffix(account.count));
        }

        dialogBuilder.setView(dialogView);

        editDialog = dialogBuilder.create();

        Window window = editDialog.getWindow();
        WindowManager.LayoutParams wlp = editDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        editDialog.setCancelable(true);
        editDialog.setCanceledOnTouchOutside(true);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String billerAcc = billerAccText.getText().toString().trim();
                String billerName = billerNameText.getText().toString().trim();
                String transactionAmount = dateText.getText().toString().trim();

                // The checks run in order and stop at the first failure: if both fields are empty
                // both are marked, if one is empty that one is marked, and a name rejected by
                // validate_name_with_apostrophe is marked and a toast is shown. The date field is
                // not checked here.
                if (billerAcc.equals("") && billerName.equals("")) {

                    billerAccText.setBackgroundResource(R.drawable.card_bg_edit_text_invalid_msisdn);
                    billerNameText.setBackgroundResource(R.drawable.card_bg_edit_text_invalid_msisdn);
                }
                else if (billerAcc.equals("")) {

                    billerAccText.setBackgroundResource(R.drawable.card_bg_add_card_invalid);
                }
                else if (billerName.equals("")) {

                    billerNameText.setBackgroundResource(R.drawable.card_bg_add_card_invalid);
                }
                else if (!AppUtils.validate_name_with_apostrophe(billerName)) {

                    billerNameText.setBackgroundResource(R.drawable.card_bg_add_card_invalid);
                    Toast.makeText(getActivity(), "Please enter a valid name", Toast.LENGTH_LONG).show();
                }
                else {

                    editDialog.dismiss();
                    int oldAmount = account.count;

                    // the task keeps the old values so they can be restored on failure
                    AccountUpdateTask billUpdateTask = new AccountUpdateTask(account, 1, account.code, account.title, oldAmount);

                    // The item is changed before the request runs, so the list shows the new
                    // values at once. onPostExecute restores the saved values if the result code
                    // isn't 1.
                    account.code = billerAcc;
                    account.title = billerName;

                    // An empty date stores 0, which the next edit dialog shows as a blank field.
                    // Otherwise Integer.parseInt needs text that fits in an int.
                    if (!transactionAmount.equals("")) {

                        account.count = Integer.parseInt(transactionAmount);
                    }
                    else
                        account.count = 0;

                    billUpdateTask.execute(new Integer[0]);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editDialog.dismiss();
            }
        });

        editDialog.show();

        // Typing in either field puts back the normal background, which clears any invalid marking
        // left by a failed save attempt.
        billerAccText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                billerAccText.setBackgroundResource(R.drawable.card_bg_add_edit_stock_trades);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        billerNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                billerNameText.setBackgroundResource(R.drawable.card_bg_add_edit_stock_trades);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The suffix updates as the day is typed and clears when the field is emptied.
            // parseInt here needs the same kind of input as in the save handler.
            @Override
            public void afterTextChanged(Editable s) {

                String amountText = dateText.getText().toString();

                if (!amountText.equals("")) {

                    int amount = Integer.parseInt(amountText);
                    suffixText.setText(AppUtils.getDaySuffix(amount));
                }
                else
                    suffixText.setText("");
            }
        });
    }
}
