/*
 * Shows an account statement screen and lets the user share it as a PDF. The statement loads only
 * after the passcode screen returns: onActivityResult puts a value in pin, and fetchStatement then
 * runs StatementTask. In the background, StatementTask calls ApiClient.fetchForexStatement, totals
 * money in and out, and groups the entries into month sections. onPostExecute then draws those
 * sections into statementLayout on a worker thread. When sharePending is set, the same task asks
 * for a PDF instead, writes it to the cache directory and offers it through a share chooser. The
 * background work hands results back to the UI through fragment fields such as status, statusDesc,
 * monthGroups and pdfPath.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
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

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import app.codec.PdfByteConverter;

public class StatementFragment extends Fragment {
    /**
     * Static, so any screen can set it; onResume clears it and reloads exactly once on the next
     * resume of any instance.
     */
    public static boolean needsReload = false;

    /**
     * Static account map whose "type" entry StatementTask reads when it is built;
     * onActivityCreated falls back to the session's default account only when the map is empty.
     */
    public static HashMap<String, String> accountInfo = new HashMap<>();
    public ArrayList<BillItem> transactions = new ArrayList<>();
    /**
     * Static period code shared by every instance. 5 highlights the third link, 2 the second, and
     * any other value the first. onActivityCreated overwrites it from preferences, with 5 as the
     * default.
     */
    public static int statementPeriod = 5;
    /**
     * Static account number sent with every statement request; onActivityCreated copies it from
     * the hosting activity's "accNum" intent extra.
     */
    public static String accountNumber = "";
    public TextView moneyInText, moneyOutText, link1View, link2View, link3View, filterLabel, moneyInTitle, moneyOutTitle;
    public TextView transactionStatusView, amountLabelView, amountView, summaryView, actionView, serviceLabelView;
    public LinearLayout serviceStatusLayout, filterLayout, linksHolder;
    public EditText searchField;
    public Typeface lightFont, mediumFont, regularFont, boldFont;
    public AlertDialog dialog;

    public MyApplication app;
    public Typeface titleFont;
    /**
     * Result code of the last request: 1 means success and 0 means failure, including any
     * exception caught in doInBackground. For PDF requests it is rewritten to 1 only when savePdf
     * returned a non-empty path.
     */
    public int status;
    public String statusDesc = "";
    /**
     * Set by shareStatement and cleared at the start of StatementTask.doInBackground, so it
     * switches only the next fetch to a PDF request.
     */
    public boolean sharePending;
    public CardView shareCard;
    public ListView statementList;
    public LinearLayout statementLayout;
    public FirebaseAnalytics analytics;

    /**
     * Picking the period already in use reloads only when the statement is empty, while a new
     * period always reloads through the passcode screen. This method does not persist the value;
     * requestStatement does that.
     */
    public final void setStatementPeriod(final int statementPeriod) {
        if (statementPeriod == StatementFragment.statementPeriod) {
            refreshIfEmpty();
        } else {
            StatementFragment.statementPeriod = statementPeriod;
            reloadStatement();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field may still be null if the fragment resumes before onActivityCreated has run, or
        // after a process restart.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        if (needsReload) {
            needsReload = false;
            reloadStatement();
        }
    }

    /**
     * Stores the period in preferences without changing statementPeriod or reloading. It also logs
     * an analytics label that maps 5 to "6 Months", 2 to "3 Months" and any other code to "2
     * Months". analytics and prefsEditor come from onActivityCreated, so call this only after that
     * has run.
     */
    public final void requestStatement(final int period) {
        SavePeriodTask savePeriodTask = new SavePeriodTask(period);
        savePeriodTask.execute();

        Bundle bundle = UiHelper.createBundle("statement_period", period == 5 ? "6 Months" : period == 2 ? "3 Months" : "2 Months");
        analytics.logEvent("view_full_statement", bundle);
    }

    public void shareStatement() {
        // Without write access the method requests both storage permissions under request code 6
        // and returns, so the share is not continued within this call and the user must start it
        // again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
            return;
        }
        try {
            String userId = app.getSession().phoneNumber;
            // Set before the pin check so that the fetch that runs after the passcode screen
            // returns is also a PDF request.
            this.sharePending = true;
            // A pin saved by an earlier successful load skips the passcode screen; an empty saved
            // pin means the user must go through PasscodeActivity first.
            if (!app.getSession().savedPin.equals("")) {
                this.pin = app.getSession().savedPin;
                fetchStatement();
            } else {
                openPasscode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StatementFragment() {
        new SparseArray<>();
        new Stack<>();
    }

    /**
     * Used as the first load from onActivityCreated, by setStatementPeriod when the period is
     * unchanged, and by the retry dialog.
     */
    public final void refreshIfEmpty() {
        if (transactions.isEmpty()) {
            reloadStatement();
        }
    }

    /**
     * Each reload goes through the passcode screen; the statement itself is fetched only once
     * onActivityResult gets request code 522 back.
     */
    public final void reloadStatement() {
        requestCache.clear();
        openPasscode();
    }

    public final void openPasscode() {
        Intent intent = new Intent(getActivity(), PasscodeActivity.class);
        // Started from the fragment, not the activity, so the result is delivered to this
        // fragment's onActivityResult under request code 522.
        startActivityForResult(intent, 522, null);
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    public final void fetchStatement() {
        // Guards against an empty pin, which would otherwise be sent with the request.
        if (pin.equals("")) {
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
        } else {
            if (pinDialog != null) {
                pinDialog.dismiss();
            }
            StatementTask statementTask = new StatementTask();
            int sdkVersion = Build.VERSION.SDK_INT;
            // On HONEYCOMB and later, execute() queues tasks on one serial executor. The thread
            // pool lets this task run alongside PreloadTask instead of waiting behind it.
            if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                statementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else
                statementTask.execute();
        }

    }


    public HashMap<String, Integer> requestCache = new HashMap<>();
    public double moneyIn, moneyOut;
    public ArrayList<BillItem> pendingItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Typefaces are built once here and applied later by onActivityCreated, the dialogs and
        // the row builder, so those calls rely on onCreate having run.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        Typeface thin = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        Typeface montserratLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        Typeface montLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface montserratMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface montserratThin = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Thin.ttf");
        Typeface montserratLightItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light-Italic.ttf");
        Typeface montRegularItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light-Italic.ttf");
        Typeface montserratSemiBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");

        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");

        int sdkVersion = Build.VERSION.SDK_INT;
        // Installing a VmPolicy built with no options replaces the process-wide VM policy with one
        // that has no checks enabled.
        if (sdkVersion > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Only references to the views are kept here. Fonts, listeners and visibility are set in
        // onActivityCreated, after the activity and application are available.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.forex_statement_fragment, container, false);
        ExpandableListView expandableListView = (ExpandableListView) view.findViewById(R.id.transactions_list);
        statementList = (ListView) view.findViewById(R.id.listView);
        transactionStatusView = (TextView) view.findViewById(R.id.status_transaction_status);
        serviceLabelView = (TextView) view.findViewById(R.id.status_service_label);
        moneyInText = (TextView) view.findViewById(R.id.money_in);
        moneyOutText = (TextView) view.findViewById(R.id.money_out);
        moneyInTitle = (TextView) view.findViewById(R.id.money_in_title);
        moneyOutTitle = (TextView) view.findViewById(R.id.money_out_title);
        amountLabelView = (TextView) view.findViewById(R.id.status_amount_label);
        amountView = (TextView) view.findViewById(R.id.status_amount);
        summaryView = (TextView) view.findViewById(R.id.status_summary);
        actionView = (TextView) view.findViewById(R.id.status_action);
        TextView amountSeparator = (TextView) view.findViewById(R.id.status_amount_separator);
        serviceStatusLayout = (LinearLayout) view.findViewById(R.id.service_status_layout);

        TextView userAccountInfo = (TextView) view.findViewById(R.id.user_account_info);
        RelativeLayout profileInfoHolder = (RelativeLayout) view.findViewById(R.id.profile_info_holder);
        linksHolder = (LinearLayout) view.findViewById(R.id.links_holder);
        link1View = (TextView) view.findViewById(R.id.link_1);
        link2View = (TextView) view.findViewById(R.id.link_2);
        link3View = (TextView) view.findViewById(R.id.link_3);
        filterLabel = (TextView) view.findViewById(R.id.link_filter_label);
        filterLayout = (LinearLayout) view.findViewById(R.id.link_filter);

        statementLayout = (LinearLayout) view.findViewById(R.id.linearStatementView);
        shareCard = (CardView) view.findViewById(R.id.share_statement);
        searchField = (EditText) view.findViewById(R.id.txtSearch);
        searchField.setTypeface(lightFont);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        app = (MyApplication) getActivity().getApplication();
        // Opens the preferences file that holds PS_STATEMENT_PERIOD; prefsEditor is kept for
        // SavePeriodTask.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Amounts are formatted with US number rules and ',' as the grouping separator, whatever
        // the device locale.
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(symbols);
        if (accountInfo.isEmpty())
            accountInfo = app.getSession().defaultAccount;
        serviceStatusLayout.setVisibility(View.GONE);

        // The saved period overrides the static value on every activity creation, so a value set
        // through setStatementPeriod but never saved is lost here.
        statementPeriod = prefs.getInt("PS_STATEMENT_PERIOD", 5);
        String logBank = " --> " + getActivity().getIntent().getStringExtra("accNum");
        accountNumber = getActivity().getIntent().getStringExtra("accNum");
        String logBank2 = " --> " + accountNumber;

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareStatement();
            }
        });

        // Loads the user session in the background, behind its own progress dialog, while the
        // screen finishes setting up.
        PreloadTask preloadTask = new PreloadTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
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
        link1View.setTypeface(lightFont);
        link2View.setTypeface(lightFont);
        link3View.setTypeface(lightFont);

        // The highlighted link follows the period code: 5 selects link3View, 2 selects link2View,
        // and anything else selects link1View.
        if (statementPeriod == 5) {
            highlightLink(link3View);
        } else if (statementPeriod == 2) {
            highlightLink(link2View);
        } else {
            highlightLink(link1View);
        }

        // Each listener is given this fragment so it can call back into it.
        linksHolder.setOnClickListener(new NoOpClickListener4(this));
        link1View.setOnClickListener(new TabSelectClickListener(this));
        link2View.setOnClickListener(new StepTwoClickListener(this));
        link3View.setOnClickListener(new StepClickListener32(this));
        // On a fresh screen transactions is empty, so this opens the passcode screen and starts
        // the first load.
        refreshIfEmpty();
    }

    /**
     * Resets all three links to the default colour and light font before emphasising the chosen
     * one; without the reset, a previously highlighted link would stay bold.
     */
    public final void highlightLink(TextView link) {
        link1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        link2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        link3View.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        link1View.setTypeface(lightFont);
        link2View.setTypeface(lightFont);
        link3View.setTypeface(lightFont);
        link.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_highlighted));
        link.setTypeface(mediumFont);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        switch (requestCode) {
            // result of the passcode screen opened by openPasscode()
            case 522:
                if (app == null)
                    app = (MyApplication) getActivity().getApplication();
                if (resultCode == Activity.RESULT_OK) {
                    // The passcode screen reports success through RESULT_OK. The non-empty string
                    // from app.getSelectedAccount() is then used as the pin for this fetch.
                    if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                        this.pin = app.getSelectedAccount();
                        fetchStatement();
                        return;
                    }
                }
                // A cancelled or failed passcode closes the activity only when no statement rows
                // are shown yet; after a successful load, the existing statement stays on screen.
                if (statementLayout.getChildCount() == 0) {
                    getActivity().finish();
                }
                break;
        }
    }


    public AlertDialog pinDialog;
    /**
     * Runs one statement or PDF request per instance. The result goes back through the fragment
     * fields status, statusDesc, monthGroups, entries, pdfPath and the totals, not through the
     * Boolean result, which is always null.
     */
    public class StatementTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Created together with the task, so the task must be built on the UI thread while the
         * fragment is attached to an activity.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /**
         * Read once when the task is constructed, so later changes to accountInfo do not affect a
         * task that is already built.
         */
        public String type = accountInfo.get("type");
        public String requestType = "";
        public String pdfData = "";

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            // Clears the previous result on the UI thread before the background work starts, so
            // month groups and totals from an earlier period or account do not carry over.
            transactions.clear();
            pendingItems.clear();
            monthGroups.clear();
            entries.clear();
            creditTotal = 0;
            debitTotal = 0;

        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                if (type.equals("1")) {
                    requestType = "STATS";
                } else if(type.equals("5")){
                    requestType = "STATS_TERM_DEPOSIT";
                } else if(type.equals("7")){
                    requestType = "STATS_NYUMBA_YANGU";
                } else if(type.equals("6")){
                    requestType = "STATS_TERM_DEPOSIT_FXD";
                }

                JSONObject jsonObject;
                // The flag is cleared before the network call, so a failed PDF request does not
                // turn the next ordinary load into another PDF request.
                if (sharePending) {
                    sharePending = false;
                    requestType = "PDFSTATSFX";
                    jsonObject = ApiClient.fetchForexStatement(getActivity(), new AesCipher(app, true), app,
                            requestType, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber,
                            accountNumber, pin, app.getSession().phoneNumber, 0.0, statementPeriod,app.getSession().defaultAccount.get("accNum"));
                } else {
                    requestType = "STATS_FX";
                    jsonObject = ApiClient.fetchForexStatement(getActivity(), new AesCipher(app, true), app, "STATS_FX", app.getSession().installationId,
                            app.getSession().subscriberId, app.getSession().phoneNumber, accountNumber, pin,
                            app.getSession().phoneNumber, 0.0, statementPeriod,app.getSession().defaultAccount.get("accNum"));
                }
                // getInt and getString throw when a key is missing; the catch blocks below turn
                // that into status 0 with the generic message.
                status = jsonObject.getInt("status");
                statusDesc = jsonObject.getString("status_desc");

                if (requestType.equals("PDFSTATSFX")) {
                    if (status == 1) {
                        pdfData = jsonObject.optString("pdfData");
                        // Set to 0 before savePdf runs, so that an exception from savePdf leaves
                        // the request marked as failed.
                        status = 0;
                        pdfPath = savePdf(pdfData);
                        // savePdf returns an empty string on failure, so the status ends up 1 only
                        // when a file path was actually written.
                        status = pdfPath.equals("") ? 0 : 1;
                    }
                } else {
                    if (status == 1) {
                        // The totals restart only when a successful response arrives.
                        moneyIn = 0;
                        moneyOut = 0;
                        JSONObject statement = jsonObject.getJSONObject("statement");
                        // Copying the keys into a TreeMap orders them as strings; the loop below
                        // then walks them from last to first. For keys "1", "2" and "10" the
                        // sorted order is "1", "10", "2", so the entries are processed as "2",
                        // "10", "1".
                        SortedMap<String, String> sortedList = new TreeMap<>();
                        Iterator<String> statementKeys = statement.keys();
                        while (statementKeys.hasNext()) {
                            String key = statementKeys.next();
                            sortedList.put(key, statement.getString(key));
                        }
                        ArrayList<String> keyList = new ArrayList<>(sortedList.keySet());

                        for (int x = keyList.size() - 1; x >= 0; x--) {
                            String key = keyList.get(x);

                                String keyValue = sortedList.get(key);
                                // Each value is itself a JSON object string. Its fields "1" to "6"
                                // are read as the date, description, reference, debit/credit flag,
                                // amount and currency number.
                                JSONObject jsonEntries = new JSONObject(keyValue);
                                String trnDate = jsonEntries.getString("1");
                                final String drCrFlag = jsonEntries.getString("4").trim();
                                final double trnAmount = jsonEntries.getDouble("5");
                                String trnDesc = jsonEntries.getString("2").trim();
                                final String ccyNum = jsonEntries.getString("6").trim();
                                String ccySymbol = " " + ccyNum;
                                String trnRef = jsonEntries.getString("3");

                                // Overwritten on every entry, so the summary shows the currency of
                                // the last entry processed, which is the one with the smallest
                                // key.
                                currencyCode = ccyNum;

                                ParsedTransaction transaction = new ParsedTransaction(trnDate, drCrFlag, trnAmount, ccyNum, trnDesc, trnRef);

                                TransactionData statementEntry = new TransactionData(trnDate, trnAmount, ccyNum, trnRef, drCrFlag, trnDesc);

                                // The four date strings all come from the same transaction field.
                                // monthDate becomes the group subtitle used for sorting, and
                                // dateDate becomes the title used to match groups and entries.
                                String monthDate = AppUtils.toYearMonthCompact(transaction.currency).trim();
                                String dateDate = AppUtils.formatMonthYearLong(transaction.currency).trim();
                                String shortDate = AppUtils.formatMonthShort(transaction.currency).trim();
                                String sTitledDate = AppUtils.formatMonthYear(transaction.currency).trim();


                            // An entry counts as money in only when transaction.name equals "+";
                            // any other value is added to the money-out totals.
                            if (transaction.name.equals("+")) {
                                creditTotal += transaction.balance;
                                moneyIn = moneyIn + transaction.balance;
                            } else {
                                debitTotal += transaction.balance;
                                moneyOut = moneyOut + transaction.balance;
                            }

                                entries.add(statementEntry);
                                String log = ">>>>>>>> currentMonth date :::: " + shortDate + " >>>>monthDate ::: " + dateDate;

                                SectionGroup monthGroup = new SectionGroup();
                            // An entry whose short month string is empty starts no group of its
                            // own; it can still be listed under a group whose title matches.
                            if (!shortDate.equals("")) {
                                monthGroup.setTitle(dateDate);
                                monthGroup.setSubtitle(monthDate);
                                String log1 = ">>>>>>>> month date added :::: " + dateDate + ">>> " + monthGroups.size();
                                boolean isDateUnique = true;
                                // Linear search by title keeps exactly one group per month title;
                                // the first entry seen for a month creates that month's group.
                                for (int j = 0; j < monthGroups.size(); j++) {
                                    if (monthGroups.get(j).getTitle().equals(dateDate)) {
                                        isDateUnique = false;
                                        break;
                                    }
                                }
                                if (isDateUnique)
                                    monthGroups.add(monthGroup);
                            }
                        }


                        // Every entry is compared against every group. An entry joins a group when
                        // formatMonthYearLong of its description equals the group title, and a new
                        // TransactionData is built from its fields for that group.
                        for (int i = 0; i < monthGroups.size(); i++) {
                            String tDate = monthGroups.get(i).title;

                            for (int j = 0; j < entries.size(); j++) {
                                TransactionData se = new TransactionData(entries.get(j).name, entries.get(j).amount, entries.get(j).currency, entries.get(j).account, entries.get(j).reference, entries.get(j).description);
                                String mDate = AppUtils.formatMonthYearLong(entries.get(j).description);
                                if (mDate.equals(tDate)) {
                                    monthGroups.get(i).getItems().add(se);
                                }
                            }

                            String log2 = ">>>>>>>> sorted list date size :::: " + monthGroups.get(i).items.size();
                        }

                        // Groups are ordered by a descending string comparison of their subtitles,
                        // and the entries in each group by a descending string comparison of their
                        // descriptions.
                        Collections.sort(monthGroups, new DateDescComparator());

                        for (int i = 0; i < monthGroups.size(); i++) {
                            Collections.sort(monthGroups.get(i).items, new EntryDateComparator());
                        }

                    }

                }


            } catch (IOException e3) {
                // All three failure kinds leave the same status 0 and the same generic message,
                // which onPostExecute then shows in a dialog.
                status = 0;
                statusDesc = "Sorry, we could not process your request.";
            } catch (JSONException e2) {
                status = 0;
                statusDesc = "Sorry, we could not process your request.";
            } catch (Exception e) {
                status = 0;
                statusDesc = "Sorry, we could not process your request.";
            }
            return null;
        }

        // newest month first
        public class DateDescComparator implements Comparator<SectionGroup> {
            @Override
            public int compare(SectionGroup a, SectionGroup b) {
                // Compares subtitles as plain strings, so the order is chronological only if the
                // subtitle text sorts that way.
                return b.subtitle.compareTo(a.subtitle);
            }
        }

        public class EntryDateComparator implements Comparator<TransactionData> {
            @Override
            public int compare(TransactionData a, TransactionData b) {
                // Descending string comparison of description, the field the month grouping also
                // formats as a date.
                return b.description.compareTo(a.description);
            }
        }


        @Override
        public void onPostExecute(Boolean result) {
            try {
                // Dismisses the dialog only while it is still shown.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!requestType.equals("PDFSTATSFX")) {
                    // Ordinary loads show results only when at least one month group was built.
                    // Otherwise statusDesc appears in the retry dialog, with success wording
                    // replaced by a no-entries message.
                    if (!monthGroups.isEmpty()) {
                        filterLayout.setVisibility(View.VISIBLE);
                        updateSummary();
                        // Passes a fresh copy so that showMonthGroups can tell this call apart
                        // from later ones by list identity.
                        showMonthGroups(new ArrayList<>(monthGroups));

                    } else {
                        if (statusDesc.contains("successfully") || statusDesc.contains("processed"))
                            statusDesc = "There are currently no statement entries for this account.";
                        String log = ">>>>>>>>>>  111  -->" + statusDesc;
                        showRetryDialog("Sorry", statusDesc);
                    }

                    // A successful load stores the pin in the session so later shares can skip the
                    // passcode screen, and restarts the session timer.
                    if (status == 1) {
                        app.getSession().savedPin = pin;
                        app.restartTimer();
                    }
                } else {
                    // For PDF requests, status 1 means a file was saved. Any other status,
                    // including 4, shows the same dialog, whose RETRY button calls shareStatement
                    // again.
                    if (status == 1) {
                        showShareDialog("Share Statement", "The statement shared will be in the form of a password protected PDF document. In order to access the document, use the first 6 digits of this account's account number.");
                    } else if (status == 4) {
                        if (statusDesc.contains("successfully") || statusDesc.contains("processed"))
                            statusDesc = "There are currently no statement entries for this account.";
                        showDialog("Sorry", statusDesc, "RETRY", "CANCEL");
                    } else {
                        if (statusDesc.contains("successfully") || statusDesc.contains("processed"))
                            statusDesc = "There are currently no statement entries for this account.";
                        showDialog("Sorry", statusDesc, "RETRY", "CANCEL");
                    }
                }


            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens a dialog that only the OK button can close, because the cancel button is hidden and
     * back and outside taps are disabled. OK opens the share chooser for the file in pdfPath.
     */
    public final void showShareDialog(final String title, String message) {
        AlertDialog.Builder builder;
        int sdKVersion = Build.VERSION.SDK_INT;
        // A Holo light dialog theme is used on HONEYCOMB and later; older versions use the
        // activity's own theme.
        if (sdKVersion >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        @SuppressLint("InflateParams") final View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        TextView titleText = (TextView) layout.findViewById(R.id.title);
        TextView summary = (TextView) layout.findViewById(R.id.summary);
        TextView okText = (TextView) layout.findViewById(R.id.action_ok);
        TextView cancelText = (TextView) layout.findViewById(R.id.action_cancel);
        summary.setText(MyApplication.toHtmlText(message));
        summary.setTextColor(getResources().getColor(R.color.text_black));
        titleText.setText(title);
        okText.setText("OKAY");
        cancelText.setText("CANCEL");

        titleText.setTypeface(mediumFont);
        summary.setTypeface(lightFont);
        okText.setTypeface(titleFont);
        cancelText.setTypeface(titleFont);

        dialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.3f, builder, layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
        shareFile(pdfPath);
            }
        });

        cancelText.setVisibility(View.GONE);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shares the saved file through a FileProvider content URI instead of a raw path. The
     * read-grant flag lets the app chosen from the chooser open a file that lives in this app's
     * cache directory.
     */
    public final void shareFile(String filePath) {
        File file = new File(filePath);
        UiHelper.newBuilder(">>>>>>>>>>> file path ::: ").append(file.getAbsolutePath()).toString();
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        // The MIME type is guessed from the file name's extension, which savePdf always sets to
        // ".pdf".
        intentShareFile.setType(URLConnection.guessContentTypeFromName(file.getName()));
        intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), AppConstants.FILE_PROVIDER_AUTHORITY, file));
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(Intent.createChooser(intentShareFile, "Share File"));
    }

    /**
     * Opens a cancellable error dialog for PDF failures. The ok button runs shareStatement again,
     * which re-checks the permission and reuses the saved pin when one exists.
     */
    public final void showDialog(final String title, final String message, final String ok, final String cancel) {
        AlertDialog.Builder builder;
        int sdKVersion = Build.VERSION.SDK_INT;
        if (sdKVersion >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.dialog_view, null);
        TextView titleText = (TextView) layout.findViewById(R.id.title);
        TextView summary = (TextView) layout.findViewById(R.id.summary);
        TextView okText = (TextView) layout.findViewById(R.id.action_ok);
        TextView cancelText = (TextView) layout.findViewById(R.id.action_cancel);
        titleText.setText(title);
        okText.setText(ok);
        cancelText.setText(cancel);
        summary.setLineSpacing(0f, 1.4f);
        dialog = UiHelper.createTextDialog(summary, message, builder, layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                shareStatement();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saves the chosen period code off the UI thread. commit() writes synchronously, and any
     * exception is swallowed, so a failed save leaves the old value in preferences.
     */
    public class SavePeriodTask extends AsyncTask<String, String, Boolean> {
        public int period;

        public SavePeriodTask(int period) {
            this.period = period;
        }

        @Override
        public Boolean doInBackground(String... args) {
            try {
                prefsEditor.putInt("PS_STATEMENT_PERIOD", period);
                prefsEditor.commit();
            } catch (Exception e) {
            }
            return null;
        }
    }


    /**
     * Holds the pin for the current fetch. It comes from the passcode result or the session's
     * saved pin, and fetchStatement refuses to run while it is empty.
     */
    public String pin = "";

    /**
     * Shown when an ordinary load produced no month groups. It cannot be dismissed without a
     * choice: RETRY reloads through refreshIfEmpty, and CANCEL closes the activity.
     */
    public final void showRetryDialog(final String title, String message) {
        AlertDialog.Builder builder;
        int sdKVersion = Build.VERSION.SDK_INT;
        if (sdKVersion < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        }
        @SuppressLint("InflateParams") final View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        TextView titleText = (TextView) layout.findViewById(R.id.title);
        TextView summary = (TextView) layout.findViewById(R.id.summary);
        TextView okText = (TextView) layout.findViewById(R.id.action_ok);
        TextView cancelText = (TextView) layout.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts(message, summary, titleText, title, okText, "RETRY");
        cancelText.setText("CANCEL");

        titleText.setTypeface(mediumFont);
        summary.setTypeface(lightFont);
        okText.setTypeface(titleFont);
        cancelText.setTypeface(titleFont);

        dialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.3f, builder, layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                refreshIfEmpty();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Filled in the background by StatementTask and read on the UI thread in onPostExecute;
     * onPreExecute clears it before each run.
     */
    public ArrayList<SectionGroup> monthGroups = new ArrayList<>();
    public ArrayList<TransactionData> entries = new ArrayList<>();
    public DecimalFormat amountFormat;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public double debitTotal = 0, creditTotal = 0;
    public String currencyCode;
    /**
     * Empty until a PDF is saved. showShareDialog passes it to shareFile, so it must hold a real
     * path whenever status is 1 for a PDF request.
     */
    public String pdfPath = "";

    /**
     * Shows the totals gathered by the last successful load, each prefixed with currencyCode and a
     * space. The plain list view is hidden because the month sections are drawn into
     * statementLayout instead.
     */
    public final void updateSummary() {
        moneyInText.setTypeface(mediumFont);
        moneyOutText.setTypeface(mediumFont);
        moneyInTitle.setTypeface(lightFont);
        moneyOutTitle.setTypeface(lightFont);
        UiHelper.showFormattedDouble(moneyIn, new StringBuilder().append(currencyCode).append(" "), moneyInText);
        UiHelper.showFormattedDouble(moneyOut, new StringBuilder().append(currencyCode).append(" "), moneyOutText);
        statementList.setVisibility(View.GONE);
    }

    public File pdfFolder;
    /**
     * Identifies the most recent list passed to showMonthGroups; rows built for an older list are
     * dropped instead of being added.
     */
    private ArrayList<SectionGroup> shownGroups;

    public final String savePdf(String content) {
        try {
            // The file name has only day resolution, so a second statement saved on the same day
            // overwrites the first.
            String dateTime = new SimpleDateFormat("MMM_dd,yyyy", Locale.getDefault()).format(new Date());
            String fileName = dateTime + ".pdf";
            pdfFolder = new File(getActivity().getCacheDir(), "statements");
            // Creates the statements folder under the cache directory if it is missing; an
            // existing folder is reused.
            pdfFolder.mkdirs();
            // The response text is turned into raw PDF bytes by PdfByteConverter before anything
            // is written to disk.
            byte[] pdfAsBytes = PdfByteConverter.decode(content);
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(new File(pdfFolder, fileName)));
            try {
                dos.write(pdfAsBytes);
            } finally {
                dos.close();
            }
            return new File(pdfFolder, fileName).getPath();
        } catch (Exception e) {
            // On any failure an error dialog with a single OK action is shown, and the method
            // falls through to return an empty string, which doInBackground reads as failure.
            AlertDialog.Builder builder;
            int sdKVersion = Build.VERSION.SDK_INT;
            if (sdKVersion < Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(getActivity());
            } else {
                builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.dialog_view, null);
            TextView titleText = (TextView) layout.findViewById(R.id.title);
            TextView summary = (TextView) layout.findViewById(R.id.summary);
            TextView okText = (TextView) layout.findViewById(R.id.action_ok);
            TextView cancelText = (TextView) layout.findViewById(R.id.action_cancel);
            titleText.setText("Error");
            RelativeLayout okLayout = (RelativeLayout) layout.findViewById(R.id.link_action_ok);
            RelativeLayout cancelLayout = (RelativeLayout) layout.findViewById(R.id.link_action_cancel);
            okText.setText("OK");
            cancelText.setText("CANCEL");
            summary.setLineSpacing(0f, 1.4f);
            dialog = UiHelper.createTextDialog(summary, "An error occurred while processing your request", builder, layout);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            okLayout.setOnClickListener(new DismissDialogClickListener8(this));

            // Only the OK action stays visible, so the error dialog cannot be cancelled any other
            // way.
            cancelLayout.setVisibility(View.GONE);

            cancelLayout.setOnClickListener(new DismissListener5(this));
            dialog.show();
            e.printStackTrace();
            String log = ">>>>>>>>>>>. quote statement error :::::::: " + e;
        }
        return "";
    }

    /**
     * Clears the current rows, then builds one section per group on a new thread. Each finished
     * view is posted to the UI thread with runOnUiThread.
     */
    public final void showMonthGroups(final ArrayList<SectionGroup> groups) {
        UiHelper.newBuilder(">>>>>> month sizes ").append(groups.size()).toString();
        statementLayout.removeAllViews();
        // Recorded before the thread starts, so a later call replaces it; rows from this call are
        // then skipped by the identity check below.
        shownGroups = groups;
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < groups.size(); i++) {
                    @SuppressLint("InflateParams") final View rowView = LayoutInflater.from(activity).inflate(R.layout.fx_trans_main_row, statementLayout, false);
                    TextView dateView = (TextView) rowView.findViewById(R.id.date);
                    dateView.setVisibility(View.VISIBLE);
                    final LinearLayout detailHolder = (LinearLayout) rowView.findViewById(R.id.detail_holder);

                    dateView.setTypeface(boldFont);

                    String tDate = groups.get(i).title;
                    // Group titles are parsed as dd/MM/yyyy and shown as "MMM, yyyy". When parsing
                    // fails, the raw title is shown unchanged.
                    SimpleDateFormat sdf = UiHelper.createDateFormat("dd/MM/yyyy");
                    try {
                        tDate = DateFormat.format("MMM, yyyy", sdf.parse(tDate).getTime()).toString();
                    } catch (ParseException e) {
                    }
                    dateView.setText(tDate);
                    String log2 = ">>>>>> month name " + groups.get(i).title + ">>>>> size " + groups.get(i).items.size();
                    for (int j = 0; j < groups.get(i).items.size(); j++) {
                        final View detailRow = LayoutInflater.from(activity).inflate(R.layout.fx_trans_detail_row, detailHolder, false);
                        TextView amount = (TextView) detailRow.findViewById(R.id.amount);
                        TextView date = (TextView) detailRow.findViewById(R.id.date);
                        final TextView narration = (TextView) detailRow.findViewById(R.id.narration);


                        narration.setTypeface(regularFont);
                        amount.setTypeface(boldFont);
                        date.setTypeface(boldFont);

                        String log1 = ">>>>>>>>>>>> narr >>>> " + groups.get(i).items.get(j).account;
                        // Each amount is shown with its own entry's currency, unlike the summary,
                        // which uses a single currencyCode for all totals.
                        UiHelper.showFormattedDouble(groups.get(i).items.get(j).amount, new StringBuilder().append(groups.get(i).items.get(j).currency).append(" "), amount);
                        date.setText(AppUtils.formatDateLong(groups.get(i).items.get(j).description));
                        narration.setText("(" + groups.get(i).items.get(j).account + ")");
                        // Detail rows go into their section's holder on the UI thread, before the
                        // section itself is attached below.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                detailHolder.addView(detailRow);
                            }
                        });
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Compares references, not contents. onPostExecute always passes a new
                            // copy, so a newer load makes this false and stops stale sections from
                            // being added.
                            if (shownGroups == groups)
                                statementLayout.addView(rowView);
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Shows a "Loading..." dialog while BankHelper.loadUserSession fills in the session in the
     * background, then dismisses it.
     */
    public class PreloadTask extends AsyncTask<String, String, Boolean> {
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Dismissal is wrapped in a try block, so an exception thrown while dismissing, for
            // example after the activity has gone, is swallowed.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

}
