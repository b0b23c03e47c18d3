/*
 * Click handler that calls saveCardLogin on the held GetStartedActivity for any click, whichever
 * view was tapped.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.GetStartedActivity;

public class GetStartedClickListener2 implements View.OnClickListener {

    public final GetStartedActivity activity;

    public GetStartedClickListener2(GetStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveCardLogin();
    }
}
