/*
 * Shows an account statement: it gets a PIN, fetches the statement for the chosen period in a
 * background task, groups the transactions and binds them to a list with money-in and money-out
 * totals. onActivityCreated reads the saved period, starts a session preload, wires the period
 * links and calls loadStatementIfEmpty. loadStatement reuses the session's saved PIN or launches
 * PasscodeActivity (request 522). Both routes end in requestStatement, which runs
 * StatementLoadTask. The task builds its lists off the UI thread and passes them to groups only in
 * onPostExecute. The static fields are shared by every instance.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StatementFilterActivity;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class RechargeFragment extends Fragment {
   /**
    * List bound to the statement adapter; it is cleared in StatementLoadTask.onPreExecute and
    * refilled only on the UI thread in onPostExecute, so an empty list means nothing is on screen.
    */
   public ArrayList<BillItem> groups = new ArrayList<>();
   public DecimalFormat amountFormat;
   public TextView summaryView;
   public TextView actionView;
   public TextView firstLink;
   public TextView secondLink;
   public TextView thirdLink;
   public LinearLayout linksHolder;
   public ListView statementList;
   public RelativeLayout filterClickArea;
   public LinearLayout filterLayout;
   public TextView filterLabel;
   public ExpandableListView transactionsList;
   public StatementListAdapter transactionAdapter;
   /**
    * Maps a group key to its index in the running StatementLoadTask's own groups list, not this
    * fragment's list; loadStatement clears it so indices restart at 0 for each fresh task.
    */
   public HashMap<String, Integer> groupIndexByKey = new HashMap<>();
   public MyApplication app;
   /**
    * Running in/out sums for the current load, reset to 0 in onPreExecute and added to per
    * transaction in the background.
    */
   public double periodMoneyOut = 0, periodMoneyIn = 0;
   public String currency;
   public SharedPreferences preferences;
   public TextView transactionStatusView;
   public TextView amountLabelView;
   public TextView serviceLabelView;
   public TextView moneyInView;
   public TextView moneyOutView;
   public TextView moneyInTitle;
   public TextView moneyOutTitle;
   public TextView amountView;
   public LinearLayout serviceStatusLayout;
   public SharedPreferences.Editor preferencesEditor;
   public int statusCode;
   public String statusDescription = "";
   public AlertDialog resultDialog;
   public FirebaseAnalytics analytics;
   /**
    * Statement-wide totals shown by showSummary; reset to 0 only when the response status is 1.
    */
   public double moneyInTotal;
   public double moneyOutTotal;
   public AlertDialog pinDialog;
   /**
    * Largest per-group total and totalFee seen; only ever raised, never reset in this class.
    */
   public double maxMoneyIn;
   public double maxMoneyOut;
   public Typeface lightFont;
   public Typeface mediumFont;
   public Typeface buttonFont;
   /**
    * PIN sent with the statement request; requestStatement refuses to run while it is empty.
    */
   public String pin = "";
   /**
    * Static account map whose "accNum" entry picks the account to fetch; onActivityCreated fills
    * it from the session's default account only when it is empty, so an entry already present is
    * kept.
    */
   public static HashMap<String, String> accountInfo = new HashMap();
   /**
    * Selected statement period, shared across instances; 1, 2 and 5 are the values the link
    * highlighting and analytics distinguish.
    */
   public static int statementPeriod = 1;
   public static int durationIndex = 0;
   /**
    * Set outside this class to force a reload; onResume clears it before reloading so one request
    * causes exactly one reload.
    */
   public static boolean needsReload = false;

   public RechargeFragment() {
      new SparseArray<>();
      new Stack<>();
   }

   @Override
    public void onResume() {
      // app may still be null here if onActivityCreated has not run, so it is fetched before
      // loadStatement dereferences it.
      super.onResume();
      if (app == null) {
         app = (MyApplication) getActivity().getApplication();
      }
      if (needsReload) {
         needsReload = false;

         loadStatement();
      }
   }

   @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
      mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
      buttonFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
      Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
   }

   /**
    * Called from onActivityCreated so that re-creating the view while data is already loaded does
    * not trigger another fetch or passcode prompt.
    */
   public final void loadStatementIfEmpty(){
      if (groups.isEmpty())
         loadStatement();
   }

   /**
    * Clearing the index map first keeps group indices in step with the new task's empty list.
    */
   public final void loadStatement(){
      groupIndexByKey.clear();

      // A non-empty PIN saved in the session by an earlier successful load skips the passcode
      // screen entirely.
      if (!app.getSession().savedPin.equals("")) {
         pin = app.getSession().savedPin;
         requestStatement();
      } else {
         UiHelper.newStringBuilder("Fetch statement for account ").append(app.getSession().defaultAccount.get("accNum")).toString();
         // Request code 522 must match the check in onActivityResult, which reads the PIN and
         // continues the load.
         startActivityForResult(new Intent(getActivity(), PasscodeActivity.class), 522, null);
         getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
      }
   }

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.target_fragment, container, false);

      transactionsList = (ExpandableListView) rootView.findViewById(R.id.transactions_list);
      statementList = (ListView) rootView.findViewById(R.id.listView);

      transactionStatusView = (TextView) rootView.findViewById(R.id.status_transaction_status);
      serviceLabelView = (TextView) rootView.findViewById(R.id.status_service_label);
      moneyInView = (TextView) rootView.findViewById(R.id.money_in);
      moneyOutView = (TextView) rootView.findViewById(R.id.money_out);
      moneyInTitle = (TextView) rootView.findViewById(R.id.money_in_title);
      moneyOutTitle = (TextView) rootView.findViewById(R.id.money_out_title);
      amountLabelView = (TextView) rootView.findViewById(R.id.status_amount_label);
      amountView = (TextView) rootView.findViewById(R.id.status_amount);
      summaryView = (TextView) rootView.findViewById(R.id.status_summary);
      actionView = (TextView) rootView.findViewById(R.id.status_action);
      TextView amountSeparator = (TextView) rootView.findViewById(R.id.status_amount_separator);
      serviceStatusLayout = (LinearLayout) rootView.findViewById(R.id.service_status_layout);
      TextView accountInfoView = (TextView) rootView.findViewById(R.id.user_account_info);
      RelativeLayout profileInfoHolder = (RelativeLayout) rootView.findViewById(R.id.profile_info_holder);
      linksHolder = (LinearLayout) rootView.findViewById(R.id.links_holder);
      firstLink = (TextView) rootView.findViewById(R.id.link_1);
      secondLink = (TextView) rootView.findViewById(R.id.link_2);
      thirdLink = (TextView) rootView.findViewById(R.id.link_3);
      filterLabel = (TextView) rootView.findViewById(R.id.link_filter_label);
      filterLayout = (LinearLayout) rootView.findViewById(R.id.link_filter);
      filterClickArea = (RelativeLayout) rootView.findViewById(R.id.link_filter_click);

      return rootView;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {

      // Only the passcode request started by loadStatement is handled; other request codes are
      // ignored.
      if (requestCode == 522) {

         if (app == null) {
            app = (MyApplication) getActivity().getApplication();
         }

         // The PIN is taken from app.getSelectedAccount(); a cancelled screen or an empty value
         // falls through to the else branch.
         if (resultCode == Activity.RESULT_OK && app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
            pin = app.getSelectedAccount();
            requestStatement();
         } else if (groups.isEmpty()) { // Don't close user already has data in view
            getActivity().finish();
         }
      }
   }

   public final void requestStatement(){
      // With an empty PIN no task starts; the user only sees a toast.
      if (pin.equals("")){
         String msg = "Please enter pin";

         Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

      } else {
         // A PIN prompt left open is closed before the load begins.
         if (pinDialog != null) {
            pinDialog.dismiss();
         }

         StatementLoadTask statementLoadTask = new StatementLoadTask();
         int sdk = android.os.Build.VERSION.SDK_INT;

         // From Honeycomb on, the thread pool executor lets this task run alongside PreloadTask
         // instead of waiting behind it on the default serial executor.
         if(sdk >= Build.VERSION_CODES.HONEYCOMB){
            statementLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
         }else{
            statementLoadTask.execute();
         }
      }
   }

   /**
    * currency is whatever the last processed transaction set, so both totals are prefixed with
    * that single value followed by a space.
    */
   private void showSummary(){
      moneyInView.setTypeface(mediumFont);
      moneyOutView.setTypeface(mediumFont);
      moneyInTitle.setTypeface(lightFont);
      moneyOutTitle.setTypeface(lightFont);
      UiHelper.showFormattedDouble(this.moneyInTotal, new StringBuilder().append(currency).append(" "), moneyInView);
      UiHelper.showFormattedDouble(this.moneyOutTotal, new StringBuilder().append(currency).append(" "), moneyOutView);
      statementList.setVisibility(View.VISIBLE);
   }

   /**
    * Shows a result dialog with only an OK button; because OK also finishes the activity, every
    * error or empty-statement message ends the screen unless the user taps outside or presses
    * back, which only dismisses it.
    */
   public final void showResultDialog(String title, String info){
      int sdk = android.os.Build.VERSION.SDK_INT;
      AlertDialog.Builder resultDialogBuilder;
      ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
            android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
      resultDialogBuilder = new AlertDialog.Builder(context);

      LayoutInflater inflater = getActivity().getLayoutInflater();
      View pinDialogLayout = inflater.inflate(R.layout.dialog_view_results, null);
      TextView titleText = (TextView) pinDialogLayout.findViewById(R.id.title);
      TextView summaryText = (TextView) pinDialogLayout.findViewById(R.id.summary);
      TextView actionOk = (TextView) pinDialogLayout.findViewById(R.id.action_ok);
      TextView actionCancel = (TextView) pinDialogLayout.findViewById(R.id.action_cancel);

      summaryText.setText(MyApplication.toHtmlText(info));
      titleText.setText(title);
      titleText.setTextColor(getActivity().getColor(R.color.client_default_color_darker));
      actionOk.setTextColor(getActivity().getColor(R.color.client_default_color_darker));
      actionOk.setText("OK");
      actionCancel.setText("CANCEL");

      titleText.setTypeface(mediumFont);
      summaryText.setTypeface(lightFont);
      actionOk.setTypeface(buttonFont);
      actionCancel.setTypeface(buttonFont);

      // The cancel button is hidden, so its listener below is never reachable from the UI.
      actionCancel.setVisibility(View.GONE);

        resultDialog = UiHelper.createLineSpacedDialog(summaryText, 0, 1.3f, resultDialogBuilder, pinDialogLayout);
        Window dialogWindow = resultDialog.getWindow();
        WindowManager.LayoutParams layoutParams = resultDialog.getWindow().getAttributes();
        // 17 is the value of Gravity.CENTER, centring the dialog on screen.
        layoutParams.gravity = 17;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      resultDialog.setCancelable(true);
      resultDialog.setCanceledOnTouchOutside(true);

      actionOk.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            resultDialog.dismiss();
            getActivity().finish();
         }
      });

      actionCancel.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            resultDialog.dismiss();
         }
      });

      resultDialog.show();
   }

      /**
       * Writes the chosen period to preferences under "PS_STATEMENT_PERIOD" off the UI thread; the
       * returned Boolean is always null and nothing reads it.
       */
      public class SavePeriodTask extends AsyncTask<String, Integer, Boolean> {
      public int period;

      public SavePeriodTask(int period){
         this.period = period;
      }

      @Override
         public Boolean doInBackground(String... userCredentials) {
               try {
                  preferencesEditor.putInt("PS_STATEMENT_PERIOD", period);
                  // commit() writes synchronously, which is why this runs in a background task.
                  preferencesEditor.commit();

               } catch (Exception ignored){
               }

            return null;
         }
      }

   /**
    * Fetches and groups the statement in the background, building results in its own groups and
    * orderedGroups lists so the fragment's adapter data is not touched off the UI thread.
    */
   public class StatementLoadTask extends AsyncTask<String, Integer, Boolean> {
     public ProgressDialog progressDialog;
     /**
      * Working list of month groups in first-seen order; the fragment's index map points into this
      * list.
      */
     public ArrayList<BillItem> groups;
     /**
      * Same groups in reverse creation order, handed to the fragment in onPostExecute.
      */
     public ArrayList<BillItem> orderedGroups = new ArrayList<>();

      public StatementLoadTask(){
        progressDialog = new ProgressDialog(getActivity());
        groups = new ArrayList<>();
      }


      @Override
      public Boolean doInBackground(String... userCredentials) {
         try {
            // The account number comes from the static accountInfo map and the period from
            // statementPeriod, both read at the moment the task runs.
            JSONObject response = ApiClient.fetchStatement(getActivity(), new AesCipher(app, true),
                  app, "STATS_TERM_DEPOSIT_FXD", app.getSession().installationId, app.getSession().subscriberId,
                  app.getSession().phoneNumber, accountInfo.get("accNum"), pin, AccountSettingsFragment.savedText, 0, statementPeriod);
            // statusCode and statusDescription are fragment fields written here on the worker
            // thread and read back in onPostExecute.
            statusCode = response.getInt("status");
             statusDescription = response.getString("status_desc");

            // Status 1 is treated as success; any other status skips parsing and onPostExecute
            // shows statusDescription.
            if (getStatusCode(RechargeFragment.this) == 1) {
               setMoneyInTotal(RechargeFragment.this, 0);
                setMoneyOutTotal(RechargeFragment.this, 0);

               JSONObject statement = response.getJSONObject("statement");
               // Copying the JSON keys into a TreeMap sorts them in string order, which the
               // backwards loop below relies on.
               SortedMap<String, String> transactionMap = new TreeMap<String, String>();
               Iterator<String> keys = statement.keys();

               while (keys.hasNext()){
                  String key = keys.next();
                  transactionMap.put(key, statement.getString(key));
               }

               ArrayList<String> sortedKeys = new ArrayList<String>(transactionMap.keySet());

               // Walking sortedKeys from last to first processes entries in descending key order,
               // e.g. keys "1", "2", "3" are handled as "3", "2", "1".
               for (int i = sortedKeys.size() - 1; i >= 0; i--){
                  JSONObject transactionInfo = new JSONObject(transactionMap.get(sortedKeys.get(i)));
                  String date = transactionInfo.getString("1");
                  String amount = transactionInfo.getString("4").trim();
                  double balance = transactionInfo.getDouble("5");
                  String description = transactionInfo.getString("2").trim();
                  String currency = transactionInfo.getString("6").trim();
                  String txnType = transactionInfo.getString("3");

                  // Overwritten per transaction, so the currency shown in the summary is the last
                  // one processed, i.e. the lowest key.
                  RechargeFragment.this.currency = currency;
                  ParsedTransaction parsedTransaction = new ParsedTransaction(date, amount, balance, currency, description, txnType);
                  TransactionData payment = new TransactionData(date, balance,
                        currency, txnType, amount, description);
                  // The group key and the three labels are all derived by AppUtils from the same
                  // parsed-transaction field, so transactions with equal values share one group.
                  String groupKey = AppUtils.toYearMonthCompact(parsedTransaction.currency).trim();
                  String groupTitle = AppUtils.formatMonthYearLong(parsedTransaction.currency).trim();
                  String groupActionTitleText = AppUtils.formatMonthShort(parsedTransaction.currency).trim();
                  String groupSummaryText = AppUtils.formatMonthYear(parsedTransaction.currency).trim();
                  BillItem periodGroup;
                  int groupIndex;

                  // A new group is appended on first sight of a key and its index recorded; later
                  // transactions with that key reuse the stored index.
                  if (!groupIndexByKey.containsKey(groupKey)){
                     periodGroup = new BillItem(groupTitle, groupActionTitleText, groupKey, groupSummaryText);

                     groups.add(periodGroup);
                     groupIndexByKey.put(groupKey, groups.size() - 1);
                     groupIndex = groups.size() - 1;

                  } else {
                     groupIndex = groupIndexByKey.get(groupKey);
                  }

                  groups.get(groupIndex).payments.add(payment);
                  // remark is overwritten each time, so a group keeps the description of the last
                  // transaction added to it.
                  groups.get(groupIndex).remark = description;

                  // A parsed name of "+" counts the transaction's balance as money in; anything
                  // else counts it as money out. Both totals add the balance value (field "5"),
                  // not the amount string.
                  if (parsedTransaction.name.equals("+")) {
                     setPeriodMoneyIn(RechargeFragment.this, periodMoneyIn + parsedTransaction.balance);

                     groups.get(groupIndex).addTotal(balance);
                     setMoneyInTotal(RechargeFragment.this, moneyInTotal + parsedTransaction.balance);

                  } else {
                     setPeriodMoneyOut(RechargeFragment.this, periodMoneyOut + parsedTransaction.balance);
                     setMoneyOutTotal(RechargeFragment.this, moneyOutTotal + parsedTransaction.balance);
                     groups.get(groupIndex).addFee(balance);
                  }

               }

                 // Iterating backwards reverses the creation order: with groups [A, B, C],
                 // orderedGroups becomes [C, B, A].
                 for (int i = groups.size() - 1; i >= 0; i--){
                  // Each group's payments are sorted by TransactionDateComparator before it is
                  // exposed to the adapter.
                  Collections.sort(groups.get(i).payments, new TransactionDateComparator());
                  orderedGroups.add(groups.get(i));

                  if (groups.get(i).total > maxMoneyIn) {
                     maxMoneyIn = groups.get(i).total;
                  }

                  if (groups.get(i).totalFee > maxMoneyOut) {
                     maxMoneyOut = groups.get(i).totalFee;
                  }
               }

            }

         } catch (IOException e) {
            // Every failure, I/O, JSON or other, is reduced to status 0 with one generic message,
            // which onPostExecute shows in the "Sorry" dialog.
            statusCode = 0;
            statusDescription = "Sorry, we could not process your request.";
         } catch (JSONException e) {
            statusCode = 0;
            statusDescription = "Sorry, we could not process your request.";
         } catch (Exception e) {
            statusCode = 0;
            statusDescription = "Sorry, we could not process your request.";
         }

         return null;
      }

      @Override
      public void onPreExecute() {
         progressDialog.setMessage("Processing...");
         progressDialog.show();
         // Both lists are cleared on the UI thread and the adapter notified, so stale rows
         // disappear while the fetch runs.
         RechargeFragment.this.groups.clear();
         if (transactionAdapter != null) {
            transactionAdapter.notifyDataSetChanged();
         }
         groups.clear();
         periodMoneyIn = 0;
         periodMoneyOut = 0;
      }

      @Override
      public void onPostExecute(Boolean success) {
         try {
            if (progressDialog.isShowing()) {
               progressDialog.dismiss();
            }
           // Success with an empty result still counts as a good load: the PIN is saved and the
           // timer restarted either way.
           if (getStatusCode(RechargeFragment.this) == 1){
               RechargeFragment.this.groups.addAll(orderedGroups);
               if (!RechargeFragment.this.groups.isEmpty()) {
                  filterLayout.setVisibility(View.GONE);
                  // A new adapter is built on each successful load and attached to statementList;
                  // transactionsList stays hidden.
                  transactionAdapter = new StatementListAdapter(getActivity(), RechargeFragment.this.groups);
                  showSummary();
                  getStatementList(RechargeFragment.this).setAdapter(getTransactionAdapter(RechargeFragment.this));
                  getTransactionAdapter(RechargeFragment.this).notifyDataSetChanged();
                  transactionsList.setVisibility(View.GONE);
                  getStatementList(RechargeFragment.this).setVisibility(View.VISIBLE);

               } else {
                  showResultDialogOf(RechargeFragment.this, "Statement Empty", "No records to display");
               }

               // Storing the PIN lets later loadStatement calls skip the passcode screen.
               app.getSession().savedPin = getPin(RechargeFragment.this);
               app.restartTimer();

            } else {
               showResultDialogOf(RechargeFragment.this, "Sorry", statusDescription);
              }

         } catch (Exception ex){
         }
      }
   }

   /**
    * Orders TransactionData by its description field in descending string order, since group2 is
    * compared against group1; the date is not consulted.
    */
   public class TransactionDateComparator implements Comparator<TransactionData>{
      @Override
         public int compare(TransactionData group1, TransactionData group2) {
            return group2.description.compareTo(group1.description);
         }
   }

    /**
     * Resets all three period links to the default colour and light font before highlighting the
     * given one, so exactly one link looks selected.
     */
    public final void highlightPeriodLink(TextView textView){
        firstLink.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        secondLink.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        thirdLink.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        firstLink.setTypeface(lightFont);
        secondLink.setTypeface(lightFont);
        thirdLink.setTypeface(lightFont);

        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_highlighted));
        textView.setTypeface(mediumFont);
    }

    /**
     * Picking the current period reloads only when nothing is shown; a different period is stored
     * in the static field and always reloads.
     */
    public final void selectStatementPeriod(int selectedPeriod){
        if (selectedPeriod == statementPeriod){
            if (groups.isEmpty()){
                loadStatement();
            }

        } else {
            statementPeriod = selectedPeriod;

            loadStatement();
        }
    }

    /**
     * Saves the period to preferences in the background and logs a "view_full_statement" analytics
     * event; no statement request is made here.
     */
    public final void fetchStatement(int selectedPeriod){
      SavePeriodTask task = new SavePeriodTask(selectedPeriod);

      task.execute();

      String statementLength;

      // Period 5 is logged as "6 Months", 2 as "3 Months" and any other value, including 1, as "2
      // Months".
      if (selectedPeriod == 5){
         statementLength = "6 Months";

      } else if (selectedPeriod == 2){
         statementLength = "3 Months";

      } else {
         statementLength = "2 Months";
      }

      Bundle params = UiHelper.createBundle("statement_period", statementLength);
      // analytics is set in onActivityCreated, so this must not be called before then.
      analytics.logEvent("view_full_statement", params);
   }

   @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      analytics = FirebaseAnalytics.getInstance(getActivity());
        app = (MyApplication) getActivity().getApplication();

      preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
      preferencesEditor = preferences.edit();

      // US-locale number format with ',' as grouping separator, e.g. 1234567.5 formats as
      // "1,234,567.5".
      amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
      DecimalFormatSymbols   symbols = amountFormat.getDecimalFormatSymbols();

      symbols.setGroupingSeparator(',');

      amountFormat.setDecimalFormatSymbols(symbols);

      // Only an empty map is replaced, so an account already present in the static map survives
      // fragment re-creation.
      if (accountInfo.isEmpty()){
         accountInfo = app.getSession().defaultAccount;
      }

      serviceStatusLayout.setVisibility(View.GONE);
      filterClickArea.setVisibility(View.GONE);
      filterLayout.setVisibility(View.GONE);

      // The persisted period overrides any value left in the static field, defaulting to 1 when
      // none was saved.
      statementPeriod = preferences.getInt("PS_STATEMENT_PERIOD", 1);
      durationIndex = 0;

        // The filter area is hidden just above, but its listener still passes the filter mode,
        // current duration and title through StatementFilterActivity's static fields before
        // starting it.
        filterClickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(getActivity(),StatementFilterActivity.class);
                StatementFilterActivity.filterMode = 2;
                StatementFilterActivity.thisMonth = durationIndex;
                StatementFilterActivity.titleText = "Select Duration";

                startActivity(filterIntent, null);
            }
        });

      int sdk = android.os.Build.VERSION.SDK_INT;
      // Loads the user session in the background; it runs alongside the statement load started at
      // the end of this method, and nothing here waits for it.
      PreloadTask preloadTask = new PreloadTask();

      if(sdk >= android.os.Build.VERSION_CODES.HONEYCOMB){
         preloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }else{
         preloadTask.execute();
      }

      filterLabel.setTypeface(lightFont);
      transactionStatusView.setTypeface(lightFont);
      amountView.setTypeface(mediumFont);
      amountLabelView.setTypeface(lightFont);
      transactionStatusView.setTypeface(lightFont);
      serviceLabelView.setTypeface(lightFont);
      summaryView.setTypeface(lightFont);
      actionView.setTypeface(mediumFont);
      firstLink.setTypeface(lightFont);
      secondLink.setTypeface(lightFont);
      thirdLink.setTypeface(lightFont);

      // Highlighting follows the same mapping as the analytics labels: 5 marks the third link, 2
      // the second, anything else the first.
      if (statementPeriod == 5) {
         highlightPeriodLink(thirdLink);

      } else if (statementPeriod == 2) {
         highlightPeriodLink(secondLink);

      } else {
         highlightPeriodLink(firstLink);
      }

      linksHolder.setOnClickListener(new NoOpClickListener6(this));
      firstLink.setOnClickListener(new OptionSelectClickListener(this));
      secondLink.setOnClickListener(new TabClickListener4(this));
      thirdLink.setOnClickListener(new RechargePeriodClickListener(this));

      // Runs last, after app, preferences, accountInfo and statementPeriod are all set, since
      // loadStatement and the task read them.
      loadStatementIfEmpty();
    }

   /**
    * Shows a "Loading..." progress dialog while BankHelper loads the user session off the UI
    * thread, then dismisses it.
    */
   public class PreloadTask extends AsyncTask<String, Integer, Boolean> {
     public ProgressDialog progressDialog;

      public PreloadTask(){
        progressDialog = new ProgressDialog(getActivity());
      }


      @Override
      public Boolean doInBackground(String... userCredentials) {
         BankHelper.loadUserSession(getActivity(), app);
         return null;
      }

      @Override
      public void onPreExecute() {
         progressDialog.setMessage("Loading...");
         progressDialog.show();
      }

      @Override
      public void onPostExecute(Boolean success) {
         // Dismissal errors are ignored so a closing activity does not crash here.
         try {
            if (progressDialog.isShowing()) {
               progressDialog.dismiss();
            }

         } catch (Exception ex){
         }
      }
   }

    /**
     * Static accessors and setters below give the inner classes access to instance state; the
     * setters return the value they assign.
     */
    public static int getStatusCode(RechargeFragment rechargeFragment) {
        return rechargeFragment.statusCode;
    }

    public static ListView getStatementList(RechargeFragment rechargeFragment) {
        return rechargeFragment.statementList;
    }

    public static SharedPreferences.Editor getPreferencesEditor(RechargeFragment rechargeFragment) {
        return rechargeFragment.preferencesEditor;
    }

    public static String getPin(RechargeFragment rechargeFragment) {
        return rechargeFragment.pin;
    }

    public static void showSummary(RechargeFragment rechargeFragment) {
        rechargeFragment.showSummary();
    }

    public static void showResultDialogOf(RechargeFragment rechargeFragment, String title, String info) {
        rechargeFragment.showResultDialog(title, info);
    }

    public static void selectStatementPeriodOf(RechargeFragment rechargeFragment, int selectedPeriod) {
        rechargeFragment.selectStatementPeriod(selectedPeriod);
    }

    /**
     * Returns the assigned value so a call can be used as an expression.
     */
    public static double setMoneyInTotal(RechargeFragment rechargeFragment, double d) {
        return rechargeFragment.moneyInTotal = d;
    }

    public static double setMoneyOutTotal(RechargeFragment rechargeFragment, double d) {
        return rechargeFragment.moneyOutTotal = d;
    }

    public static double setPeriodMoneyIn(RechargeFragment rechargeFragment, double d) {
        return rechargeFragment.periodMoneyIn = d;
    }

    public static double setPeriodMoneyOut(RechargeFragment rechargeFragment, double d) {
        return rechargeFragment.periodMoneyOut = d;
    }

    public static StatementListAdapter getTransactionAdapter(RechargeFragment rechargeFragment) {
        return rechargeFragment.transactionAdapter;
    }
}
