/*
 * Switches the owning statement fragment to period 2 by setting the period, highlighting link2View
 * and then requesting the statement, in that order.
 */
package app.ui;

import android.view.View;

public class StepTwoClickListener implements View.OnClickListener
{
    public final StatementFragment owner;

    public StepTwoClickListener(StatementFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        // Update period
        owner.setStatementPeriod(2);
        owner.highlightLink(owner.link2View);
        owner.requestStatement(2);
    }
}
