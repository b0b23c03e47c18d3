package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.DealDetailsActivity;

public class DealCallClickListener implements View.OnClickListener {

    public final DealDetailsActivity activity;

    public DealCallClickListener(DealDetailsActivity context) {
        super();
        activity = context;
    }

    @Override
    public void onClick(View view) {
        //activate the call
        try {
            // ACTION_CALL needs the CALL_PHONE permission. Without it startActivity throws, the
            // catch below reports it to the user, and no analytics event is logged.
            Intent intent = new Intent(Intent.ACTION_CALL);
            // currentDeal must be set before any tap; otherwise the exception is reported and
            // no call is placed.
            intent.setData(Uri.parse("tel:"+ DealDetailsActivity.currentDeal.label));
            activity.startActivity(intent);
            //log with analytics
            Bundle bundle = new Bundle();
            bundle.putString("title", DealDetailsActivity.currentDeal.name);
            bundle.putString("link", DealDetailsActivity.currentDeal.code);
            bundle.putString("user_action", "call");
            activity.analytics.logEvent("followed_promo", bundle);
        } catch(Exception e) {
            Log.e("DealCallClickListener", "Unable to place call", e);
            Toast.makeText(activity, "Unable to place the call", Toast.LENGTH_SHORT).show();
        }
    }

}
