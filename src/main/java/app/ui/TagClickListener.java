/*
 * Click handler that opens TagTransactionActivity from the fragment's activity; the intent carries
 * no extras and no launch options bundle is passed.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.TagTransactionActivity;

public class TagClickListener implements View.OnClickListener {
	public final TransactionDetailsFragment fragment;
	
	
	public TagClickListener(TransactionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	
	@Override
	public void onClick(View paramView) {
		final Intent intent = new Intent(fragment.getActivity(), TagTransactionActivity.class);
        fragment.startActivity(intent, null);
	}

}
