/*
 * On click, switches TermDepositStatementFragment to period 2 with three calls in order:
 * changePeriod, highlighting link2, then selectStatementPeriod.
 */
package app.ui;

import android.view.View;

public class SubmitClickListener3 implements View.OnClickListener
{
	public final TermDepositStatementFragment target;

	public SubmitClickListener3(TermDepositStatementFragment paramAccountStatementFragment)
	{
		target = paramAccountStatementFragment;
	}

	@Override
	public void onClick(View paramView)
	{
		target.changePeriod(2);
		target.highlightLink(target.link2);
		target.selectStatementPeriod(2);
	}
}
