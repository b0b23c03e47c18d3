/*
 * Forwards a click on its view to AddCardActivity.submitCard, passing the activity given at
 * construction; it adds no logic of its own.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.AddCardActivity;

public class AddCardClickListener implements View.OnClickListener {
    public final AddCardActivity activity;

    public AddCardClickListener(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AddCardActivity.submitCard(activity);
    }
}
