/*
 * Click handler for NonCustomerOptionsActivity: each click builds an explicit intent for
 * OpenAccountActivity and starts it from the stored activity, with no extras or flags added.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.NonCustomerOptionsActivity;
import ke.co.hfgroup.android.OpenAccountActivity;

public class OpenAccountClickListener implements View.OnClickListener {

    public final NonCustomerOptionsActivity activity;

    public OpenAccountClickListener(NonCustomerOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent activityChangeIntent = new Intent(activity, OpenAccountActivity.class);
        activity.startActivity(activityChangeIntent);
    }
}
