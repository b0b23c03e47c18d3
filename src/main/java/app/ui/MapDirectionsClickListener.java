/*
 * Launches a Google Maps directions view from the activity's current location to the destination,
 * and shows a toast if launching fails.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.DestinationDetailsActivity;
import ke.co.hfgroup.android.MortgageDetailMapActivity;

public class MapDirectionsClickListener implements View.OnClickListener {
    public final MortgageDetailMapActivity activity;

    public MapDirectionsClickListener(MortgageDetailMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Open map directions from the current location to the destination
        try {

            // The start comes from activity.currentLocation and the end from the static
            // DestinationDetailsActivity.destination; both must be set before a click, since a
            // null one throws into the catch, as does having no app able to handle the view
            // intent.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?" + "saddr="+ activity.currentLocation.latitude +"," + activity.currentLocation.longitude + "&daddr=" + DestinationDetailsActivity.destination.latitude + "," + DestinationDetailsActivity.destination.longitude));
            activity.startActivity(intent);
        } catch(Exception e) {
            Toast.makeText(activity, "Sorry, a problem occurred", Toast.LENGTH_LONG).show();
        }
    }
}
