/*
 * From the forex welcome screen, sets the static returnToHome flag on ForexAccountFragment, starts
 * the forex account-creation activity and finishes the welcome activity. Finishing it removes the
 * welcome activity from the back stack, so pressing back does not return to it.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.FXCreateAccountActivity;
import ke.co.hfgroup.android.WelcomeScreenForexActivity;

public class OpenAccountClickListener2 implements View.OnClickListener {
    public final WelcomeScreenForexActivity activity;

    public OpenAccountClickListener2(WelcomeScreenForexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ForexAccountFragment.returnToHome = true;
        Intent intent = new Intent(activity, FXCreateAccountActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
