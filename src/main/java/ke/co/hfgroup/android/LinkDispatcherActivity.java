/*
 * Sets up a screen with an up-enabled toolbar over link_dispatcher_activity and obtains the
 * Firebase Analytics instance during creation. It also acts as a Google API connection-failure
 * listener, and on failure it shows a short toast carrying the numeric error code.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import androidx.appcompat.app.ActionBar;
import com.google.android.gms.common.ConnectionResult;

public class LinkDispatcherActivity
        extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {

    public ActionBar actionBar;

    public LinkDispatcherActivity() {
    }

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState this is the state
     */
    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        // The analytics instance is fetched after super.onCreate so the activity is a usable
        // Context.
        super.onCreate(savedInstanceState);

        Context context = this;
        FirebaseAnalytics analytics =
                FirebaseAnalytics.getInstance(context);

        // Status bar colour is set only on API 21 and later.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        this.setContentView(R.layout.link_dispatcher_activity);

        Toolbar toolbar =
                (Toolbar) this.findViewById(R.id.toolbar);
        // setSupportActionBar must run before getSupportActionBar, or the latter has no toolbar to
        // return.
        this.setSupportActionBar(toolbar);
        actionBar =
                this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called with the failure result; only the numeric code is shown to the user, while the full
     * result is built into a local string.
     */
    @Override
    public void onConnectionFailed(
            ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        String msg =
                "onConnectionFailed:" + connectionResult;
        Toast.makeText(this,
                "Google Play Services Error: " + connectionResult.getErrorCode(),
                Toast.LENGTH_SHORT).show();
    }
}
