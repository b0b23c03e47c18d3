package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

//Listener class for the "facebook" button click.
public class FacebookClickListener implements View.OnClickListener {

    public FacebookClickListener(ToolsActivity activity) {
        super();
        this.activity = activity;
    }

    public final ToolsActivity activity;

    @Override
    public void onClick(View v) {

        // The page name is appended to a fixed prefix without encoding, so facebookFeedKey must be a
        // bare page path.
        StringBuilder sampleLink = new StringBuilder();
        sampleLink.append("https://www.facebook.com/").append(activity.contactInfo.facebookFeedKey);
        activity.openWebLink(sampleLink.toString());
    }

}
