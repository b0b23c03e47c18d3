/*
 * Dialog button handler for ForexLoadTask that dismisses its ForexFragment's error dialog, then
 * finishes the host activity, whatever button id fired.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissClickListener3 implements DialogInterface.OnClickListener
{
	public final ForexFragment.ForexLoadTask holder;

	public DismissClickListener3(ForexFragment.ForexLoadTask holder_)
	{
		holder = holder_;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		holder.forexFragment.errorDialog.dismiss();
		holder.forexFragment.getActivity().finish();
	}
}
