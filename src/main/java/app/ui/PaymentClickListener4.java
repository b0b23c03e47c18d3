package app.ui;

import android.view.View;

/**
 * Switches the transfer tab to statement period 2: it stores the value, highlights the second link
 * and applies the selection.
 */
public class PaymentClickListener4 implements View.OnClickListener {
	public final TransferTabFragment owner;

	public PaymentClickListener4(TransferTabFragment f) {
		owner = f;
	}

	@Override
    public void onClick(View view) {
        owner.setStatementPeriod(2);

        owner.highlightLink(owner.secondLink);

        owner.selectStatementPeriod(2);
    }
}
