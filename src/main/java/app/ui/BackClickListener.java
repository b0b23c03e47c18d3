/*
 * Click listener that calls SellForexFragment.resetForm on the fragment it was built with,
 * whichever view was clicked.
 */
package app.ui;

import android.view.View;

public class BackClickListener implements android.view.View.OnClickListener {
	public final SellForexFragment target;

	public BackClickListener(SellForexFragment paramSellForexFragment) {
		target = paramSellForexFragment;
	}

	@Override
	public void onClick(View paramView) {
		SellForexFragment.resetForm(target);
	}
}
