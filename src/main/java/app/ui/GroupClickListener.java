/*
 * Toggles a portfolio group in the stock portfolio's expandable list, collapsing it when it is
 * open and expanding it when it is closed.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

public class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final StockPortfolioFragment owner;

    public GroupClickListener(StockPortfolioFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Merchant stock = owner.portfolio.get(groupPosition);
        if (parent.isGroupExpanded(groupPosition)) {
            owner.portfolioList.collapseGroup(groupPosition);
        } else {
            owner.portfolioList.expandGroup(groupPosition);
        }
        // Returning true marks the click as handled, so the list does not apply its own toggle on
        // top of this one.
        return true;
    }
}
