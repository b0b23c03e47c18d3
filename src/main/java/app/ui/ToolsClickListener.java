/*
 * Keeps the ToolsActivity given at construction and forwards every click to its openWhatsapp
 * method, ignoring which view was clicked.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

/**
 * Opens WhatsApp through its owner activity.
 */
public class ToolsClickListener implements View.OnClickListener {
	public final ToolsActivity owner;

	public ToolsClickListener(final ToolsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openWhatsapp();
	}
}
