package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ConfirmationActivity;

/**
 * Passes the click to ConfirmationActivity.returnHome for the activity given at construction.
 */
public class ConfirmClickListener4 implements View.OnClickListener {

    public final ConfirmationActivity activity;

    public ConfirmClickListener4(ConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ConfirmationActivity.returnHome(activity);
    }
}
