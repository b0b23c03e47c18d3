/*
 * Hosts the amount entry screen of a loan calculator and checks for a pending app invitation.
 * onCreate builds an auto-managed GoogleApiClient with the App Invite API and requests the
 * invitation. It hands the result to LoanCalculatorCallback built with this activity, then
 * inflates airtime_activity, titles the toolbar and places AmountEntryFragment at index 0 in
 * fragment_holder. Tab selection maps the tab position onto viewPager; the other tab callbacks do
 * nothing.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;

import app.ui.LoanCalculatorCallback;
import app.ui.AmountEntryFragment;
import androidx.appcompat.app.ActionBar;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

/**
 * Hosts AmountEntryFragment with index 0 under a "Loan Calculator" toolbar. It also receives tab and
 * connection-failure callbacks.
 */
public class LoanCalculatorActivity
        extends AppCompatActivity
        implements ActionBar.TabListener, GoogleApiClient.OnConnectionFailedListener {

    public ActionBar actionBar;
    public ViewPager viewPager;

    public LoanCalculatorActivity() {
    }

    /**
     * A static field, so its value is shared by every instance and survives the activity being
     * recreated.
     */
    public static int currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colour is set only on API 21 and later.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        GoogleApiClient.Builder builder =
                new GoogleApiClient.Builder(this);
        // enableAutoManage with this activity ties the client's connect and disconnect to the
        // activity lifecycle and sends unresolved connection errors to onConnectionFailed.
        builder.enableAutoManage(this, this);
        builder.addApi((Api) AppInvite.API);

        GoogleApiClient client =
                builder.build();

        // The false argument stops the API from launching a deep link itself; the pending result
        // is passed to the callback instead.
        AppInvite.AppInviteApi.getInvitation(client,this,false)
                .setResultCallback(new LoanCalculatorCallback(this));

        // The layout must contain toolbar, toolbar_title and fragment_holder for the lookups and
        // transaction that follow.
        this.setContentView(R.layout.airtime_activity);

        Typeface robotoLight =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Light.ttf");

        Toolbar toolbar =
                (Toolbar) this.findViewById(R.id.toolbar);
        TextView toolbarTitle =
                (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(robotoLight);
        toolbarTitle.setText("Loan Calculator");
        this.setSupportActionBar(toolbar);
        actionBar =
                this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        AmountEntryFragment dashboardFragment =
                AmountEntryFragment.newInstance(0);
        FragmentManager fragmentManager =
                this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        // replace puts a fresh fragment into the container on every onCreate, including after a
        // configuration change.
        fragmentTransaction.replace(R.id.fragment_holder, dashboardFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                // Items other than up return false without calling super, so they are left to
                // other handlers such as the hosted fragment.
                return false;
        }
    }

    @Override
    public void onTabUnselected(
            ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabSelected(
            ActionBar.Tab tab,
            FragmentTransaction fragmentTransaction) {

        // The tab's position is used directly as the pager page index, so tabs and pages must be
        // in the same order.
        int tabIndex =
                tab.getPosition();

        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void onTabReselected(
            ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Receives errors from the auto-managed client built in onCreate; it only builds a description
     * string.
     */
    @Override
    public void onConnectionFailed(
            ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        String msg =
                "onConnectionFailed:" + connectionResult;
    }
}
