package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

/**
 * Opens WhatsApp through the activity's static helper for its owner.
 */
public class ToolsClickListener implements View.OnClickListener {
	public final ToolsActivity owner;

	public ToolsClickListener(final ToolsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ToolsActivity.openWhatsapp(owner);
	}
}
