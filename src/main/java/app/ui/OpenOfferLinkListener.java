/*
 * Opens the link of the static OfferDetailsActivity.offer through a view intent. It then logs a
 * followed_promo analytics event carrying the offer's title and link.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.OfferDetailsActivity;

public class OpenOfferLinkListener implements View.OnClickListener {
    public final OfferDetailsActivity activity;

    public OpenOfferLinkListener(OfferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The event is logged only after startActivity returns. Any exception, such as no app
        // handling the link, skips logging and shows a long toast instead.
        try {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(OfferDetailsActivity.offer.link));
            activity.startActivity(browse);

            Bundle bundle = new Bundle();
            bundle.putString("title", OfferDetailsActivity.offer.title);
            bundle.putString("link", OfferDetailsActivity.offer.link);
            bundle.putString("user_action", "open_link");

            activity.analytics.logEvent("followed_promo", bundle);
        } catch (Exception e) {
            Toast.makeText(activity, "Sorry, a problem occurred while opening link.", Toast.LENGTH_LONG).show();
        }
    }
}
