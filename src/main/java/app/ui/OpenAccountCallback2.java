package app.ui;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;

public class OpenAccountCallback2 implements com.facebook.FacebookCallback<com.facebook.login.LoginResult>{

	public final OpenAccountFragmentAlt fragment;
	
	public OpenAccountCallback2(OpenAccountFragmentAlt fragment){
		 this.fragment=fragment;
	 }

	/**
	 * Keeps the access token and asks the Graph API for the profile fields FacebookProfileCallback
	 * reads.
	 */
	@Override
	public void onSuccess(com.facebook.login.LoginResult loginResult) {
		fragment.loginCallback = loginResult.getAccessToken();
		com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(fragment.loginCallback, new FacebookProfileCallback(this));
		android.os.Bundle parameters = new android.os.Bundle();
		parameters.putString("fields", "id,first_name,last_name,email,name");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	public void onCancel() {
	}

	/**
	 * Same message as a failed Google sign-in.
	 */
	@Override
	public void onError(com.facebook.FacebookException error) {
		android.widget.Toast.makeText(fragment.getActivity(), "error occurred",
				android.widget.Toast.LENGTH_LONG).show();
	}

}
