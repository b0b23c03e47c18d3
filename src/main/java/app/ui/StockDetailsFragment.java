/*
 * Shows a list screen whose header holds a line chart and whose rows come from TimelineAdapter
 * over recentStocks. onActivityCreated sets up the app, preferences, adapter, header and chart
 * styling, attaches the header and adapter, and then starts StockHistoryTask. The task turns
 * response rows into Merchant objects, adding every row to allStocks and a filtered subset to its
 * loaded list. onPostExecute merges loaded into recentStocks, then either shows an error dialog or
 * draws the chart and refreshes the list. The header stays hidden from the task's start until the
 * chart is drawn.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.IOException;
import java.util.ArrayList;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StockDetailsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

/**
 * Shows one product's price history as a chart in a list header above a list of entries. Data is
 * fetched once, when onActivityCreated(Bundle) runs.
 */
public class StockDetailsFragment extends ListFragment {
    public MyApplication app;
    public TimelineAdapter adapter;
    public LineChart chart;
    public View headerView;
    public SharedPreferences prefs;
    /**
     * The TimelineAdapter constructor receives this list; the task fills it in place with addAll
     * and then calls notifyDataSetChanged.
     */
    public ArrayList<Merchant> recentStocks = new ArrayList();
    /**
     * Holds every parsed row, including rows kept out of recentStocks. Each row is inserted at
     * index 0, so this list is in reverse response order, and populateChart plots it in that
     * order.
     */
    public ArrayList<Merchant> allStocks = new ArrayList();



    /**
     * Fetches history for StockDetailsActivity.selectedProduct and fills the chart's list off the
     * main thread; the listed entries join recentStocks in onPostExecute, where the adapter is told.
     */
    public class StockHistoryTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Public handle on the outer fragment for code that holds only the task.
         */
        public final StockDetailsFragment fragment = StockDetailsFragment.this;
        public ProgressDialog dialog;
        /**
         * Collects rows that pass the day filter on the background thread. They are merged into
         * recentStocks only in onPostExecute, on the main thread, so the adapter's list is never
         * changed off that thread.
         */
        public final ArrayList<Merchant> loaded = new ArrayList<>();

        public StockHistoryTask() {
            // The progress dialog is built in the constructor, so the task must be created while
            // getActivity() is non-null.
            this.dialog = new ProgressDialog(StockDetailsFragment.this.getActivity());
        }

