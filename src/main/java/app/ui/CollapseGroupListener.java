/*
 * Collapses the group of any tapped child in the owner's filterList. Returning true marks the
 * click as handled.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

public class CollapseGroupListener implements ExpandableListView.OnChildClickListener {
    public final DealsFragment owner;

    public CollapseGroupListener(DealsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        owner.filterList.collapseGroup(groupPosition);
        return true;
    }
}
