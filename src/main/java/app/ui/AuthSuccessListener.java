package app.ui;

import b.e.a.a.o.e_2;

public class AuthSuccessListener implements e_2
{
	public final AccountScreen screen;
	
	public AuthSuccessListener(AccountScreen screen)
	{
		this.screen = screen;
		
	}
	
	@Override
	public void a (Object result)
	{
		AccountScreen.submitRepayment(screen);
		
	}
	
}
