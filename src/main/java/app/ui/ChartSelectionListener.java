/*
 * Turns a tap on a chart value into opening the spending fragment's account list at the tapped
 * index, passed on unchanged. A call with no entry, and clearing the selection, do nothing.
 */
package app.ui;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class ChartSelectionListener implements OnChartValueSelectedListener {

    public final SpendingChartFragment fragment;

    public ChartSelectionListener(SpendingChartFragment spendingChartFragment) {
        this.fragment = spendingChartFragment;
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry value, int index, Highlight selection) {
        if (value == null) {
            return;
        }
        SpendingChartFragment.openAccountListAt(this.fragment, index);
    }
}
