package app.ui;

import android.view.View;

public class DismissAndFinishListener7 implements View.OnClickListener {
	public final AmountEntryScreen owner;

	public DismissAndFinishListener7(AmountEntryScreen instance) {
		owner = instance;
	}

	@Override
	public void onClick(View arg0) {
		owner.retryDialog.dismiss();
		owner.g().finish();
	}
}
