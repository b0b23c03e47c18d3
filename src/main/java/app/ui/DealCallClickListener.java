package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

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
            // catch below swallows it, and no analytics event is logged.
            Intent intent = new Intent(Intent.ACTION_CALL);
            // currentDeal must be set before any tap; otherwise the exception is swallowed and
            // nothing happens.
            intent.setData(Uri.parse("tel:"+ DealDetailsActivity.currentDeal.label));
            activity.startActivity(intent);
            //log with analytics
            Bundle bundle = new Bundle();
            bundle.putString("title", DealDetailsActivity.currentDeal.name);
            bundle.putString("link", DealDetailsActivity.currentDeal.code);
            bundle.putString("user_action", "call");
            activity.analytics.logEvent("followed_promo", bundle);
        } catch(Exception e) {

        }
    }

}
