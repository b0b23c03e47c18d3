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

/**
 * Shows one month's statement: a header with credit and debit totals and two pie charts, then that
 * month's transactions. The month comes from the static monthlySummary.
 */
public class MonthlyActivityFragment extends a.j.a.d0 {

    public MyApplication app;
    public Typeface regularTypeface;
    public Typeface lightTypeface;

    public ArrayList<ParsedTransaction> activities = new ArrayList<ParsedTransaction>();
    public static StatementGroup monthlySummary;

    public SharedPreferences prefs;

    public TransactionListAdapter activityAdapter;

    public DecimalFormat numberFormat;
    public View headerView;

    public ListView listView;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(
                R.layout.transactions_fragment, container, false);

        listView = (ListView) v.findViewById(android.R.id.list);

        return v;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        lightTypeface = Typeface.createFromAsset(g()
                .getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(g()
                .getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public void e0() {
        H = true;

        if (app == null) {
            app = ((MyApplication) g()
                    .getApplication());
        }
    }

    /**
     * Fills a two-slice pie chart for one side of the summary. The centre shows that side's share
     * of total plus totalFee. For example, total 300 and totalFee 100 give 75% for credit and 25%
     * for debit.
     */
    public final void setupPieChart(PieChart chart, StatementGroup summary, boolean isCredit) {
        chart.setUsePercentValues(false);
        chart.setDrawSliceText( false );
        chart.setCenterTextSize( 20 );
        chart.setDrawCenterText( true );


        int centerColor;

        double textValue;
        double total;
        if (isCredit) {
            centerColor = a.g.f.a_2.a( g(), R.color.client_default_color);
            textValue = summary.total;
            total = summary.total + summary.totalFee;
        } else {
            centerColor = a.g.f.a_2.a(g(), R.color.red_text_color);
            textValue = summary.totalFee;
            total = summary.total + summary.totalFee;
        }

        // If both totals are zero, 0/0 is NaN and Math.round returns 0, so the centre reads "0%".
        double percentage = textValue / total * 100;
        chart.setCenterText( Math.round( percentage ) + "%" );

        chart.setCenterTextColor( centerColor );
        chart.setCenterTextTypeface( lightTypeface );
        chart.setHoleRadius(96f);

        chart.getLegend().a = false;
        chart.setDescription( "" );
        chart.setRotationEnabled( false );
        chart.setTouchEnabled( false );


        chart.setOnChartValueSelectedListener(new b.d.a.a.i.d_2() {

            @Override
            public void a(b.d.a.a.e.i entry, int dataSetIndex, b.d.a.a.g.c_2 h) {
                if (entry == null)
                    return;

                AccountActivityListActivity.w = "Activity";

            }

            @Override
            public void a() {

            }
        });

        ArrayList<b.d.a.a.e.i> slices = new ArrayList<b.d.a.a.e.i>();
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<>();
        colors.clear();
        float m1 = (float) (summary.total + summary.totalFee);
        float m1a;


        // Slice 0 is this side's amount in its colour, and slice 1 is the remainder in the neutral
        // colour. For example, 300 out of 400 leaves 100.
        if (isCredit) {
            m1a = (float) summary.total;
            colors.add( a.g.f.a_2.a( g(), R.color.client_default_color) );
            labels.add("CREDIT");
        } else {
            m1a = (float) summary.totalFee ;
            colors.add( a.g.f.a_2.a( g(), R.color.red_text_color ) );
            labels.add("DEBIT");
        }
        colors.add(a.g.f.a_2.a( g(), R.color.chart_neutral));

        String valueMessage = ">>>>>>>value: " + m1a;
        String remainderMessage = ">>>>>>>total-value: " + (m1 - m1a);

        labels.add("NaN");
        slices.add( new b.d.a.a.e.i(m1a, 0) );
        slices.add( new b.d.a.a.e.i(m1 - m1a, 1) );


        b.d.a.a.e.n dataSet = new b.d.a.a.e.n( slices, "" );
        dataSet.a( 0f );
        dataSet.a = colors;


        b.d.a.a.e.g<b.d.a.a.e.n> data = new b.d.a.a.e.m( labels, dataSet );


        chart.setData( data );
        data.a( false );

        chart.a( (b.d.a.a.g.c_2[]) null );
        chart.invalidate();

        b.d.a.a.d.c_2 l = chart.getLegend();
        l.l = b.d.a.a.d.c_2.c_3.BELOW_CHART_LEFT;
        l.n = b.d.a.a.d.c_2.b_2.SQUARE;
        l.r = b.d.a.a.k.g.a( 15f );
        l.o = b.d.a.a.k.g.a( 12f );
        chart.invalidate();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        H = true;

        app = ((MyApplication) g()
                .getApplication());
        prefs = g().getSharedPreferences(
                "demoBankPrefs", 0);
        SharedPreferences.Editor editor = prefs.edit();

        // Uses the US locale with ',' grouping, so amounts read like 1,234.5 whatever the device
        // locale is.
        numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        numberFormat.setDecimalFormatSymbols(symbols);

        // With no monthlySummary set, nothing is populated: finish() is called and the method
        // returns.
        if (monthlySummary == null){
            g().finish();
            return;
        }

        // Cleared first so a repeated call does not duplicate rows.
        activities.clear();
        activities.addAll( monthlySummary.steps );
        activityAdapter = new TransactionListAdapter( g(),
                app, activities, numberFormat );


        LayoutInflater inflater = (LayoutInflater) g().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        UiHelper.appendCurrencyTag(app, creditText, " ");
        creditTextView.setText(creditText.append(numberFormat.format(monthlySummary.total)).toString());
        StringBuilder debitText = new StringBuilder();
        UiHelper.appendCurrencyTag(app, debitText, " ");
        UiHelper.appendFormattedAndSet(numberFormat, monthlySummary.totalFee,
                debitText, debitTextView);

        // Both charts use the same summary: credit shows the share of total, and debit shows the
        // share of totalFee.
        setupPieChart(chartCredit, monthlySummary, true);
        setupPieChart(chartDebit, monthlySummary, false);

        t0();

        d0.addHeaderView(headerView);
        listView.setAdapter(activityAdapter);
    }

}
