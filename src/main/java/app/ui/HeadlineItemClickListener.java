/*
 * Handles a tap in the branch list. The keyboard is hidden, the tapped entry from visibleItems is
 * added to items if absent, and its index in items becomes selectedIndex and is passed to
 * showMarkers.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class HeadlineItemClickListener implements AdapterView.OnItemClickListener {
    public final BranchLocatorFragment owner;

    public HeadlineItemClickListener(BranchLocatorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        BranchLocatorFragment.hideKeyboard(owner);
        ItemRecord2 item;
        // The position indexes visibleItems, not items, so the marker index is found in items
        // through indexOf, which compares with equals.
        item = owner.visibleItems.get(i);
        if (!owner.items.contains(item)) {
            owner.items.add(item);
        }
        if (owner.items.contains(item)) {
            owner.selectedIndex = owner.items.indexOf(item);
            owner.showMarkers(owner.items.indexOf(item));
        }
    }
}
