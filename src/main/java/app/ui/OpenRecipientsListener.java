/*
 * On click, clears the shared transfer auth code to an empty string and then starts the user
 * recipients screen from the services fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class OpenRecipientsListener implements View.OnClickListener {

     public final ServicesFragment owner;


     public OpenRecipientsListener(ServicesFragment self)
     {
         owner = self;
     }



    @Override
	public void onClick(View view)
	{
		TransferState.authCode = "";
		Intent intent = new Intent(owner.getActivity() ,UserRecipientsActivity.class);
		owner.startActivity(intent, null);
	}
};
