/*
 * Decides whether a tap on a group header of the deals list is consumed. Returning true for groups
 * of type 3 stops ExpandableListView from expanding or collapsing them, while other groups toggle
 * normally.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

public class GroupClickFilter implements ExpandableListView.OnGroupClickListener {
    public final DealsFragment adapter;

    public GroupClickFilter(DealsFragment adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onGroupClick(ExpandableListView listView, View groupView, int groupPosition, long groupId) {
        // groupPosition indexes filterGroups directly, so that list must match the groups the list
        // view shows.
        boolean flag = adapter.filterGroups.get(groupPosition).type == 3;
        return flag;
    }
}
