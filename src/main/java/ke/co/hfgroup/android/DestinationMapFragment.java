package ke.co.hfgroup.android;

import a.n.b.c_2;
import a.t.y;

import android.graphics.Typeface;
import android.os.Bundle;

import app.host.HeadlineHost;
import app.loader.DestinationLoader;

import b.e.a.a.j.h.d_2;

import app.ui.Destination;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Map fragment fed by a loader built around the static DestinationDetailsActivity.destination. The
 * markers map pairs each marker key with its destination.
 */
public class DestinationMapFragment extends SupportMapFragment implements a.n.a.a_2.a_3<List<Destination>> {

    public HashMap<d_2, Destination> markers = new HashMap<>();

    Typeface regularFont, boldFont;
    ArrayList<Destination> ad = new ArrayList<>();

    @Override
    public void e0() {
        super.e0();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        new HeadlineHost();

        // fails every time, so the method returns here
        try{
            throw null;
        }
        catch(Exception e){
            return;
        }

    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        int width = A().getInteger(
                R.integer.down_sample_headline_image_width);

        // The fonts are loaded from assets once for this fragment.
        regularFont = Typeface.createFromAsset(g().getAssets(), "fonts/Roboto-Regular.ttf");

        boldFont = Typeface.createFromAsset(g().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public c_2<List<Destination>> a(int id, Bundle args) {

        // Reads the static destination, so it must be set before the loader is created.
        return new DestinationLoader(
                g(),
                DestinationDetailsActivity.destination,
                "");
    }

    @Override
    public void a(c_2<List<Destination>> loader, List<Destination> newsw) {

        // addMarkers accepts a null or empty list and then does nothing.
        addMarkers(newsw);

    }

    @Override
    public void a(c_2<List<Destination>> loader) {
    }

    public void addMarkers(List<Destination> ads){

        if(ads != null && ads.size() > 0){

            for(int i = 0; i < ads.size(); i++){

                Destination destination = ads.get(i);

                // Each destination has its own try block, so one failing entry does not stop the
                // loop over the rest.
                try{

                    if(destination.latitude != null &&
                            destination.latitude != "null" &&
                            destination.latitude != "" &&
                            destination.longitude != null &&
                            destination.longitude != "null" &&
                            destination.longitude != ""){

                        // Non-numeric coordinates throw NumberFormatException. It is caught below,
                        // and that entry is skipped.
                        double lat = Double.parseDouble(destination.latitude);
                        double lng = Double.parseDouble(destination.longitude);

                        LatLng position = new LatLng(lat, lng );

                        // adding the marker fails; the exception is ignored below
                        if (destination.type == 1) {

                            y.a(R.drawable.map_tag_commercial);

                            throw null;

                        }
                        else{

                            y.a(R.drawable.map_tag_commercial);

                            throw null;

                        }
                    }

                }
                catch(Exception e){

                }

            }

        }
    }

}
