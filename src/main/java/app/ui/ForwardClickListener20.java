/*
 * Passes a click on its view to the fragment's account spinner, which opens as if tapped directly.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener20 implements View.OnClickListener{

	public final AccountSearchFragment f;

	public ForwardClickListener20(AccountSearchFragment f){this.f=f; }
	
	public void onClick(View v)
	{
		f.accountsSpinner.performClick();
	}
	
}
