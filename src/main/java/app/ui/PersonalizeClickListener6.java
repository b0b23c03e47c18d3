/*
 * Click listener that forwards every click to PersonalizeActivity.onForexChecked for the activity
 * passed to its constructor, whatever view was clicked.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class PersonalizeClickListener6 implements View.OnClickListener {
    public final PersonalizeActivity screen;


    public PersonalizeClickListener6(PersonalizeActivity screen) {this.screen = screen;}

    @Override
    public void onClick(View v) {
        PersonalizeActivity.onForexChecked(screen);
    }
}
