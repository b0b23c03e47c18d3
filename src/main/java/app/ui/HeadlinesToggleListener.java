/*
 * Toggles the lifestyle checkbox and selects or deselects headline "3" to match.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeHeadlinesActivity;

public class HeadlinesToggleListener implements View.OnClickListener {

  public final PersonalizeHeadlinesActivity activity;

  public HeadlinesToggleListener(PersonalizeHeadlinesActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    // Computed from the state before the flip, so the branch below matches the box's new state.
    boolean checked = !activity.lifestyleCheck.isChecked();
    activity.lifestyleCheck.setChecked(checked);
    if (checked) {
      PersonalizeHeadlinesActivity.selectHeadline(activity, String.valueOf(3));
    } else {
      PersonalizeHeadlinesActivity.deselectHeadline(activity, String.valueOf(3));
    }
  }
}
