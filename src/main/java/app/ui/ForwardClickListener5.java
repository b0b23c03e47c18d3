/*
 * Forwards any click to AccountSettingsFragment's accounts spinner through performClick, opening
 * it as if the spinner itself were tapped.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener5 implements View.OnClickListener
{
	public final AccountSettingsFragment target;

	public ForwardClickListener5(AccountSettingsFragment paramAccountSettingsFragment)
	{
		target = paramAccountSettingsFragment;
	}

	@Override
	public void onClick(View paramView)
	{
		target.accountsSpinner.performClick();
	}
}
