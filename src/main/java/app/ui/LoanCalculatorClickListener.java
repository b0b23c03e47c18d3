/*
 * On each click this starts the loan calculator screen with an explicit intent; the tools activity
 * is not finished, so it stays on the back stack.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.LoanCalculatorActivity;
import ke.co.hfgroup.android.ToolsActivity;

public class LoanCalculatorClickListener implements View.OnClickListener {
    private final ToolsActivity activity;

    public LoanCalculatorClickListener(ToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LoanCalculatorActivity.class);
        activity.startActivity(intent);
    }
}
