/*
 * Stores the chosen duration on the owning savings fragment when a spinner item is selected.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class ItemSelectListener implements AdapterView.OnItemSelectedListener
{
    public final TargetSavingsFragment2 owner;

    public ItemSelectListener(TargetSavingsFragment2 owner)
    {
        this.owner = owner;
    }

    public void onItemSelected(AdapterView<?> spinner, View selectedView, int selectedItemPosition, long id)
    {
        // Position 0 counts as no choice: durationMonths becomes 0 and pendingText keeps its
        // earlier value.
        if (selectedItemPosition > 0)
        {
            HashMap<String, String> item = owner.durationOptions.get(selectedItemPosition);

            // The month count comes from the row's "4" entry, and parseLong throws if that value
            // is missing or not numeric.
            owner.durationMonths = Long.parseLong(item.get("4"));
            owner.pendingText = item.get(AppConstants.sourceLabel);
        }
        else
        {
            owner.durationMonths = selectedItemPosition;
        }
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
