/*
 * Click handler that does nothing; its constructor takes a fragment but keeps no reference to it.
 */
package app.ui;

import android.view.View;

public class NoOpClickListener3 implements View.OnClickListener {
	public NoOpClickListener3(final TermDepositStatementFragment termDepositStatementFragment) {}

	@Override
	public void onClick(View v) {

	}
}