        protected Boolean doInBackground(String... args) {
            try {
                // Uses the merchantId of the static StockDetailsActivity.selectedProduct, which
                // must be set before the task runs.
                JSONObject response = ServiceRequests.fetchStockHistory(StockDetailsFragment.this.getActivity(), String.valueOf(StockDetailsActivity.selectedProduct.merchantId));
                // Only a status of 1 is parsed. Any other status leaves loaded empty, so with an
                // empty recentStocks, onPostExecute shows the error dialog.
                if (response.getInt("status") == 1) {
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject stock = data.getJSONObject(i);
                        // Each row is an object keyed "1" to "7", read as id, name, code, value,
                        // pps, withdrawVal and dateAdded. A missing key throws JSONException,
                        // which stops parsing but keeps the rows already read.
                        long productId = stock.getLong("1");
                        String productName = stock.getString("2");
                        String productCode = stock.getString("3");
                        double value = stock.getDouble("4");
                        double pps = stock.getDouble("5");
                        double withdrawVal = stock.getDouble("6");
                        String dateAdded = stock.getString("7");
                        Merchant theStock = new Merchant(productId, productName, productCode, value, pps, withdrawVal, dateAdded);
                        // Inserting at index 0 reverses the order: response rows A, B, C end up as
                        // C, B, A.
                        StockDetailsFragment.this.allStocks.add(0, theStock);
                        // Entries on day 7 or 1 of the week stay out of the list
                        int day = AppUtils.getDayOfWeek(dateAdded);
                        // A row dropped here is still drawn in the chart, because populateChart
                        // reads allStocks, not recentStocks.
                        if (!(day == 7 || day == 1)) {
                            loaded.add(theStock);
                        }
                        String message = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>ADDED" + theStock.minAmount;
                    }
                }
            } catch (IOException e2) {
                // I/O and JSON failures are only logged; onPostExecute still runs with whatever
                // rows were collected.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e2);
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
            }
            // onPostExecute ignores this result and decides from recentStocks alone.
            return null;
        }

        protected void onPreExecute() {
            this.dialog.setMessage("Processing...");
            this.dialog.show();
            // The header is hidden before the fetch and shown again only by populateChart, so an
            // empty fetch leaves it hidden.
            updateHeaderVisibility(StockDetailsFragment.this, false);
        }

        protected void onPostExecute(Boolean success) {
            try {
                // Dismissing only while showing avoids acting on a dialog that is already closed.
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                StockDetailsFragment.this.recentStocks.addAll(loaded);
                // An empty list, whether from a bad status, an exception or only filtered-out
                // days, ends here in a dialog whose OK button is handled by ExitDialogOkListener.
                if (StockDetailsFragment.this.recentStocks.isEmpty()) {
                    StockDetailsFragment.this.errorDialog = new AlertDialog.Builder(StockDetailsFragment.this.getActivity()).create();
                    StockDetailsFragment.this.errorDialog.setTitle("Sorry");
                    StockDetailsFragment.this.errorDialog.setMessage("We experienced a problem while fetching stock history");
                    StockDetailsFragment.this.errorDialog.setButton(-1, "OK", new ExitDialogOkListener(this));
                    StockDetailsFragment.this.errorDialog.show();
                    return;
                }
                // The chart is drawn before the list is refreshed. An exception from either step,
                // or from building the dialog, is caught by the empty catch below.
                StockDetailsFragment.populateChart(StockDetailsFragment.this);
                StockDetailsFragment.this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created only when the fetch leaves recentStocks empty.
     */
    public AlertDialog errorDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.stock_details_fragment, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Instance form of updateHeaderVisibility. Both switch headerView between VISIBLE and GONE,
     * and both need headerView, which onActivityCreated sets.
     */
    public final void setHeaderVisible(boolean b) {
        if (b) {
            this.headerView.setVisibility(View.VISIBLE);
        } else {
            this.headerView.setVisibility(View.GONE);
        }
    }

    public static void updateHeaderVisibility(StockDetailsFragment stockDetailsFragment, boolean b) {
        if (b) {
            stockDetailsFragment.headerView.setVisibility(View.VISIBLE);
        } else {
            stockDetailsFragment.headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // app is set in onActivityCreated(Bundle), and is looked up here only if it is still null.
        if (this.app == null) {
            this.app = (MyApplication) getActivity().getApplication();
        }
    }

    /**
     * Shows the header, then turns each allStocks row i into a point with x index i and y value
     * minAmount. Each point's x label comes from formatDayOfMonth of getDescription(), so xValues
     * and dataPoints always have the same length.
     */
    public static void populateChart(StockDetailsFragment stockDetailsFragment) {
        stockDetailsFragment.setHeaderVisible(true);
        ArrayList<String> xValues = new ArrayList();
        ArrayList<Entry> dataPoints = new ArrayList();
        for (int i = 0; i < stockDetailsFragment.allStocks.size(); i++) {
            xValues.add(AppUtils.formatDayOfMonth(stockDetailsFragment.allStocks.get(i).getDescription()));
            dataPoints.add(new Entry((float) stockDetailsFragment.allStocks.get(i).minAmount, i));
        }
        // Draws a single white, thin line with small circles and no value labels; the set's label
        // does not show because the legend is disabled.
        LineDataSet set1 = new LineDataSet(dataPoints, "Stock price (Ksh)");
        set1.setColor(ContextCompat.getColor(stockDetailsFragment.getActivity(), android.R.color.white));
        set1.setCircleColor(ContextCompat.getColor(stockDetailsFragment.getActivity(), android.R.color.white));
        set1.setLineWidth(0.5f);
        set1.setCircleSize(2.0f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLACK);
        set1.setDrawValues(false);
        ArrayList<LineDataSet> dataSets = new ArrayList();
        dataSets.add(set1);
        LineData data = new LineData(xValues, dataSets);
        stockDetailsFragment.chart.setData(data);
        // The line is animated in over 2500 ms, and invalidate then forces a redraw with the new
        // data.
        stockDetailsFragment.chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        stockDetailsFragment.chart.getLegend().setEnabled(false);
        stockDetailsFragment.chart.invalidate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // app is set before the adapter, which takes it as an argument, is created.
        this.app = (MyApplication) getActivity().getApplication();
        this.prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        this.prefs.edit();
        this.adapter = new TimelineAdapter(getActivity(), this.app, this.recentStocks);
        // Inflated without a parent; it is attached with addHeaderView before setListAdapter, the
        // order ListView required on older platform versions.
        this.headerView = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.stock_details_header, null, false);
        this.chart = (LineChart) this.headerView.findViewById(R.id.chart);
        this.chart.getAxisLeft().setEnabled(true);
        this.chart.getAxisRight().setEnabled(false);
        this.chart.getXAxis().setEnabled(true);
        this.chart.setBackgroundColor(Color.TRANSPARENT);
        this.chart.setDrawGridBackground(false);
        // -1 is the int ARGB value of opaque white, the same colour as the white resources used
        // below.
        this.chart.getXAxis().setAxisLineColor(-1);
        this.chart.getXAxis().setTextColor(-1);
        this.chart.getAxisLeft().setAxisLineColor(-1);
        this.chart.getAxisLeft().setTextColor(-1);
        this.chart.getAxisLeft().setGridColor(-1);
        this.chart.getXAxis().setDrawGridLines(false);
        this.chart.setDescription("");
        this.chart.setNoDataTextDescription("No data");
        this.chart.setDrawMarkerViews(false);
        this.chart.getXAxis().setAvoidFirstLastClipping(true);
        this.chart.getXAxis().setDrawAxisLine(true);
        this.chart.getXAxis().setAxisLineColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        this.chart.getXAxis().setAxisLineColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        this.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        this.chart.setTouchEnabled(true);
        this.chart.setDragEnabled(true);
        this.chart.setScaleEnabled(true);
        this.chart.setPinchZoom(true);
        // The left axis does not have to start at zero, so small price moves can fill the chart
        // height.
        this.chart.getAxisLeft().setStartAtZero(false);
        this.chart.getLegend().setEnabled(false);
        getListView().addHeaderView(this.headerView);
        setListAdapter(this.adapter);
        // Started last, once the header, chart and adapter exist, because onPostExecute uses all
        // three.
        new StockHistoryTask().execute(new String[0]);
    }
}
