/*
 * Click handler that starts the budget-setting activity from the activity hosting the circle
 * layout fragment. It passes no extras and no options bundle.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.SetBudgetsActivity;

/**
 * Open budgets activity
 */
public class OpenBudgetsClickListener implements View.OnClickListener {
    public final CircleLayoutFragment fragment;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent((fragment).getActivity(), SetBudgetsActivity.class);
        fragment.startActivity(intent, null);
    }

    public OpenBudgetsClickListener(CircleLayoutFragment exptrackfrag) {
        fragment = exptrackfrag;
    }
}
