/*
 * Shows bank branches and ATMs on two Google Maps, a searchable list and a detail panel, with
 * call, email and directions links for the chosen record. Location setup waits for both map
 * fragments to report ready. startLocationFlow then checks the fine-location permission and the
 * device location setting, builds the location client and configures the maps, and onConnected
 * either reuses the static cachedBranches or starts LoadBranchesTask. Fetched records go into
 * allBranches, filterByCategory copies a subset into visibleBranches and filteredBranches, and
 * showMarkers draws visibleBranches with each marker title holding that record's index. Choosing a
 * marker fills the info panel and chains DirectionsFetchTask and DirectionsParseTask to draw a
 * route, which is drawn only if selectedIndex still matches when parsing ends. Search results from
 * BranchSearchTask go only into filteredBranches, the list adapter's backing list, so the map and
 * the category filters keep their own state.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.device.DirectionsParser;
import app.log.UiHelper;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.BankLocationAdapter;
import app.ui.ClearSearchClickListener2;
import app.ui.FindUsClearListener;
import app.ui.FindUsDismissListener;
import app.ui.FindUsDismissListener2;
import app.ui.FindUsItemClickListener;
import app.ui.FindUsListener;
import app.ui.FindUsSearchWatcher;
import app.ui.ItemRecord2;
import app.ui.LocationFormatter;
import app.ui.LocationSettingsClickListener;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

/**
 * The activity is its own fused-location listener and its own connection callback and failure
 * listener, so this one instance is registered with the location client built in startLocationFlow
 * and, through enableAutoManage, with the invite client built in onCreate.
 */
