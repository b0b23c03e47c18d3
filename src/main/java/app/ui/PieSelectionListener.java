/*
 * Opens the owner fragment's category for a tapped pie slice; clearing the selection does nothing.
 */
package app.ui;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieSelectionListener implements OnChartValueSelectedListener {
    public final CircleLayoutFragment owner;

    public PieSelectionListener(CircleLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // The entry's x index is used as a position in categories, so slices must follow that
        // list's order.
        owner.openCategory(owner.categories.get(e.getXIndex()));
    }

    @Override
    public void onNothingSelected() {
    }
}
