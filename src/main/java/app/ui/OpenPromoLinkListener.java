/*
 * On click, opens the current deal's code as a URI in whatever app handles ACTION_VIEW, then logs
 * a "followed_promo" analytics event with the deal's name and link. The event is logged only after
 * startActivity returns. Any exception shows a toast and logs no event; this includes an
 * unparseable or unhandled link, a null current deal, or no activity that can open the link.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.DealDetailsActivity;

public class OpenPromoLinkListener  implements View.OnClickListener  {

    public final DealDetailsActivity activity;

    public OpenPromoLinkListener(DealDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DealDetailsActivity.currentDeal.code));
            this.activity.startActivity(browserIntent);
            Bundle params = new Bundle();
            params.putString("title",DealDetailsActivity.currentDeal.name);
            params.putString("link", DealDetailsActivity.currentDeal.code);
            params.putString("user_action", "open_link");
            this.activity.analytics.logEvent("followed_promo", params);
        }catch (Exception err) {
            Toast.makeText(this.activity, "Sorry, a problem occurred while opening link.", Toast.LENGTH_LONG).show();
        }
    }
}