public class FindUsActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	
   /**
    * Application object, handed to ServiceRequests.fetchBankLocations through getApp by both the
    * branch load and the search task.
    */
   public MyApplication myApplication;
   public TextView timeText,drivingTimeSeparator;
	/**
	 * Shared by the two map-ready callbacks, which both run on the main thread. Each callback adds
	 * one, and the callback that brings it to 2 resets it to 0 before starting location setup.
	 */
	public int mapReadyCount=0;

	public TextView latLngText;
	public TextView addressText;
	/**
	 * Whether continuous location updates should run. onPause stores it under the
	 * KEY_UPDATES_REQUESTED preference, onResume reads it back, startUpdates and stopUpdates set
	 * it, and startLocationFlow sets it false whenever it builds a new client.
	 */
	public boolean updatesRequested=false;
	public TextView connectionStateText, connectionStatusText;
	public TextView link1Label,link2Label,link3Label,link4Label;
	/**
	 * Location-services client. It stays null until startLocationFlow gets past the permission and
	 * location-setting checks, which is why onStart, onStop and the permission handler test for
	 * null. The AppInvite client built in onCreate is a separate local instance.
	 */
	public GoogleApiClient apiClient;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Built in startLocationFlow. It is used only when updates are requested, from onConnected or
	 * startUpdates.
	 */
	public com.google.android.gms.location.LocationRequest locationRequest;
	public Typeface lightTypeface,regularTypeface,mediumTypeface;
	
	public RelativeLayout infoPanel,mapFragmentHolder,searchTextHolder;
	public LinearLayout linksHolder,link1,link2,link3,link4,timeHolder,locationInfoLayout,contentHolder;
	public TextView branchNameText,branchLocationText;
	/**
	 * defaultCameraUpdate starts at the fixed coordinates set in onCreate and is replaced by the
	 * last known fix in centerOnLocation. zoomCameraUpdate zooms to level 12 and is animated after
	 * every move to the default position.
	 */
	public CameraUpdate defaultCameraUpdate,zoomCameraUpdate;
	/**
	 * itemMap is the overview map that carries every visible marker. selectedItemMap shows only
	 * the selected record and its route. Both stay null until their onMapReady callbacks run.
	 */
	public GoogleMap itemMap,selectedItemMap;
	/**
	 * Routes drawn for the current selection, one per map. showMarkers removes them before it asks
	 * for a new route.
	 */
	public Polyline itemDirectionsPolyline,selectedDirectionsPolyline;
	public ProgressBar addressProgress,searchProgress;
	public ImageView searchIcon,mapTag1,mapTag2,cancelImage;
	public LinearLayout callLink,emailLink;
	public LinearLayout directionsLink;
	public ProgressDialog loadingDialog;
	public ListView branchListView;
	public BankLocationAdapter branchAdapter;
	public EditText searchEditText;
	public ActionBar actionBar;
	
	/**
	 * Start point for the branch load, the search and the directions links. onCreate sets it to
	 * the same fixed coordinates as the default camera, and centerOnLocation replaces it when a
	 * last known fix exists.
	 */
	public LatLng currentLatLng;
	/**
	 * Records that pass the current category filter, in marker order. Marker titles, selectedIndex
	 * and the call, email and directions links all index into this list.
	 */
	public ArrayList<ItemRecord2> visibleBranches=new ArrayList<ItemRecord2>();
	/**
	 * Backing list of the branch list adapter, which was built with this list object. Every update
	 * clears and refills it in place and then calls notifyDataSetChanged, so the adapter keeps
	 * seeing the same list.
	 */
	public ArrayList<ItemRecord2> filteredBranches=new ArrayList<ItemRecord2>();
	/**
	 * Every record from the last load or from the cache. Filtering and the empty-query search read
	 * from it, and it is never filtered in place.
	 */
	public ArrayList<ItemRecord2> allBranches=new ArrayList<ItemRecord2>();
	/**
	 * Index into visibleBranches of the record the user tapped. The links use it to pick the
	 * record, and DirectionsParseTask compares against it to drop routes for an earlier tap.
	 */
	public int selectedIndex=0;
	/**
	 * Set when onConnected fills the lists from cachedBranches. Back then clears the flag and
	 * leaves the activity at once instead of closing the list first.
	 */
	public boolean cachedMode=false;
	public boolean cameraMoved;
	
	/**
	 * Static, so it outlives this activity instance. onConnected copies it into allBranches only
	 * when hasCachedBranches is set and the list is non-empty.
	 */
	public static ArrayList<ItemRecord2> cachedBranches=new ArrayList<ItemRecord2>();
	/**
	 * While set, LoadBranchesTask skips its loading dialog. The task clears it in onPreExecute.
	 */
	public static boolean hasCachedBranches;
	
	public AlertDialog alertDialog;
	
	/**
	 * When true, onResume clears it and reruns location setup, then connects the client if one
	 * exists.
	 */
	public boolean locationPending=false;
	/**
	 * Kept in a field so that dialPhone can dial it later, after onRequestPermissionsResult grants
	 * CALL_PHONE. The call link fills it from the selected record's currency field.
	 */
	public String phoneNumber;
	/**
	 * Most recently started search, or null after an empty query. A BranchSearchTask that is no
	 * longer this instance drops its results in onPostExecute.
	 */
	private BranchSearchTask searchTask;

	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.find_us);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color_2));
		TextView toolbarTitle=(TextView)toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf"));
		toolbarTitle.setText("BRANCH LOCATOR");
		setSupportActionBar(toolbar);
		actionBar =getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		myApplication=(MyApplication)getApplication();
		cachedMode=false;
		// Both maps load asynchronously, and their callbacks start location setup. So onCreate
		// must not touch itemMap or selectedItemMap, which are still null here.
		SupportMapFragment itemMapFragment=(SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.item_map_fragment);
		SupportMapFragment selectedItemMapFragment=(SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.selected_item_map_fragment);
		itemMapFragment.getMapAsync(createItemMapCallback());
		selectedItemMapFragment.getMapAsync(createSelectedMapCallback());
		// Fixed fallback position, used for the camera and for currentLatLng until
		// centerOnLocation finds a last known fix.
		defaultCameraUpdate=CameraUpdateFactory.newLatLng(new LatLng(0.4,37.85));
		zoomCameraUpdate=CameraUpdateFactory.zoomTo(12.0f);
		currentLatLng=new LatLng(0.4,37.85);
		AppUtils.logEvent(this,"map_activity");
		// A separate client with only the AppInvite API, used to look for a pending invitation.
		// enableAutoManage ties its connect and disconnect to this activity's lifecycle and sends
		// unresolved failures to onConnectionFailed.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
		builder.enableAutoManage(this, this);
		builder.addApi((Api) AppInvite.API);
        GoogleApiClient  locationClient = builder.build();
		AppInvite.AppInviteApi.getInvitation(locationClient, this, false).setResultCallback(
				new FindUsListener(FindUsActivity.this));

		// Private preferences that hold only the updates-requested flag, written in onPause and
		// read in onResume.
		prefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// A single dialog instance, reused by every LoadBranchesTask and dismissed by onConnected
		// before a new load starts.
		loadingDialog =new ProgressDialog(FindUsActivity.this);
		
		lightTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
		mediumTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
		mapTag1 = (ImageView) findViewById(R.id.map_tag_1);
		mapTag2 = (ImageView) findViewById(R.id.map_tag_2);
		
		// Both tags start with their white images and hidden. The link1 and link2 click handlers
		// swap in the coloured image for the chosen category.
		mapTag1.setImageResource(R.drawable.map_tag_1_white);
		mapTag2.setImageResource(R.drawable.map_tag_2_white);
		mapTag1.setVisibility(View.GONE);
		mapTag2.setVisibility(View.GONE);
		latLngText = (TextView) findViewById(R.id.lat_lng);
		addressText = (TextView) findViewById(R.id.address);
		addressProgress = (ProgressBar) findViewById(R.id.address_progress);
		connectionStateText = (TextView) findViewById(R.id.text_connection_state);
		connectionStatusText = (TextView) findViewById(R.id.text_connection_status);
		
		infoPanel=(RelativeLayout)findViewById(R.id.find_us_info);
       
        branchNameText=(TextView)findViewById(R.id.branch_name);
        branchLocationText=(TextView)findViewById(R.id.branch_location);
        timeText=(TextView)findViewById(R.id.time);
        drivingTimeSeparator=(TextView)findViewById(R.id.driving_time_separator);
        timeHolder=(LinearLayout)findViewById(R.id.time_holder);
        callLink=(LinearLayout)findViewById(R.id.link_call);
        emailLink=(LinearLayout)findViewById(R.id.link_email);
        directionsLink=(LinearLayout)findViewById(R.id.link_directions);
        
       
        locationInfoLayout=(LinearLayout)findViewById(R.id.location_info_layout);
        contentHolder=(LinearLayout)findViewById(R.id.content_holder);
        mapFragmentHolder=(RelativeLayout)findViewById(R.id.item_map_fragment_holder);
	    
	    linksHolder=(LinearLayout)findViewById(R.id.links_holder);
	    link1=(LinearLayout)findViewById(R.id.link_1);
	    link2=(LinearLayout)findViewById(R.id.link_2);
	    link3=(LinearLayout)findViewById(R.id.link_3);
	    link4=(LinearLayout)findViewById(R.id.link_4);
	    link1Label=(TextView)findViewById(R.id.link_1_label);
	    link2Label=(TextView)findViewById(R.id.link_2_label);
	    link3Label=(TextView)findViewById(R.id.link_3_label);
	    link4Label=(TextView)findViewById(R.id.link_4_label);
	    branchListView=(ListView)findViewById(R.id.list_bank_locations);
	    searchEditText=(EditText)findViewById(R.id.filter_search_text);
	    cancelImage=(ImageView)findViewById(R.id.cancel_image);
	    searchIcon=(ImageView)findViewById(R.id.search_icon);
	    searchTextHolder=(RelativeLayout)findViewById(R.id.filter_search_text_holder);
	    searchProgress=(ProgressBar)findViewById(R.id.search_progress);
	    
	   
	    branchNameText.setTypeface(mediumTypeface);
	    branchLocationText.setTypeface(lightTypeface);
        timeText.setTypeface(regularTypeface);
        link1Label.setTypeface(lightTypeface);
        link2Label.setTypeface(lightTypeface);
        link3Label.setTypeface(lightTypeface);
        link4Label.setTypeface(lightTypeface);
        searchEditText.setTypeface(regularTypeface);
       
	    
	    // The adapter is bound to filteredBranches, so category filtering and search both reach
	    // the list through that one list.
	    branchAdapter=new BankLocationAdapter(this,filteredBranches);
	    branchListView.setAdapter(branchAdapter);
	   
	   
	    
	    // Typing, the cancel icon, the search icon and list taps are handled by separate listener
	    // classes that take this activity as their argument.
	    searchEditText.addTextChangedListener(new FindUsSearchWatcher(this));
	    cancelImage.setOnClickListener(new ClearSearchClickListener2(this));
	    searchIcon.setOnClickListener(new FindUsClearListener(this));
	    branchListView.setOnItemClickListener(new FindUsItemClickListener(this));
		
	    findViewById(R.id.main_layout).setVisibility(View.GONE);
		
	}
	
	 
	 
    /**
     * Installs the overview map's click, marker-click and info-window handlers. It runs from the
     * get-location button and after every branch load, and each call replaces the listeners set
     * before it. If itemMap is still null, the exception is caught and nothing is installed.
     */
    public final void setupMapListeners(){
   	 try {
   		 
   		itemMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
				@Override
				public void onMapClick(LatLng arg0) {
					// A tap on empty map clears the selection. showBranchDetails(false) redraws
					// the markers with none selected and moves the camera back to the default
					// position.
					updateSelection(FindUsActivity.this,false,null);
					
				} 
			});  
           
	        itemMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
						@Override
						public boolean onMarkerClick(Marker marker) {
							try {
								// showMarkers writes each record's index into visibleBranches as
								// the marker title, so parsing the title recovers the record. If
								// the title is not a number, the exception is swallowed and
								// nothing changes. Returning true consumes the click, so the map's
								// own info window and camera move do not happen.
								selectedIndex=Integer.parseInt(marker.getTitle());
								showMarkers(selectedIndex);
								}catch (Exception e) {
								
									 
								}
							return true;
						} });
	        // Returning null from both methods leaves the map's default info window in place.
	        itemMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){
						@Override
						public View getInfoWindow(Marker marker) {
							return null;
						} 
						@Override 
						public View getInfoContents(Marker marker) {
							return null;
						} });
	        
	        
	       
	   
          } catch (Exception e) {
			 
   			 
		}
    } 
    
    /**
     * Click handler that turns the last known fix into an address in addressText. It needs a
     * Geocoder backend and available Play services. A null last location still starts the task,
     * which returns the no-address text.
     */
    @SuppressLint("NewApi")
    public void getAddress(View view) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (!Geocoder.isPresent()) {
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }
        if (checkPlayServices()) {
            Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            addressProgress.setVisibility(View.VISIBLE);
            (new FindUsActivity.ReverseGeocodeTask(this)).execute(currentLocation);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9000 is the request code that onConnectionFailed uses for a Play services resolution.
        // RESULT_OK (-1) marks the connection as resolved, and any other result code shows it as
        // disconnected. Other request codes change no views.
        switch (requestCode) {
        	case 9000:
        		    switch (resultCode) {
        		    	case -1:
        		    		getString(R.string.resolved);
        		    		connectionStateText.setText(R.string.connected);
        		    		connectionStatusText.setText(R.string.resolved);
        		    		break;
        		    	default:
        		    		getString(R.string.no_resolution);
        		    		connectionStateText.setText(R.string.disconnected);
        		    		connectionStatusText.setText(R.string.no_resolution);
        		    		break;
        		    }
        		    break;
        	default:
        		 break;
        }
        getString(R.string.unknown_activity_request_code, requestCode);
    }


    @Override
    public void onBackPressed() {
    	// Back in cached mode clears the flag and leaves at once. Otherwise an open list is closed
    	// first, and only a second Back leaves the activity.
    	if(cachedMode){
    		cachedMode=false;
    		super.onBackPressed();
    	}else if(branchListView.getVisibility()==View.VISIBLE){
    		setListMode(false);
    	}else{
    		super.onBackPressed();
    	}
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 switch (item.getItemId()) {
         case android.R.id.home: 
        	 // Home first closes an open list. Otherwise hidden links mean branch details are
        	 // showing, so it returns to the overview, and only then finishes.
        	 if(branchListView.getVisibility()==View.VISIBLE){
        		 setListMode(false);
        	 }else if(linksHolder.getVisibility()==View.GONE){
         		showBranchDetails(false,null);
         	}else{
         		finish();
         	}
        	 return true;
        	 default:
        	 return super.onOptionsItemSelected(item);
         }
    } 
	@Override
	public void onPause() {
		// Saves the updates flag on every pause. commit writes it synchronously, so onResume reads
		// the saved value.
		prefsEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
		updatesRequested);
		prefsEditor.commit();
		super.onPause();
		
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 6 is requested both by startLocationFlow for fine location and by dialPhone for
		// CALL_PHONE. A CALL_PHONE result places the call once granted. For fine location, a grant
		// reruns location setup, and a denial or an empty result finishes the activity.
		switch (requestCode) {
		case 6:
			if (permissions.length > 0 && Manifest.permission.CALL_PHONE.equals(permissions[0])) {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					dialPhone();
				}
				break;
			}
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLocationFlow();
				if (apiClient != null) {
					apiClient.connect();
				}
			} else {
			finish();
			}
			break;
		// Code 7 only reruns location setup and connects after a grant. A denial leaves the
		// activity open, unlike a fine-location denial under code 6.
		case 7:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLocationFlow();
				if (apiClient != null) {
					apiClient.connect();
				}
			}
			break;
		}
	}
	
	
	
	 
	@Override
	public void onResume() {
		super.onResume();
		// On the first run the key does not exist, so false is written as the default. Afterwards
		// the saved flag is read back.
		if (prefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
			updatesRequested = prefs.getBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
		} else {
			prefsEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
			prefsEditor.commit();
		}
		if(locationPending){
			locationPending=false;
			startLocationFlow();
			if (apiClient != null) {
				apiClient.connect();
			}
		}
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// On the first start apiClient is still null, because it is built only after both maps are
		// ready. The connect then happens in startLocationFlow.
		if (apiClient != null) {
			apiClient.connect();
		}
	}
	@Override
	public void onStop() {
		if (apiClient != null) {
			// Updates are removed only while the client is connected, and the client is
			// disconnected in either case.
			if (apiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
				connectionStateText.setText(R.string.location_updates_stopped);
			}
			apiClient.disconnect();
		}
		super.onStop();
	}
	@Override
	public void onConnectionFailed(ConnectionResult paramConnectionResult) {
		// Handles failures from both clients. A resolvable failure starts the Play services
		// resolution with code 9000, and onActivityResult receives the answer. Otherwise Play
		// services' own error dialog for that code is shown inside an ErrorDialogFragment, if one
		// exists.
		if (paramConnectionResult.hasResolution()) {
			try {
				paramConnectionResult.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException device) {
				device.printStackTrace();
			}
		} else {
			Dialog dialog=GooglePlayServicesUtil.getErrorDialog(paramConnectionResult.getErrorCode(), this, 9000);
			if (dialog != null) {
				FindUsActivity.ErrorDialogFragment errorFragment = new FindUsActivity.ErrorDialogFragment();
				errorFragment.setDialog(dialog);
				errorFragment.show(getSupportFragmentManager(), "LocationSample");
			}
		}
	}

	/**
	 * Without CALL_PHONE this only requests it with code 6 and returns. onRequestPermissionsResult
	 * calls this method again after a grant, so phoneNumber must already be set. With the
	 * permission, ACTION_CALL dials at once, and a null number does nothing.
	 */
	public final void dialPhone(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
        		!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    6);
        }else{
        	if(phoneNumber!=null){
        		Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" +phoneNumber));
                startActivity(callIntent);
        	}
        }
    }
	
	@Override
	public void onConnected(Bundle bundle) {
		connectionStatusText.setText(R.string.connected);
		if (updatesRequested) {
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
			connectionStateText .setText(R.string.location_requested);
		}
		// Centring first updates currentLatLng from the last fix, so a branch load started below
		// asks for records near the user rather than the fixed fallback.
		centerOnLocation();
		
		
		cachedMode=false;
		
		// Cached path: allBranches is refilled from the static list, every category is shown, and
		// showMarkers(0) selects the first record, which opens its details and asks for a route.
		if(hasCachedBranches && !cachedBranches.isEmpty()){
			cachedMode=true;
			allBranches.clear();
			allBranches.addAll(cachedBranches);
			filterByCategory(101);
			showMarkers(0);
		}
		
		// A fetch happens when the cache gave nothing, and also on any reconnect where the current
		// category is empty. For example, with the ATM category showing zero records,
		// visibleBranches is empty, so the list is loaded again. A loading dialog still open from
		// an earlier load is dismissed before the new task starts.
		if (visibleBranches.isEmpty()) {
			try{
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}catch (Exception e) {
				
			}
			LoadBranchesTask branchesTask=new LoadBranchesTask();
			branchesTask.execute();
		}
		
	
		
	}
	/**
	 * Sets the flag even when Play services are missing, so the request is saved in onPause and
	 * honoured on the next connection.
	 */
	public void startUpdates(View view) {
		updatesRequested = true;
		if(checkPlayServices()){
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
			connectionStateText.setText(R.string.location_requested);
		}
	}
	public void stopUpdates(View view) {
		updatesRequested = false;
		if (checkPlayServices()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
			connectionStateText.setText(R.string.location_updates_stopped);
		}
	}
	/**
	 * Updates only the status and coordinate text. currentLatLng and the cameras are not moved by
	 * live updates.
	 */
	@Override
	public void onLocationChanged(Location location) {
		connectionStatusText.setText(R.string.location_updated);
		latLngText.setText(LocationFormatter.formatCoordinates(this,location));
	}
	/**
	 * Runs from startLocationFlow once both maps exist. The overview map hides the map toolbar and
	 * the detail map shows it, and a tap on the detail map only sets cameraMoved.
	 */
	public final void configureMap(){
		itemMap.getUiSettings().setZoomControlsEnabled(false);
		itemMap.getUiSettings().setMapToolbarEnabled(false);
		itemMap.moveCamera(defaultCameraUpdate);
		itemMap.animateCamera(zoomCameraUpdate);
		
		selectedItemMap.getUiSettings().setZoomControlsEnabled(false);
		selectedItemMap.getUiSettings().setMapToolbarEnabled(true);
		selectedItemMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
			@Override
			public void onMapClick(LatLng arg0) {
				cameraMoved=true;
			}});
		
	   // The my-location layer needs fine location granted, and both maps enable it only then.
	   if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			
		   itemMap.setMyLocationEnabled(true);
		   selectedItemMap.setMyLocationEnabled(true);
        }
        
	}
	
	/**
	 * Three outcomes. Without fine location it requests code 6 and waits for
	 * onRequestPermissionsResult. With location services off it shows a dialog whose OK and Cancel
	 * buttons are handled by separate listener classes. Otherwise it builds and connects the
	 * location client, configures the maps and wires the buttons, and any exception there finishes
	 * the activity.
	 */
	public final void startLocationFlow(){
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		  
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    6);
        }else{
        	 if (!AppUtils.isLocationEnabled(FindUsActivity.this)) {

                 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
       	         LayoutInflater inflater = LayoutInflater.from(this);
       	         View dialogView = inflater.inflate(R.layout.dialog_view, null);
       	         TextView titleText=(TextView)dialogView.findViewById(R.id.title);
       	         TextView summaryText=(TextView)dialogView.findViewById(R.id.summary);
       	         TextView okText=(TextView)dialogView.findViewById(R.id.action_ok);
       	         TextView cancelText=(TextView)dialogView.findViewById(R.id.action_cancel);
       	       
       	         RelativeLayout okButton=(RelativeLayout)dialogView.findViewById(R.id.link_action_ok);
       	         RelativeLayout cancelButton=(RelativeLayout)dialogView.findViewById(R.id.link_action_cancel);
       	         
       	         UiHelper.setThreeTexts("To see nearby branches, ATMs turn on location", summaryText, titleText, "Turn On Location", okText,"TURN ON");
       	         cancelText.setText("CANCEL");
       	        
       	         titleText.setTypeface(regularTypeface);
       	         summaryText.setTypeface(lightTypeface);
       	         okText.setTypeface(lightTypeface);
       	         cancelText.setTypeface(lightTypeface);
       	      
       	         alertDialog = UiHelper.createLineSpacedDialog(summaryText, 0.0f, 1.3f, dialogBuilder, dialogView);
       	      
       	          
    		     // The dialog is centred and the dim behind it is cleared. It can be cancelled by
    		     // Back or by a tap outside it.
    		     Window window = alertDialog.getWindow();
    		     WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
    		     wlp.gravity = Gravity.CENTER;
    		     window.setAttributes(wlp);
    		     window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    		     alertDialog.setCancelable(true);
    		     alertDialog.setCanceledOnTouchOutside(true);
    		     okButton.setOnClickListener(new LocationSettingsClickListener(this));                           
    		     cancelButton.setOnClickListener(new FindUsDismissListener(this));
    		    
    		     alertDialog.show();
        	 }else{
       	         try{
       	        	
       	        	// A new location client on each run. connect() leads to onConnected, which
       	        	// centres the maps and loads or restores the records.
       	        	GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
      				builder.addApi((Api) LocationServices.API);
      				builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
      				builder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
      				apiClient = builder.build();
      				apiClient.connect();
             		
       	        	configureMap();
	        		// The get-location button only reinstalls the overview map listeners through
	        		// runMapListeners.
	        		findViewById(R.id.get_location_button).setOnClickListener(new View.OnClickListener() {
	        		
	        		@Override
	        		public void onClick(final View v) {
	        			runMapListeners(FindUsActivity.this);
	        		}
	        	});
	        	     
	        		// Updates arrive every 5000 ms, or as often as every 1000 ms. Priority 100 is
	        		// LocationRequest.PRIORITY_HIGH_ACCURACY. Nothing is requested until
	        		// updatesRequested is true.
	        		locationRequest = new com.google.android.gms.location.LocationRequest();
	        	    locationRequest.setInterval(5000L);
	        	    locationRequest.setPriority(100);
	        	    locationRequest.setFastestInterval(1000L);
	        	    
	        	    updatesRequested = false;
	        	    
	        	   
	        	    // The category and contact links read visibleBranches and selectedIndex, so
	        	    // they are wired only after setup passes the permission and location checks.
	        	    setupClickListeners();
            	   }catch (Exception e) {
            		   String messagex="APP>>>>>>>>>>>>>>>>>>>>>>>>>>"+e;
            		 
            		   finish();
            	   }
        	   }
        }
	}
	/**
	 * Uses the last known fix when one exists. Otherwise the previous default, initially the fixed
	 * coordinates, is reused. Both maps jump to the position and then animate to zoom 12.
	 */
	public final void centerOnLocation(){
		Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
	    if (currentLocation != null) {
	    	 defaultCameraUpdate=CameraUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
	    	 currentLatLng=new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
	    }

		itemMap.moveCamera(defaultCameraUpdate);
		itemMap.animateCamera(zoomCameraUpdate);
		
		selectedItemMap.moveCamera(defaultCameraUpdate);
		selectedItemMap.animateCamera(zoomCameraUpdate);
	}
	public OnMapReadyCallback createItemMapCallback() {
	    return new OnMapReadyCallback() {
	      
	    	@Override
	      public void onMapReady(GoogleMap googleMap) {
	    	  itemMap=googleMap;
	    	   // location setup starts once both maps are ready
	    	   mapReadyCount++;
		       if(mapReadyCount==2){
		    	   mapReadyCount=0;
		    	  
		       		startLocationFlow();
		       }
	        
	      }
	    };
	  }
	 public OnMapReadyCallback createSelectedMapCallback() {
	    return new OnMapReadyCallback() {
	      
	    	@Override
	      public void onMapReady(GoogleMap googleMap) {
	    	  selectedItemMap=googleMap;
	    		mapReadyCount++;
	      		if(mapReadyCount==2){
	      			mapReadyCount=0;
	      			startLocationFlow();
	      		}
	      }
	    };
	 }  
	 public final boolean checkPlayServices() {
		    // 0 is ConnectionResult.SUCCESS. Any other code shows Play services' error dialog with
		    // request code 0, when one exists for that code, and returns false so the caller skips
		    // its location call.
		    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		    if (resultCode == 0) {
		      getString(R.string.play_services_available);
		      return true;
		    } 
		    else {
		      Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
		      if (errorDialog != null) {
		        ErrorDialogFragment errorFragment = new FindUsActivity.ErrorDialogFragment();
		        errorFragment.dialog=errorDialog;
		        errorFragment.show(getSupportFragmentManager(), "LocationSample");
		      }
		      return false;
		    }
		  }
      public final void setupClickListeners(){
    	  
    	  // An empty handler still makes the panel clickable, so taps on its gaps are consumed
    	  // rather than passed to views behind it.
    	  linksHolder.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		    	public void onClick(View v) {
		    	}
		    });
    	  
		    // The four links map to categories 1, 2, 3 and 101, where 101 means all records. Each
		    // passes -1 to showMarkers so that no record is selected. Only links 1 and 2 swap the
		    // map tag images.
		    link1.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		    	public void onClick(View v) {
		    		highlightLink(link1Label);
		    		filterByCategory(1);
		    		showMarkers(-1);
		    		mapTag1.setImageResource(R.drawable.map_tag_1);
	    			mapTag2.setImageResource(R.drawable.map_tag_2_white);
		    	}
		    });
		    
		  link2.setOnClickListener(new View.OnClickListener() {
			    	
			    	@Override
			    	public void onClick(View v) {
			    		highlightLink(link2Label);
			    		filterByCategory(2);
			    		showMarkers(-1);
			    		mapTag1.setImageResource(R.drawable.map_tag_1_white);
		    			mapTag2.setImageResource(R.drawable.map_tag_2);
			    	}
			    });

		   link3.setOnClickListener(new View.OnClickListener() {
			    	
			    	@Override
			    	public void onClick(View v) {
			    		highlightLink(link3Label);
			    		filterByCategory(3);
			    		showMarkers(-1);
			    	}
			    });

	    	   link4.setOnClickListener(new View.OnClickListener() {
				    	
				    	@Override
				    	public void onClick(View v) {
				    		highlightLink(link4Label);
				    		filterByCategory(101);
				    		showMarkers(-1);
				    	}
				    });
	    	 
	    	   callLink.setOnClickListener(new View.OnClickListener() {
					    	
					    	@Override
					    	public void onClick(View v) {
					    		try{
					    			// The selected record's currency field is used as the phone
					    			// number. An index outside visibleBranches, for example after
					    			// a filter shrank the list, is caught and logged.
					    			ItemRecord2 selectedBranch=visibleBranches.get(selectedIndex);
					    			phoneNumber=selectedBranch.currency;
					    			dialPhone();
					    		}catch (Exception e) {
					    			UiHelper.logConcatException("ERROR>>>>", e);
								}
					    		
					    	}
					    });
	    	   
	    	   emailLink.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		    	public void onClick(View v) {
		    		try{
		    			// The selected record's reference field is the recipient address.
		    			// ACTION_SEND with the message/rfc822 type and a chooser lets the user
		    			// pick an email app.
		    			ItemRecord2 selectedBranch=visibleBranches.get(selectedIndex);
		    			Intent emailIntent = new Intent(Intent.ACTION_SEND);
		    			emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{selectedBranch.reference});
		    			emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Hi Acme");
		    			emailIntent.putExtra(Intent.EXTRA_TEXT,"Hi Acme, \n" );
		    			emailIntent.setType("message/rfc822");
		    			startActivity(Intent.createChooser(emailIntent,"Choose an Email client :"));
		    		}catch (Exception e) {
		    			Toast.makeText(FindUsActivity.this,"A problem occurred while trying invoke the email app",Toast.LENGTH_LONG).show();
					}
		    		
		    	}
		    });
	    	   
	    	   directionsLink.setOnClickListener(new View.OnClickListener() {
			    	
			    	@Override
			    	public void onClick(View v) {
			    		try{
			    			ItemRecord2 selectedBranch=visibleBranches.get(selectedIndex);
			    			// Builds a Google Maps directions URL from currentLatLng to the
			    			// record's minimum and maximum fields, which serve as latitude and
			    			// longitude. ACTION_VIEW opens it in any app that handles the URL.
			    			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+currentLatLng.latitude+","+currentLatLng.longitude+"&daddr="+selectedBranch.minimum+","+selectedBranch.maximum));
			    			startActivity(intent);
			    		}catch (Exception e) {
			    			Toast.makeText(FindUsActivity.this,"Sorry, a problem occurred", Toast.LENGTH_LONG).show();
			    		}
			    		
			    	}
			    });
	    	   

       }
      /**
       * Runs the Geocoder off the main thread and always returns a display string, whether an
       * address or an error text. onPostExecute hides the spinner and shows that string.
       */
      public class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {
          public Context context;

          public ReverseGeocodeTask(Context context) {
              super();
              this.context = context;
          }

         
          @Override
          protected String doInBackground(Location... params) {
              Geocoder geocoder = new Geocoder(context, Locale.getDefault());
              String result = null;
              List<Address> addressList = null;
              Location location = params[0];
              if (location == null) {
                  return getString(R.string.no_address_found);
              }
              try {
                  // Asks for at most one result for the fix's coordinates. A backend failure
                  // (IOException) or out-of-range coordinates (IllegalArgumentException) each
                  // return their own message.
                  addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
              } catch (IOException ioException) {
                  result = getString(R.string.IO_Exception_getFromLocation);
                  ioException.printStackTrace();
                  return result;
              } catch (IllegalArgumentException illegalArgumentException) {
                  result = getString(R.string.illegal_argument_exception,location.getLatitude(), location.getLongitude());
                  illegalArgumentException.printStackTrace();
                  return result;
              }
              if (addressList == null || addressList.size() == 0) {
                  result = getString(R.string.no_address_found);
              } else {
                  Address address = addressList.get(0);
                  result = getString(R.string.address_output_string,
                          address.getMaxAddressLineIndex() >= 0 ?  address.getAddressLine(0) : "",
                          address.getLocality(),address.getCountryName());
              }
              return result;
          }

         
          @Override
          protected void onPostExecute(String address) {
              addressProgress.setVisibility(View.GONE);
              addressText.setText(address);
          }
      }
      /**
       * Loads every record near currentLatLng. The worker thread fills only its own loaded list,
       * and onPostExecute, back on the main thread, moves it into allBranches, so the shared lists
       * are touched only from the main thread.
       */
      public class LoadBranchesTask extends AsyncTask<String,Void,Boolean> {
        	public final FindUsActivity outer = FindUsActivity.this;
        	public final ArrayList<ItemRecord2> loaded = new ArrayList<ItemRecord2>();
        	
        	
        	@Override
    	    protected void onPreExecute() {
        		// allBranches is cleared before the fetch, and the dialog is shown only when no
        		// cached records were expected. Clearing hasCachedBranches means a later
        		// connection loads from the network again.
        		allBranches.clear();
              if(!hasCachedBranches){
	            	loadingDialog.setMessage("Loading...");
	      			loadingDialog.show();
              }
      			hasCachedBranches=false;
    	    }
        	@Override
    	  	protected Boolean doInBackground(String... arg0) {  
    	  			
        		try{
            		JSONObject jsonObj = null;
            	    // Category 101 asks for all kinds, centred on the current position, with an
            	    // empty search string.
            	    jsonObj =ServiceRequests.fetchBankLocations(FindUsActivity.this,getApp(FindUsActivity.this),101,currentLatLng.latitude,currentLatLng.longitude,"");
        	     	 JSONObject subObj = null;
        	     	 JSONArray packagesArray=null;
        	     	 // Only status 1 is read. Each data element is built from the keys "1" to "9",
        	     	 // and an element with a missing or mistyped key is skipped while the rest
        	     	 // still load. Any other failure, such as no response, leaves loaded with
        	     	 // whatever it held so far.
        	     	 if(jsonObj.getInt("status")==1){
        	     		 packagesArray=jsonObj.getJSONArray("data");
        	     		 for(int arrayIndex2 =0;arrayIndex2<packagesArray.length();arrayIndex2++){
        	     			try {
        	     				subObj=packagesArray.getJSONObject(arrayIndex2);
        	     				ItemRecord2 branch=new ItemRecord2(subObj.getLong("1"),subObj.getInt("2"),subObj.getString("3"),subObj.getString("4"),subObj.getDouble("5"),subObj.getDouble("6"),subObj.getString("7"),subObj.getString("8"),subObj.getString("9"));
        	     				loaded.add(branch);
        	     	       	}
        	     			 catch (JSONException e) {
        	     				String messagex="APP>>>>>>>>>>>>>>>>>>>>>>>>>>"+e;
        	     				 
        	     			}
        	     		 }
        	     	 }
        		}catch (Exception e) {
        			UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
        		}
     		   
     		    
        		// The result is always null, and onPostExecute ignores it.
        		return null;
        	}
        	@Override
        	protected void onPostExecute(Boolean returned) {
        		allBranches.addAll(loaded);
        		try{
        			if(loadingDialog.isShowing()){
        				loadingDialog.dismiss();
        			}
        			
        			// After a load the map listeners are reinstalled, the branch category (kind 1)
        			// is shown with nothing selected, and the cameras are re-centred.
        			runMapListeners(FindUsActivity.this);
        			filterByCategory(1);
        			showMarkers(-1);
        			centerOnLocation();
        			// No records at all shows an error dialog and hides the location info. The
        			// search holder is hidden in both cases, and exceptions from these view calls
        			// are swallowed.
        			if(allBranches.isEmpty()){
        				alertDialog = new AlertDialog.Builder(FindUsActivity.this).create();
        				alertDialog.setTitle("Sorry");
        				alertDialog.setMessage("We experienced a problem while fetching ATMS and branches");
        				alertDialog.setButton(
        						DialogInterface.BUTTON_POSITIVE,
        						"OK",
        						new FindUsDismissListener2(this));
        				alertDialog.show();
        				getSearchTextHolder(FindUsActivity.this).setVisibility(View.GONE);
    					getLocationInfoLayout(FindUsActivity.this).setVisibility(View.GONE);
        			}else{
        				getLocationInfoLayout(FindUsActivity.this).setVisibility(View.VISIBLE);
    					getSearchTextHolder(FindUsActivity.this).setVisibility(View.GONE);
        			}
        		}catch (Exception e) {
				}
        		
    		}
   }
   /**
    * Redraws both maps from visibleBranches. Clearing them also removes any route polyline. Pass
    * -1, or any index with no record, to draw only overview markers with nothing selected.
    */
   public final void showMarkers(int selectedPosition){
    	itemMap.clear();
    	selectedItemMap.clear();
    	for(int arrayIndex2 =0;arrayIndex2<visibleBranches.size();arrayIndex2++){
    		ItemRecord2 itemData=visibleBranches.get(arrayIndex2);
        	LatLng AppLatLng=new LatLng(itemData.minimum,itemData.maximum);
        	int icon=R.drawable.branch_icon;
        	// Kinds 2 and 3 get the ATM icon, and every other kind gets the branch icon.
        	if(itemData.kind==2 || itemData.kind==3){
        		icon=R.drawable.atm_icon;
        	}else{
        		icon=R.drawable.branch_icon;
        	}
        	String messagex=">>>>>>"+AppLatLng.latitude+">>>>"+AppLatLng.longitude;
        	// The selected record gets a marker on both maps, fills the info panel in upper case
        	// and starts a route request tagged with its index. showBranchDetails(true) does not
        	// call back into this method, so the two methods never recurse.
        	if(arrayIndex2==selectedPosition){
        		UiHelper.concat(">>>>>>here good: ",selectedPosition,">>>>",arrayIndex2);
        		MarkerOptions itemMarker=new MarkerOptions();
        		itemMarker.position(AppLatLng);
        		itemMarker.title(""+arrayIndex2);
        		itemMarker.icon(BitmapDescriptorFactory.fromResource(icon));
            	itemMap.addMarker(itemMarker);
        		MarkerOptions selectedMarker=new MarkerOptions();
        		selectedMarker.position(AppLatLng);
        		selectedMarker.title(""+arrayIndex2);
        		selectedMarker.icon(BitmapDescriptorFactory.fromResource(icon));
            	selectedItemMap.addMarker(selectedMarker);
    	        
    	        infoPanel.setVisibility(View.VISIBLE);
    	        
        	    branchNameText.setText(itemData.label.toUpperCase());
    	        branchLocationText.setText(itemData.description.toUpperCase());	
        	   
        	
            	    if(currentLatLng!=null){
            	    	   LatLng destPosition1=new LatLng(itemData.minimum,itemData.maximum);
                   	   		LatLng sourcePosition1=currentLatLng;
                   	   		// The old route is removed and the driving time hidden before the new
                   	   		// request, so a slow reply never shows beside a different record.
                   	   		if (itemDirectionsPolyline!=null) {
                   	   		 itemDirectionsPolyline.remove();
                   	   		 drivingTimeSeparator.setVisibility(View.GONE);
                   	   		 timeHolder.setVisibility(View.GONE);
                   	   		}
                   	   		if (selectedDirectionsPolyline!=null) {
                   	   		 selectedDirectionsPolyline.remove();
                   	   		 
                   	   		}
            	   		String url1 = ServiceRequests.getDirectionsUrl(sourcePosition1, destPosition1);
            	   		DirectionsFetchTask downloadTask1 = new DirectionsFetchTask(selectedPosition);
            	   		downloadTask1.execute(url1);
            	    }
        	    showBranchDetails(true,itemData);
        	}else{
        		MarkerOptions itemMarker=new MarkerOptions();
        		itemMarker.position(AppLatLng);
        		itemMarker.title(""+arrayIndex2);
        		itemMarker.icon(BitmapDescriptorFactory.fromResource(icon));
        		itemMap.addMarker(itemMarker);
        	 }
    	 }
       
    }
   /**
    * Static entry point that passes straight to showBranchDetails.
    */
   public static void updateSelection(FindUsActivity activity,boolean visible,ItemRecord2 record){
	   activity.showBranchDetails(visible,record);
	   
   }
   /**
    * 101 copies every record, and 1, 2 and 3 keep records whose kind equals that number. For
    * example, with kinds [1, 2, 2, 3] and category 2, two records remain and their markers are
    * titled "0" and "1". Any other value leaves the list empty and highlights no link.
    */
   public final void filterByCategory(int categoryIndex){
    	visibleBranches.clear();
    	if(categoryIndex==101){
    		visibleBranches.addAll(allBranches);
    		highlightLink(link4Label);
    	}else if(categoryIndex==1){
    		for(ItemRecord2 branch:allBranches){
    			if(branch.kind==1){
    				visibleBranches.add(branch);
    			}
    		}
    		highlightLink(link1Label);
    	}else if(categoryIndex==2){
    		for(ItemRecord2 branch:allBranches){
    			if(branch.kind==2){
    				visibleBranches.add(branch);
    			}
    		}
    		highlightLink(link2Label);
    	}else if(categoryIndex==3){
    		for(ItemRecord2 branch:allBranches){
    			if(branch.kind==3){
    				visibleBranches.add(branch);
    			}
    		}
    		highlightLink(link3Label);
    	}
    	// The list view always mirrors the category just chosen, and any earlier search results
    	// are replaced.
    	filteredBranches.clear();
    	filteredBranches.addAll(visibleBranches);
    	branchAdapter.notifyDataSetChanged();
    }
  
    /**
     * All four labels are reset to the plain colour and light face first, so exactly the given
     * label ends up highlighted.
     */
    public final void highlightLink(TextView selectedLabelText){
    	link1Label.setTextColor(getResources().getColor(R.color.find_us_link_text_color));
    	link2Label.setTextColor(getResources().getColor(R.color.find_us_link_text_color));
    	link3Label.setTextColor(getResources().getColor(R.color.find_us_link_text_color));
    	link4Label.setTextColor(getResources().getColor(R.color.find_us_link_text_color));
    	
    	link1Label.setTypeface(lightTypeface);
    	link2Label.setTypeface(lightTypeface);
    	link3Label.setTypeface(lightTypeface);
    	link4Label.setTypeface(lightTypeface);
    	
    	selectedLabelText.setTextColor(getResources().getColor(R.color.client_default_color));
    	selectedLabelText.setTypeface(regularTypeface);
    	
    }
     
   /**
    * true swaps the map and the category links for the list. false restores them, and
    * showBranchDetails(false) redraws the markers with none selected and recentres the overview
    * map. Both branches show the search icon and hide the cancel icon.
    */
   public final void setListMode(boolean show){
   	if(show==true){//SHOW LIST
   		    cancelImage.setVisibility(View.GONE);
    		searchIcon.setVisibility(View.VISIBLE);
   			branchListView.setVisibility(View.VISIBLE);
   			mapFragmentHolder.setVisibility(View.GONE);
   			linksHolder.setVisibility(View.GONE);
   			contentHolder.setBackgroundResource(R.color.theme_color_4);
   	}else{
   		    cancelImage.setVisibility(View.GONE);
    		searchIcon.setVisibility(View.VISIBLE);
   			branchListView.setVisibility(View.GONE);
   			mapFragmentHolder.setVisibility(View.VISIBLE);
   			linksHolder.setVisibility(View.VISIBLE);
   			showBranchDetails(false,null);
   			contentHolder.setBackgroundResource(R.color.background_1);
   	}
      
   }
   
   @Override
   public void onConnectionSuspended(int cause) {
        // Reconnects at once. onConnected then runs again and reloads only if visibleBranches is
        // empty.
        apiClient.connect();
   }
   /**
    * Static accessors and wrappers used by the inner tasks and the listener classes that receive
    * this activity.
    */
   public static void runMapListeners(FindUsActivity activity){
	  
	   activity.setupMapListeners();
	}
   public static MyApplication getApp(FindUsActivity activity) {
	   return activity.myApplication;
   }
   public static RelativeLayout getSearchTextHolder(FindUsActivity activity) {
	   return activity.searchTextHolder;
   }
   public static LinearLayout getLocationInfoLayout(FindUsActivity activity) {
	   return activity.locationInfoLayout;
   }
   public static ProgressBar getSearchProgress(FindUsActivity activity) {
	   return activity.searchProgress;
   }
   public static ListView getBranchListView(FindUsActivity activity) {
	   return activity.branchListView;
   }
   /**
    * Always opens the list mode and clears filteredBranches. Non-empty text starts a new search on
    * the thread pool, so searches can overlap, but only the one stored in searchTask applies its
    * results. Empty text drops any running search and lists every record, hiding the list when
    * allBranches is empty.
    */
   public static void searchBranches(FindUsActivity activity, String query) {
	   activity.filteredBranches.clear();
	   activity.setListMode(true);
	   if (!query.equals("")) {
		   activity.searchTask = activity.new BranchSearchTask();
		   activity.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
	   } else {
		   activity.searchTask = null;
		   activity.filteredBranches.addAll(activity.allBranches);
		   if (!activity.filteredBranches.isEmpty()) {
			   activity.branchListView.setVisibility(View.VISIBLE);
		   } else {
			   activity.branchListView.setVisibility(View.GONE);
		   }
		   activity.branchAdapter.notifyDataSetChanged();
	   }
   }
   /**
    * Does nothing when no view has focus. Otherwise it hides the soft keyboard for that view's
    * window and clears its focus.
    */
   public static void hideKeyboard(FindUsActivity activity) {
		 
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus(); 
		if(view!=null){
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
			activity.getCurrentFocus().clearFocus();
		}
	    
	     
	}
   /**
    * true shows the map with the detail layout and hides the links, the list and the search
    * holder. false redraws the markers with none selected and shows the links again.
    */
   public final void showBranchDetails(boolean show,ItemRecord2 selectedBranch){
    	if(show==true){
	    	branchListView.setVisibility(View.GONE);
	  		mapFragmentHolder.setVisibility(View.VISIBLE);
	  		locationInfoLayout.setVisibility(View.VISIBLE);
	  		linksHolder.setVisibility(View.GONE);
	  		searchTextHolder.setVisibility(View.GONE);
		 }else{
		    showMarkers(-1);
		   	linksHolder.setVisibility(View.VISIBLE);
		   	locationInfoLayout.setVisibility(View.VISIBLE);
		   	searchTextHolder.setVisibility(View.GONE);
		}
		
		// With a record, both maps move to its minimum and maximum coordinates and zoom to 12.
		// Without one, only the overview map goes back to the default position.
		if(selectedBranch!=null){
			CameraUpdate branhCameraUpdate=CameraUpdateFactory.zoomTo(12.0f);
			CameraUpdate branchCamera=CameraUpdateFactory.newLatLng(new LatLng(selectedBranch.minimum,selectedBranch.maximum));
			itemMap.moveCamera(branchCamera);
			itemMap.animateCamera(branhCameraUpdate);
			selectedItemMap.moveCamera(branchCamera);
			selectedItemMap.animateCamera(branhCameraUpdate);
		}else{
			itemMap.moveCamera(defaultCameraUpdate);
			itemMap.animateCamera(zoomCameraUpdate);
		}
    }
   /**
    * Wraps a Play services error dialog so the fragment manager shows it. onCreateDialog returns
    * whatever dialog was set, through setDialog or by direct assignment.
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
   
   public class BranchSearchTask extends AsyncTask<String,Void,Boolean> {
   	 
   	public final ArrayList<ItemRecord2> loaded = new ArrayList<ItemRecord2>();
 	@Override
	    protected void onPreExecute() {
		   // The search icon gives way to a spinner while the request runs.
		   searchProgress.setVisibility(View.VISIBLE);
		   searchIcon.setVisibility(View.GONE);
	    }
	@Override
	  	protected Boolean doInBackground(String... arg0) {  
	  			 String searchString=arg0[0];
	  		try{
	      		JSONObject jsonObj = null;
	      	    // Search uses category 103 with the typed text and the same position as the branch
	      	    // load. Results join the adapter's list in onPostExecute, not allBranches, so the
	      	    // map and the category filters are unaffected.
	      	    jsonObj =ServiceRequests.fetchBankLocations(FindUsActivity.this,getApp(FindUsActivity.this),103,currentLatLng.latitude,currentLatLng.longitude,searchString);
  	     	 JSONObject subObj = null;
                 JSONArray packagesArray=null;
                  if(jsonObj.getInt("status")==1){
  	     		 packagesArray=jsonObj.getJSONArray("data");
  	     		 for(int arrayIndex2 =0;arrayIndex2<packagesArray.length();arrayIndex2++){
  	     			try {
  	     				subObj=packagesArray.getJSONObject(arrayIndex2);
                                      // Each element is parsed the same way as in
                                      // LoadBranchesTask, and elements with bad keys are skipped.
                                      ItemRecord2 branch=new ItemRecord2(subObj.getLong("1"),subObj.getInt("2"),subObj.getString("3"),subObj.getString("4"),subObj.getDouble("5"),subObj.getDouble("6"),subObj.getString("7"),subObj.getString("8"),subObj.getString("9"));
                                      loaded.add(branch);
  	     	       	}
  	     			 catch (JSONException e) {
  	     				String messagex="APP>>>>>>>>>>>>>>>>>>>>>>>>>>"+e;
  	     				 
  	     			}
                    }
                }
    		}catch (Exception e) {
    			UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
    		}
			   
			    
    		return null;
    	}
    	@Override
    	protected void onPostExecute(Boolean returned) {
    		// The spinner is hidden and the cancel icon shown even for a stale task. The identity
    		// check then drops results from a search that a later keystroke or an empty query has
    		// replaced. For example, typing "a" and then "ab" keeps only the "ab" results.
    		getSearchProgress(FindUsActivity.this).setVisibility(View.GONE);
			cancelImage.setVisibility(View.VISIBLE);
    		if (searchTask != this) {
    			return;
    		}
    		// Results are appended to the list that searchBranches cleared when this search
    		// started.
    		filteredBranches.addAll(loaded);
    		if(!filteredBranches.isEmpty()){
    			getBranchListView(FindUsActivity.this).setVisibility(View.VISIBLE);
    		}else{
    			getBranchListView(FindUsActivity.this).setVisibility(View.GONE);
    		}
    		branchAdapter.notifyDataSetChanged();
		}
	}
   /**
    * Downloads the route JSON off the main thread. A failure returns an empty string, which the
    * parse step cannot read, so no route is drawn. index carries the marker position to the
    * parser.
    */
   public class DirectionsFetchTask extends AsyncTask<String, Void, String> {
    	public int index;
    	public DirectionsFetchTask(int position){
    		index=position;
    	}
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = ServiceRequests.downloadUrl(url[0]);
            } catch (Exception e) {
            	String messagex=e.toString();
            }
            return data;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DirectionsParseTask parserTask = new DirectionsParseTask(index);
            parserTask.execute(result);
        }
    }
    /**
     * Parses the route JSON with DirectionsParser. Each route is a list of maps, where the first
     * two entries carry distance and duration and the rest carry lat and lng strings. A parse
     * failure returns null and nothing is drawn.
     */
    public class DirectionsParseTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
    	public int index;
    	public DirectionsParseTask(int position){
    		index=position;
    	}
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsParser parser = new DirectionsParser();
                routes = parser.parseRoutes(jObject);
                } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            MarkerOptions itemPolylineOptions = new MarkerOptions();
            String distance = "";
            String duration = "";
            PolylineOptions routePolyLine=null;
            // Every route is turned into a polyline, but each pass overwrites routePolyLine and
            // duration, so only the last route is drawn and timed.
            if(result!=null && result.size()>=1){
                for(int routeIndex = 0; routeIndex<result.size(); routeIndex++){
                    points = new ArrayList<LatLng>();
                    routePolyLine = new PolylineOptions();

                 List<HashMap<String, String>> path = result.get(routeIndex);
                    for(int pathIndex = 0; pathIndex<path.size(); pathIndex++){
                        HashMap<String,String> point = path.get(pathIndex);
                        // the first two entries carry distance and duration, the rest are points
                        if(pathIndex==0){
                            distance = point.get("distance");
                            continue;
                        }else if(pathIndex==1){ 
                            duration = point.get("duration");
                            continue;
                        }
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    routePolyLine.addAll(points);
                    routePolyLine.width(getResources().getInteger(R.integer.plot_direction_line_width));
                    routePolyLine.color(getResources().getColor(R.color.plot_direction_color));
                }
                // Drawn only if the user has not picked a different marker since the request. For
                // example, tapping marker 3 and then marker 5 gives index 3 against selectedIndex
                // 5, so the first route is dropped.
                if(index==selectedIndex){
                	// The duration text is shortened by AppUtils.shortenDuration before it is
                	// shown beside the record.
                	timeText.setText(AppUtils.shortenDuration(duration));
                	drivingTimeSeparator.setVisibility(View.VISIBLE);
                 	timeHolder.setVisibility(View.VISIBLE);
                	itemDirectionsPolyline =  itemMap.addPolyline(routePolyLine);
                	selectedDirectionsPolyline =  selectedItemMap.addPolyline(routePolyLine);
                	zoomToRoute(routePolyLine);
                	
                }
                
            }
        }
    }
    /**
     * Fits the detail map to the route with 50 px padding, and the overview map is not moved. It
     * needs at least one point, because LatLngBounds.Builder.build throws IllegalStateException
     * when nothing was included.
     */
    public final void zoomToRoute(PolylineOptions route) {
    	List<LatLng> points = route.getPoints();
    	 LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng c : points) {
            builder.include(c);
        }
        selectedItemMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),50));
    }
    
    
}
