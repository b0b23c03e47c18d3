/*
 * Shows spending by category for one period as a pie chart placed in the header of a list, with
 * the same categories listed below it. onCreate reads the period from the arguments and
 * onCreateView finds the list; onActivityCreated does the work. It resets
 * DashboardActivity.buttonStyles, adds each transaction's price and a count to its category, keeps
 * categories with a nonzero total, and feeds them to both the adapter and the chart. The category
 * totals and currentPeriod are static state shared with DashboardActivity, so they are rewritten
 * each time the activity is created.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.log.UiHelper;
import ke.co.hfgroup.android.AccountActivityListActivity;
import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * A spending chart fragment containing a pie chart.
 */
public class SpendingChartFragment extends Fragment
{
    public PieChart chart;
    /**
     * entries, labels and categoryIds are filled together, so index i in each refers to the same
     * slice.
     */
    public ArrayList<Entry> entries = new ArrayList<Entry>();
    public ArrayList<String> labels = new ArrayList<String>();
    public ArrayList<Integer> categoryIds = new ArrayList<Integer>();
    public ListView listView;
    /**
     * Keyed by sortOrder and shared with the adapter, so filling it also fills the list.
     * SparseArray keeps keys sorted, so slices and rows follow ascending sortOrder.
     */
    public SparseArray<ButtonStyle> categories = new SparseArray<ButtonStyle>();
    public TextView categoryLabel;
    public DecimalFormat formatter;
    public SpendingCategoryAdapter adapter;
    public MyApplication app;
    public double totalSpent;
    public Typeface typeface;
    /**
     * Selects the data: 1 means the first month key, 2 the second, and anything else all months.
     */
    public long periodId;

