/*
 * Routes a click on the bound view to PersonalizeActivity's static onForexChecked and passes the
 * activity captured at construction, so the handler acts on that instance.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeClickListener5 implements View.OnClickListener {
    public final PersonalizeActivity activity;

    public PersonalizeClickListener5(PersonalizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PersonalizeActivity.onForexChecked(activity);
    }
}
