/*
 * Click handler that applies statement period 5 to the owner, highlights its thirdLink and then
 * calls selectStatementPeriod with the same value, 5.
 */
package app.ui;

import android.view.View;

public class TabSelectListener2
    implements android.view.View.OnClickListener
{

    public final TransferTabFragment owner;

    public TabSelectListener2(TransferTabFragment statementfragment4)
    {
        owner = statementfragment4;
    }

    public void onClick(View view)
    {
        owner.setStatementPeriod(5);
        owner.highlightLink(owner.thirdLink);
        owner.selectStatementPeriod(5);
    }
}
