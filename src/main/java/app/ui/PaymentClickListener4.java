package app.ui;

import android.view.View;

public class PaymentClickListener4 implements View.OnClickListener {
	public final StatementFragment4 owner;

	public PaymentClickListener4(StatementFragment4 f) {
		owner = f;
	}

	@Override
    public void onClick(View view) {
        // Period 2 is applied, then the second link highlighted, then period 2 selected, in that
        // order.
        StatementFragment4.applyStatementPeriod(owner, 2);

        owner.highlightLink(owner.secondLink);

        owner.selectStatementPeriod(2);
    }
}
