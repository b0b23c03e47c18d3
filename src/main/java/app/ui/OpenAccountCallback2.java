package app.ui;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;

public class OpenAccountCallback2 implements b.c.i<b.c.k0.u>{

	public final OpenAccountFragmentAlt fragment;
	
	public OpenAccountCallback2(OpenAccountFragmentAlt fragment){
		 this.fragment=fragment;
	 }
	
}
