package app.ui;

public class ChartSelectionListener implements b.d.a.a.i.d_2 {

    public final SpendingChartFragment fragment;

    public ChartSelectionListener(SpendingChartFragment spendingChartFragment) {
        this.fragment = spendingChartFragment;
    }

    @Override // b.d.a.a.i.d_2
    public void a() {
    }

    @Override // b.d.a.a.i.d_2
    public void a(b.d.a.a.e.i value, int index, b.d.a.a.g.c_2 selection) {
        // A null value means there is nothing to show, so the current selection display is left
        // unchanged.
        if (value == null) {
            return;
        }
        SpendingChartFragment.showSelection(this.fragment, value.c);
    }
}
