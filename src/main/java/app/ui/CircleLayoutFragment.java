/*
 * Shows a spending breakdown by category, with a pie or line chart, per-category budget rows and a
 * choice of period. onActivityCreated starts PreloadTask, which loads the user session and then
 * calls setupViews; setupViews works out this month's and last month's keys and labels, then calls
 * requestPasscode. requestPasscode reuses a saved pin or gets one from PasscodeActivity, and with
 * it fetchStatement runs StatementFetchTask. That task groups the fetched records by year-month
 * into static maps on DashboardActivity, picks the current period and calls refreshData, which
 * draws everything. Much of the state lives in static fields of DashboardActivity,
 * StatementFilterActivity and AccountFragment, so the order of these calls matters.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;

import ke.co.hfgroup.android.AccountActivityListActivity;
import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.HFCSecurityQuestionsActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StatementFilterActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ColorTemplate;

/**
 * Lint treats this class as targeting at least this API level, but each executeOnExecutor call
 * still checks SDK_INT at runtime before it uses the thread pool.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CircleLayoutFragment extends Fragment {
    /**
     * Assigned in onActivityCreated. onResume and onActivityResult also assign it when it is still
     * null, before either one uses it.
     */
    public MyApplication app;
    public FirebaseAnalytics analytics;
    /**
     * US-locale number format with ',' for grouping, built in onActivityCreated before PreloadTask
     * starts, so it exists before any total is rendered; with the default three fraction digits,
     * 12345.5 formats as 12,345.5.
     */
    public DecimalFormat amountFormat;

    /**
     * Set from the "nmtargets" string on a successful fetch. A value that is not an integer throws
     * NumberFormatException, which ends in the generic catch of doInBackground.
     */
    public static int numTargets = 0;

    /**
     * Shown in onPreExecute while a fetch runs, hidden in onPostExecute, and shown again on the
     * error branch.
     */
    public LinearLayout loadingLayout;
    /**
     * Made visible only when a successful fetch leaves transactionsByMonth with no keys;
     * setupViews gives it a click listener.
     */
    public LinearLayout retryLayout;

    /**
     * Holds the dialog built most recently by showErrorDialog or showInfoDialog; the button
     * listeners dismiss through this field, so a newer dialog replaces the reference.
     */
    public AlertDialog resultDialog;

    public RelativeLayout createBudgetHolder;
    public RelativeLayout spendingPeriodHolder;
    public RelativeLayout totalExpenseHolder;
    public RelativeLayout chartHolder;
    public LinearLayout chartCenterView;

    public LineChart lineChart;

    public PieChart pieChart;

    /**
     * Filled from the session's saved pin or from the passcode result. fetchStatement refuses an
     * empty value, and a successful fetch copies it back into the session as savedPin.
     */
    public String pin = "";
    /**
     * Written by StatementFetchTask on the background thread and read by showErrorDialog on the UI
     * thread; 122 switches the dialog's second button to the forgot-pin path.
     */
    public int statusCode = 0;

    public ImageView lineChartImageLink;
    public ImageView pieChartImageLink;

    public TextView periodLabel;
    public TextView totalExpenseLabel;
    public TextView budgetText;

    public Typeface lightFont;
    public Typeface mediumFont;
    public Typeface semiBoldFont;
    public Typeface regularFont;

    public LinearLayout categoriesLayout;

    /**
     * Sum of record amounts for the selected period; renderCategories resets it to 0 and rebuilds
     * it on each call.
     */
    public double totalExpense;

    /**
     * One-shot flag: the next onResume clears it and re-renders the categories once.
     */
    public static boolean needsRefresh = false;

    public TextView retryText1;
    public TextView retryText2;

    /**
     * Year-month keys for this month and last month, assigned in setupViews. They index
     * DashboardActivity.transactionsByMonth and totalsByMonth.
     */
    public String firstDateKey;
    public String secondDateKey;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public CircleLayoutFragment() {
        new Stack<String>();
    }

    /**
     * Configuration goes through static fields rather than intent extras: the title and a
     * ButtonStyle with the default client colors are both set before startActivity.
     */
    public final void openAccountList() {
        AccountActivityListActivity.TRANSACTIONS_TITLE = "Activity";

        AccountFragment.settings = new ButtonStyle(
                0, 0, 0, "",
                R.color.client_default_color,
                R.color.client_default_color_darker,
                R.drawable.circle_outline_acc_acivity_list
        );

        Intent intent = new Intent(getActivity(), AccountActivityListActivity.class);
        startActivity(intent, null);
    }

    /**
     * The four fields below are written by RefreshSessionTask: customerId comes from the session
     * phone number, sessionKey from its country code, authToken from the timestamp token, and
     * securityData from the "datarr" reply.
     */
    public String authToken;
    public String customerId;
    public String sessionKey;
    public String securityData;

    /**
     * The four lists below are rebuilt together by the pie branch of updateCharts and stay
     * index-aligned, so slice k matches chartLabels, categories and sliceColors at position k.
     */
    public ArrayList<Entry> chartEntries = new ArrayList<Entry>();
    public ArrayList<String> chartLabels = new ArrayList<String>();
    public ArrayList<ButtonStyle> categories = new ArrayList<ButtonStyle>();
    public ArrayList<Integer> sliceColors = new ArrayList<Integer>();

    /**
     * The three period choices, rebuilt by setupFilterButtons and read by PeriodAdapter.
     */
    public ArrayList<PaymentRecord> periods = new ArrayList<PaymentRecord>();

    public SharedPreferences prefs;
    /**
     * Used by RefreshSessionTask to store the security-question data; commit writes synchronously
     * on the background thread.
     */
    public SharedPreferences.Editor prefsEditor;

    public PeriodAdapter periodAdapter;
    /**
     * fetchStatement dismisses it only when it is non-null.
     */
    public AlertDialog pinDialog;

    /**
     * With an empty pin it only shows a toast. On HONEYCOMB and later the task goes to the thread
     * pool so it runs beside other AsyncTasks instead of waiting on the default serial executor;
     * older versions fall back to execute().
     */
    public final void fetchStatement() {
        if (pin.equals("")) {
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
            return;
        }

        if (pinDialog != null) {
            pinDialog.dismiss();
        }

        StatementFetchTask task = new StatementFetchTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Mode 2 draws the line chart, and any other value, such as the 1 passed by renderCategories,
     * draws the pie chart. Both read each category's ratio in DashboardActivity.buttonStyles,
     * which renderCategories fills with the period total, so that summing has to run first.
     */
    public final void updateCharts(int graphMode) {
        if (graphMode == 2) {

            lineChart.setDescription("");
            lineChart.setNoDataTextDescription("No data");

            lineChart.setTouchEnabled(true);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);
            lineChart.setPinchZoom(true);

            new ChartMarkerView(
                    getActivity(),
                    R.layout.custom_marker_view
            );

            ArrayList<String> listXValues = new ArrayList<String>();
            ArrayList<LineDataSet> listYValues = new ArrayList<LineDataSet>();

            // The x-axis labels follow the key iteration order of transactionsByMonth.
            List<String> categoryKeys = new ArrayList<>(DashboardActivity.transactionsByMonth.keySet());
            for (int i = 0; i < categoryKeys.size(); i++) {
                listXValues.add(categoryKeys.get(i));
            }

            // buttonStyles is walked by position with keyAt and then read by key. Only categories
            // with a nonzero total for the period get a series.
            for (int i = 0; i < DashboardActivity.buttonStyles.size(); i++) {
                int key = DashboardActivity.buttonStyles.keyAt(i);
                ButtonStyle category = DashboardActivity.buttonStyles.get(key);

                if (category.ratio != 0) {
                    ArrayList<Entry> categoryStockPrices = new ArrayList<Entry>();
                    for (int j = 0; j < categoryKeys.size(); j++) {
                        String key2 = categoryKeys.get(j);
                        ArrayList<MarketRecord> stockPrices  = DashboardActivity.transactionsByMonth.get(key2);
                        for (MarketRecord stockPrice : stockPrices) {
                            double val = stockPrice.price;
                        }

                        categoryStockPrices.add(new Entry(2000, i));
                    }

                    // Every series gets the same dashed line, width, fill and colors; the label
                    // passed here is the legend text for each series.
                    LineDataSet dataSet = new LineDataSet(categoryStockPrices, "Stock price (Ksh)");
                    dataSet.enableDashedLine(10, 5, 0);
                    dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.stock_negative));
                    dataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.stock_negative));
                    dataSet.setLineWidth(2.5f);
                    dataSet.setCircleSize(4f);
                    dataSet.setFillAlpha(65);
                    dataSet.setFillColor(Color.BLACK);
                    dataSet.setCircleColors(ColorTemplate.createColors(ColorTemplate.LIBERTY_COLORS));

                    listYValues.add(dataSet);
                }
            }

            // This chart API pairs the string x labels with the data sets, and each Entry's
            // integer index points into listXValues.
            LineData data = new LineData(listXValues, listYValues);
            lineChart.setData(data);
            lineChart.invalidate();

            // The data is set and invalidated before the animation starts, so the animation plays
            // over the new data.
            lineChart.animateX(2500);

            Legend legend = lineChart.getLegend();
            legend.setForm(Legend.LegendForm.LINE);
        } else {
            // CenterLayoutListener gets this fragment and is registered for chartHolder's global
            // layout events each time the pie is drawn.
            ViewTreeObserver viewTreeObserver = chartHolder.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new CenterLayoutListener(this));

            pieChart.setUsePercentValues(false);
            pieChart.setDrawSliceText(false);
            pieChart.setCenterTextSize(20f);
            pieChart.setDrawCenterText(false);

            // The center text is whatever appendAppPrefixed writes, then a newline, then
            // currentPeriod.amount formatted; renderCategories sets that amount just before it
            // calls this method, so 1234.5 gives a second line of 1,234.5.
            StringBuilder stringBuilder = new StringBuilder();
            UiHelper.appendAppPrefixed(app, stringBuilder, "\n");
            stringBuilder.append(amountFormat.format(DashboardActivity.currentPeriod.amount));

            pieChart.setCenterText(stringBuilder.toString());
            // Hole radius is a percentage of the pie radius, so slices form a ring 20 percent
            // thick.
            pieChart.setHoleRadius(80);
            pieChart.getLegend().setEnabled(false);
            pieChart.setDescription("");

            pieChart.setRotationAngle(0);
            pieChart.setRotationEnabled(false);

            Legend labels = pieChart.getLegend();
            labels.setStackSpace(20);
            labels.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);

            pieChart.setTouchEnabled(true);
            pieChart.setOnChartValueSelectedListener(new PieSelectionListener(this));

            // Cleared first so that repeated calls, such as a tap on the pie icon, do not stack up
            // slices from the last render.
            chartEntries.clear();
            chartLabels.clear();
            categories.clear();
            sliceColors.clear();

            // x counts only the categories included, so entry indices run 0..n-1 and match
            // chartLabels. Ratios 0, 500, 0, 200 give entries (500, 0) and (200, 1).
            int x = 0;

            for (int i = 0; i < DashboardActivity.buttonStyles.size(); i++) {
                int key = DashboardActivity.buttonStyles.keyAt(i);
                ButtonStyle category = DashboardActivity.buttonStyles.get(key);

                if (category.ratio != 0) {
                    sliceColors.add(ContextCompat.getColor(getActivity(), category.normalColor));
                    chartLabels.add(category.label.toUpperCase());

                    // The slice value is the raw period total for the category; percent values are
                    // off, so the library turns the totals into slice angles itself.
                    chartEntries.add(new Entry((float) category.ratio, x++));
                    categories.add(category);
                }
            }

            PieDataSet chartDataSet = new PieDataSet(chartEntries, "");
            // Eight units of spacing between slices, with each slice colored from the category's
            // normalColor.
            chartDataSet.setSliceSpace(8);

            chartDataSet.setColors(sliceColors);

            PieData data = new PieData(chartLabels, chartDataSet);
            pieChart.setData(data);
            // Set after setData so the numbers are not drawn on the slices.
            data.setDrawValues(false);

            // Clears any highlighted slice so a selection from the earlier data does not carry
            // over.
            pieChart.highlightValues((Highlight[]) null);

            pieChart.invalidate();

            pieChart.animateXY(1500, 1500);

            pieChart.animateX(2500);
            // The legend was disabled above; these settings style it without enabling it again.
            Legend legend = pieChart.getLegend();
            legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
            legend.setForm(Legend.LegendForm.SQUARE);
            legend.setXEntrySpace(5);
            legend.setTextSize(12);
            legend.setWordWrapEnabled(true);

            legend.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_2));
            legend.setTypeface(lightFont);

            legend.setYEntrySpace(10f);

            pieChart.invalidate();
        }
    }

    /**
     * onResume only re-renders when needsRefresh was set; otherwise the views keep their last
     * render.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }

        // The flag is cleared before rendering, so one request causes exactly one re-render.
        if (needsRefresh) {
            needsRefresh = false;
            renderCategories();

        }
    }

    /**
     * Called from the cancel button of showErrorDialog when statusCode is 122; runs
     * RefreshSessionTask on the thread pool where available.
     */
    public void refreshSession(boolean isRetry) {
        RefreshSessionTask task = new RefreshSessionTask(isRetry);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * onPreExecute resets the shared maps on the UI thread, doInBackground calls the service and
     * fills them off the UI thread, and onPostExecute chooses the view from the status. The
     * outcome travels in status and statusDescription; the Boolean result is null.
     */
    public class StatementFetchTask extends AsyncTask<String, String, Boolean> {
        public int status;

        public String statusDescription;

        public StatementFetchTask() {
            new ArrayList<String>();
        }

        @Override
        protected void onPreExecute() {
            // The maps are cleared and the categories rebuilt so totals and budget weights from an
            // earlier fetch do not carry into this one.
            DashboardActivity.transactionsByMonth.clear();
            DashboardActivity.totalsByMonth.clear();
            DashboardActivity.buttonStyles = AppUtils.buildCategories(app);

            // The spinner is visible from here until onPostExecute runs.
            loadingLayout.setVisibility(View.VISIBLE);

            // Both month keys are seeded with an empty list and a 0.0 total, so onPostExecute and
            // renderCategories get a list back for them even when no record falls in that month.
            // The keys must already be set by setupViews, which calls requestPasscode last.
            DashboardActivity.transactionsByMonth.put(firstDateKey, new ArrayList<MarketRecord>());
            DashboardActivity.transactionsByMonth.put(secondDateKey, new ArrayList<MarketRecord>());

            DashboardActivity.totalsByMonth.put(firstDateKey, 0.0);
            DashboardActivity.totalsByMonth.put(secondDateKey, 0.0);

            ((DashboardActivity) getActivity()).showAmounts();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The same AesCipher is used for the request and, further down, for decrypting the
                // account list.
                AesCipher session = new AesCipher(app, true);
                // This is a blocking network call on the background thread. The reply must have
                // "status" and "status_desc", or getInt and getString throw JSONException and the
                // generic message is used.
                JSONObject response = ApiClient.sendFetchRequest(
                        getActivity(),
                        session,
                        app,
                        "TRXFTCH",
                        app.getSession().installationId,
                        app.getSession().subscriberId,
                        app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"),
                        pin,
                        app.getSession().phoneNumber,
                        1,
                        1,
                        "SVC",
                        ""
                );

                // status is 0 until this line runs, so a failure before it lands in the error
                // branch of onPostExecute.
                status = response.getInt("status");
                statusDescription = response.getString("status_desc");
                // statuscode is optional. When it is absent, the fragment field is reset to 0,
                // and showErrorDialog reads that value.
                if (response.has("statuscode")) {
                    statusCode = response.getInt("statuscode");
                } else {
                    statusCode = 0;
                }

                // 1 is the only status that parses records, budgets and balances.
                if (status == 1) {

                    numTargets = Integer.parseInt(response.getString("nmtargets"));
                    JSONArray statementRecords = response.getJSONArray("statement_array");
                    JSONArray budgetsArray = response.getJSONArray("budgets");

                    // The array is read from last to first, so within a month the list gets
                    // records in reverse array order: A, B, C in one month become C, B, A.
                    for (int i = statementRecords.length() - 1; i >= 0; i--) {
                        JSONObject statementRecord = statementRecords.getJSONObject(i);

                        // The fields are read under the keys "1" to "9": timestamp, category id,
                        // description, amount, location, paybill, image path, logo path and pay
                        // time. A missing key throws JSONException partway through the loop.
                        long timestamp = statementRecord.getLong("1");
                        int category = statementRecord.getInt("2");
                        String description = statementRecord.getString("3").trim();
                        double amount = statementRecord.getDouble("4");
                        String location = statementRecord.getString("5").trim();
                        String paybill = statementRecord.getString("6").trim();
                        String imagePath = statementRecord.getString("7");
                        String logoPath = statementRecord.getString("8");
                        String payTimeStr = statementRecord.getString("9").trim();
                        String currencyCode = AppUtils.getCurrencyCode(app);

                        // Months other than the two seeded ones are created on demand here.
                        // transactionsByMonth can therefore hold more than two keys, and the period 3
                        // branch of renderCategories sums all of them.
                        String monthPaymentKey = AppUtils.toYearMonthDateTime(payTimeStr).trim();

                        MarketRecord record = new MarketRecord(
                                timestamp,
                                category,
                                amount,
                                description,
                                location,
                                paybill,
                                imagePath,
                                logoPath,
                                payTimeStr,
                                currencyCode
                        );

                        // A month seen for the first time gets an empty list and a 0.0 total
                        // before the amount is added.
                        if (! DashboardActivity.transactionsByMonth.containsKey(monthPaymentKey)) {
                            ArrayList<MarketRecord> paymentRecords = new ArrayList<MarketRecord>();
                            DashboardActivity.transactionsByMonth.put(monthPaymentKey, paymentRecords);
                            DashboardActivity.totalsByMonth.put(monthPaymentKey, 0.0);
                        }

                        // Read-modify-write of the month total: 1500.0 plus an amount of 250.0
                        // stores 1750.0.
                        double total = DashboardActivity.totalsByMonth.get(monthPaymentKey);
                        total = total + amount;

                        ArrayList<MarketRecord> paymentRecords = DashboardActivity.transactionsByMonth.get(monthPaymentKey);
                        paymentRecords.add(record);

                        DashboardActivity.totalsByMonth.put(monthPaymentKey, total);
                    }

                    // Each budget record sets the weight of the category it names ("2") to its
                    // amount ("3"); renderCategories uses the weight as the budget for the
                    // progress bar.
                    for (int x = 0; x < budgetsArray.length(); x++) {
                        JSONObject budgetRecord = budgetsArray.getJSONObject(x);

                        int category = budgetRecord.getInt("2");
                        double amount = budgetRecord.getDouble("3");

                        // Set inside the loop, so it only becomes true when at least one budget
                        // record is present.
                        DashboardActivity.budgetsLoaded = true;

                        ButtonStyle categoryData = DashboardActivity.buttonStyles.get(category);
                        categoryData.weight = amount;
                    }

                    // An empty "acct_bal" leaves DashboardActivity.accountList as it was.
                    String encAcctList = response.getString("acct_bal");
                    if (! encAcctList.equals("")) {
                        DashboardActivity.accountList = BankHelper.decryptAccountList(encAcctList, session);
                    }
                }
            } catch (IOException | JSONException e) {
                // If the failure comes after status was read, status keeps that value, so a 1
                // still takes the success path in onPostExecute with whatever records were added
                // before the exception.
                statusDescription = "Sorry, we could not process your request.";
            } catch (Exception e) {
                // The message names the connection only when AppUtils.isNetworkConnected reports
                // no network.
                UiHelper.logError("APP 14>>>>>>>>>>>>>>>>>>>>>>>>>> ---> ", e);
                statusDescription = "Sorry, we could not process your request.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    statusDescription = "Sorry, we could not process your request. Kindly check your internet connection";
                }
            }

            // The Boolean result is null; onPostExecute reads the status fields instead.
            return null;
        }

        /**
         * Three outcomes: 404 shows the session-timeout dialog, 1 shows the data or the retry
         * layout, and any other status (including 0 after an early exception) shows the error
         * dialog.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }

                ((DashboardActivity) getActivity()).hideAmounts();

                if (status == 404) {
                    //SESSION TIMEOUT
                    ((DashboardActivity) getActivity()).setAmountsVisible(false);
                    AppUtils.showSessionTimeoutDialog(getActivity());
                } else if (status == 1) {
                    if (chartHolder != null) {
                        chartHolder.setVisibility(View.VISIBLE);
                    }

                    // The pin is saved into the session so the next requestPasscode skips the
                    // passcode screen; showErrorDialog clears it when statusCode is 122.
                    app.getSession().savedPin = pin;
                    app.restartTimer();

                    // The retry layout shows only when the map has no month keys at all.
                    if (DashboardActivity.transactionsByMonth.size() > 0) {
                        if (retryLayout != null) {
                            retryLayout.setVisibility(View.GONE);
                        }
                        if (chartHolder != null) {
                            chartHolder.setVisibility(View.VISIBLE);
                        }

                        // The first period with records wins. If this month is empty and last
                        // month has records, the period is id 2 with lastMonthLabel and type 1;
                        // when both are empty it falls back to id 3.
                        if (! DashboardActivity.transactionsByMonth.get(firstDateKey).isEmpty()) {
                            //This Month
                            DashboardActivity.currentPeriod = new PaymentRecord(1L, StatementFilterActivity.thisMonthLabel, 0);
                        } else if (! DashboardActivity.transactionsByMonth.get(secondDateKey).isEmpty()) {
                            //Last Month
                            DashboardActivity.currentPeriod = new PaymentRecord(2L, StatementFilterActivity.lastMonthLabel, 1);
                        } else {
                            //3 Months
                            DashboardActivity.currentPeriod = new PaymentRecord(3L, StatementFilterActivity.threeMonthsLabel, 2);
                        }

                        // The current period must be set before refreshData, because
                        // renderCategories reads its id and writes its amount.
                        refreshData();
                        ((DashboardActivity) getActivity()).updateAccountSummary();
                        ((DashboardActivity) getActivity()).refreshFragments(status, pin);

                        logAccountSummaryView();
                    } else {
                        if (retryLayout != null) {
                            retryLayout.setVisibility(View.VISIBLE);
                        }
                        if (chartHolder != null) {
                            chartHolder.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // The spinner stays up behind the error dialog; RETRY calls requestPasscode,
                    // which starts another fetch.
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                    ((DashboardActivity) getActivity()).setAmountsVisible(false);
                    showErrorDialog("Sorry", statusDescription);
                }
            } catch (Exception e) {
                // If the fragment has been detached, getActivity() returns null and the casts
                // fail; the exception is logged here and not rethrown.
                UiHelper.logError("APP 171 --->>>>>>>>>>>", e);
            }
        }
    }

    public final void logAccountSummaryView() {
        // [START] Log ACCT SUMMARY screen view
        Bundle logins = new Bundle();
        // The event is logged with an empty parameter bundle.
        analytics.logEvent("view_acc_summary", logins);
        // [END] Log ACCT SUMMARY screen view
    }

    /**
     * Loads the user session off the UI thread, then calls setupViews on it. An exception from
     * setupViews is swallowed, and then requestPasscode is never reached.
     */
    public class PreloadTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            BankHelper.loadUserSession(getActivity(), app);

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                setupViews();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches security-question data. Status 1 or 715 opens the security questions screen, 1004 or
     * a CUSTOMER_BLOCKED description does nothing, and anything else shows an info dialog. The
     * ProgressDialog is built at construction from getActivity(), so the task must be created
     * while the fragment is attached.
     */
    public class RefreshSessionTask extends AsyncTask<String, String, Boolean> {

        public int status;
        public String statusDescription = "";
        public AesCipher session;

        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public RefreshSessionTask(boolean firstRun) {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            customerId = app.getSession().phoneNumber;
            sessionKey = app.getSession().countryCode;

            String deviceId = InstallationId.getInstallationId(getActivity());
            String mobileIdentifier = AppUtils.getSubscriberIdentifier(getActivity(), app);

            // The app key and user key are restored from prefs before the AesCipher is built from
            // app.
            getActivity();
            AppUtils.restoreAppKey(app, prefs);

            getActivity();
            AppUtils.restoreUserKey(app, prefs);

            session = new AesCipher(app, true);

            try {
                // If token generation throws, authToken keeps its old value (null on the first
                // run) and the request is still sent.
                authToken = AppUtils.generateTimestampToken(session);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject response = ServiceRequests.fetchUserSecurity(
                        getActivity(),
                        session,
                        app,
                        deviceId,
                        mobileIdentifier,
                        customerId,
                        "0",
                        sessionKey,
                        authToken
                );

                status = response.getInt("status");
                statusDescription = response.getString("status_desc");

                // A "message" field takes the place of status_desc as the text shown to the user.
                if (response.has("message")) {
                    statusDescription = response.getString("message");
                }

                // When "datarr" is absent, securityData keeps its old value and that value is
                // stored; putString with null behaves like a remove.
                if (response.has("datarr")) {
                    securityData = response.getString("datarr");
                }
                prefsEditor.putString("PREFS_USER_SET_SECURITY_QUESTION", securityData);
                prefsEditor.commit();
            } catch (IOException e) {
                UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                status = 5;
                statusDescription = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    statusDescription = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (JSONException e) {
                UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                status = 5;
                statusDescription = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    statusDescription = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (Exception e) {
                UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                status = 5;
                statusDescription = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    statusDescription = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Dismissed only if still showing, so a dialog the user has already dismissed does
                // not cause an error.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Both paths to the security questions finish the hosting activity in
                // openSecurityQuestions.
                if (status == 715 || status == 1) {
                    openSecurityQuestions();
                } else if (status == 1004 || statusDescription.equals("CUSTOMER_BLOCKED")) {
                    // blocked customers get no dialog here
                } else {
                    showInfoDialog("Oops", statusDescription, "OKAY");
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * A non-empty saved pin goes straight to fetchStatement. Otherwise PasscodeActivity is started
     * with request code 522, and onActivityResult takes up the flow from there.
     */
    public void requestPasscode() {
        String accountPin = app.getSession().savedPin;
        if (! accountPin.equals("")) {
            pin = accountPin;
            fetchStatement();
        } else {
            String accountLabel = app.getSession().defaultAccount.get("accNum");
            UiHelper.newBuilder("Fetch statement for account ").append(accountLabel).toString();

            Intent intent = new Intent(getActivity(), PasscodeActivity.class);
            startActivityForResult(intent, 522, null);
            // Slide animation for the passcode screen's entry.
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Builds five values in order: this month's key, last month's key, both full month names and
     * an "abbrev - abbrev" range label. Calendar.add rolls a January date back to December of the
     * year before, so the second key crosses the year boundary.
     */
    public final void setupViews() {

        ArrayList<String> dateValues = new ArrayList<>();

        Date today = new Date();
        String todayStr = AppUtils.formatYearMonth(today);
        dateValues.add(todayStr);
        String todayStrFull = AppUtils.formatMonthFull(today);
        String todayStrAbbrev = AppUtils.formatMonth(today);

        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.MONTH, -1);
        Date endDate = cal.getTime();
        String endStr = AppUtils.formatYearMonth(endDate);
        dateValues.add(endStr);
        String endStrFull = AppUtils.formatMonthFull(endDate);
        String endStrAbbrev = AppUtils.formatMonth(endDate);

        dateValues.add(todayStrFull);
        dateValues.add(endStrFull);
        dateValues.add(endStrAbbrev + " - " + todayStrAbbrev);

        String datesMessage = "dates>>>>>>>>>>>" + dateValues;

        // Positions 0 and 1 are the map keys; 2 to 4 become the labels for period ids 1, 2 and 3.
        this.firstDateKey = dateValues.get(0);
        this.secondDateKey = dateValues.get(1);

        StatementFilterActivity.thisMonthLabel = dateValues.get(2);
        StatementFilterActivity.lastMonthLabel = dateValues.get(3);
        StatementFilterActivity.threeMonthsLabel = dateValues.get(4);

        // The views used here come from onCreateView, which has run by the time PreloadTask
        // finishes.
        periodLabel.setTypeface(lightFont);
        totalExpenseLabel.setTypeface(regularFont);

        retryText1.setTypeface(mediumFont);
        retryText2.setTypeface(mediumFont);

        budgetText.setTypeface(lightFont);
        budgetText.setText("ADD / EDIT BUDGET");

        totalExpenseHolder.setOnClickListener(new ServicesPanelClickListener(this));
        retryLayout.setOnClickListener(new RefreshClickListener4(this));
        createBudgetHolder.setOnClickListener(new OpenBudgetsClickListener(this));

        // Called last, so the keys and labels are in place before any fetch can seed or read the
        // maps.
        requestPasscode();
    }

    /**
     * Finishing the activity removes this screen from the back stack once the security questions
     * open.
     */
    public void openSecurityQuestions() {
        Intent securityIntent = new Intent(getActivity(), HFCSecurityQuestionsActivity.class);
        startActivity(securityIntent, null);
        getActivity().finish();
    }

    /**
     * setupFilterButtons runs before renderCategories, so the period label it writes is then
     * replaced with the selected period's label. Any exception from either is swallowed.
     */
    public final void refreshData() {
        try {
            setupFilterButtons();
            renderCategories();
        } catch (Exception e) {

        }

    }

    /**
     * Resets the category totals, then adds every record in the selected period to its category:
     * record.quantity is the category id and record.price the amount, and timestamp counts
     * transactions. Amounts 100 (category 3), 50 (category 3) and 20 (category 5) give
     * totalExpense 170, category 3 ratio 150 and count 2, and category 5 ratio 20 and count 1.
     */
    public final void renderCategories() {
        List<String> categoryLabels = new ArrayList<>(DashboardActivity.transactionsByMonth.keySet());
        totalExpense = 0.0;

        AppUtils.resetCategoryTotals(DashboardActivity.buttonStyles);

        long filterId = DashboardActivity.currentPeriod.id;
        if (filterId == 1) {
            ArrayList<MarketRecord> records = DashboardActivity.transactionsByMonth.get(this.firstDateKey);

            for (MarketRecord record : records) {
                totalExpense = totalExpense + record.price;

                ButtonStyle categoryData = DashboardActivity.buttonStyles.get(record.quantity);
                categoryData.ratio = categoryData.ratio + record.price;
                categoryData.timestamp++;
            }
        } else if (filterId == 2) {
            // Period 2 is summed only when the map holds more than one key.
            if (DashboardActivity.transactionsByMonth.size() > 1) {
                ArrayList<MarketRecord> records = DashboardActivity.transactionsByMonth.get(this.secondDateKey);

                for (MarketRecord record : records) {
                    totalExpense = totalExpense + record.price;

                    ButtonStyle categoryData = DashboardActivity.buttonStyles.get(record.quantity);
                    categoryData.ratio = categoryData.ratio + record.price;
                    categoryData.timestamp++;
                }
            }
        } else if (DashboardActivity.currentPeriod.id == 3) {
            // Period 3 sums every key in the map, including months added during parsing beyond the
            // two seeded ones.
            for (String label : categoryLabels) {
                ArrayList<MarketRecord> records = DashboardActivity.transactionsByMonth.get(label);

                for (MarketRecord record : records) {
                    totalExpense = totalExpense + record.price;

                    ButtonStyle categoryData = DashboardActivity.buttonStyles.get(record.quantity);
                    categoryData.ratio = categoryData.ratio + record.price;
                    categoryData.timestamp++;
                }
            }
        }

        // Written before updateCharts, whose pie center text reads this amount.
        DashboardActivity.currentPeriod.amount = totalExpense;

        StringBuilder stringBuilder = new StringBuilder();
        UiHelper.appendAppPrefixed(app, stringBuilder, " ");
        UiHelper.appendFormattedAndSet(amountFormat, totalExpense, stringBuilder, totalExpenseLabel);

        // A period id other than 1 to 3 sums nothing, leaving a total of 0 under this label.
        periodLabel.setText(UiHelper.newBuilder("MY EXPENSES\n").append(DashboardActivity.currentPeriod.label.toUpperCase()).toString());

        updateCharts(1);

        // Old rows are removed so each render rebuilds the list from scratch.
        categoriesLayout.removeAllViews();

        // A category is listed when it has spending or a budget. A category whose total beats the
        // highest seen so far goes to the front and the rest are appended, so the largest comes
        // first but the others keep key order: totals 300, 100, 200 give 300, 100, 200.
        ArrayList<ButtonStyle> assortedCategories = new ArrayList<>();
        double highestCategoryTotal = 0;

        for (int i = 0; i < DashboardActivity.buttonStyles.size(); i++) {
            int key = DashboardActivity.buttonStyles.keyAt(i);
            ButtonStyle category = DashboardActivity.buttonStyles.get(key);

            if (category.ratio != 0 || category.weight != 0) {
                if (category.ratio > highestCategoryTotal) {
                    assortedCategories.add(0, category);
                    highestCategoryTotal = category.ratio;
                } else {
                    assortedCategories.add(category);
                }
            }
        }

        for (ButtonStyle category : assortedCategories) {
            View categoryCell = LayoutInflater.from(getActivity()).inflate(
                    R.layout.spending_category_item_layout_1, categoriesLayout, false
            );

            View cellDivider = LayoutInflater.from(getActivity()).inflate(
                    R.layout.recent_account_activity_separator_layout, categoriesLayout, false
            );

            TextView myTitle = (TextView) categoryCell.findViewById(R.id.title);
            TextView myAmount = (TextView) categoryCell.findViewById(R.id.amount);
            TextView myCurrency = (TextView) categoryCell.findViewById(R.id.amount_2);
            TextView myLabel = (TextView) categoryCell.findViewById(R.id.my);

            // Title, amount and currency are hidden; the label and the expense and budget totals
            // are what show.
            myTitle.setVisibility(View.INVISIBLE);
            myAmount.setVisibility(View.INVISIBLE);
            myCurrency.setVisibility(View.INVISIBLE);

            TextView myMonthlyExpense = (TextView) categoryCell.findViewById(R.id.expenses_total);
            TextView monthlyBudget = (TextView) categoryCell.findViewById(R.id.budget_total);
            TextView budgetIndicator = (TextView) categoryCell.findViewById(R.id.budgets_indicator);
            LinearLayout budgetDaysIndicator = (LinearLayout) categoryCell.findViewById(R.id.budgets_today_indicator);

            myCurrency.setTypeface(lightFont);
            myAmount.setTypeface(lightFont);
            myTitle.setTypeface(lightFont);
            monthlyBudget.setTypeface(lightFont);
            myMonthlyExpense.setTypeface(lightFont);
            budgetIndicator.setTypeface(lightFont);

            myTitle.setText(category.label.toUpperCase());
            myLabel.setText(category.label.toUpperCase());

            myCurrency.setText(AppUtils.getCurrencyCode(app));
            myAmount.setText(amountFormat.format(category.ratio));

            // Spend as a percentage of budget, capped at 100: 750 of 1000 gives 75. With no budget
            // (weight 0) and nonzero spend, the quotient is infinite and is capped at 100. Both
            // zero cannot happen, since such categories were left out above.
            float progresRatio = (float) (category.ratio /  category.weight) * 100;
            if (progresRatio >= 100) {
                progresRatio = 100;
            }

            LinearLayout.LayoutParams budgetIndicatorLayoutParams = (LinearLayout.LayoutParams) budgetIndicator.getLayoutParams();
            budgetIndicatorLayoutParams.weight = progresRatio;
            budgetIndicator.setLayoutParams(budgetIndicatorLayoutParams);

            int dayOfCurrentMonth;

            Calendar now = Calendar.getInstance();
            // totalNumDays is a float, so the division keeps its fraction: day 15 of a 30-day
            // month gives 50. This uses the current calendar month whatever period is selected.
            float totalNumDays = now.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayOfCurrentMonth = now.get(Calendar.DAY_OF_MONTH);

            float todayPercent = (dayOfCurrentMonth / totalNumDays) * 100;
            LinearLayout.LayoutParams budgetDaysIndicatorLayoutPrams = (LinearLayout.LayoutParams) budgetDaysIndicator.getLayoutParams();
            budgetDaysIndicatorLayoutPrams.weight = todayPercent;
            budgetDaysIndicator.setLayoutParams(budgetDaysIndicatorLayoutPrams);

            // Green while the share of the month gone is greater than the share of budget spent,
            // red otherwise: 50 percent of days against 75 percent spent shows red.
            if (todayPercent > progresRatio) {
                budgetIndicator.setBackgroundResource(R.drawable.card_bg_rect_loan_header_green);
            } else {
                budgetIndicator.setBackgroundResource(R.drawable.card_bg_rect_loan_header_budgets_red);
            }

            StringBuilder stringBuilder1 = new StringBuilder();
            UiHelper.appendAppPrefixed(app, stringBuilder1, " ");
            UiHelper.appendFormattedAndSet(amountFormat, category.ratio, stringBuilder1, myMonthlyExpense);

            monthlyBudget.setText(amountFormat.format(category.weight));

            // Each row is preceded by a divider, and a tap hands its category to RowClickListener.
            categoryCell.setOnClickListener(new RowClickListener(this, category));
            categoriesLayout.addView(cellDivider);
            categoriesLayout.addView(categoryCell);
        }
    }

    /**
     * The category goes through AccountFragment.settings and the title through a static field,
     * both set before the activity starts; any exception, such as a detached fragment, is
     * swallowed.
     */
    public final void openCategory(ButtonStyle category) {
        try {
            AccountFragment.settings = category;
            AccountActivityListActivity.TRANSACTIONS_TITLE = AccountFragment.settings.label;

            Intent intent = new Intent(getActivity(), AccountActivityListActivity.class);
            startActivity(intent, null);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the three period choices and wires the chart toggles and the period picker; the pie
     * icon redraws mode 1 and the line icon mode 2.
     */
    public final void setupFilterButtons() {
        List<String> monthsList = new ArrayList<String>(DashboardActivity.transactionsByMonth.keySet());

        int monthlyRecordsCount = DashboardActivity.transactionsByMonth.size();
        int recordsCount = DashboardActivity.transactionsByMonth.size();

        periodLabel.setText(UiHelper.newBuilder("MY EXPENSES \n").append(StatementFilterActivity.thisMonthLabel.toUpperCase()).toString());

        periods = new ArrayList<PaymentRecord>();
        periods.add(new PaymentRecord(1L, StatementFilterActivity.thisMonthLabel, 0));
        periods.add(new PaymentRecord(2L, StatementFilterActivity.lastMonthLabel, 0));
        periods.add(new PaymentRecord(3L, StatementFilterActivity.threeMonthsLabel, 0));

        periodAdapter = new PeriodAdapter();
        periodAdapter.notifyDataSetChanged();

        pieChartImageLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCharts(1);
            }
        });

        lineChartImageLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCharts(2);
            }
        });

        spendingPeriodHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current period's type is passed through a static before
                // StatementFilterActivity opens, so the picker can mark the choice in effect.
                StatementFilterActivity.filterMode = 1;
                StatementFilterActivity.thisMonth = DashboardActivity.currentPeriod.type;
                StatementFilterActivity.titleText = "Select Duration";

                Intent intent = new Intent(getActivity(), StatementFilterActivity.class);
                startActivity(intent, null);
            }
        });
    }

    /**
     * Serves the periods list; every item reports id 0.
     */
    public class PeriodAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return periods.size();
        }

        @Override
        public Object getItem(int index) {
            return periods.get(index);
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its label text is set again.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.spending_period_item, null);
            }

            PaymentRecord period = periods.get(position);
            TextView label = (TextView) convertView.findViewById(R.id.period_label);

            label.setText(period.label);

            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four typefaces are loaded here, before onCreateView and the tasks that style the
        // text with them.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        semiBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only views kept in fields are used later; setupViews and renderCategories need them
        // after PreloadTask finishes.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.expense_tracker_fragment, container, false);

        LinearLayout pdfTitleHolder = (LinearLayout) rootView.findViewById(R.id.pdf_title_holder);
        TextView pdfTitle = (TextView) rootView.findViewById(R.id.pdf_title);
        TextView pdfSummary = (TextView) rootView.findViewById(R.id.pdf_summary);
        createBudgetHolder = (RelativeLayout) rootView.findViewById(R.id.cretabudget);
        spendingPeriodHolder = (RelativeLayout) rootView.findViewById(R.id.spending_period_holder);
        totalExpenseHolder = (RelativeLayout) rootView.findViewById(R.id.total_expense_holder);
        chartHolder = (RelativeLayout) rootView.findViewById(R.id.chart_holder);

        LinearLayout expenseTrackerLayout = (LinearLayout) rootView.findViewById(R.id.layout_expense_tracker);
        chartCenterView = (LinearLayout) rootView.findViewById(R.id.chart_center_view);

        pieChart = (PieChart) rootView.findViewById(R.id.pie_chart);
        lineChart = (LineChart) rootView.findViewById(R.id.line_chart);

        periodLabel = (TextView) rootView.findViewById(R.id.spending_period_label);
        totalExpenseLabel = (TextView) rootView.findViewById(R.id.label_total_expense);
        budgetText = (TextView)rootView.findViewById(R.id.txtbudget);

        categoriesLayout = (LinearLayout) rootView.findViewById(R.id.layout_expense_categories);

        lineChartImageLink = (ImageView) rootView.findViewById(R.id.line_chart_image_link);
        pieChartImageLink = (ImageView) rootView.findViewById(R.id.pie_chart_image_link);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        retryLayout = (LinearLayout) rootView.findViewById(R.id.retry_layout);

        retryText1 = (TextView) rootView.findViewById(R.id.retry_text_1);
        retryText2 = (TextView) rootView.findViewById(R.id.retry_text_2);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // app, analytics, prefs and amountFormat are all set before PreloadTask starts, since
        // setupViews and the rendering that follows depend on them.
        app = (MyApplication) getActivity().getApplication();
        analytics = FirebaseAnalytics.getInstance(getActivity());

        prefs = getActivity().getSharedPreferences(
                "lukalaKOCELAHFMeBankPrefs",
                Context.MODE_PRIVATE
        );
        prefsEditor = prefs.edit();

        // NumberFormat.getInstance(Locale.US) returns a DecimalFormat, which makes the cast valid;
        // the symbols are set again after ',' is put in as the grouping separator.
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(symbols);

        PreloadTask preloadTask = new PreloadTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            preloadTask.execute();
        }

        AppUtils.logEvent(getActivity(), "view_expenses_breakdown");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 522, from requestPasscode, is handled.
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }

            if (resultCode == getActivity().RESULT_OK) {
                if (app != null) {
                    // A RESULT_OK with a non-empty getSelectedAccount value uses that value as the
                    // pin and fetches; a cancel or an empty value finishes the activity.
                    if ((app.getSelectedAccount() != null) && (app.getSelectedAccount().length() > 0)) {
                        pin = app.getSelectedAccount();
                        fetchStatement();
                        return;

                    }
                }
            }

            getActivity().finish();
        }
    }

    /**
     * A blocking dialog whose RETRY button calls requestPasscode. With statusCode 122 the session
     * pin is cleared, so the retry opens the passcode screen, and the second button becomes FORGOT
     * PIN and calls refreshSession; otherwise it reads CANCEL and finishes the activity.
     */
    public final void showErrorDialog(String title, String message) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder resultAlert = new AlertDialog.Builder(contextThemeWrapper);

        LayoutInflater dialogInflater = getActivity().getLayoutInflater();

        View dialogLayout = dialogInflater.inflate(R.layout.dialog_view_results, null);

        TextView titleText = (TextView) dialogLayout.findViewById(R.id.title);
        TextView summaryText = (TextView) dialogLayout.findViewById(R.id.summary);
        TextView actionOk = (TextView) dialogLayout.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogLayout.findViewById(R.id.action_cancel);

        String actionOkText = "RETRY";
        UiHelper.setThreeTexts(message, summaryText, titleText, title, actionOk, actionOkText);

        if (statusCode == 122) {
            actionCancel.setText("FORGOT PIN ?");
            app.getSession().savedPin = "";
        } else {
            actionCancel.setText("CANCEL");
        }

        titleText.setTypeface(mediumFont);
        summaryText.setTypeface(lightFont);
        actionOk.setTypeface(semiBoldFont);
        actionCancel.setTypeface(semiBoldFont);

        float shadowRadius = 0;
        float lineSpacingMultiplier = 1.3f;

        resultDialog = UiHelper.createLineSpacedDialog(summaryText, shadowRadius, lineSpacingMultiplier, resultAlert, dialogLayout);

        // The dialog is centered and the screen behind it is not dimmed.
        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Not cancelable by back or outside touch, so the user must choose one of the two buttons.
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);

        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                requestPasscode();
            }
        });

        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                if (statusCode == 122) {
                    refreshSession(false);
                } else {
                    getActivity().finish();
                }
            }
        });

        resultDialog.show();
    }

    /**
     * A one-button info dialog whose button only dismisses it; unlike showErrorDialog, it can be
     * dismissed by back or an outside touch, and its second button is hidden.
     */
    public final void showInfoDialog(String title, String message, String actionText) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder resultAlert = new AlertDialog.Builder(contextThemeWrapper);

        LayoutInflater dialogInflater = getActivity().getLayoutInflater();

        View dialogLayout = dialogInflater.inflate(R.layout.dialog_view_results, null);

        TextView titleText = (TextView) dialogLayout.findViewById(R.id.title);
        TextView summaryText = (TextView) dialogLayout.findViewById(R.id.summary);
        TextView actionOk = (TextView) dialogLayout.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogLayout.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(message, summaryText, titleText, title, actionOk, actionText);
        actionCancel.setVisibility(View.GONE);

        titleText.setTypeface(mediumFont);
        summaryText.setTypeface(lightFont);
        actionOk.setTypeface(mediumFont);
        actionCancel.setTypeface(mediumFont);

        float shadowRadius = 0;
        float lineSpacingMultiplier = 1.3f;
        resultDialog = UiHelper.createLineSpacedDialog(summaryText, shadowRadius, lineSpacingMultiplier, resultAlert, dialogLayout);

        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Cancelable either way, since dismissing it only closes the dialog and starts nothing.
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });

        resultDialog.show();
    }
}
