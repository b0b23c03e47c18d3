/*
 * Turns a row click into a call to the owner's openAccountListAt with the position shifted down by
 * one. Row 1 becomes index 0, and row 0 becomes -1.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final SpendingChartFragment owner;

    public ListItemClickListener(SpendingChartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SpendingChartFragment.openAccountListAt(owner, position - 1);
    }
}
