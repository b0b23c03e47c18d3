/*
 * Shows a list of statement period choices under a toolbar titled with the static titleText. The
 * static filterMode picks the labels: 2 gives four upper-case spans from one to six months, 1
 * gives the settable this-month, last-month and three-month labels plus "Six Months", and any
 * other value leaves the list empty. It also starts a Google App Invite lookup whose result goes
 * to StatementFilterListener, in the same way as the social screen. Callers set these static
 * fields before starting the activity.
 */
package ke.co.hfgroup.android;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.StatementFilterAdapter;
import app.ui.StatementFilterListener;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;

public class StatementFilterActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    public StatementFilterAdapter filterAdapter;
    /**
     * Static so a caller can set the labels and title before launching; thisMonthLabel,
     * lastMonthLabel and threeMonthsLabel are used only when filterMode is 1.
     */
    public static String threeMonthsLabel = "Three Months", titleText = "Filter", thisMonthLabel = "This month", lastMonthLabel = "Last month";
    /**
     * filterMode defaults to 2, the upper-case month-span list.
     */
    public static int filterMode = 2, thisMonth = 0;
    /**
     * Backing list given to the adapter; it is filled after the adapter is attached and then
     * refreshed with notifyDataSetChanged.
     */
    public ArrayList<String> filterOptions = new ArrayList<String>();
    public ListView listView;
    public ActionBar actionBar;

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        String message = "onConnectionFailed:" + connectionResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        // The Light Roboto face from assets is applied to the toolbar title below.
        final Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        // Same App Invite setup as the social screen: the client follows this activity's
        // lifecycle, and failures go to onConnectionFailed.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).
                addApi(AppInvite.API).build();
        final PendingResult<AppInviteInvitationResult> result = AppInvite.AppInviteApi.getInvitation(googleApiClient, this, false);

        result.setResultCallback(new StatementFilterListener(this));

        setContentView(R.layout.statement_filter_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tittleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tittleTextView.setTypeface(mediumTypeface);

        // The title comes from the static titleText, "Filter" unless a caller changed it.
        tittleTextView.setText(titleText);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(android.R.id.list);
        filterAdapter = new StatementFilterAdapter(this, filterOptions);
        listView.setAdapter(filterAdapter);

        if(filterMode==2){
            filterOptions.add("ONE MONTH");
            filterOptions.add("TWO MONTHS");
            filterOptions.add("THREE MONTHS");
            filterOptions.add("SIX MONTHS");
        }


        else if (filterMode==1){
            filterOptions.add(thisMonthLabel);
            filterOptions.add(lastMonthLabel);
            filterOptions.add(threeMonthsLabel);
            filterOptions.add("Six Months");
        }

        // Needed because options were added after setAdapter, so the list redraws with them.
        filterAdapter.notifyDataSetChanged();
    }


    /**
     * The search item starts the system search through onSearchRequested, Up closes the screen,
     * and any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                onSearchRequested();
                return true;

            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }
}
