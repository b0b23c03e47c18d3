/*
 * Row click handler that flips the news checkbox and then selects or deselects headline "1" to
 * match the new state.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class HeadlineToggleListener implements View.OnClickListener {
    public final PersonalizeHeadlinesActivity owner;

    public HeadlineToggleListener(PersonalizeHeadlinesActivity outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        // The new state is the inverse of the current one, and the checkbox is updated before the
        // helper runs; checked means select, unchecked means deselect.
        boolean isChecked = !owner.newsCheck.isChecked();
        owner.newsCheck.setChecked(isChecked);
        if (isChecked) {
            PersonalizeHeadlinesActivity.selectHeadline(owner, String.valueOf(1));
        } else {
            PersonalizeHeadlinesActivity.deselectHeadline(owner, String.valueOf(1));
        }
    }
}
