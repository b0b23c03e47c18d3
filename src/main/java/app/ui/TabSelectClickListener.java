/*
 * Selecting the first tab sets the statement period to 1, highlights link1View, and then requests
 * the statement for that same period.
 */
package app.ui;

import android.view.View;

public class TabSelectClickListener implements View.OnClickListener {
    private final StatementFragment tabFragment;

    public TabSelectClickListener(StatementFragment fragment) {
        this.tabFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        tabFragment.setStatementPeriod(1);
        tabFragment.highlightLink(tabFragment.link1View);
        tabFragment.requestStatement(1);
    }
}
