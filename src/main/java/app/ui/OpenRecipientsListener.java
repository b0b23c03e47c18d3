package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class OpenRecipientsListener implements View.OnClickListener {

     public final ActivityHost owner;


     public OpenRecipientsListener(ActivityHost self)
     {
         owner = self;
     }



    @Override
	public void onClick(View view)
	{
		// The stored auth code is cleared each time before the recipients screen is launched.
		AppSession.authCode = "";
		Intent intent = new Intent(owner.getActivity() ,UserRecipientsActivity.class);
		owner.startActivity(intent, null);
	}
};
