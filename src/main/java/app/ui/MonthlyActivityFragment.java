/*
 * Shows one month's activity as a list whose header holds the month name, the credit and debit
 * totals, and two ring charts. All data comes from the static monthlySummary. If it is null when
 * the activity is created, the host activity finishes. Otherwise onActivityCreated builds the
 * formatter, copies the summary's steps into the adapter's list, inflates the header, draws both
 * charts with setupPieChart, and then attaches the header and the adapter.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import ke.co.hfgroup.android.AccountActivityListActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class MonthlyActivityFragment extends ListFragment {

    public MyApplication app;
    public Typeface regularTypeface;
    public Typeface lightTypeface;

    public ArrayList<ParsedTransaction> activities = new ArrayList<ParsedTransaction>();
    /**
     * This field is static and is never assigned in this class. Its total is shown as the credit
     * amount and its totalFee as the debit amount.
     */
    public static BillItem monthlySummary;

    public SharedPreferences prefs;

    public TransactionListAdapter activityAdapter;

    /**
     * A US-locale format with a comma grouping separator, built in onActivityCreated and shared by
     * the adapter and the header texts.
     */
    public DecimalFormat numberFormat;
    public View headerView;

    public ListView listView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(
                R.layout.transactions_fragment, container, false);

        // This is the layout's android list id, the same view ListFragment manages. The adapter is
        // set on this reference.
        listView = (ListView) v.findViewById(android.R.id.list);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lightTypeface = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (app == null) {
            app = ((MyApplication) getActivity()
                    .getApplication());
        }
    }

    /**
     * Draws a two-slice ring: the credit or debit share against the rest of total plus totalFee,
     * with the share shown as a rounded percentage in the centre. Touch, rotation, slice text,
     * values and legend are all switched off.
     */
    public final void setupPieChart(PieChart chart, BillItem summary, boolean isCredit) {
        chart.setUsePercentValues(false);
        chart.setDrawSliceText( false );
        chart.setCenterTextSize( 20 );
        chart.setDrawCenterText( true );


        int centerColor;

        double textValue;
        double total;
        if (isCredit) {
            centerColor = ContextCompat.getColor( getActivity(), R.color.client_default_color);
            textValue = summary.total;
            total = summary.total + summary.totalFee;
        } else {
            centerColor = ContextCompat.getColor(getActivity(), R.color.red_text_color);
            textValue = summary.totalFee;
            total = summary.total + summary.totalFee;
        }

        // With total 300 and totalFee 100, the credit chart shows 75% and the debit chart 25%. If
        // both are zero, 0/0 is NaN and Math.round returns 0, so "0%" is shown.
        double percentage = textValue / total * 100;
        chart.setCenterText( Math.round( percentage ) + "%" );

        chart.setCenterTextColor( centerColor );
        chart.setCenterTextTypeface( lightTypeface );
        chart.setHoleRadius(96f);

        chart.getLegend().setEnabled(false);
        chart.setDescription( "" );
        chart.setRotationEnabled( false );
        chart.setTouchEnabled( false );


        // For any non-null selected entry, this sets the static list title to "Activity".
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                if (entry == null)
                    return;

                AccountActivityListActivity.TRANSACTIONS_TITLE = "Activity";

            }

            @Override
            public void onNothingSelected() {

            }
        });

        ArrayList<Entry> slices = new ArrayList<Entry>();
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<>();
        colors.clear();
        // Both slices add up to total plus totalFee, so the two charts share the same whole. With
        // 300 and 100, the credit chart's slices are 300 and 100.
        float m1 = (float) (summary.total + summary.totalFee);
        float m1a;


        if (isCredit) {
            m1a = (float) summary.total;
            colors.add( ContextCompat.getColor( getActivity(), R.color.client_default_color) );
            labels.add("CREDIT");
        } else {
            m1a = (float) summary.totalFee ;
            colors.add( ContextCompat.getColor( getActivity(), R.color.red_text_color ) );
            labels.add("DEBIT");
        }
        colors.add(ContextCompat.getColor( getActivity(), R.color.chart_neutral));

        String valueMessage = ">>>>>>>value: " + m1a;
        String remainderMessage = ">>>>>>>total-value: " + (m1 - m1a);

        labels.add("NaN");
        slices.add( new Entry(m1a, 0) );
        slices.add( new Entry(m1 - m1a, 1) );


        PieDataSet dataSet = new PieDataSet( slices, "" );
        dataSet.setSliceSpace( 0f );
        dataSet.setColors(colors);


        // Labels pair with entries by x index 0 and 1. Value text is hidden once the data is set.
        PieData data = new PieData( labels, dataSet );


        chart.setData( data );
        data.setDrawValues( false );

        chart.highlightValues( (Highlight[]) null );
        chart.invalidate();

        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormToTextSpace( 15f );
        l.setFormSize( 12f );
        chart.invalidate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assigned unconditionally here because onResume runs only after this method.
        app = ((MyApplication) getActivity()
                .getApplication());
        prefs = getActivity().getSharedPreferences(
                "lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The getInstance result is cast to DecimalFormat. The symbols object is a copy, so the
        // comma separator takes effect only after it is set back.
        numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        numberFormat.setDecimalFormatSymbols(symbols);

        // With no summary there is nothing to show, so the host activity is closed and the rest is
        // skipped.
        if (monthlySummary == null){
            getActivity().finish();
            return;
        }

        activities.clear();
        activities.addAll( monthlySummary.steps );
        activityAdapter = new TransactionListAdapter( getActivity(),
                app, activities, numberFormat );


        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it becomes a list header, not part of this fragment's
        // layout.
        headerView = inflater.inflate(R.layout.monthly_activity_layout, null,
                false);

        TextView monthNameTextView = (TextView) headerView.findViewById(R.id.month_name);
        TextView creditTextView = (TextView) headerView.findViewById(R.id.amount_credit);
        TextView debitTextView = (TextView) headerView.findViewById(R.id.amount_debit);

        PieChart chartCredit = (PieChart) headerView.findViewById(R.id.pie_chart_credit);
        PieChart chartDebit = (PieChart) headerView.findViewById(R.id.pie_chart_debit);


        monthNameTextView.setTypeface(lightTypeface);
        creditTextView.setTypeface(regularTypeface);
        debitTextView.setTypeface(regularTypeface);
        monthNameTextView.setText(monthlySummary.getName().toUpperCase());
        StringBuilder creditText = new StringBuilder();
        // Both amounts get the currency tag and a space before the number. The debit text is
        // formatted and set through the helper.
        UiHelper.appendCurrencyTag(app, creditText, " ");
        creditTextView.setText(creditText.append(numberFormat.format(monthlySummary.total)).toString());
        StringBuilder debitText = new StringBuilder();
        UiHelper.appendCurrencyTag(app, debitText, " ");
        UiHelper.appendFormattedAndSet(numberFormat, monthlySummary.totalFee,
                debitText, debitTextView);

        setupPieChart(chartCredit, monthlySummary, true);
        setupPieChart(chartDebit, monthlySummary, false);
        // The header is added before the adapter is set, which older ListView versions require.
        getListView().addHeaderView(headerView);
        listView.setAdapter(activityAdapter);
    }

}
