/*
 * On click, opens the stocks settings of a PersonalizeActivity, but only when its card2Check box
 * is checked at the moment of the click.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeClickListener3 implements View.OnClickListener {
    public final PersonalizeActivity activity;

    public PersonalizeClickListener3(PersonalizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.card2Check.isChecked()) {
            activity.openStocksSettings();
        }
    }
}
