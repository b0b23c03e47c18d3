/*
 * Keeps at most one group of the host's filter list expanded, tracking it in host.expandedGroup,
 * where -1 means none is open.
 */
package app.ui;

import android.widget.ExpandableListView;

public class CollapseOthersListener implements ExpandableListView.OnGroupExpandListener {
    public final DealsFragment host;
    public CollapseOthersListener(DealsFragment host) {
        this.host=host;
    }
    @Override
    public void onGroupExpand(int groupPosition) {
        if (host.expandedGroup != -1 && groupPosition != host.expandedGroup) {
            host.filterList.collapseGroup(host.expandedGroup);
        }
        host.expandedGroup = groupPosition;
    }
}