    public SpendingChartFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless arguments were set, so the fragment must be created
        // through newInstance.
        periodId = getArguments().getLong("PERIODID");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        // This typeface is applied to categoryLabel in onActivityCreated.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restores app after a resume if it is still null.
        if (app == null)
            app = (MyApplication)getActivity().getApplication();
    }

    /**
     * Delegates to the instance method openAccountList.
     */
    public static void openAccountListAt(SpendingChartFragment owner, int accountPosition)
    {
        // Open the account activity list
        owner.openAccountList();
    }


    public final void openAccountList()
    {
        try
        {
            // Sets the static AccountFragment.settings style, then starts the list activity with a
            // slide transition. Failures are logged, not shown to the user.
            AccountFragment.settings = new ButtonStyle(0 , 0, 0, "", R.color.client_default_color, R.color.client_default_color_darker, R.drawable.circle_outline_acc_acivity_list );
            Intent intent = new Intent(getActivity(), AccountActivityListActivity.class);
            startActivity(intent, null);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
        catch (Exception e)
        {
            UiHelper.logConcatException(">>>>>>>>>>", e);
        }
    }


    /**
     * Stores periodId under "PERIODID", the key onCreate reads back.
     */
    public static SpendingChartFragment newInstance(long periodId)
    {
        SpendingChartFragment fragment = new SpendingChartFragment();
        Bundle args = new Bundle();
        args.putLong("PERIODID", periodId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate main layout
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.speding_fragment, container, false);

        // Access the list view
        listView = (ListView) viewGroup.findViewById(android.R.id.list);

        return viewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // US locale with ',' grouping, so 12345.5 formats as "12,345.5".
        formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);

        // Access application instance
        app = (MyApplication) getActivity().getApplication();

        // Create list adapter
        adapter = new SpendingCategoryAdapter(getActivity(), app, categories, formatter);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate header layout
        View headerView = inflater.inflate(R.layout.spending_fragment_header, null, false);

        // Access chart view
        chart = (PieChart) headerView.findViewById(R.id.chart);
        categoryLabel = (TextView) headerView.findViewById(R.id.spending_by_category);

        categoryLabel.setTypeface(typeface);

        // Add header to list view
        listView.addHeaderView(headerView);

        String i = ">>>>>>>>>>" + periodId;

        // The keys are copied into a list so months can be picked by index. Their order is
        // whatever the map's key set yields.
        List<String> monthYear = new ArrayList<String>(DashboardActivity.transactionsByMonth.keySet());

        totalSpent = 0d;

        // Runs before the loops below, which add to ratio and timestamp on these shared objects.
        AppUtils.resetCategoryTotals(DashboardActivity.buttonStyles);

        // Period 1 needs at least one month and period 2 at least two. Otherwise, including period
        // 2 with only one month, the else branch sums every month.
        if (periodId == 1l && !monthYear.isEmpty())
        {
            // Period 1 reads the first month only when at least one month exists.
            List<MarketRecord> transactions = DashboardActivity.transactionsByMonth.get(monthYear.get(0));

            for (MarketRecord transaction: transactions)
            {
                totalSpent += transaction.price;
                // quantity is the category key and price the amount, so every transaction's
                // quantity must be a key in buttonStyles or the next line throws.
                ButtonStyle category =  DashboardActivity.buttonStyles.get(transaction.quantity);
                category.ratio += transaction.price;
                // timestamp serves as a count of transactions in the category.
                category.timestamp += 1l;
            }

            StringBuilder builder = new StringBuilder();
            UiHelper.appendAppPrefixed(app, builder, " ");
            // Shows the month's stored total after the app prefix.
            categoryLabel.setText(builder.append(DashboardActivity.totalsByMonth.get(monthYear.get(0))).toString());
        }
        else if (periodId == 2l && DashboardActivity.transactionsByMonth.size() > 1)
        {
            List<MarketRecord> transactions = DashboardActivity.transactionsByMonth.get(monthYear.get(1));

            for (MarketRecord transaction: transactions)
            {
                totalSpent += transaction.price;
                ButtonStyle category =  DashboardActivity.buttonStyles.get(transaction.quantity);
                category.ratio += transaction.price;
                category.timestamp += 1l;
            }

            StringBuilder builder = new StringBuilder();
            UiHelper.appendAppPrefixed(app, builder, " ");
            categoryLabel.setText(builder.append(DashboardActivity.totalsByMonth.get(monthYear.get(1))).toString());
        }
        else
        {
            for (String my: monthYear)
            {
                List<MarketRecord> transactions = DashboardActivity.transactionsByMonth.get(my);

                for (MarketRecord transaction: transactions)
                {
                    totalSpent += transaction.price;
                    ButtonStyle category =  DashboardActivity.buttonStyles.get(transaction.quantity);
                    category.ratio += transaction.price;
                    category.timestamp += 1l;
                }
            }
        }

        // Cleared first, so categories from an earlier run drop out.
        categories.clear();

        for(int index = 0; index < DashboardActivity.buttonStyles.size() ; index++)
        {
            int key = DashboardActivity.buttonStyles.keyAt(index);
            ButtonStyle category = DashboardActivity.buttonStyles.get(key);

            // Zero-total categories are skipped, so they get neither a slice nor a row.
            if (category.ratio != 0d)
            {
                // Two categories with the same sortOrder collide here, and the later one replaces
                // the earlier.
                categories.put(category.sortOrder, category);
            }
        }

        // The adapter is attached only after categories has been filled.
        listView.setAdapter(adapter);

        StringBuilder totalBuilder = new StringBuilder();
        UiHelper.appendAppPrefixed(app, totalBuilder, " ");
        UiHelper.appendFormattedAndSet(formatter, totalSpent, totalBuilder, categoryLabel);

        categoryLabel.setText("Spending");

        // Publishes the total on the shared currentPeriod for other screens.
        DashboardActivity.currentPeriod.setAmount(totalSpent);

        double total = totalSpent;

        // Setup uses percent
        chart.setUsePercentValues(false);

        // Setup center text
        chart.setCenterTextSize(20f);
        chart.setDrawCenterText(true);
        // The centre text shows the total without the prefix, e.g. 2500 becomes "2,500".
        chart.setCenterText(UiHelper.newBuilder("").append(formatter.format(total)).toString());

        // Setup hole radius
        chart.setHoleRadius(54f);

        // No description
        chart.setDescription("");

        // Enable hole
        chart.setDrawHoleEnabled(true);

        // Set base rotation angle
        chart.setRotationAngle(0);

        // Enable rotation
        chart.setRotationEnabled(true);

        // piece becomes each Entry's x-index, counting 0, 1, 2 in step with labels.
        int piece = 0;

        // The listener gets this fragment, whose categoryIds map a slice index back to its
        // category.
        chart.setOnChartValueSelectedListener(new ChartSelectionListener(this));

        entries.clear();
        labels.clear();
        categoryIds.clear();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int index = 0; index < categories.size(); index++)
        {
            int key = categories.keyAt(index);
            ButtonStyle category = categories.get(key);

            labels.add(category.label);
            colors.add(ContextCompat.getColor(getActivity(), category.normalColor));
            // Example: totals 300 and 700 give entries (300, 0) and (700, 1). With percent values
            // off, the slices show these raw amounts.
            entries.add(new Entry((float) category.ratio, piece++));
            categoryIds.add(category.sortOrder);
        }

        // Set the data set
        PieDataSet piece_data_set = new PieDataSet(entries, "");
        piece_data_set.setSliceSpace(8f);

        piece_data_set.setColors(colors);

        // Load the pie chart data
        PieData data = new PieData(labels, piece_data_set);

        chart.setData(data);
        // Passing null clears any highlighted slice before the chart is redrawn.
        chart.highlightValues((Highlight[]) null);


        chart.invalidate();

        // Animate the chart
        chart.animateXY(1500, 1500);
        chart.animateY(2500);

        // Notify the chart that the data set has changed
        chart.invalidate();

        // Set listener for list items
        listView.setOnItemClickListener(new ListItemClickListener(this));


    }
}
