/*
 * Resets the branch search: it empties the search text, reruns searchBranches with an empty query,
 * swaps the cancel icon for the search icon and hides the keyboard.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.FindUsActivity;

public class ClearSearchClickListener2 implements View.OnClickListener {
    public final FindUsActivity activity;

    public ClearSearchClickListener2(FindUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEditText.setText("");
        FindUsActivity.searchBranches(activity,"");
        activity.cancelImage.setVisibility(View.GONE);
        activity.searchIcon.setVisibility(View.VISIBLE);
        FindUsActivity.hideKeyboard(activity);
    }
}
