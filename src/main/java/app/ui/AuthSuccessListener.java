/*
 * Forwards a successful task result to the given AccountScreen by calling its submitRepayment,
 * ignoring the result value.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class AuthSuccessListener implements OnSuccessListener
{
	public final AccountScreen screen;
	
	public AuthSuccessListener(AccountScreen screen)
	{
		this.screen = screen;
		
	}
	
	@Override
	public void onSuccess(Object result)
	{
		screen.submitRepayment();
		
	}
	
}
