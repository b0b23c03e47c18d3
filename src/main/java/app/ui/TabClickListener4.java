/*
 * Switches the recharge fragment to statement period 2: it records the period through the static
 * helper, highlights the second link and fetches that period's statement.
 */
package app.ui;

import android.view.View;

public class TabClickListener4 implements View.OnClickListener {
    public final RechargeFragment host;

    public TabClickListener4(RechargeFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        RechargeFragment.selectStatementPeriodOf(host, 2);
        host.highlightPeriodLink(host.secondLink);
        host.fetchStatement(2);
    }
}
