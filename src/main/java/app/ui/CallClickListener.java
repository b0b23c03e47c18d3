package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.DestinationDetailsActivity;

public class CallClickListener implements View.OnClickListener {

    public final DestinationDetailsActivity activity;

    public CallClickListener(DestinationDetailsActivity destinationDetailsActivity) {
        this.activity = destinationDetailsActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            // ACTION_CALL dials at once and needs the CALL_PHONE permission. Any failure,
            // including a missing permission, ends in a toast. The number comes from
            // destination.phoneNumber.
            Intent intent = new Intent("android.intent.action.CALL");
            intent.setData(Uri.parse("tel:" + DestinationDetailsActivity.destination.phoneNumber));
            this.activity.context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.activity.context, "Sorry an error occurred ", Toast.LENGTH_LONG).show();
        }
    }
}
