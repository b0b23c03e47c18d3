/*
 * Shows a spending chart for a period chosen from a drop-down list in the action bar. onCreate
 * first adds a chart for id 1, then builds three PaymentRecord periods, labelling the first two
 * from DashboardActivity.transactionsByMonth, and installs them through PeriodAdapter as list
 * navigation. Picking a period stores it in DashboardActivity.currentPeriod and swaps in a chart
 * for that period's id. onResume rebuilds the chart for currentPeriod once whenever the static
 * needsRefresh flag has been set elsewhere, so state is shared with DashboardActivity through
 * static fields.
 */
package ke.co.hfgroup.android;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.ui.AppUtils;
import app.ui.PaymentRecord;
import app.ui.SpendingChartFragment;

import java.util.ArrayList;
import java.util.List;

public class SpendingActivity extends AppCompatActivity implements ActionBar.OnNavigationListener {

    public ActionBar actionBar;
    public PeriodAdapter periodAdapter;
    /**
     * Set to true from outside to make the next onResume rebuild the chart; onResume clears it
     * again.
     */
    public static boolean needsRefresh = false;
    /**
     * Backs the drop-down; a navigation position is used directly as an index into this list.
     */
    public ArrayList<PaymentRecord> periods = new ArrayList<PaymentRecord>();

    /**
     * Called with the drop-down position, which indexes periods: position 2 picks the "Three
     * Months" record and builds its chart. Returning true marks the selection as handled.
     */
    @Override
    public boolean onNavigationItemSelected(final int position, final long itemId) {

        // Saved statically so onResume can rebuild the chart for the same period after
        // needsRefresh is set.
        DashboardActivity.currentPeriod = periods.get(position);
        SpendingChartFragment fragment = SpendingChartFragment.newInstance(periods.get(position).id);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses replace, so the new chart takes the place of any chart already in
        // fragment_holder.
        transaction.replace(R.id.fragment_holder, fragment);
        transaction.commit();

        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        setContentView(R.layout.transactions_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Spending");
        // List navigation puts a drop-down where the title would be, so the title text is hidden
        // even though it has been set.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // The first chart uses id 1, the same id as the first record added to periods below.
        SpendingChartFragment fragment = SpendingChartFragment.newInstance(1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_holder, fragment);
        transaction.commit();

        // Key order decides the labels: key 0 is taken as this month and key 1 as last month. Each
        // is labelled from the date of its first transaction; the dashboard seeds both months with
        // an empty list, and a month without transactions keeps its default label.
        final List<String> keys = new ArrayList<String>(DashboardActivity.transactionsByMonth.keySet());
        String thisMonthPeriodText = "This month", lastMonthPeriodText = "Last month";

        // The size check keeps keys.get(0) in range and the isEmpty check keeps get(0) from
        // failing; the label is formatted from the first record's currency field. Example: a map
        // with one non-empty month yields a formatted first label while the second stays "Last
        // month".
        if (DashboardActivity.transactionsByMonth.size() > 0 && !DashboardActivity.transactionsByMonth.get(keys.get(0)).isEmpty()) {
            thisMonthPeriodText = AppUtils.formatMonthYearDateTime(DashboardActivity.transactionsByMonth.get(keys.get(0)).get(0).currency);
        }

        if (DashboardActivity.transactionsByMonth.size() > 1 && !DashboardActivity.transactionsByMonth.get(keys.get(1)).isEmpty()) {
            lastMonthPeriodText = AppUtils.formatMonthYearDateTime(DashboardActivity.transactionsByMonth.get(keys.get(1)).get(0).currency);
        }

        // A fresh list replaces the field, so the adapter built below holds only these three
        // records.
        periods = new ArrayList<PaymentRecord>();

        // Positions 0, 1 and 2 hold this month, last month and three months, the order
        // onNavigationItemSelected relies on.
        periods.add(new PaymentRecord(1, thisMonthPeriodText, 0));
        periods.add(new PaymentRecord(2, lastMonthPeriodText, 0));
        periods.add(new PaymentRecord(3, "Three Months", 0));

        periodAdapter = new PeriodAdapter(this, periods);
        // Installs the adapter as the drop-down and this activity as the listener for selections.
        actionBar.setListNavigationCallbacks(periodAdapter, this);
        periodAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The collapsed item uses spending_period_item with text in android.R.id.text1, while open
     * drop-down rows use spinner_dropdown_item_layout_alt with text in R.id.title; both show each
     * record's label.
     */
    public class PeriodAdapter extends ArrayAdapter<PaymentRecord> {

        public PeriodAdapter(final Context appContext, final List<PaymentRecord> indicators) {
            super(appContext, R.layout.spending_period_item, indicators);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        }

        @Override
        public View getDropDownView(final int position, final View cnvView, final ViewGroup prnt) {
            View dropDownView = cnvView;
            // A view is inflated only when no recycled one is passed in; a recycled row just has
            // its text overwritten.
            if (dropDownView == null) {
                dropDownView = View.inflate(SpendingActivity.this, R.layout.spinner_dropdown_item_layout_alt, null);
            }

            PaymentRecord indicator = getItem(position);

            TextView titleView = (TextView) dropDownView.findViewById(R.id.title);
            titleView.setText(indicator.label);

            return dropDownView;
        }

        @Override
        public View getView(final int position, final View cnvView, final ViewGroup prnt) {
            View customerView = cnvView;
            if (customerView == null) {
                // Inflated from the adapter's own context, while drop-down rows above are inflated
                // from the activity.
                customerView = View.inflate(getContext(), R.layout.spending_period_item, null);
            }

            PaymentRecord indicator = getItem(position);

            TextView titleView = (TextView) customerView.findViewById(android.R.id.text1);
            titleView.setText(indicator.label);

            return customerView;
        }
    }

    /**
     * Rebuilds the chart only when needsRefresh is set, and DashboardActivity.currentPeriod must
     * be non-null at that point.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (needsRefresh) {
            // Cleared before the swap, so later resumes leave the chart alone until the flag is
            // set again.
            needsRefresh = false;
            SpendingChartFragment fragment = SpendingChartFragment.newInstance(DashboardActivity.currentPeriod.id);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_holder, fragment);
            transaction.commit();
        }
    }
}
