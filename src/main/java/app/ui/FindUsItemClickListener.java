/*
 * Handles a tap in the find-us branch list. It hides the keyboard, maps the tapped position into
 * the filtered branches, makes sure that branch is among the visible ones, then records its index
 * there and shows the markers for it.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import ke.co.hfgroup.android.FindUsActivity;

public class FindUsItemClickListener implements AdapterView.OnItemClickListener {
    public final FindUsActivity activity;

    public FindUsItemClickListener(FindUsActivity findUsActivity) {
        activity = findUsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
        // Hiding keyboard
        FindUsActivity.hideKeyboard(activity);

        // Selecting and focusing on marker
        ItemRecord2 branch = activity.filteredBranches.get(pos);
        // A branch not yet visible is added first, so the index lookup below can find it.
        if (!activity.visibleBranches.contains(branch)) {
            activity.visibleBranches.add(branch);
        }
        if (activity.visibleBranches.contains(branch)) {
            activity.selectedIndex = activity.visibleBranches.indexOf(branch);
            activity.showMarkers(activity.visibleBranches.indexOf(branch));
        }
    }
}
