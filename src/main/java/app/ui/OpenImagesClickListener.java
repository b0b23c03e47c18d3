/*
 * Opens the images screen from the details activity on each click. It uses an explicit intent with
 * no extras, so nothing about the shown destination is passed through the intent.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.DestinationDetailsActivity;
import ke.co.hfgroup.android.DestinationImagesActivity;

public class OpenImagesClickListener implements View.OnClickListener {
    public final DestinationDetailsActivity activity;

    public OpenImagesClickListener(DestinationDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, DestinationImagesActivity.class);
        activity.startActivity(i);
    }
}
