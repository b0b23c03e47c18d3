package ke.co.hfgroup.android;

import a.a.k.n;
import a.t.y;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.device.DirectionsParser;
import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.LocationFormatter;
import app.ui.MapDirectionsClickListener;

import b.e.a.a.e.i;
import b.e.a.a.j.h.h;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Shows the route from the device's position to the destination picked in
 * DestinationDetailsActivity. It implements the three callback interfaces that onCreate registers
 * on the client builder.
 */
public class MortgageDetailMapActivity extends n implements
		b.e.a.a.i.b_2,
		b.e.a.a.e.n.e_2.b_2,
		b.e.a.a.e.n.e_2.c_2 {

	public TextView latLngText;
	// Displays the current location's address
	public TextView addressText;
	// Displays a message indicating that reverse geocoding is running
	public ProgressBar addressProgress;
	// Displays the current state of the location client
	public TextView connectionStateText;
	// Displays the status of the request to the version of the location
	// services
	public TextView connectionStatusText;

	public b.e.a.a.e.n.e_2 apiClient;

	public LocationRequest locationRequest;

	public SharedPreferences prefs;

	public SharedPreferences.Editor prefsEditor;

	// Notifies whether updates should be on or off
	public boolean requestingUpdates = false;

	public b.e.a.a.j.b_2 map;

	public TextView propertyNameText;
	public TextView timeText;

	public LatLng destination;

	public b.e.a.a.j.a_2 zoomUpdate;
	// home = currentLocation
	public LatLng currentLocation;

	public a.a.k.a_2 actionBar;

	public Typeface regularTypeface;

	public LinearLayout directionsHolder;

	private static List<LatLng> points = new ArrayList<LatLng>();
	private ArrayList<HashMap<String, String>> instructionsList = new ArrayList<HashMap<String, String>>();
	private ArrayList<LatLng> polygonList = new ArrayList<LatLng>();
	private ArrayList<LatLng> routePoints = new ArrayList<LatLng>();

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.mortgage_detail_map);

		// The same activity is registered for both callback interfaces. The resulting client gets
		// c() in onStart and d() in onStop, so it follows the visible lifecycle.
		b.e.a.a.e.n.e_2.a_2 clientBuilder = new b.e.a.a.e.n.e_2.a_2(this);
		clientBuilder.a((b.e.a.a.e.n.a_2) b.e.a.a.i.c_2.c);
		clientBuilder.a((b.e.a.a.e.n.e_2.b_2) this);
		clientBuilder.a((b.e.a.a.e.n.e_2.c_2) this);
		apiClient = clientBuilder.a();

		// onResume and onPause read and write the updates flag in this private file, so the user's
		// choice survives a restart of the activity.
		prefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES",
				Context.MODE_PRIVATE);

		prefsEditor = prefs.edit();

		// Any exception in this block, including a failed parse of the destination coordinates,
		// ends with the same toast and closes the activity.
		try{
			y.a(new LatLng(0.4,37.85));

			// Set zoom level
			float zoomLevel = 13.0F;

			// Zoom to destination area
			zoomUpdate = y.b(zoomLevel); 

			// This is the origin for the directions URL when the connected callback finds no last
			// known location.
			currentLocation = new LatLng(0.4,37.85);

			final ProgressDialog progress = new ProgressDialog(this);

			actionBar = o();
			actionBar.c(true);

			Typeface thinTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Light.ttf");
			regularTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Regular.ttf");

			latLngText = (TextView) findViewById(R.id.lat_lng);
			addressText = (TextView) findViewById(R.id.address);
			addressProgress = (ProgressBar) findViewById(R.id.address_progress);
			connectionStateText = (TextView) findViewById(R.id.text_connection_state);
			connectionStatusText = (TextView) findViewById(R.id.text_connection_status);

			propertyNameText = (TextView) findViewById(R.id.property_name);
			timeText = (TextView) findViewById(R.id.time);
			TextView timeSeparator = (TextView) findViewById(R.id.driving_time_separator);

			directionsHolder = (LinearLayout) findViewById(R.id.directions_holder);

			RelativeLayout mapHolder = (RelativeLayout) findViewById(R.id.main_content_holder);
			RelativeLayout mapFragmentHolder = (RelativeLayout) findViewById(R.id.item_map_fragment_holder);

			View mainLayout = findViewById(R.id.main_layout);

			// 8 is View.GONE, so the main layout stays hidden and takes no space.
			mainLayout.setVisibility(8);

			locationRequest = new LocationRequest();

			// Set the update interval to 5 seconds
			locationRequest.b(5000L);

			// Use high accuracy
			locationRequest.c(100);

			// Set the fastest update interval to 1 second
			locationRequest.a(1000L);

			// Start with updates turned off
			requestingUpdates = false;

			actionBar.a(Html.fromHtml("<font color='#ffffff'>List</font>"));
			actionBar.f();

			// The coordinates come as strings from DestinationDetailsActivity's static destination
			// and must be numeric. Otherwise the catch below ends the activity.
			destination = new LatLng(Double.parseDouble(DestinationDetailsActivity.destination.latitude), 
					Double.parseDouble(DestinationDetailsActivity.destination.longitude));

			directionsHolder.setOnClickListener(new MapDirectionsClickListener(this));

			// Set typeface for some views
			timeText.setTypeface(regularTypeface);
			propertyNameText.setTypeface(regularTypeface);

			// Set the property name

			propertyNameText
			.setText(DestinationDetailsActivity.destination.name);

			
		}
		catch(Exception e){
			Toast.makeText(this, "Please install Google Play Services first", Toast.LENGTH_LONG).show();
			finish();
		}
		
		
	}

	/**
	 * Every point of the route is added to the bounds before they are passed to the map together
	 * with 50.
	 */
	public final void fitRouteBounds(h route) {
		List<LatLng> points = route.b;
		LatLngBounds.a_2 builder = new LatLngBounds.a_2();
		for (LatLng latLng : points) {
			builder.a(latLng);
		}
		map.b(y.a(builder.a(), 50));
	}


	@Override
	public void onResume() {
		super.onResume();
		// If the app already has a setting for getting location updates, get it
		if (prefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
			requestingUpdates = prefs.getBoolean(
					"com.example.android.location.KEY_UPDATES_REQUESTED", false);
			// Otherwise, turn off location updates until requested
		} else {
			prefsEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
					false);
			prefsEditor.commit();
		}
	}


	/**
	 * The flag is saved before super.onPause. commit writes synchronously, so the next onResume
	 * sees it.
	 */
	@Override
	public void onPause() {
		// Save the current setting for updates
		prefsEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
				requestingUpdates);
		prefsEditor.commit();
		super.onPause();
	}


	@Override
	public void onStart() {
		super.onStart();
		apiClient.c();
	}


	/**
	 * Updates are removed only while g() holds, but d() is always called before super.onStop.
	 */
	@Override
	public void onStop() {
		// If the client is connected
		if (apiClient.g()) {

			/*
			 * Remove location updates for a listener. The current Activity is the
			 * listener, so the argument is "this".
			 */
			b.e.a.a.i.c_2.d.a(apiClient, this);
			connectionStateText.setText(R.string.location_updates_stopped);
		}

		apiClient.d();
		super.onStop();
	}


	/**
	 * Returns true only when the status code is 0. Otherwise it shows an error dialog, if one is
	 * built, and returns false. Callers then skip all location calls.
	 */
	public final boolean checkPlayServices() {

		int resultCode = i.e(this);

		if (resultCode == 0) {

			getString(R.string.play_services_available);

			return true;
		} else {

			Dialog errorDialog = i.a(resultCode, this,

					0);

			if (errorDialog != null) {
				ErrorDialogFragment errorFragment = new ErrorDialogFragment();

				errorFragment.setDialog(errorDialog);
				errorFragment.a(h(), "LocationSample");
			}
			return false;
		}
	}

	/**
	 * Shows whatever dialog was set through setDialog. If none was set, m returns null.
	 */
	public static class ErrorDialogFragment extends a.j.a.c_2 {
		public Dialog dialog = null;

		public ErrorDialogFragment() {
			super();
		}


		public void setDialog(Dialog dialog) {
			this.dialog = dialog;
		}


		@Override
		public Dialog m(Bundle savedInstanceState) {
			return dialog;
		}
	}

	/**
	 * Each location update refreshes the coordinate text.
	 */
	@Override
	public void a(Location location) {
		connectionStatusText.setText(R.string.location_updated);
		latLngText.setText(LocationFormatter.formatCoordinates(this, location));
	}

	/**
	 * Updates are requested here only if the saved flag was on. The method then marks the
	 * destination and starts the download, parse and draw chain.
	 */
	@Override
	public void b(Bundle bundle) {
		connectionStatusText.setText(R.string.connected);

		if (requestingUpdates) {
			b.e.a.a.i.c_2.d.a(apiClient, locationRequest, this);
			connectionStateText.setText(R.string.location_requested);
		}

		map =  null; 

		map.b().b(false); 

		map.b().a(true); 

		// A known last location replaces the fallback origin before the URL is built.
		Location lastLocation = b.e.a.a.i.c_2.d.a(apiClient);
		if (lastLocation != null) {
			y.a(new LatLng(
					lastLocation.getLatitude(), lastLocation
					.getLongitude()));
			this.currentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		}

		b.e.a.a.j.a_2 update = y.a(destination);
		
		map.b(update); 

		map.a(zoomUpdate); 

		b.e.a.a.j.h.e_2 markerOptions = new b.e.a.a.j.h.e_2();
		markerOptions.a(destination);
		markerOptions.c = "";
		markerOptions.e = y.a(R.drawable.map_tag_residential);
		map.a(markerOptions);

		String url = ApiClient.buildDirectionsUrl(currentLocation, destination);
		DirectionsDownloadTask downloadTask = new DirectionsDownloadTask();

		downloadTask.execute(new String[] { url });
	}

	/**
	 * Calls the same c() as onStart.
	 */
	@Override
	public void b(int cause) {
		apiClient.c();
	}

	@SuppressLint("NewApi")
	public void getAddress(View v) {

		// The Geocoder presence check runs only on API 9 and above. Older devices go straight to
		// the Play Services check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			if (!Geocoder.isPresent()) {
				Toast.makeText(this,
						R.string.no_geocoder_available,
						Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (checkPlayServices()) {

			Location location = b.e.a.a.i.c_2.d.a(apiClient);

			addressProgress.setVisibility(View.VISIBLE);

			(new ReverseGeocodeTask(this)).execute(location);
		}
	}

	public void getLocation(View v) {

		if (checkPlayServices()) {

			Location location = b.e.a.a.i.c_2.d.a(apiClient);

			latLngText
			.setText(LocationFormatter.formatCoordinates(this, location));
		}
	}

	/**
	 * A resolvable failure starts resolution with request code 9000, and the outcome arrives in
	 * onActivityResult. Otherwise an error dialog is shown with the same code.
	 */
	@Override
	public void a(b.e.a.a.e.b_2 connectionResult) {
		if (connectionResult.c()) {
			try {
				connectionResult.a(this,
						9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {

			// If no resolution is available, display an error dialog
			Dialog errorDialog = i.a(
					connectionResult.c,
					this,
					9000);
			if (errorDialog != null) {
				ErrorDialogFragment errorFragment = new ErrorDialogFragment();

				errorFragment.setDialog(errorDialog);
				errorFragment.a(h(), "LocationSample");
			}
		}
	}

	/**
	 * The flag is set before the check, so it is saved in onPause and applied on the next
	 * connection even if the check fails now.
	 */
	public void startUpdates(View v) {
		requestingUpdates = true;
		if (checkPlayServices()) {
			b.e.a.a.i.c_2.d.a(apiClient, locationRequest, this);
			connectionStateText.setText(R.string.location_requested);
		}
	}

	/**
	 * The flag is cleared before the check, so a failed check still turns updates off for the next
	 * connection.
	 */
	public void stopUpdates(View v) {
		requestingUpdates = false;
		if (checkPlayServices()) {
			b.e.a.a.i.c_2.d.a(apiClient, this);
			connectionStateText.setText(R.string.location_updates_stopped);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// 9000 matches the request code used in the connection failure callback.
		case 9000:

			switch (resultCode) {
			case Activity.RESULT_OK:

				final String RESOLVED = getString(R.string.resolved);
				connectionStateText.setText(R.string.connected);
				connectionStatusText.setText(R.string.resolved);

				break;

			default:
				final String NO_RESOLUTION = getString(R.string.no_resolution);
				connectionStateText.setText(R.string.disconnected);
				connectionStatusText.setText(R.string.no_resolution);

				break;
			}

		default:
			final String UNKNOWN = getString(R.string.unknown_activity_request_code,
					requestCode);
			break;
		}
	}

	/**
	 * Always returns a display string: the formatted address, or a message for an I/O error, bad
	 * coordinates or no match. onPostExecute shows it and hides the progress bar.
	 */
	public class ReverseGeocodeTask extends AsyncTask {
		public Context localContext;

		public ReverseGeocodeTask(Context context) {
			super();
			localContext = context;
		}

		@Override
		public Object doInBackground(Object... params) {
			Geocoder geocoder = new Geocoder(localContext, Locale.getDefault());

			// Get the current location from the input parameter list
			Location loc = (Location) params[0];

			// Create a list to contain the result address

			List<Address> addresses = null;

			// Try to get an address for the current location. Catch IO or network
			// problems
			try {
				// At most one address is requested.
				addresses = geocoder.getFromLocation(loc.getLatitude(),
						loc.getLongitude(), 1);
			} catch (IOException exception1) {

				// Construct a message containing the exception information
				final String IO_EXCEPTION = getString(R.string.IO_Exception_getFromLocation);
				exception1.printStackTrace();
				return (IO_EXCEPTION);

			} catch (IllegalArgumentException exception2) {

				// Construct a message containing the illegal arguments
				final String ILLEGAL_ARGUMENT_EXCEPTION = getString(R.string.illegal_argument_exception,
						loc.getLatitude(), loc.getLongitude());

				exception2.printStackTrace();

				return (ILLEGAL_ARGUMENT_EXCEPTION);
			}

			if (addresses != null && addresses.size() > 0) {

				Address address = addresses.get(0);

				// Address line 0 is used only when the max line index is above 0. An address whose
				// max index is 0 gets an empty first field.
				String addressText = getString(R.string.address_output_string,

				address.getMaxAddressLineIndex() > 0 ? address
						.getAddressLine(0) : "", address.getLocality(),
						address.getCountryName());

				return addressText;

			} else {
				final String NO_ADDRESS_FOUND = getString(R.string.no_address_found);
				return NO_ADDRESS_FOUND;
			}
		}

		@Override
		public void onPostExecute(Object address) {
			addressProgress.setVisibility(View.GONE);
			addressText.setText((String) address);
		}
	}

	/**
	 * Returns the response body, or "" on any failure. Either way the result is handed to the
	 * parser task.
	 */
	public class DirectionsDownloadTask extends AsyncTask {

		// Downloading data in non-ui thread
		@Override
		public Object doInBackground(Object[] params) {

			String data = "";

			try {
				// Fetching the data from web service
				data = ApiClient.fetchUrl(((String[]) params)[0]);
			} catch (Exception e) {
				e.toString();
			}
			return data;
		}

		// Executes in ui thread, after the execution
		@Override
		public void onPostExecute(Object data) {
			super.onPostExecute((String) data);

			// Parsing task for json response from Google directions web service
			DirectionsParserTask parserTask = new DirectionsParserTask();

			// Invoking parser task with json data passed
			parserTask.execute(new String[] { (String) data });
		}
	}

	/** A parsing task for json directions response from Google */
	public class DirectionsParserTask extends AsyncTask {

		// Parsing the json on non-ui thread
		@Override
		public Object doInBackground(Object[] params) {

			// Any exception, including JSON that fails to parse from "", leaves the result null.
			JSONObject json;
			DirectionsParser parser;

			List<List<HashMap<String, String>>> directions = null;

			try {
				json = new JSONObject(((String[]) params)[0]);

				// Creating directions parser object
				parser = new DirectionsParser();

				// Invoking the 'parseRoutes' method implemented inside it which
				// returns a list after parsing the input json data
				directions = parser.parseRoutes(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return directions;
		}

		// Executes in ui thread, after the parsing process
		@Override
		public void onPostExecute(Object result) {

			// Null or empty routes return early, so nothing is drawn and the time view stays
			// hidden.
			List routes = (List) result;

			ArrayList<LatLng> geoPoints = null;

			h route = null;

			b.e.a.a.j.h.e_2 markerOptions = new b.e.a.a.j.h.e_2();

			String distance = "";
			String duration = "";

			// Traversing through all the routes
			if (routes == null || routes.size() < 1) {
				return;
			}
			for ( int i = 0; i < routes.size() ; i++) {
				geoPoints = new ArrayList<LatLng>();
				route = new h();

				// Fetching i-th route
				List path = (List) routes.get(i);

				// Fetching all the points in i-th route
				for (int j = 0; j < path.size(); j++) {

					HashMap point = (HashMap) path.get(j);

					// The first two entries of each path carry distance and duration, not points.
					// For example, a path of 5 entries yields 3 LatLngs.
					if (j == 0) { // Get distance from the list
						distance = (String) point.get("distance");
						continue;
					} else if (j == 1) { // Get duration from the list
						duration = (String) point.get("duration");
						continue;
					}

					double lat = Double.parseDouble(((String) point.get("lat")));

					double lng = Double.parseDouble(((String) point.get("lng")));

					LatLng position = new LatLng(lat, lng);
					geoPoints.add(position);
				}

				// Adding all the points in the route to LineOptions
				route.a(geoPoints);
				// Line width and color come from resources, not from the response.
				route.c = getResources().getInteger(R.integer.plot_direction_line_width); 
				route.d = getResources().getColor(R.color.plot_direction_color);

			}

			// Only the last route's duration is shown, and only the last route is drawn and
			// fitted.
			getTimeView(MortgageDetailMapActivity.this).setText(AppUtils.shortenDuration(duration));
			getTimeView(MortgageDetailMapActivity.this).setVisibility(View.VISIBLE);

			// Drawing polyline in the map
			map.a(route);

			fitRouteBounds(route);
		}
	}

	/**
	 * Static accessor that the inner parser task uses to reach timeText.
	 */
	public static TextView getTimeView(MortgageDetailMapActivity item) {
		return item.timeText;
	}
}
