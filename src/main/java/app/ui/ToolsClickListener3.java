/*
 * Clicking the bound view calls the owning ToolsActivity's openPlayStore.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

public class ToolsClickListener3 implements View.OnClickListener{

	public final ToolsActivity owner;

	public ToolsClickListener3(ToolsActivity a){
		owner= a;
	}

	@Override
	public void onClick(View v){
		owner.openPlayStore();
	}
}
