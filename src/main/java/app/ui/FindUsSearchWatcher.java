/*
 * Runs a branch search on every edit of the Find Us search box and swaps the search icon for a
 * cancel icon as soon as the text changes.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ke.co.hfgroup.android.FindUsActivity;

public class FindUsSearchWatcher implements TextWatcher {
    public final FindUsActivity activity;

    public FindUsSearchWatcher(FindUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Runs on deletions too, so clearing the box searches with an empty string and still shows the
     * cancel icon; the query is read from searchEditText, not from charSequence.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        activity.cancelImage.setVisibility(View.VISIBLE);
        activity.searchIcon.setVisibility(View.GONE);
        String searchString=activity.searchEditText.getText().toString();
        FindUsActivity.searchBranches(activity,searchString);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
