package app.ui;

import android.view.View;

/**
 * Selects statement period 5. All three calls must agree, and the third link is the one
 * highlighted for it.
 */
public class TabSelectListener2
    implements android.view.View.OnClickListener
{

    public final StatementFragment4 owner;

    public TabSelectListener2(StatementFragment4 statementfragment4)
    {
        owner = statementfragment4;
    }

    public void onClick(View view)
    {
        StatementFragment4.applyStatementPeriod(owner, 5);
        owner.highlightLink(owner.thirdLink);
        owner.selectStatementPeriod(5);
    }
}
