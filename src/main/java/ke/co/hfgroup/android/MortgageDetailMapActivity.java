package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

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
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.LocationFormatter;
import app.ui.MapDirectionsClickListener;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.PolylineOptions;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the route from the device's position to the destination picked in
 * DestinationDetailsActivity. It implements the three callback interfaces that onCreate registers
 * on the client builder.
 */
public class MortgageDetailMapActivity extends AppCompatActivity implements
		LocationListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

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

	public GoogleApiClient apiClient;

	public LocationRequest locationRequest;

	public SharedPreferences prefs;

	public SharedPreferences.Editor prefsEditor;

	// Notifies whether updates should be on or off
	public boolean requestingUpdates = false;

	public GoogleMap map;

	public TextView propertyNameText;
	public TextView timeText;

	public LatLng destination;

	public CameraUpdate zoomUpdate;
	// home = currentLocation
	public LatLng currentLocation;

	public ActionBar actionBar;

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
		// connect() in onStart and disconnect() in onStop, so it follows the visible lifecycle.
		GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
		clientBuilder.addApi((Api) LocationServices.API);
		clientBuilder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
		clientBuilder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
		apiClient = clientBuilder.build();

		// onResume and onPause read and write the updates flag in this private file, so the user's
		// choice survives a restart of the activity.
		prefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES",
				Context.MODE_PRIVATE);

		prefsEditor = prefs.edit();

		// Any exception in this block, including a failed parse of the destination coordinates,
		// ends with the same toast and closes the activity.
		try{
			CameraUpdateFactory.newLatLng(new LatLng(0.4,37.85));

			// Set zoom level
			float zoomLevel = 13.0F;

			// Zoom to destination area
			zoomUpdate = CameraUpdateFactory.zoomTo(zoomLevel); 

			// This is the origin for the directions URL when the connected callback finds no last
			// known location.
			currentLocation = new LatLng(0.4,37.85);

			final ProgressDialog progress = new ProgressDialog(this);

			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);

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

			// The map is handed over asynchronously. If the location client connected first,
			// onConnected returned early and runs again here.
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_map_fragment)).getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					map = googleMap;
					if (apiClient.isConnected()) {
						onConnected(null);
					}
				}
			});

			View mainLayout = findViewById(R.id.main_layout);

			// The main layout stays hidden and takes no space.
			mainLayout.setVisibility(View.GONE);

			locationRequest = new LocationRequest();

			// Set the update interval to 5 seconds
			locationRequest.setInterval(5000L);

			// Use high accuracy
			locationRequest.setPriority(100);

			// Set the fastest update interval to 1 second
			locationRequest.setFastestInterval(1000L);

			// Start with updates turned off
			requestingUpdates = false;

			actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>List</font>"));
			actionBar.show();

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
			.setText(DestinationDetailsActivity.destination.title);

			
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
	public final void fitRouteBounds(PolylineOptions route) {
		List<LatLng> points = route.getPoints();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng latLng : points) {
			builder.include(latLng);
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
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
		apiClient.connect();
	}


	/**
	 * Updates are removed only while isConnected() holds, but disconnect() is always called before
	 * super.onStop.
	 */
	@Override
	public void onStop() {
		// If the client is connected
		if (apiClient.isConnected()) {

			/*
			 * Remove location updates for a listener. The current Activity is the
			 * listener, so the argument is "this".
			 */
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
			connectionStateText.setText(R.string.location_updates_stopped);
		}

		apiClient.disconnect();
		super.onStop();
	}


	/**
	 * Returns true only when the status code is 0. Otherwise it shows an error dialog, if one is
	 * built, and returns false. Callers then skip all location calls.
	 */
	public final boolean checkPlayServices() {

		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (resultCode == 0) {

			getString(R.string.play_services_available);

			return true;
		} else {

			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,

					0);

			if (errorDialog != null) {
				ErrorDialogFragment errorFragment = new ErrorDialogFragment();

				errorFragment.setDialog(errorDialog);
				errorFragment.show(getSupportFragmentManager(), "LocationSample");
			}
			return false;
		}
	}

	/**
	 * Shows whatever dialog was set through setDialog. If none was set, m returns null.
	 */
	public static class ErrorDialogFragment extends DialogFragment {
		public Dialog dialog = null;

		public ErrorDialogFragment() {
			super();
		}


		public void setDialog(Dialog dialog) {
			this.dialog = dialog;
		}


		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return dialog;
		}
	}

	/**
	 * Each location update refreshes the coordinate text.
	 */
	@Override
	public void onLocationChanged(Location location) {
		connectionStatusText.setText(R.string.location_updated);
		latLngText.setText(LocationFormatter.formatCoordinates(this, location));
	}

	/**
	 * Updates are requested here only if the saved flag was on. Once the map is ready, the method
	 * then marks the destination and starts the download, parse and draw chain.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		connectionStatusText.setText(R.string.connected);

		if (requestingUpdates) {
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
			connectionStateText.setText(R.string.location_requested);
		}

		if (map == null) {
			return;
		}

		map.getUiSettings().setZoomControlsEnabled(false); 

		map.getUiSettings().setMapToolbarEnabled(true); 

		// A known last location replaces the fallback origin before the URL is built.
		Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		if (lastLocation != null) {
			CameraUpdateFactory.newLatLng(new LatLng(
					lastLocation.getLatitude(), lastLocation
					.getLongitude()));
			this.currentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		}

		CameraUpdate update = CameraUpdateFactory.newLatLng(destination);
		
		map.moveCamera(update); 

		map.animateCamera(zoomUpdate); 

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(destination);
		markerOptions.title("");
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tag_residential));
		map.addMarker(markerOptions);

		String url = ServiceRequests.getDirectionsUrl(currentLocation, destination);
		DirectionsDownloadTask downloadTask = new DirectionsDownloadTask();

		downloadTask.execute(new String[] { url });
	}

	/**
	 * Calls the same connect() as onStart.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		apiClient.connect();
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

			Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);

			if (location == null) {
				addressText.setText(R.string.no_address_found);
				return;
			}

			addressProgress.setVisibility(View.VISIBLE);

			(new ReverseGeocodeTask(this)).execute(location);
		}
	}

	public void getLocation(View v) {

		if (checkPlayServices()) {

			Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);

			latLngText
			.setText(LocationFormatter.formatCoordinates(this, location));
		}
	}

	/**
	 * A resolvable failure starts resolution with request code 9000, and the outcome arrives in
	 * onActivityResult. Otherwise an error dialog is shown with the same code.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(this,
						9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {

			// If no resolution is available, display an error dialog
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
					connectionResult.getErrorCode(),
					this,
					9000);
			if (errorDialog != null) {
				ErrorDialogFragment errorFragment = new ErrorDialogFragment();

				errorFragment.setDialog(errorDialog);
				errorFragment.show(getSupportFragmentManager(), "LocationSample");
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
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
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
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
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

				// Address line 0 is used when the max line index is 0 or above. An address with no
				// lines gets an empty first field.
				String addressText = getString(R.string.address_output_string,

				address.getMaxAddressLineIndex() >= 0 ? address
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
				data = ServiceRequests.downloadUrl(((String[]) params)[0]);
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

			PolylineOptions route = null;

			MarkerOptions markerOptions = new MarkerOptions();

			String distance = "";
			String duration = "";

			// Traversing through all the routes
			if (routes == null || routes.size() < 1) {
				return;
			}
			for ( int i = 0; i < routes.size() ; i++) {
				geoPoints = new ArrayList<LatLng>();
				route = new PolylineOptions();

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
				route.addAll(geoPoints);
				// Line width and color come from resources, not from the response.
				route.width(getResources().getInteger(R.integer.plot_direction_line_width)); 
				route.color(getResources().getColor(R.color.plot_direction_color));

			}

			// Only the last route's duration is shown, and only the last route is drawn and
			// fitted.
			getTimeView(MortgageDetailMapActivity.this).setText(AppUtils.shortenDuration(duration));
			getTimeView(MortgageDetailMapActivity.this).setVisibility(View.VISIBLE);

			// Drawing polyline in the map
			map.addPolyline(route);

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
