/*
 * Finds locations fetched from a server, draws them as markers on two Google maps, and lets the
 * user filter them by kind, search them in a list, and open a detail panel with call, e-mail and
 * directions links and a drawn driving route. Control starts when both map callbacks have fired.
 * startLocation then checks permission and the location setting and builds the location client,
 * and onConnected loads the data through LoadBranchesTask. Three lists are shared by every step:
 * allItems holds everything loaded, items holds the current type filter and is indexed by
 * selectedIndex and by marker titles, and visibleItems backs the list adapter. Route drawing
 * chains a download task into a parse task, and the parse task drops its result if the selection
 * has changed meanwhile.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.device.DirectionsParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Shows branches, ATMs and agents on a map, with type filters, a search list
 * and call, e-mail and directions links for the selected location.
 */
public class BranchLocatorFragment extends Fragment implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * When set, onConnected refills allItems from savedItems instead of waiting for a load, and
     * LoadBranchesTask skips its progress dialog once and then clears the flag.
     */
    public static boolean skipLoadingDialog;
    /**
     * Static, so it outlives any one fragment instance; in this class it is only read, in
     * onConnected, where a non-empty list replaces allItems.
     */
    public static ArrayList<ItemRecord2> savedItems = new ArrayList<>();

    public MyApplication app;

    public ProgressBar addressProgress;
    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;
    public ProgressBar searchProgress;
    public Typeface robotoLight, robotoRegular;

    public TextView latLngText;
    public TextView addressText;
    public TextView connectionStateText;
    public TextView connectionStatusText;
    public EditText filterSearchText;
    public ImageView cancelImage, searchIcon;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public LocationRequest locationRequest;
    public GoogleApiClient locationClient;
    public TextView mapTagTitle;
    public TextView tagSummary;
    public TextView timeText;
    public TextView drivingTimeSeparator;
    public TextView link1Label, link2Label, link3Label, link4Label;
    public LinearLayout link1Layout, link2Layout, link3Layout, link4Layout;
    public LinearLayout linksHolder, timeHolder;
    public LinearLayout callLink, emailLink, directionsLink, locationInfoLayout;
    /**
     * Counts OnMapReadyCallback arrivals. startLocation needs both mainMap and selectedItemMap, so
     * it runs only when the count reaches 2, and the count then drops back to 0.
     */
    public int pendingMapCount = 0;
    /**
     * Set when the user leaves for the location settings screen, so that onResume retries
     * startLocation and connects on return.
     */
    public boolean resumeUpdates = false;
    /**
     * Starts at the fixed default coordinate and is replaced only in updateLastLocation. It is the
     * origin for both the directions URL and the route download.
     */
    public LatLng userLatLng;
    /**
     * initialCamera centres on the user or the default coordinate, and zoomCamera is the fixed
     * zoom 12 animated after every such move.
     */
    public CameraUpdate initialCamera, zoomCamera;
    /**
     * mainMap shows all markers of the current filter. selectedItemMap shows only the selected one
     * and its route.
     */
    public GoogleMap mainMap, selectedItemMap;
    public BankLocationAdapter branchAdapter;
    public ListView branchList;
    public RelativeLayout contentHolder;
    public RelativeLayout itemMapHolder;
    public SlidingUpPanelLayout slidingLayout;
    /**
     * An index into items, not into visibleItems. Marker titles carry the same index, and
     * DirectionsParseTask compares against it to drop stale routes.
     */
    public int selectedIndex = 0;
    /**
     * The current type filter, rebuilt from allItems by filterByType; showMarkers draws exactly
     * this list, so marker k is items.get(k).
     */
    public ArrayList<ItemRecord2> items = new ArrayList<>();
    /**
     * The adapter's backing list: either a copy of items, all of allItems after a cleared search,
     * or search results. Each change must be followed by notifyDataSetChanged.
     */
    public ArrayList<ItemRecord2> visibleItems = new ArrayList<>();
    /**
     * Everything from the last load or the restored savedItems; the type filters and an empty
     * search read from it.
     */
    public ArrayList<ItemRecord2> allItems = new ArrayList<>();
    /**
     * The latest search started by filterBySearch, cancelled when the next entry replaces it.
     */
    public SearchBranchesTask runningSearch;
    /**
     * Kept so that showMarkers can remove the previous route from each map before a new one is
     * requested.
     */
    public Polyline drivingPolyline, secondaryPolyline;
    /**
     * Whether periodic location updates are wanted. onPause persists it to preferences and
     * onResume reads it back, and onConnected starts updates when it is true.
     */
    public boolean updatesRequested = false;
    /**
     * Set by a tap on the selected-item map or through setItemSelected.
     */
    public boolean itemSelected = false;
    /**
     * Filled from the selected item just before dialBranch reads it; a null value makes dialBranch
     * do nothing.
     */
    public String phoneNumber;
    public RelativeLayout filterSearchHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both SupportMapFragments must be declared in this layout, since the child fragment
        // manager looks them up by id right after inflation.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.deals_map_fragment, container, false);
        SupportMapFragment mainMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.item_map_fragment);
        SupportMapFragment selectedMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.selected_item_map_fragment);
        // The two maps load asynchronously and in either order; each callback stores its map and
        // bumps pendingMapCount.
        mainMapFragment.getMapAsync(createMainMapCallback());
        selectedMapFragment.getMapAsync(createSelectedMapCallback());
        latLngText = (TextView) rootView.findViewById(R.id.lat_lng);
        addressText = (TextView) rootView.findViewById(R.id.address);
        addressProgress = (ProgressBar) rootView.findViewById(R.id.address_progress);
        connectionStateText = (TextView) rootView.findViewById(R.id.text_connection_state);
        connectionStatusText = (TextView) rootView.findViewById(R.id.text_connection_status);
        mapTagTitle = (TextView) rootView.findViewById(R.id.map_tag_title);
        tagSummary = (TextView) rootView.findViewById(R.id.tag_summary);
        timeText = (TextView) rootView.findViewById(R.id.time);
        drivingTimeSeparator = (TextView) rootView.findViewById(R.id.driving_time_separator);
        timeHolder = (LinearLayout) rootView.findViewById(R.id.time_holder);
        callLink = (LinearLayout) rootView.findViewById(R.id.link_call);
        emailLink = (LinearLayout) rootView.findViewById(R.id.link_email);
        directionsLink = (LinearLayout) rootView.findViewById(R.id.link_directions);
        locationInfoLayout = (LinearLayout) rootView.findViewById(R.id.location_info_layout);
        contentHolder = (RelativeLayout) rootView.findViewById(R.id.content_holder);
        itemMapHolder = (RelativeLayout) rootView.findViewById(R.id.item_map_fragment_holder);
        slidingLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        linksHolder = (LinearLayout) rootView.findViewById(R.id.links_holder);
        link1Layout = (LinearLayout) rootView.findViewById(R.id.link_1);
        link2Layout = (LinearLayout) rootView.findViewById(R.id.link_2);
        link3Layout = (LinearLayout) rootView.findViewById(R.id.link_3);
        link4Layout = (LinearLayout) rootView.findViewById(R.id.link_4);
        link1Label = (TextView) rootView.findViewById(R.id.link_1_label);
        link2Label = (TextView) rootView.findViewById(R.id.link_2_label);
        link3Label = (TextView) rootView.findViewById(R.id.link_3_label);
        link4Label = (TextView) rootView.findViewById(R.id.link_4_label);
        branchList = (ListView) rootView.findViewById(R.id.list_bank_locations);
        filterSearchText = (EditText) rootView.findViewById(R.id.filter_search_text);
        cancelImage = (ImageView) rootView.findViewById(R.id.cancel_image);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        filterSearchHolder = (RelativeLayout) rootView.findViewById(R.id.filter_search_text_holder);
        searchProgress = (ProgressBar) rootView.findViewById(R.id.search_progress);
        // The main layout starts hidden and nothing in this class shows it again.
        rootView.findViewById(R.id.main_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.get_location_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-installs the click, marker and info-window listeners on mainMap.
                        // Calling it before mainMap is set fails inside setMapListeners's catch
                        // and has no effect.
                        resetMapListeners(BranchLocatorFragment.this);
                    }
                });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();

        // Open the shared preferences
        prefs = getActivity().getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The fixed default coordinate stands in until a last known location arrives in
        // updateLastLocation.
        initialCamera = CameraUpdateFactory.newLatLng(new LatLng(0.40, 37.85));
        zoomCamera = CameraUpdateFactory.zoomTo(12.0f);
        userLatLng = new LatLng(0.40, 37.85);


        progressDialog = new ProgressDialog(getActivity());
        robotoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        mapTagTitle.setTypeface(robotoRegular);
        tagSummary.setTypeface(robotoLight);
        timeText.setTypeface(robotoRegular);
        link1Label.setTypeface(robotoLight);
        link2Label.setTypeface(robotoLight);
        link3Label.setTypeface(robotoLight);
        link4Label.setTypeface(robotoLight);
        filterSearchText.setTypeface(robotoRegular);

        // The adapter holds the visibleItems list object itself, so the code below always edits
        // that list in place with clear and addAll and never replaces it.
        branchAdapter = new BankLocationAdapter(getActivity(), visibleItems);
        branchList.setAdapter(branchAdapter);

        filterSearchText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {
                // A non-empty entry switches to the list and starts a search on every keystroke;
                // each new search cancels the one before it.
                if (text.length() > 0) {
                    // Shown here, but toggleSearchMode(true) hides it again on the next line;
                    // SearchBranchesTask.onPostExecute shows it once results arrive.
                    cancelImage.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                    String entry = text.toString();
                    toggleSearchMode(true);
                    filterBySearch(BranchLocatorFragment.this, entry);
                } else {
                    // An empty entry only swaps the icons here. Clearing the field with
                    // setText("") arrives here too, which is why the two click handlers below call
                    // filterBySearch("") themselves to restore the full list.
                    cancelImage.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                }

            }
        });


        cancelImage.setOnClickListener(new View.OnClickListener() {

            // Hides the keyboard, then empties the field and restores the full list through the
            // empty-entry branch of filterBySearch.
            public void onClick(View v) {
                hideKeyboard(BranchLocatorFragment.this);
                filterSearchText.setText("");
                filterBySearch(BranchLocatorFragment.this, "");
            }
        });


        searchIcon.setOnClickListener(new View.OnClickListener() {

            // Does the same as the cancel image, so either icon resets the search.
            public void onClick(View v) {
                hideKeyboard(BranchLocatorFragment.this);
                filterSearchText.setText("");
                filterBySearch(BranchLocatorFragment.this, "");
            }
        });


        // Handle selection when a list item is clicked
        branchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(BranchLocatorFragment.this);
                // position is an index into visibleItems, the adapter's list, which can hold
                // search results that are missing from items.
                ItemRecord2 clickedItem = visibleItems.get(position) != null ? visibleItems.get(position) : items.get(position);
                // A search result missing from items (of another type, or not loaded) is added
                // first, so indexOf gives a valid index rather than -1.
                if (!items.contains(clickedItem)) {
                    items.add(clickedItem);
                }
                selectedIndex = items.indexOf(clickedItem);

                // Runs showDetailPanel(false, null), which redraws with no selection. The
                // showMarkers call below then redraws with the clicked entry selected, so this
                // order leaves the detail panel open.
                toggleSearchMode(false);
                // As a marker tap does: the panel gets this entry's title and summary.
                showMarkers(selectedIndex);
                hideKeyboard(BranchLocatorFragment.this);

            }
        });
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to close the soft
     * keyboard against.
     */
    public static void hideKeyboard(BranchLocatorFragment fragment) {

        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (fragment.getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
            // Clearing focus after hiding stops the focused field, such as the search box, from
            // keeping focus once the keyboard is gone.
            fragment.getActivity().getCurrentFocus().clearFocus();
        }
    }

    /**
     * An empty entry restores the full list from allItems, whatever type filter is current. Any
     * other text starts a server search on the thread pool, so it is not queued behind tasks
     * started with execute(). A search still running for an earlier entry is cancelled first, so
     * its results never join the list.
     */
    public static void filterBySearch(BranchLocatorFragment fragment, String entry) {
        // Cleared first in both branches: a search then appends its results to an empty list, and
        // an empty entry refills it from allItems.
        fragment.visibleItems.clear();
        fragment.toggleSearchMode(true);
        if (fragment.runningSearch != null) {
            // Passing false lets a request already in flight finish, but AsyncTask then skips
            // onPostExecute for a cancelled task.
            fragment.runningSearch.cancel(false);
        }

        if (!entry.equals("")) {
            SearchBranchesTask searchTask = fragment.new SearchBranchesTask();
            fragment.runningSearch = searchTask;
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entry);
        } else {
            // No task runs for an empty entry, so the spinner that a cancelled search showed is
            // hidden here.
            fragment.searchProgress.setVisibility(View.GONE);
            fragment.visibleItems.addAll(fragment.allItems);
            // An empty allItems, as after a failed load, hides the list instead of showing an
            // empty one.
            if (!fragment.visibleItems.isEmpty()) {
                fragment.branchList.setVisibility(View.VISIBLE);
            } else {
                fragment.branchList.setVisibility(View.GONE);
            }
            fragment.branchAdapter.notifyDataSetChanged();
        }


    }

    /**
     * true shows the full-screen list over a themed background and hides both maps, the filter
     * links and the sliding panel. false brings them back and calls showDetailPanel(false, null),
     * which redraws all markers with none selected and collapses the panel.
     */
    public final void toggleSearchMode(boolean searchMode) {
        if (searchMode) {
            cancelImage.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            branchList.setVisibility(View.VISIBLE);
            itemMapHolder.setVisibility(View.GONE);
            linksHolder.setVisibility(View.GONE);
            slidingLayout.setVisibility(View.GONE);
            contentHolder.setBackgroundResource(R.color.theme_color_4);
        } else {
            cancelImage.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            slidingLayout.setVisibility(View.VISIBLE);
            branchList.setVisibility(View.GONE);
            itemMapHolder.setVisibility(View.VISIBLE);
            linksHolder.setVisibility(View.VISIBLE);
            showDetailPanel(false, null);
            contentHolder.setBackgroundResource(R.color.background_1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get the latest location update request flag from shared preferences
        if (prefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
            updatesRequested = prefs.getBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
        } else {
            prefsEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
            prefsEditor.commit();
        }

        // Runs only after the settings dialog sent the user away. startLocation checks again
        // whether location is now on; connect() is needed because building the client does not
        // connect it.
        if (resumeUpdates) {
            resumeUpdates = false;

            startLocation();
            if (locationClient != null) {
                locationClient.connect();
            }

        }

    }

    @Override
    public void onPause() {
        // commit() writes the flag synchronously, so onResume reads the latest value even right
        // after this pause.
        prefsEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", updatesRequested);
        prefsEditor.commit();
        super.onPause();
    }

    @Override
    public void onStart() {

        super.onStart();
        // Connect to Google Play services
        if (locationClient != null) {
            locationClient.connect();
        }
    }

    @Override
    public void onStop() {

        // If the client is connected
        if (locationClient != null) {
            // Updates are removed only while connected; disconnect() follows either way so the
            // client holds no connection while stopped.
            if (locationClient.isConnected()) {
                // Remove location updates
                LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
                connectionStateText.setText(R.string.location_updates_stopped);
            }
            locationClient.disconnect();
        }
        // After disconnect() is called, the client is considered "dead".
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            // Choose what to do based on the request code
            case 9000:
                switch (resultCode) {
                    case Activity.RESULT_OK:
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
            default:
                getString(R.string.unknown_activity_request_code,
                        requestCode);
                break;
        }
    }

    @SuppressLint("NewApi")
    public void getAddress(View v) {
        // In Gingerbread and later, use Geocoder.isPresent() to see if a geocoder is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Geocoder.isPresent()) {
            // No geocoder is present. Issue an error message
            Toast.makeText(getActivity(), R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }

        // The last location comes from the client and can be null; the progress bar stays visible
        // until the task's onPostExecute hides it.
        if (checkPlayServices()) {
            // Get the current location
            Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
            // Turn the indefinite activity indicator on
            addressProgress.setVisibility(View.VISIBLE);
            // Start the background task
            (new GeocodeAddressTask(getActivity())).execute(currentLocation);
        }
    }

    public void startUpdates(View v) {
        // The flag is set before the Play services check, so a later connection still starts
        // updates in onConnected even when this check fails.
        updatesRequested = true;
        // If Google Play Services is available
        if (checkPlayServices()) {
            // Start the periodic location updates
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
            connectionStateText.setText(R.string.location_requested);
        }
    }

    public void stopUpdates(View v) {
        // Clearing the flag also keeps onConnected from restarting updates after a reconnect.
        updatesRequested = false;
        // If Google Play Services is available
        if (checkPlayServices()) {

            LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
            connectionStateText.setText(R.string.location_updates_stopped);
        }
    }

    /**
     * Called from startLocation once both maps exist. The main map drops its toolbar and zoom
     * buttons, and the selected-item map keeps the toolbar.
     */
    public final void configureMaps() {
        mainMap.getUiSettings().setZoomControlsEnabled(false);
        mainMap.getUiSettings().setMapToolbarEnabled(false);
        mainMap.moveCamera(initialCamera);
        mainMap.animateCamera(zoomCamera);
        selectedItemMap.getUiSettings().setZoomControlsEnabled(false);
        selectedItemMap.getUiSettings().setMapToolbarEnabled(true);
        // A tap on the small map collapses the sliding panel and marks an item as selected.
        selectedItemMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                itemSelected = true;
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // The my-location layer is switched on only when fine location is already granted;
        // startLocation asks for it otherwise.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mainMap.setMyLocationEnabled(true);
            selectedItemMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Follows one of three paths. Without permission it asks with request code 6, and
     * onRequestPermissionsResult calls back in here. With location turned off it shows a dialog.
     * Otherwise it builds the location client and sets up the maps, the request and the listeners.
     * The client is not connected here; connect() comes from onStart, from onResume after the
     * settings screen, or from the permission result.
     */
    public final void startLocation() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    6);
        } else {

            // With location off, TURN ON opens the system location settings and sets resumeUpdates
            // so onResume retries, and CANCEL closes the whole activity.
            if (!AppUtils.isLocationEnabled(getActivity())) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                View view = mInflater.inflate(R.layout.dialog_view, null);
                TextView dialogTitle = (TextView) view.findViewById(R.id.title);
                TextView dialogSummaryText = (TextView) view.findViewById(R.id.summary);
                TextView actionOkText = (TextView) view.findViewById(R.id.action_ok);
                TextView actionCancelText = (TextView) view.findViewById(R.id.action_cancel);
                RelativeLayout linkActionOk = (RelativeLayout) view.findViewById(R.id.link_action_ok);
                RelativeLayout linkActionCancel = (RelativeLayout) view.findViewById(R.id.link_action_cancel);

                String summaryString = "To see nearby branches, ATMs and LocalPoint agents, turn on location";
                String titleString = "Turn On Location";
                String buttonOkString = "TURN ON";
                String buttonCancelString = "CANCEL";

                dialogSummaryText.setText(summaryString);
                dialogTitle.setText(titleString);
                actionOkText.setText(buttonOkString);

                actionCancelText.setText(buttonCancelString);

                dialogTitle.setTypeface(robotoRegular);
                dialogSummaryText.setTypeface(robotoLight);
                actionOkText.setTypeface(robotoLight);
                actionCancelText.setTypeface(robotoLight);


                dialogSummaryText.setLineSpacing(0.0f, 1.3f);
                alertBuilder.setView(view);
                alertDialog = alertBuilder.create();
                Window window = alertDialog.getWindow();
                WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                // Clearing the dim flag leaves the maps behind the dialog undimmed.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);

                linkActionOk.setOnClickListener(new LinearLayout.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        // Set after the settings activity has been started, and read in onResume
                        // once the user comes back.
                        resumeUpdates = true;
                    }
                });

                linkActionCancel.setOnClickListener(new LinearLayout.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        getActivity().finish();
                    }
                });
                alertDialog.show();
            } else {
                try {
                    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
                            getActivity());
                    // Request access only to the Location API
                    builder.addApi(LocationServices.API);
                    // Register the callbacks to be invoked by the client when a
                    // connection is established or lost
                    builder.addConnectionCallbacks(this);
                    // Register the listener to receive connection failure callbacks
                    builder.addOnConnectionFailedListener(this);
                    // Create a new location client, using the enclosing class to
                    // handle callbacks.
                    locationClient = builder.build();


                    // Configure the map

                    configureMaps();

                    // Create the LocationRequest object
                    locationRequest = new LocationRequest();
                    // Set the update interval to 5 seconds
                    locationRequest.setInterval(5000L);
                    // Use high accuracy
                    locationRequest.setPriority(100);
                    // Set the fastest update interval to 1 second
                    locationRequest.setFastestInterval(1000L);

                    // Set the default value to be "keep the periodic updates disabled"
                    updatesRequested = false;

                    // Both the link listeners and the panel slide listener are installed only on
                    // this path, so they wait until permission is granted and location is on.
                    setClickListeners();
                    slidingLayout.setPanelSlideListener(new DetailPanelSlideListener(this));
                } catch (Exception e) {
                    String message = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + e;
                    // Any failure while setting up the client or the maps closes the activity
                    // rather than leaving a screen without location.
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * getLastLocation returns null when no fix is known; initialCamera then keeps its earlier
     * value, the fixed default on first use, and both maps move there and zoom to 12.
     */
    public final void updateLastLocation() {

        // Get the current location
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
        if (currentLocation != null) {
            initialCamera = CameraUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            userLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
        mainMap.moveCamera(initialCamera);
        mainMap.animateCamera(zoomCamera);
        selectedItemMap.moveCamera(initialCamera);
        selectedItemMap.animateCamera(zoomCamera);


    }

    public OnMapReadyCallback createMainMapCallback() {
        return new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mainMap = googleMap;

                // The two map callbacks share this counter and arrive in either order; for example
                // main first gives 1 and the selected map then gives 2, which starts location.
                pendingMapCount++;

                // Start location once both maps are ready
                if (pendingMapCount == 2) {
                    pendingMapCount = 0;
                    startLocation();
                }
            }
        };
    }

    public OnMapReadyCallback createSelectedMapCallback() {
        return new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                selectedItemMap = googleMap;

                // This is the same check as in the main map callback, so whichever callback
                // arrives second triggers startLocation.
                pendingMapCount++;

                if (pendingMapCount == 2) {
                    pendingMapCount = 0;
                    startLocation();
                }
            }
        };
    }

    /**
     * A result code of 0 is ConnectionResult.SUCCESS. Any other code shows the Play services error
     * dialog, if one exists, inside a DialogHostFragment and returns false, so callers skip the
     * location API call.
     */
    public final boolean checkPlayServices() {

        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        // If Google Play services is available
        if (resultCode == 0) {
            getString(R.string.play_services_available);

            // Continue
            return true;
            // Google Play services was not available for some reason
        } else {

            // Request code 0 here is not matched in onActivityResult.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 0);

            // If Google Play services can provide an error dialog
            if (errorDialog != null) {

                DialogHostFragment errorFragment = new DialogHostFragment();
                errorFragment.dialog = errorDialog;
                errorFragment.show(getChildFragmentManager(), "LocationSample");
            }

            return false;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        connectionStatusText.setText(R.string.connected);
        // Restores the periodic updates that the user asked for before the last pause or
        // reconnect.
        if (updatesRequested) {
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
            connectionStateText.setText(R.string.location_requested);
        }

        // Sets userLatLng before any load, because LoadBranchesTask sends it as the centre of the
        // request.
        updateLastLocation();

        // A restored list is shown with every kind (101) and entry 0 selected; since items is then
        // non-empty, the network load below is skipped.
        if (skipLoadingDialog && !savedItems.isEmpty()) {
            allItems.clear();
            allItems.addAll(savedItems);
            filterByType(101);
            showMarkers(0);
        }
        if (items.isEmpty()) {
            try {
                // Any leftover progress dialog is dismissed before the load starts;
                // LoadBranchesTask.onPreExecute may show it again.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }

            LoadBranchesTask task = new LoadBranchesTask();
            // execute() runs tasks one after another on AsyncTask's serial executor, so this load
            // queues behind any other task started with execute().
            task.execute(new String[0]);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once on every suspension, whatever the cause.
        locationClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Let Google Play services try to resolve the failure
        if (connectionResult.hasResolution()) {
            try {
                // The resolution activity's result returns to onActivityResult with request code
                // 9000.
                connectionResult.startResolutionForResult(getActivity(), 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            // With no resolution the error dialog is hosted in a DialogHostFragment under the same
            // tag that checkPlayServices uses.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), getActivity(), 9000);
            if (errorDialog != null) {
                DialogHostFragment errorFragment = new DialogHostFragment();
                errorFragment.setDialog(errorDialog);
                errorFragment.show(getChildFragmentManager(), "LocationSample");
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the status and coordinate texts change; userLatLng and the cameras are not touched
        // by live updates.
        connectionStatusText.setText(R.string.location_updated);

        // Report to the UI that the location was updated
        latLngText.setText(LocationFormatter.formatCoordinates(getActivity(), location));
    }

    public final void setClickListeners() {
        // A click listener makes linksHolder clickable, so taps on the bar are consumed by it and
        // do nothing.
        View.OnClickListener disabledClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };

        linksHolder.setOnClickListener(disabledClickListener);

        // Links 1 to 3 keep only entries whose kind is 1, 2 or 3, and link 4 passes 101, which
        // keeps every kind. Each then redraws with no selection (-1).
        link1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                highlightLink(link1Label);
                filterByType(1);
                showMarkers(-1);
            }
        });
        link2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                highlightLink(link2Label);
                filterByType(2);
                showMarkers(-1);
            }
        });
        link3Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                highlightLink(link3Label);
                filterByType(3);
                showMarkers(-1);
            }
        });
        link4Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                highlightLink(link4Label);
                filterByType(101);
                showMarkers(-1);
            }
        });

        callLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    // selectedIndex indexes the current items; an index outside it lands in the
                    // catch, so nothing is dialled.
                    ItemRecord2 clickedItem = items.get(selectedIndex);
                    // The currency field of the selected item is used as the phone number.
                    phoneNumber = clickedItem.currency;
                    dialBranch(BranchLocatorFragment.this);
                } catch (Exception e) {
                    String message = "ERROR>>>>" + e;
                }
            }
        });


        emailLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    // The reference field of the selected item is sent as the single recipient
                    // address.
                    ItemRecord2 clickedItem = items.get(selectedIndex);
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{clickedItem.reference});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hi Acme");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi Acme, \n");
                    // The message/rfc822 type limits the chooser to apps that handle e-mail.
                    emailIntent.setType("message/rfc822");

                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "A problem occurred while trying invoke the email app", Toast.LENGTH_LONG).show();
                }
            }
        });

        directionsLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    ItemRecord2 clickedItem = items.get(selectedIndex);
                    // Opens a Google Maps URL with the user's position as saddr and the item's
                    // minimum and maximum fields as the destination latitude and longitude.
                    String url = "http://maps.google.com/maps?" + "saddr=" + userLatLng.latitude + "," + userLatLng.longitude + "&daddr=" + clickedItem.minimum + "," + clickedItem.maximum + "";
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Sorry, a problem occurred", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Clears both maps and redraws one marker per entry in items, titled with its index k so that
     * a marker tap can recover it. Only k == markerIndex also goes on the small map, fills the
     * panel texts, starts a route download and opens the detail panel. Passing -1 or any index
     * outside items draws every marker unselected.
     */
    public final void showMarkers(int markerIndex) {
        mainMap.clear();
        selectedItemMap.clear();
        LatLng newLatLng;
        for (int k = 0; k < items.size(); k++) {
            ItemRecord2 clickedItem = items.get(k);
            newLatLng = new LatLng(clickedItem.minimum, clickedItem.maximum);
            int markerIcon;
            // Kind 2 and kind 3 get their own icons; every other kind, including 1, gets the first
            // icon.
            if (clickedItem.kind == 2) {
                markerIcon = R.drawable.map_tag_2_alt;
            } else if (clickedItem.kind == 3) {
                markerIcon = R.drawable.map_tag_3_alt;
            } else {
                markerIcon = R.drawable.map_tag_1_alt;
            }

            String log = ">>>>>>" + newLatLng.latitude + ">>>>" + newLatLng.longitude;
            if (k == markerIndex) {
                String selectedLog = ">>>>>>here good: " + markerIndex + ">>>>" + k;
                MarkerOptions mainMarker = new MarkerOptions();
                mainMarker.position(newLatLng);
                // The title is the list index as text, and setMapListeners parses it back with
                // Integer.parseInt to set selectedIndex.
                mainMarker.title("" + k);
                mainMarker.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                mainMap.addMarker(mainMarker);
                MarkerOptions selectedMarker = new MarkerOptions();
                selectedMarker.position(newLatLng);
                selectedMarker.title("" + k);
                selectedMarker.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                selectedItemMap.addMarker(selectedMarker);
                // label and description must be non-null for toUpperCase to work.
                mapTagTitle.setText(clickedItem.label.toUpperCase());
                tagSummary.setText(clickedItem.description.toUpperCase());
                if (userLatLng != null) {
                    LatLng destinationLatLng = new LatLng(clickedItem.minimum, clickedItem.maximum);
                    LatLng originLatLng = userLatLng;

                    // The old route is removed and the drive-time row hidden before the new
                    // download, so a slow or failed download never leaves the previous route on
                    // show.
                    if (drivingPolyline != null) {
                        drivingPolyline.remove();
                        drivingTimeSeparator.setVisibility(View.GONE);
                        timeHolder.setVisibility(View.GONE);
                    }
                    if (secondaryPolyline != null) {
                        secondaryPolyline.remove();
                    }
                    String url = ServiceRequests.getDirectionsUrl(originLatLng, destinationLatLng);

                    // The task carries markerIndex so that DirectionsParseTask can compare it with
                    // selectedIndex later and drop the route if another marker was picked
                    // meanwhile.
                    DirectionsUrlTask directionsTask = new DirectionsUrlTask(markerIndex);
                    directionsTask.execute(url);
                }
                showDetailPanel(true, clickedItem);
            } else {
                MarkerOptions marker = new MarkerOptions();
                marker.position(newLatLng);
                marker.title("" + k);
                marker.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                mainMap.addMarker(marker);
            }

        }


    }

    /**
     * Fits the small map's camera to every point of the route with 50 pixels of padding; the route
     * must hold at least one point for the bounds to be built.
     */
    public final void drawRoute(PolylineOptions pathPoly) {
        List<LatLng> points = pathPoly.getPoints();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : points) {
            builder.include(latLng);
        }

        selectedItemMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * Rebuilds items from allItems. 101 keeps every entry and 1, 2 or 3 keep entries of that kind;
     * each also highlights its own link. Any other value leaves items and the list empty.
     * visibleItems is then made a copy of items, so the filter also replaces any search results.
     */
    public final void filterByType(int filterType) {
        items.clear();
        if (filterType == 101) {
            items.addAll(allItems);
            highlightLink(link4Label);
        } else if (filterType == 1) {
            for (ItemRecord2 aClass : allItems) {
                if (aClass.kind == 1) {
                    items.add(aClass);
                }
            }
            highlightLink(link1Label);
        } else if (filterType == 2) {
            for (ItemRecord2 aClass : allItems) {
                if (aClass.kind == 2) {
                    items.add(aClass);
                }
            }
            highlightLink(link2Label);
        } else if (filterType == 3) {
            for (ItemRecord2 aClass : allItems) {
                if (aClass.kind == 3) {
                    items.add(aClass);
                }
            }
            highlightLink(link3Label);
        }

        visibleItems.clear();
        visibleItems.addAll(items);
        branchAdapter.notifyDataSetChanged();
    }

    /**
     * Resets all four link labels to the plain colour and light face, then marks only the given
     * one, so exactly one link looks active.
     */
    public final void highlightLink(TextView linkLabel) {
        link1Label.setTextColor(getResources().getColor(R.color.find_us_link_text_color));
        link2Label.setTextColor(getResources().getColor(R.color.find_us_link_text_color));
        link3Label.setTextColor(getResources().getColor(R.color.find_us_link_text_color));
        link4Label.setTextColor(getResources().getColor(R.color.find_us_link_text_color));
        link1Label.setTypeface(robotoLight);
        link2Label.setTypeface(robotoLight);
        link3Label.setTypeface(robotoLight);
        link4Label.setTypeface(robotoLight);

        linkLabel.setTextColor(getResources().getColor(R.color.client_default_color));
        linkLabel.setTypeface(robotoRegular);
    }

    /**
     * true opens the detail view: it hides the list, the filter links and the search box and
     * expands the panel. false calls showMarkers(-1) to redraw with no selection, shows the links
     * and search box and collapses the panel. With an item the cameras of both maps move to it at
     * zoom 12; without one only the main map returns to initialCamera.
     */
    public final void showDetailPanel(boolean visible, ItemRecord2 clickedItem) {
        LatLng newLatLng;

        if (visible == true) {
            branchList.setVisibility(View.GONE);
            itemMapHolder.setVisibility(View.VISIBLE);
            slidingLayout.setVisibility(View.VISIBLE);
            locationInfoLayout.setVisibility(View.VISIBLE);
            linksHolder.setVisibility(View.GONE);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            filterSearchHolder.setVisibility(View.GONE);
        } else {
            // showMarkers(-1) never calls back into this method, since no index matches -1, so the
            // two cannot recurse.
            showMarkers(-1);
            linksHolder.setVisibility(View.VISIBLE);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            locationInfoLayout.setVisibility(View.VISIBLE);
            filterSearchHolder.setVisibility(View.VISIBLE);
        }

        if (clickedItem != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(12.0f);
            newLatLng = new LatLng(clickedItem.minimum, clickedItem.maximum);
            CameraUpdate firstCameraUpdate = CameraUpdateFactory.newLatLng(newLatLng);
            mainMap.moveCamera(firstCameraUpdate);
            mainMap.animateCamera(cameraUpdate);
            selectedItemMap.moveCamera(firstCameraUpdate);
            selectedItemMap.animateCamera(cameraUpdate);
        } else {
            mainMap.moveCamera(initialCamera);
            mainMap.animateCamera(zoomCamera);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Detail View was open
                if (linksHolder.getVisibility() == View.GONE) {
                    showDetailPanel(false, null);
                } else if (branchList.getVisibility() == View.VISIBLE) {
                    toggleSearchMode(false);
                } else {
                    // When neither the detail view nor the list is showing, Up closes the
                    // activity.
                    getActivity().finish();
                }
                return true;
        }
        return false;
    }

    /**
     * Without CALL_PHONE it asks for the permission with request code 7 and places no call on this
     * tap. With the permission it dials phoneNumber directly through ACTION_CALL, without the
     * dialer screen in between.
     */
    public static void dialBranch(BranchLocatorFragment fragment) {
        // Check if the permission has been granted
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                    7);
        } else {
            if (fragment.phoneNumber != null) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + fragment.phoneNumber));
                fragment.startActivity(callIntent);
            }
        }
    }

    /**
     * Hosts an already built Dialog inside a DialogFragment so the fragment manager shows it. The
     * dialog is set either through the field or through setDialog before show().
     */
    public static class DialogHostFragment extends DialogFragment {

        public Dialog dialog = null;

        public DialogHostFragment() {
            super();
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Returns the stored Dialog as-is, so the dialog must be set before show() is called.
            return this.dialog;
        }

    }

    public class LoadBranchesTask extends AsyncTask {
        /**
         * A reference to the enclosing fragment.
         */
        public final BranchLocatorFragment outer = BranchLocatorFragment.this;
        /**
         * Filled on the background thread and copied into allItems only in onPostExecute, on the
         * UI thread.
         */
        public final ArrayList<ItemRecord2> loaded = new ArrayList<>();
        @Override
        public void onPreExecute() {
            // allItems is emptied before the request, so during a load the type links and an empty
            // search find nothing.
            allItems.clear();
            if (!skipLoadingDialog) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
            // The skip applies to one load only and is cleared here, whether or not it was set.
            skipLoadingDialog = false;

        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                // Request type 101 with the user's coordinates and an empty search text;
                // userLatLng must already be set, which onConnected ensures by calling
                // updateLastLocation first.
                JSONObject jsonObject = ServiceRequests.fetchBankLocations(getActivity(), getApp(BranchLocatorFragment.this), 101, userLatLng.latitude, userLatLng.longitude, "");
                // Only a status of 1 is read; any other status, or a failure anywhere in the
                // request, leaves loaded empty, and onPostExecute then shows the error alert.
                if (jsonObject.getInt("status") == 1) {
                    JSONArray json = jsonObject.getJSONArray("data");
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            JSONObject oneObject = json.getJSONObject(i);
                            // Pulling items from the array
                            long id1 = oneObject.getLong("1");
                            int kind = oneObject.getInt("2");
                            String label = oneObject.getString("3");
                            String description = oneObject.getString("4");
                            double min = oneObject.getDouble("5");
                            double max = oneObject.getDouble("6");
                            String currency = oneObject.getString("7");
                            String reference = oneObject.getString("8");
                            String item9 = oneObject.getString("9");


                            ItemRecord2 record = new ItemRecord2(id1, kind, label, description, min, max, currency, reference, item9);

                            // Gathered apart from allItems, which the type links read on the UI
                            // thread; onPostExecute moves them there.
                            loaded.add(record);

                        } catch (JSONException e) {
                            // A malformed entry is skipped on its own and the rest of the array is
                            // still read.
                            String message = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + e;

                        }
                    }
                }
            } catch (Exception e) {
                String message = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + e;

            }
            // Returns null whether or not the load worked; onPostExecute judges the outcome by
            // whether allItems is empty.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            Boolean status = (Boolean) result;
            allItems.addAll(loaded);

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The map listeners are installed only once data exists, so early marker taps have
                // no items to index.
                setMapListeners();
                // After a load the view starts filtered to kind 1 with the first link highlighted
                // and no selection.
                filterByType(1);
                showMarkers(-1);

                updateLastLocation();

                // An empty result shows a single alert and hides the search box and the info
                // panel; a later reload shows them again.
                if (allItems.isEmpty()) {
                    alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Sorry");
                    alertDialog.setMessage("We experienced a problem while fetching ATMS and branches");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();
                    filterSearchHolder.setVisibility(View.GONE);
                    locationInfoLayout.setVisibility(View.GONE);
                } else {
                    locationInfoLayout.setVisibility(View.VISIBLE);
                    filterSearchHolder.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Map taps close the detail panel, and marker taps select the entry whose index is in the
     * marker's title. Returning true from the marker listener stops the default camera move and
     * info window, and the info window adapter returning null for both methods leaves the default
     * window in place.
     */
    public final void setMapListeners() {
        try {
            mainMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    displayDetailPanel(BranchLocatorFragment.this, false, null);
                }
            });
            mainMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        String idString = marker.getTitle();
                        // A title that is not a number lands in the empty catch and the selection
                        // stays unchanged.
                        selectedIndex = Integer.parseInt(idString);
                        showMarkers(selectedIndex);
                    } catch (Exception ex) {
                    }
                    return true;
                }
            });

            mainMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {

                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    return null;
                }
            });
        } catch (Exception ex) {
        }
    }

    public static void resetMapListeners(BranchLocatorFragment fragment) {
        fragment.setMapListeners();
    }

    /**
     * Sets the flag on the given fragment and returns the same value, so a caller can use it
     * inline.
     */
    public static boolean setItemSelected(BranchLocatorFragment fragment, boolean itemSelected) {
        fragment.itemSelected = itemSelected;
        return itemSelected;
    }

    /**
     * Static forwarders like this one, and the getters below, give code outside this fragment
     * access to its views and methods.
     */
    public static void displayDetailPanel(BranchLocatorFragment fragment, boolean visible, ItemRecord2 clickedItem) {
        fragment.showDetailPanel(visible, clickedItem);
    }

    public static MyApplication getApp(BranchLocatorFragment fragment) {
        return fragment.app;
    }

    public static RelativeLayout getSearchHolder(BranchLocatorFragment fragment) {
        return fragment.filterSearchHolder;
    }

    public static LinearLayout getLocationInfoLayout(BranchLocatorFragment fragment) {
        return fragment.locationInfoLayout;
    }

    public static ProgressBar getSearchProgress(BranchLocatorFragment fragment) {
        return fragment.searchProgress;
    }

    public static ListView getBranchList(BranchLocatorFragment fragment) {
        return fragment.branchList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                  String[] permissions,
                  int[] grantResults) {
        // 6 is the location request from startLocation, and a denial closes the activity. 7 is the
        // call request from dialBranch, and a denial is ignored. A grant in either case runs
        // startLocation again and connects the client.
        switch (requestCode) {
            case 6:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                    if (locationClient != null) {
                        locationClient.connect();
                    }
                } else {
                    getActivity().finish();
                }
                break;
            case 7:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                    if (locationClient != null) {
                        locationClient.connect();
                    }

                }
        }
    }

    public class SearchBranchesTask extends AsyncTask {
        /**
         * The results of this search only; onPostExecute appends them to visibleItems, and it is
         * skipped if filterBySearch cancelled this task.
         */
        public final ArrayList<ItemRecord2> loaded = new ArrayList<>();

        @Override
        public void onPreExecute() {
            searchProgress.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        }

        @Override
        public Object doInBackground(Object[] params) {

            // The first and only parameter is the search text passed by filterBySearch.
            String username = (String) params[0];

            try {
                // Request type 103 sends the typed text. Results join visibleItems, which
                // filterBySearch cleared before starting this task, in onPostExecute.
                JSONObject jsonObject = ServiceRequests.fetchBankLocations(getActivity(), getApp(BranchLocatorFragment.this), 103, userLatLng.latitude, userLatLng.longitude, username);
                // As in LoadBranchesTask, only a status of 1 yields entries, and each entry uses
                // keys "1" to "9".
                if (jsonObject.getInt("status") == 1) {
                    JSONArray json = jsonObject.getJSONArray("data");

                    for (int i = 0; i < json.length(); i++) {
                        try {
                            JSONObject oneObject = json.getJSONObject(i);
                            long id1 = oneObject.getLong("1");
                            int kind = oneObject.getInt("2");
                            String label = oneObject.getString("3");
                            String description = oneObject.getString("4");
                            double min = oneObject.getDouble("5");
                            double max = oneObject.getDouble("6");
                            String currency = oneObject.getString("7");
                            String reference = oneObject.getString("8");
                            String item9 = oneObject.getString("9");

                            ItemRecord2 itemRecord = new ItemRecord2(id1, kind, label, description, min, max, currency, reference, item9);

                            loaded.add(itemRecord);


                        } catch (JSONException e) {
                            String message = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + e;

                        }
                    }
                }
            } catch (Exception e) {
                String message = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + e;

            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            Boolean status = (Boolean) result;
            searchProgress.setVisibility(View.GONE);
            // The cancel image comes back only when results arrive, because toggleSearchMode hid
            // it while the search ran.
            cancelImage.setVisibility(View.VISIBLE);
            visibleItems.addAll(loaded);
            // Zero results hide the list rather than showing it empty.
            if (!visibleItems.isEmpty()) {
                branchList.setVisibility(View.VISIBLE);
            } else {
                branchList.setVisibility(View.GONE);
            }
            branchAdapter.notifyDataSetChanged();
        }

    }

    public class GeocodeAddressTask extends AsyncTask<Location, Void, String> {

        public Context mContext;

        public GeocodeAddressTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        public String doInBackground(Location... params) {

            // Uses the device locale, so the returned address text follows the user's language
            // settings.
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            String errorMessage = "";
            List<Address> addresses = null;
            Location location = params[0];

            try {
                // The lookup asks for at most one address for the given point.
                addresses = geocoder.getFromLocation(
                        location.getLatitude(),

                        location.getLongitude(),

                        // In this sample, get just a single address.
                        1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                errorMessage = getString(R.string.IO_Exception_getFromLocation);

                ioException.printStackTrace();
                // Network or I/O failures return a readable message instead of an address, and
                // onPostExecute shows it in the same field.
                return errorMessage;
            } catch (IllegalArgumentException illegalArgumentException) {

                // Construct a message containing the invalid arguments
                errorMessage = getString(
                        R.string.illegal_argument_exception,
                        location.getLatitude(),
                        location.getLongitude()
                );
                illegalArgumentException.printStackTrace();
                // Out-of-range coordinates return a message that includes the rejected latitude
                // and longitude.
                return errorMessage;


            }

            // Handle case where no address was found.
            if (addresses == null || addresses.size() <= 0) {
                // A null or empty result gives the no-address message, which falls through to the
                // final return.
                errorMessage = getString(R.string.no_address_found);
            } else {
                // Get the first address
                Address address = addresses.get(0);
                // Format the first line of address
                String addressText = getString(R.string.address_output_string,

                        // If there's a street address, add it
                        address.getMaxAddressLineIndex() > 0 ?
                                address.getAddressLine(0) : "",

                        // Locality is usually a city
                        address.getLocality(),

                        // The country of the address
                        address.getCountryName()
                );
                // Return the text


                return addressText;

            }

            return errorMessage;
        }

        @Override
        public void onPostExecute(String address) {

            // Runs on the UI thread and always hides the spinner, whether the text is an address
            // or an error message.
            addressProgress.setVisibility(View.GONE);
            addressText.setText(address);
        }
    }

    public class DirectionsUrlTask extends AsyncTask<String, Void, String> {

        /**
         * The selection this route was requested for, passed on to DirectionsParseTask.
         */
        public int index;


        public DirectionsUrlTask(int markerIndex) {
            this.index = markerIndex;
        }

        @Override
        public String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            // Any failure yields an empty string, which the parse task then fails to read as JSON,
            // so no route is drawn.
            try {
                // Fetching the data from web service
                data = ServiceRequests.downloadUrl(url[0]);
            } catch (Exception e) {
                e.toString();
                data = "";
            }
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Parse the directions JSON in the background
            DirectionsParseTask parserTask = new DirectionsParseTask(index);
            // The download and the parse run as two tasks in a row, and this second task also goes
            // through the serial executor.
            parserTask.execute(result);

        }
    }

    /**
     * Turns the directions JSON into polyline points and a drive time on a background thread, then
     * draws them on the UI thread if the route is still wanted.
     */
    public class DirectionsParseTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        public int index;


        public DirectionsParseTask(int markerIndex) {
            this.index = markerIndex;
        }

        @Override
        public List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                // An empty or invalid download makes this constructor throw, and routes becomes
                // null.
                jObject = new JSONObject(jsonData[0]);

                // Starts parsing data
                routes = new DirectionsParser().parseRoutes(jObject);
            } catch (Exception e) {
                e.printStackTrace();
                routes = null;
            }
            return routes;
        }

        @Override
        public void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            new MarkerOptions();
            String time = "";
            // A failed download or parse arrives here as null, so no route, time or polyline is
            // shown.
            // Nor is one once the screen was left: getResources below needs the fragment attached.
            if (result == null || result.size() < 1 || !isAdded()) {
                return;
            }

            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                // Both lists are rebuilt for each route, so after the loop lineOptions and time
                // hold the last route returned.
                points = new ArrayList<>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {

                    HashMap<String, String> point = path.get(j);
                    // Within a route, element 0 holds the distance and element 1 the duration, and
                    // every later element holds one lat/lng pair.
                    if (j == 0) {
                        String distance = point.get("distance");
                    } else if (j == 1) {
                        time = point.get("duration");
                    } else {
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                lineOptions.width(getResources().getInteger(R.integer.plot_direction_line_width));
                lineOptions.color(getResources().getColor(R.color.plot_direction_color));
            }

            // Only draw the route if this marker is still the selected one
            if (index == selectedIndex) {
                timeText.setText(AppUtils.shortenDuration(time));
                drivingTimeSeparator.setVisibility(View.VISIBLE);
                timeHolder.setVisibility(View.VISIBLE);

                // The references are kept so that the next showMarkers call can remove these
                // polylines from both maps.
                drivingPolyline = mainMap.addPolyline(lineOptions);
                secondaryPolyline = selectedItemMap.addPolyline(lineOptions);
                // Fits the small map's camera around the whole route, overriding the zoom-12
                // centring from showDetailPanel.
                drawRoute(lineOptions);
            }

        }
    }

}
