/*
 * Click handler for the first statement period option: it selects period 1, highlights the first
 * link and fetches the statement for that period.
 */
package app.ui;

import android.view.View;

public class OptionSelectClickListener implements View.OnClickListener {
    public final RechargeFragment fragment;

    @Override
    public void onClick(View v) {
        RechargeFragment.selectStatementPeriodOf(fragment, 1);
        fragment.highlightPeriodLink(fragment.firstLink);
        fragment.fetchStatement(1);
    }

    public OptionSelectClickListener(RechargeFragment statemntfrag) {
        fragment = statemntfrag;
    }
}
