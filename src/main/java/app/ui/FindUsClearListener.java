/*
 * Empties the activity's search field on click, then calls FindUsActivity.searchBranches with an
 * empty query so the search runs again for the cleared text.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.FindUsActivity;

public class FindUsClearListener implements View.OnClickListener {
    public final FindUsActivity activity;

    public FindUsClearListener(FindUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEditText.setText("");
        FindUsActivity.searchBranches(activity, "");
    }
}
