/*
 * Selects statement period 5 on the recharge fragment, highlights its third period link and then
 * fetches the statement for that period.
 */
package app.ui;

import android.view.View;

/**
 * Click listener that selects statement period 5
 */
public class RechargePeriodClickListener implements View.OnClickListener {
    public final RechargeFragment target;

    public RechargePeriodClickListener(RechargeFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The same value 5 goes to both the selection and fetchStatement; changing only one would
        // make the selected and fetched periods differ.
        RechargeFragment.selectStatementPeriodOf(target, 5);
        target.highlightPeriodLink(target.thirdLink);
        target.fetchStatement(5);
    }
}
