package app.ui;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;

public class OpenAccountCallback2 implements com.facebook.FacebookCallback<com.facebook.login.LoginResult>{

	public final OpenAccountFragmentAlt fragment;
	
	public OpenAccountCallback2(OpenAccountFragmentAlt fragment){
		 this.fragment=fragment;
	 }
	
}
