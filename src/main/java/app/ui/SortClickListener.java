/*
 * Click handler that sets period 1 on the statement fragment, highlights link1 and then selects
 * statement period 1, in that order.
 */
package app.ui;

import android.view.View;

public class SortClickListener implements View.OnClickListener {
    public final TermDepositStatementFragment fragment;

    public SortClickListener(TermDepositStatementFragment fragment) {
        this.fragment = fragment;        
    }

    @Override
    public void onClick(View paramView) {
        fragment.changePeriod(1);
        fragment.highlightLink(fragment.link1);
        fragment.selectStatementPeriod(1);                    
    }
}
