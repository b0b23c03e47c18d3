package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;

import java.io.IOException;
import java.util.ArrayList;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StockDetailsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one product's price history as a chart in a list header above a list of entries. Data is
 * fetched once, when a(Bundle) runs.
 */
public class StockDetailsFragment extends a.j.a.d0 {
    public MyApplication app;
    public TimelineAdapter adapter;
    public LineChart chart;
    public View headerView;
    public SharedPreferences prefs;
    /**
     * recentStocks backs the list adapter and allStocks backs the chart. Both only grow, since
     * nothing here clears them.
     */
    public ArrayList<Stock> recentStocks = new ArrayList();
    public ArrayList<Stock> allStocks = new ArrayList();



    /**
     * Fetches history for StockDetailsActivity.selectedProduct and fills both lists off the main
     * thread. The adapter is told of changes only in onPostExecute.
     */
    public class StockHistoryTask extends AsyncTask<String, Void, Boolean> {
        public ProgressDialog dialog;

        public StockHistoryTask() {
            this.dialog = new ProgressDialog(StockDetailsFragment.this.g());
        }

        protected Boolean doInBackground(String... args) {
            try {
                // selectedProduct is static and must be set before this task starts.
                JSONObject response = ApiClient.fetchStockHistory(StockDetailsFragment.this.g(), StockDetailsActivity.selectedProduct.id);
                // Any status other than 1 leaves both lists empty, which ends in the error dialog.
                if (response.getInt("status") == 1) {
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject stock = data.getJSONObject(i);
                        // Fields are read by numeric string keys. A missing or mistyped key throws
                        // JSONException, which ends the loop but keeps the entries already parsed.
                        long productId = stock.getLong("1");
                        String productName = stock.getString("2");
                        String productCode = stock.getString("3");
                        double value = stock.getDouble("4");
                        double pps = stock.getDouble("5");
                        double withdrawVal = stock.getDouble("6");
                        String dateAdded = stock.getString("7");
                        Stock theStock = new Stock(productId, productName, productCode, value, pps, withdrawVal, dateAdded);
                        // Inserting at 0 reverses the order for the chart only. A response of A,
                        // B, C gives allStocks C, B, A and recentStocks A, B, C.
                        StockDetailsFragment.this.allStocks.add(0, theStock);
                        // Entries on day 7 or 1 of the week stay out of the list
                        int day = AppUtils.getDayOfWeek(dateAdded);
                        // Entries left out here still appear in the chart through allStocks.
                        if (!(day == 7 || day == 1)) {
                            StockDetailsFragment.this.recentStocks.add(theStock);
                        }
                        String message = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>ADDED" + theStock.minAmount;
                    }
                }
            } catch (IOException e2) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e2);
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
            }
            // Always returns null. onPostExecute decides from recentStocks, not from this value.
            return null;
        }

        protected void onPreExecute() {
            this.dialog.setMessage("Processing...");
            this.dialog.show();
            // The header stays hidden until populateChart shows it again.
            updateHeaderVisibility(StockDetailsFragment.this, false);
        }

        protected void onPostExecute(Boolean success) {
            try {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                // An empty list covers a failed request, a status other than 1, or every entry
                // being excluded by day. In that case the chart is not drawn and the header stays
                // hidden.
                if (StockDetailsFragment.this.recentStocks.isEmpty()) {
                    StockDetailsFragment.this.errorDialog = new AlertDialog.Builder(StockDetailsFragment.this.g()).create();
                    StockDetailsFragment.this.errorDialog.setTitle("Sorry");
                    StockDetailsFragment.this.errorDialog.setMessage("We experienced a problem while fetching stock history");
                    StockDetailsFragment.this.errorDialog.setButton(-1, "OK", new ExitDialogOkListener(this));
                    StockDetailsFragment.this.errorDialog.show();
                    return;
                }
                StockDetailsFragment.populateChart(StockDetailsFragment.this);
                StockDetailsFragment.this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    public AlertDialog errorDialog;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.stock_details_fragment, container, false);
        return rootView;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        Typeface lightTypeface = Typeface.createFromAsset(g().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface mediumTypeface = Typeface.createFromAsset(g().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(g().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public final void setHeaderVisible(boolean b) {
        if (b) {
            this.headerView.setVisibility(View.VISIBLE);
        } else {
            this.headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setHeaderVisible, but static so the task can pass in the outer fragment.
     */
    public static void updateHeaderVisibility(StockDetailsFragment stockDetailsFragment, boolean b) {
        if (b) {
            stockDetailsFragment.headerView.setVisibility(View.VISIBLE);
        } else {
            stockDetailsFragment.headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void e0() {
        H = true;
        // app is set in a(Bundle), and is looked up here only if it is still null.
        if (this.app == null) {
            this.app = (MyApplication) g().getApplication();
        }
    }

    public static void populateChart(StockDetailsFragment stockDetailsFragment) {
        stockDetailsFragment.setHeaderVisible(true);
        ArrayList<String> xValues = new ArrayList();
        ArrayList<b.d.a.a.e.i> dataPoints = new ArrayList();
        // Point i pairs with label i. Both come from allStocks in the same order, so the two lists
        // stay the same length. The plotted values are minAmount.
        for (int i = 0; i < stockDetailsFragment.allStocks.size(); i++) {
            xValues.add(AppUtils.formatDayOfMonth(((Stock) stockDetailsFragment.allStocks.get(i)).getDescription()));
            dataPoints.add(new b.d.a.a.e.i((float) ((Stock) stockDetailsFragment.allStocks.get(i)).minAmount, i));
        }
        b.d.a.a.e.k set1 = new b.d.a.a.e.k(dataPoints, "Stock price (Ksh)");
        set1.d(a.g.f.a_2.a(stockDetailsFragment.g(), android.R.color.white));
        set1.e(a.g.f.a_2.a(stockDetailsFragment.g(), android.R.color.white));
        set1.a(0.5f);
        set1.b(2.0f);
        set1.w = 65;
        set1.v = -16777216;
        set1.j = false;
        ArrayList<b.d.a.a.e.k> dataSets = new ArrayList();
        dataSets.add(set1);
        b.d.a.a.e.j data = new b.d.a.a.e.j(xValues, dataSets);
        stockDetailsFragment.chart.setData(data);
        stockDetailsFragment.chart.a((int) 2500, b.d.a.a.a.c_2.EaseInOutQuart);
        stockDetailsFragment.chart.getLegend().a = false;
        stockDetailsFragment.chart.invalidate();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        H = true;
        this.app = (MyApplication) g().getApplication();
        this.prefs = g().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", 0);
        this.prefs.edit();
        // The adapter holds the recentStocks list itself, so the task must add to this list and
        // never replace it.
        this.adapter = new TimelineAdapter(g(), this.app, this.recentStocks);
        this.headerView = ((LayoutInflater) g().getSystemService("layout_inflater")).inflate(R.layout.stock_details_header, null, false);
        this.chart = (LineChart) this.headerView.findViewById(R.id.chart);
        this.chart.getAxisLeft().a = true;
        this.chart.getAxisRight().a = false;
        this.chart.getXAxis().a = true;
        this.chart.setBackgroundColor(0);
        this.chart.setDrawGridBackground(false);
        this.chart.getXAxis().i = -1;
        this.chart.getXAxis().f_2 = -1;
        this.chart.getAxisLeft().i = -1;
        this.chart.getAxisLeft().f_2 = -1;
        this.chart.getAxisLeft().a(-1);
        this.chart.getXAxis().b(false);
        this.chart.setDescription("");
        this.chart.setNoDataTextDescription("No data");
        this.chart.setDrawMarkerViews(false);
        this.chart.getXAxis().c(true);
        this.chart.getXAxis().a(true);
        this.chart.getXAxis().i = a.g.f.a_2.a(g(), android.R.color.white);
        this.chart.getXAxis().i = a.g.f.a_2.a(g(), android.R.color.white);
        this.chart.getXAxis().a(b.d.a.a.d.f.a_2.BOTTOM);
        this.chart.setTouchEnabled(true);
        this.chart.setDragEnabled(true);
        this.chart.setScaleEnabled(true);
        this.chart.setPinchZoom(true);
        this.chart.getAxisLeft().y = false;
        this.chart.getLegend().a = false;
        t0();
        this.d0.addHeaderView(this.headerView);
        a(this.adapter);
        // The task is started last, because onPreExecute uses headerView and onPostExecute uses
        // chart and adapter, all of which are set above.
        new StockHistoryTask().execute(new String[0]);
    }
}
