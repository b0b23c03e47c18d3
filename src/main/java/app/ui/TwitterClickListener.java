/*
 * Opens the ToolsActivity's configured Twitter account as a web link, removing a leading "@" from
 * the handle first.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

public class TwitterClickListener implements View.OnClickListener
{
	public final ToolsActivity activity;

	public TwitterClickListener(ToolsActivity paramToolsActivity_)
	{
		activity = paramToolsActivity_;
	}

	@Override
	public void onClick(View paramView)
	{
		String handle_ = activity.contactInfo.twitterFeedKey;
		// Only one "@" is removed: "@@name" becomes "@name".
		if (handle_.startsWith("@"))
			handle_ = handle_.substring(1);
		activity.openWebLink("https://twitter.com/" + handle_);
	}
}
