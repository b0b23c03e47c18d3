/*
 * Shows a term-deposit statement behind a passcode check and can export the same statement as a
 * shareable PDF. On start the fragment loads the user session in the background and opens
 * PasscodeActivity with request code 522. The passcode result comes back through onActivityResult,
 * and the pinVerified flag decides what runs next: StatementLoadTask, which fetches records and
 * groups them by month into statementGroups for the list, or PdfStatementTask, which saves the
 * returned document in the cache and offers it through a share chooser. Failed exports end in a
 * dialog whose retry re-enters startStatementFlow. The chosen period lives in a static field
 * backed by shared preferences, and accountDetails is static too, so both outlive a single
 * fragment instance.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.bank.helper.BankHelper;
import app.codec.PdfByteConverter;
import app.log.UiHelper;
import app.net.AesCipher;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StatementFilterActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TermDepositStatementFragment extends Fragment {

    public MyApplication app;
    public DecimalFormat amountFormat;
    /**
     * Month groups shown in statementList. They are filled only in StatementLoadTask.onPostExecute
     * after a successful load. Whether this list is empty decides whether loadIfEmpty reloads and
     * whether a cancelled passcode closes the host activity.
     */
    public ArrayList<BillItem> statementGroups = new ArrayList<>();
    public StatementListAdapter statementAdapter;

    public ListView statementList;
    public ExpandableListView transactionsList;
    public TextView transactionStatus, amountLabel, linkFilterLabel, amount, summary, serviceLabel, action;

    /**
     * Static flag read in onResume. It is cleared before reloadStatement runs, so setting it once
     * produces one reload.
     */
    public static boolean reloadPending;

    /**
     * Shared by every instance of this fragment. It is filled from the session's default account
     * only while empty, and its "accNum" entry is sent with both statement requests.
     */
    public static HashMap<String, String> accountDetails = new HashMap<>();
    /**
     * Accumulated per record by StatementLoadTask and reset in its onPreExecute. totalIn and
     * totalOut, which the summary shows, are summed alongside them.
     */
    public double runningOut = 0;
    public double runningIn = 0;


    public String pin = "";
    public String statusDesc = "";
    public String currency;
    public TextView moneyIn, moneyOut, moneyInTitle, moneyOutTitle;
    /**
     * totalIn and totalOut are zeroed only when a load returns status 1. maxMoneyIn and
     * maxMoneyOut are raised to the largest per-month in and out totals found.
     */
    public double totalIn, totalOut, maxMoneyIn, maxMoneyOut;


    /**
     * Period codes are 1, 2 and 5, which the analytics labels call 2, 3 and 6 months, and any
     * other stored value highlights link1. Being static, the value is shared across instances and
     * re-read from preferences in onActivityCreated.
     */
    public static int statementPeriod = 1, filterPeriod = 0;
    /**
     * Outcome of the last request as set by the background tasks. onPostExecute reads this field,
     * not the task's return value, which is always null.
     */
    public int resultStatus;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public HashMap<String, Integer> groupIndex = new HashMap<String, Integer>();
    public LinearLayout serviceStatusLayout, linksHolder,linkFilter;
    public TextView link1, link2, link3;
    public RelativeLayout linkFilterClick;
    public Typeface lightFont, mediumFont, buttonFont;
    public AlertDialog pinDialog, alertDialog;
    //Firebase Analytics
    public FirebaseAnalytics analytics;
    /**
     * Path returned by savePdf, or empty when saving failed. The share dialog passes this path to
     * shareFile.
     */
    public String pdfPath = "";
    public File file;
    /**
     * Decides what a passcode result does in onActivityResult: false loads the statement list and
     * true requests the PDF. reloadStatement clears it and startStatementFlow sets it.
     */
    public boolean pinVerified;

    public TermDepositStatementFragment() {
        new SparseArray<>();
        new Stack<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fonts are loaded here because onActivityCreated and every dialog apply them.
        // buttonFont uses the same medium asset as mediumFont.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        buttonFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        // Installing a VmPolicy built with no detections replaces the process-wide VM policy, so
        // none of its checks apply afterwards.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here. Listeners, fonts and data are attached in onActivityCreated,
        // which runs after this method.
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.target_fragment, container, false);
        transactionsList = (ExpandableListView) rootLayout.findViewById(R.id.transactions_list);
        statementList = (ListView) rootLayout.findViewById(R.id.listView);
        transactionStatus = (TextView) rootLayout.findViewById(R.id.status_transaction_status);
        serviceLabel = (TextView) rootLayout.findViewById(R.id.status_service_label);
        moneyIn = (TextView) rootLayout.findViewById(R.id.money_in);
        moneyOut = (TextView) rootLayout.findViewById(R.id.money_out);
        moneyInTitle = (TextView) rootLayout.findViewById(R.id.money_in_title);
        moneyOutTitle = (TextView) rootLayout.findViewById(R.id.money_out_title);
        amountLabel = (TextView) rootLayout.findViewById(R.id.status_amount_label);
        amount = (TextView) rootLayout.findViewById(R.id.status_amount);
        summary = (TextView) rootLayout.findViewById(R.id.status_summary);
        action = (TextView) rootLayout.findViewById(R.id.status_action);
        TextView amountSeperator = (TextView) rootLayout.findViewById(R.id.status_amount_separator);
        serviceStatusLayout = (LinearLayout) rootLayout.findViewById(R.id.service_status_layout);
        TextView user_account_info = (TextView) rootLayout.findViewById(R.id.user_account_info);
        RelativeLayout profileInfoHolder = (RelativeLayout) rootLayout.findViewById(R.id.profile_info_holder);
        linksHolder = (LinearLayout) rootLayout.findViewById(R.id.links_holder);
        link1 = (TextView) rootLayout.findViewById(R.id.link_1);
        link2 = (TextView) rootLayout.findViewById(R.id.link_2);
        link3 = (TextView) rootLayout.findViewById(R.id.link_3);
        linkFilterLabel = (TextView) rootLayout.findViewById(R.id.link_filter_label);
        linkFilter = (LinearLayout) rootLayout.findViewById(R.id.link_filter);
        linkFilterClick = (RelativeLayout) rootLayout.findViewById(R.id.link_filter_click);
        return rootLayout;
    }

    /**
     * Runs after onCreateView, so the views found there already exist. It wires the listeners,
     * restores the period and ends by starting the passcode step if nothing is loaded yet.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        app = (MyApplication) getActivity().getApplication();
        // The statement period is stored in these preferences under PS_STATEMENT_PERIOD, which
        // SavePeriodTask writes.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The result is cast to DecimalFormat so its symbols can be edited, and the grouping
        // separator is then set to a comma explicitly.
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(symbols);
        // Keeps an account already set by another instance; only an empty map falls back to the
        // session default.
        if (accountDetails.isEmpty()) {
            accountDetails = app.getSession().defaultAccount;
        }
        // The status panel and the duration filter start hidden, and a successful load keeps the
        // filter hidden.
        serviceStatusLayout.setVisibility(View.GONE);
        linkFilterClick.setVisibility(View.GONE);
        linkFilter.setVisibility(View.GONE);
        statementPeriod = prefs.getInt("PS_STATEMENT_PERIOD", 1);
        filterPeriod = 0;

        linkFilterClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings reach StatementFilterActivity through its static fields rather than
                // intent extras, so they must be set before startActivity. It receives filter mode
                // 2 and the current filterPeriod, which was reset to 0 above.
                StatementFilterActivity.filterMode = 2;
                StatementFilterActivity.thisMonth = filterPeriod;
                StatementFilterActivity.titleText = "Select Duration";
                Intent intent = new Intent(getActivity(), StatementFilterActivity.class);
                startActivity(intent, null);
            }
        });

        // Session loading runs on the thread pool. loadIfEmpty at the end of this method opens the
        // passcode screen without waiting for it to finish.
        PreloadTask preloadTask = new PreloadTask();
        int SDK_VERSION = Build.VERSION.SDK_INT;
        preloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        linkFilterLabel.setTypeface(lightFont);
        transactionStatus.setTypeface(lightFont);
        amount.setTypeface(mediumFont);
        amountLabel.setTypeface(lightFont);
        transactionStatus.setTypeface(lightFont);
        serviceLabel.setTypeface(lightFont);
        summary.setTypeface(lightFont);
        action.setTypeface(mediumFont);
        link1.setTypeface(lightFont);
        link2.setTypeface(lightFont);
        link3.setTypeface(lightFont);

        // Highlights the link that matches the stored period: 5 gives link3, 2 gives link2, and
        // anything else, including the default 1, gives link1.
        if (statementPeriod == 5) {
            highlightLink(link3);
        } else if (statementPeriod == 2) {
            highlightLink(link2);
        } else {
            highlightLink(link1);
        }

        // Setting a listener makes the holder clickable, so taps on its empty area are consumed
        // here and do nothing.
        linksHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each of these handlers highlights its link, saves the matching period code in the
        // background and logs the period label.
        link1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightLink(link1);
                new SavePeriodTask(1).execute();
                Bundle monthData = UiHelper.createBundle("statement_period", "2 Months");
                analytics.logEvent("view_full_statement", monthData);
            }
        });

        link2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightLink(link2);
                new SavePeriodTask(2).execute();
                Bundle monthData = UiHelper.createBundle("statement_period", "3 Months");
                analytics.logEvent("view_full_statement", monthData);
            }
        });
        link3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightLink(link3);
                new SavePeriodTask(5).execute();
                Bundle monthData = UiHelper.createBundle("statement_period", "6 Months");
                analytics.logEvent("view_full_statement", monthData);
            }
        });
        // A view keeps only one click listener, so these calls replace the three handlers set
        // above. Link taps therefore go to these listener objects, each built with this fragment.
        link1.setOnClickListener(new SortClickListener(this));
        link2.setOnClickListener(new SubmitClickListener3(this));
        link3.setOnClickListener(new NavigationClickListener(this));
        // Asks for the passcode only when no groups are loaded, so a fragment that already shows
        // data does not prompt again.
        loadIfEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the application object again if it is not set yet, before any reload uses it.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        if (reloadPending) {
            reloadPending = false;
            reloadStatement();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 522 is the request code used by openPasscode, and every other request code is ignored.
        switch (requestCode) {
            case 522:
                if (app == null) {
                    app = (MyApplication) getActivity().getApplication();
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (app != null) {
                        // The passcode value is read from app.getSelectedAccount(). A null or
                        // empty value is treated like a cancelled passcode and falls through to
                        // the check below.
                        if (app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                            pin = app.getSelectedAccount();
                            // pinVerified chooses the route. startStatementFlow sets it for a PDF
                            // export, and reloadStatement clears it for a list load.
                            if (pinVerified) {
                                requestPdfStatement();
                            } else {
                                if (pin.equals("")) {
                                    Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
                                } else {
                                    if (pinDialog != null) pinDialog.dismiss();
                                    StatementLoadTask statementLoadTask = new StatementLoadTask();
                                    int SDK_VERSION = Build.VERSION.SDK_INT;
                                    statementLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                            // Returning here skips the finish check below, which applies only when
                            // no usable value came back.
                            return;
                        }
                    }
                }
                // A cancelled or empty passcode with no groups loaded closes the host activity. If
                // groups are already shown, the fragment stays.
                if (statementGroups.isEmpty()) {
                    getActivity().finish();
                }
                break;
        }
    }

    public final void loadIfEmpty() {
        if (statementGroups.isEmpty()) {
            reloadStatement();
        }
    }

    /**
     * Clears the month index that merges records into groups and resets pinVerified, so the coming
     * passcode result loads the list rather than a PDF. The list itself is emptied later in
     * StatementLoadTask.onPreExecute.
     */
    public final void reloadStatement() {
        groupIndex.clear();
        pinVerified = false;
        openPasscode();
    }

    /**
     * Saves the period code and logs its label. It does not change statementPeriod or reload;
     * changePeriod does that.
     */
    public final void selectStatementPeriod(int period) {
        new SavePeriodTask(period).execute();
        String n;
        if (period == 5) {
            n = "6 Months";
        } else if (period == 2) {
            n = "3 Months";
        } else {
            n = "2 Months";
        }
        Bundle monthData = UiHelper.createBundle("statement_period", n);
        analytics.logEvent("view_full_statement", monthData);
    }

    /**
     * When storage permission is missing, this method only requests it with code 6 and returns, so
     * the export starts only on a later call.
     */
    public void startStatementFlow() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
        } else {
            try {
                String sessionId = app.getSession().phoneNumber;
                // Set before either branch, so that if the passcode screen opens, its result leads
                // to the PDF request. A pin saved by an earlier successful statement load skips
                // the passcode entirely.
                pinVerified = true;
                if (app.getSession().savedPin.equals("")) {
                    openPasscode();
                } else {
                    pin = app.getSession().savedPin;
                    requestPdfStatement();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 522 routes the result to onActivityResult. The slide animation applies to the
     * host activity's transition.
     */
    public final void openPasscode() {
        final Intent intent = new Intent(getActivity(), PasscodeActivity.class);
        startActivityForResult(intent, 522, null);
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * An empty pin shows a toast instead of sending a request. An open pinDialog is dismissed
     * before the task starts.
     */
    public final void requestPdfStatement() {
        if (pin.equals("")) {
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
        } else {
            if (pinDialog != null) pinDialog.dismiss();
            TermDepositStatementFragment.PdfStatementTask pdfStatementTask = new TermDepositStatementFragment.PdfStatementTask();
            int SDK_VERSION = Build.VERSION.SDK_INT;
            pdfStatementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Resets all three links to the default colour and light font, then styles the given one. When
     * link is one of the three, exactly one ends up highlighted.
     */
    public final void highlightLink(TextView link) {
        link1.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        link2.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        link3.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        link1.setTypeface(lightFont);
        link2.setTypeface(lightFont);
        link3.setTypeface(lightFont);
        link.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_highlighted));
        link.setTypeface(mediumFont);
    }

    /**
     * Fetches the statement for statementPeriod and builds month groups. The groups are stored in
     * the task's own lists and are published to statementGroups only in onPostExecute, on the main
     * thread.
     */
    public class StatementLoadTask extends AsyncTask<String, String, Boolean> {
        /**
         * The dialog is created when the task is constructed, so the task must be built while the
         * fragment is attached to an activity.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public ArrayList<BillItem> groups = new ArrayList<>();
        public ArrayList<BillItem> sortedGroups = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            // Clearing the shared list and notifying the existing adapter empties the visible list
            // while the request runs.
            statementGroups.clear();
            if (statementAdapter != null) {
                statementAdapter.notifyDataSetChanged();
            }
            groups.clear();
            runningIn = 0;
            runningOut = 0;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Sends service code STATS_TERM_DEPOSIT together with the session identifiers, the
                // account's "accNum", the pin, TargetSavingsFragment2.accountNumber, 0.0 and the
                // period code.
                AesCipher aesCipher = new AesCipher(app, true);
                JSONObject jsonResult = ApiClient.submitPeriodTransaction(getActivity(), aesCipher, app, "STATS_TERM_DEPOSIT",
                        app.getSession().installationId,
                        app.getSession().subscriberId,
                        app.getSession().phoneNumber,
                        accountDetails.get("accNum"),
                        pin,
                        TargetSavingsFragment2.accountNumber,
                        0.0,
                        statementPeriod
                );

                // Any status other than 1 leaves the groups empty, and onPostExecute shows the
                // server's status_desc.
                resultStatus = jsonResult.getInt("status");
                statusDesc = jsonResult.getString("status_desc");
                if (resultStatus == 1) {
                    totalIn = 0;
                    totalOut = 0;
                    JSONObject statement = jsonResult.getJSONObject("statement");
                    // Copying into a TreeMap orders the records by their keys as strings, and the
                    // loop then walks them from the largest key down. For example, keys "1", "2"
                    // and "10" sort as "1", "10", "2", so they are processed as "2", "10", "1".
                    SortedMap<String, String> map = new TreeMap<String, String>();
                    Iterator<String> iterator = statement.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        map.put(key, statement.getString(key));
                    }
                    ArrayList<String> keys = new ArrayList<>(map.keySet());
                    for (int ii = keys.size() - 1; ii >= 0; ii--) {
                        // Each value is itself a JSON string whose fields have numeric names.
                        // currency is overwritten by every record, so it ends with the value from
                        // the last record processed.
                        JSONObject s = new JSONObject(map.get(keys.get(ii)));
                        String recId = s.getString("1");
                        String recType = s.getString("4").trim();
                        double recTotal = s.getDouble("5");
                        String recDate = s.getString("2").trim();
                        currency = s.getString("6").trim();
                        String recTrxId = s.getString("3");
                        ParsedTransaction p = new ParsedTransaction(recId, recType, recTotal, currency, recDate,recTrxId);

                        TransactionData sEntry;
                        sEntry = new TransactionData(recId, recTotal, currency, recTrxId,recType,recDate);
                        // The month key and the three labels are all derived through AppUtils from
                        // p.currency. The key month indexes groupIndex.
                        String month = AppUtils.toYearMonthCompact(p.currency).trim();
                        String label = AppUtils.formatMonthYearLong(p.currency).trim();
                        String monthLabel = AppUtils.formatMonthShort(p.currency).trim();
                        String yearLabel = AppUtils.formatMonthYear(p.currency).trim();
                        int monthIndex = 0;
                        // groupIndex maps a month key to its position in groups, so records from
                        // the same month join one BillItem. A new month is appended and its index
                        // recorded. The map is cleared only in reloadStatement.
                        if (groupIndex.containsKey(month)) {
                            monthIndex = groupIndex.get(month);
                        } else {
                            BillItem sGroup = new BillItem(label, monthLabel, month, yearLabel);
                            groups.add(sGroup);
                            groupIndex.put(month, groups.size() - 1);
                            monthIndex = groups.size() - 1;
                        }
                        groups.get(monthIndex).payments.add(sEntry);
                        // remark ends up as the date of the last record added to the group in this
                        // loop order.
                        groups.get(monthIndex).remark = recDate;
                        // Records whose p.name is "+" count as money in: recTotal goes to the
                        // group total and p.balance to the running and overall in sums. Every
                        // other value counts as money out and goes to the group fee.
                        if(p.name.equals("+")) {
                            runningIn += p.balance;
                            groups.get(monthIndex).addTotal(recTotal);
                            totalIn += p.balance;
                        }else{
                            runningOut += p.balance;
                            totalOut += p.balance;
                            groups.get(monthIndex).addFee(recTotal);
                        }

                    }
                    // Walking groups from last to first reverses their creation order into
                    // sortedGroups. Each group's payments are sorted with DateComparator first.
                    for (int zz = groups.size() - 1; zz >= 0; zz--) {
                        Collections.sort(groups.get(zz).payments, new DateComparator());
                        sortedGroups.add(groups.get(zz));
                        if(groups.get(zz).total > maxMoneyIn){
                            maxMoneyIn = groups.get(zz).total;
                        }
                        if(groups.get(zz).totalFee > maxMoneyOut){
                            maxMoneyOut = groups.get(zz).totalFee;
                        }
                    }
                }
            } catch (IOException ex) {
                // Network, parsing and any other failures all produce the same message.
                statusDesc = "Sorry, we could not process your request.";
            } catch (JSONException ex) {
                statusDesc = "Sorry, we could not process your request.";
            } catch (Exception ex) {
                statusDesc = "Sorry, we could not process your request.";
            }

            // The return value is always null; the outcome is carried by resultStatus and
            // statusDesc.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On success a new adapter is built for each load and the totals are shown. The
                // pin is kept in the session as savedPin, so a later PDF export can skip the
                // passcode, and restartTimer runs only on this path.
                if (resultStatus == 1) {
                    statementGroups.addAll(sortedGroups);
                    if (!statementGroups.isEmpty()) {
                        linkFilter.setVisibility(View.GONE);
                        statementAdapter = new StatementListAdapter(getActivity(), statementGroups);
                        updateViews();
                        statementList.setAdapter(statementAdapter);
                        statementAdapter.notifyDataSetChanged();
                        transactionsList.setVisibility(View.GONE);
                        statementList.setVisibility(View.VISIBLE);
                    } else {
                        // An empty but successful statement shows a dialog whose OK button closes
                        // the host activity.
                        showResultDialog("Statement Empty", "No records to display");
                    }
                    app.getSession().savedPin = pin;
                    app.restartTimer();
                } else {
                    showResultDialog("Sorry", statusDesc);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Called only after a successful non-empty load, so currency holds the last record's value and
     * serves as the prefix of both totals.
     */
    public final void updateViews() {
        moneyIn.setTypeface(mediumFont);
        moneyOut.setTypeface(mediumFont);
        moneyInTitle.setTypeface(lightFont);
        moneyOutTitle.setTypeface(lightFont);
        StringBuilder inBuilder = new StringBuilder().append(currency).append(" ");
        UiHelper.appendAmountText(totalIn, inBuilder, moneyIn);
        StringBuilder outBuilder = new StringBuilder().append(currency).append(" ");
        UiHelper.appendAmountText(totalOut, outBuilder, moneyOut);
        statementList.setVisibility(View.VISIBLE);
    }

    /**
     * Compares description strings in reverse natural order, so "b" sorts before "a". No dates are
     * parsed here.
     */
    public class DateComparator implements Comparator<TransactionData> {
        @Override
        public int compare(TransactionData obj1, TransactionData obj2) {
            return obj2.description.compareTo(obj1.description);
        }
    }

    /**
     * The same period keeps the current data unless the list is empty. A different period updates
     * the static statementPeriod and reloads through the passcode. This method does not write the
     * period to preferences.
     */
    public final void changePeriod(int period) {
        if (period == statementPeriod) {
            loadIfEmpty();
        } else {
            statementPeriod = period;
            reloadStatement();
        }
    }

    /**
     * OK dismisses the dialog and finishes the host activity. The cancel button is hidden, and
     * back or a touch outside only dismisses.
     */
    public final void showResultDialog(String title, String message) {
        int SDK_VERSION = Build.VERSION.SDK_INT;
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView titleField = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryField = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
        summaryField.setText(MyApplication.toHtmlText(message));
        titleField.setText(title);
        titleField.setTextColor(getActivity().getColor(R.color.client_default_color_darker));
        actionOk.setTextColor(getActivity().getColor(R.color.client_default_color_darker));
        actionOk.setText("OK");
        actionCancel.setText("CANCEL");
        titleField.setTypeface(mediumFont);
        summaryField.setTypeface(lightFont);
        actionOk.setTypeface(buttonFont);
        actionCancel.setTypeface(buttonFont);
        actionCancel.setVisibility(View.GONE);
        alertDialog = UiHelper.createLineSpacedDialog(summaryField, 0, 1.3F, builder, dialogView);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
        // Centres the dialog and removes the dim behind it; every dialog in this fragment uses the
        // same window setup.
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        actionOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                getActivity().finish();
            }
        });

        actionCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Writes the period code with commit on a worker thread. Plain execute() uses AsyncTask's
     * serial executor, so saves run one after another in submit order. An exception is swallowed,
     * which leaves the old value stored.
     */
    public class SavePeriodTask extends AsyncTask<String, String, Boolean> {
        public int period;

        public SavePeriodTask(int period) {
            this.period = period;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                prefsEditor.putInt("PS_STATEMENT_PERIOD", period);
                prefsEditor.commit();
            } catch (Exception ex) {
            }
            return null;
        }
    }

    /**
     * Shows a progress dialog while BankHelper.loadUserSession runs off the main thread. The
     * outcome of that call is not checked.
     */
    public class PreloadTask extends AsyncTask<String, String, Boolean> {
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Requests the statement as a PDF, saves it through savePdf and, on success, offers it for
     * sharing.
     */
    public class PdfStatementTask extends AsyncTask<String, String, Boolean> {
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public String pdfData = "";

        public PdfStatementTask() {
            String accountType = accountDetails.get("type");

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AesCipher aesCipher = new AesCipher(app, true);
                // Sends the same request as the statement load, but with service code
                // PDFSTATSTERMDEPST, and the response carries the document in pdfData.
                JSONObject jsonResult = ApiClient.submitPeriodTransaction(getActivity(), aesCipher, app, "PDFSTATSTERMDEPST",
                        app.getSession().installationId,
                        app.getSession().subscriberId,
                        app.getSession().phoneNumber,
                        accountDetails.get("accNum"),
                        pin,
                        TargetSavingsFragment2.accountNumber,
                        0.0,
                        statementPeriod
                );

                resultStatus = jsonResult.getInt("status");
                statusDesc = jsonResult.getString("status_desc");
                if (resultStatus == 1) {
                    // optString returns an empty string when pdfData is missing. resultStatus is
                    // set to 0 while saving, so an exception from savePdf leaves failure, and it
                    // becomes 1 only for a non-empty saved path.
                    pdfData = jsonResult.optString("pdfData");
                    resultStatus = 0;
                    pdfPath = savePdf(pdfData);
                    resultStatus = pdfPath.equals("") ? 0 : 1;
                }
            } catch (IOException ex) {
                resultStatus = 0;
                statusDesc = "Sorry, we could not process your request.";
            } catch (JSONException ex) {
                resultStatus = 0;
                statusDesc = "Sorry, we could not process your request.";
            } catch (Exception ex) {
                resultStatus = 0;
                statusDesc = "Sorry, we could not process your request.";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean res) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Success offers sharing. Any other status, including 4, shows a retry dialog that
                // reruns startStatementFlow.
                if (resultStatus == 1) {
                    showShareDialog("Share Statement", "The statement shared will be in the form of a password protected PDF document. In order to access the document, use the first 6 digits of this account's account number.");
                } else if (resultStatus == 4) {
                    showConfirmDialog("Sorry", statusDesc, "RETRY", "CANCEL");
                } else {
                    showConfirmDialog("Sorry", statusDesc, "RETRY", "CANCEL");
                }
            } catch (Exception ex) {
            }
        }
    }

    public final String savePdf(String encodedPdf) {
        String pdfName = "";
        try {
            // The file name comes from today's date in the default locale. Two exports on the same
            // day share a name, so the later write replaces the earlier file in the cache's
            // statements folder.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM_dd,yyyy", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());
            pdfName = currentDateandTime + ".pdf";
            file = new File(getActivity().getCacheDir(), "statements");
            file.mkdirs();
            // A decoding failure from PdfByteConverter lands in the catch block, the same as a
            // write failure.
            byte pdfAsBytes[] = PdfByteConverter.decode(encodedPdf);

            DataOutputStream os = new DataOutputStream(new FileOutputStream(new File(file, pdfName)));
            try {
                os.write(pdfAsBytes);
            } finally {
                // Closing in finally releases the file even if the write throws.
                os.close();
            }
            return new File(file, pdfName).getPath();
        } catch (Exception ex) {
            // On any failure, an error dialog with a single OK button is built and shown, and an
            // empty path is returned.
            int SDK_VERSION = Build.VERSION.SDK_INT;
            ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_view, null);
            TextView titleField = (TextView) dialogView.findViewById(R.id.title);
            TextView summaryField = (TextView) dialogView.findViewById(R.id.summary);
            TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
            TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
            titleField.setText("Error");
            final RelativeLayout ok = (RelativeLayout) dialogView.findViewById(R.id.link_action_ok);
            final RelativeLayout cancel = (RelativeLayout) dialogView.findViewById(R.id.link_action_cancel);
            actionOk.setText("OK");
            actionCancel.setText("CANCEL");
            summaryField.setLineSpacing(0, 1.4F);
            alertDialog = UiHelper.createTextDialog(summaryField, "An error occurred while processing your request", builder, dialogView);
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
            wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            cancel.setVisibility(View.GONE);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            ex.printStackTrace();
            StringBuilder builder1 = new StringBuilder();
            builder1.append(">>>>>>>>>>>. quote statement error :::::::: ");
            builder1.append(ex);
            String s1 = builder1.toString();
            // The empty string tells PdfStatementTask that the save failed.
            return "";
        }
    }

    /**
     * The dialog cannot be cancelled, so OKAY is the only way out, and it shares pdfPath. The
     * cancel button is hidden.
     */
    public final void showShareDialog(String title, String message) {
        int SDK_VERSION = Build.VERSION.SDK_INT;
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView titleField = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryField = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
        summaryField.setText(MyApplication.toHtmlText(message));
        summaryField.setTextColor(getResources().getColor(R.color.text_black));
        titleField.setText(title);
        actionOk.setText("OKAY");
        actionCancel.setText("CANCEL");
        titleField.setTypeface(mediumFont);
        summaryField.setTypeface(lightFont);
        actionOk.setTypeface(buttonFont);
        actionCancel.setTypeface(buttonFont);
        alertDialog = UiHelper.createLineSpacedDialog(summaryField, 0, 1.3F, builder, dialogView);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        actionOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                shareFile(pdfPath);
            }
        });
        actionCancel.setVisibility(View.GONE);
        actionCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * FileProvider builds a content URI under AppConstants.FILE_PROVIDER_AUTHORITY and throws
     * IllegalArgumentException if the file lies outside that provider's configured paths. The
     * read-grant flag lets the receiving app open the URI, and the MIME type is guessed from the
     * file name.
     */
    public final void shareFile(String filePath) {
        File f = new File(filePath);
        StringBuilder builder = new StringBuilder();
        builder.append(">>>>>>>>>>> file path ::: ");
        builder.append(f.getAbsolutePath());
        String s1 = builder.toString();
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setType(URLConnection.guessContentTypeFromName(f.getName()));
        intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), AppConstants.FILE_PROVIDER_AUTHORITY, f));
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(Intent.createChooser(intentShareFile, "Share File"));
    }

    /**
     * The okText button dismisses the dialog and calls startStatementFlow again, so a failed
     * export retries with the saved pin or the passcode. Cancel, back or a touch outside only
     * dismisses.
     */
    public final void showConfirmDialog(final String title, String message, String okText, String cancelText) {
        int SDK_VERSION = Build.VERSION.SDK_INT;
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_view, null);
        TextView titleField = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryField = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
        titleField.setText(title);
        actionOk.setText(okText);
        actionCancel.setText(cancelText);
        summaryField.setLineSpacing(0, 1.4F);
        alertDialog = UiHelper.createTextDialog(summaryField, message, builder, dialogView);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        actionOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                startStatementFlow();
            }
        });

        actionCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
