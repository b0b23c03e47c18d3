/*
 * Hosts a MpesaFragment for sending money and titles the screen from the session's country code
 * and MpesaFragment.networkCode, both read once in onCreate. onCreate logs the "send_to_mpesa"
 * event twice: once to this activity's FirebaseAnalytics instance and once through AppUtils. The
 * contacts flow takes two steps. requestContactsPermission either calls goToContacts directly when
 * READ_CONTACTS is already held, or requests it under code 7, and onRequestPermissionsResult then
 * calls goToContacts on a grant. confirmScreen is static, so the instance that ran onCreate last
 * owns it.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AppUtils;
import app.ui.MpesaFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MPESAActivity extends AppCompatActivity {

    public FirebaseAnalytics analytics;

    /**
     * analytics is assigned only in onCreate, so calling this earlier would dereference a null
     * field; each call sends the given event name with an empty parameter bundle.
     */
    public void logEvent(String id){
        Bundle params = new Bundle();
        analytics.logEvent(id,params);
    }

    public MyApplication app;
    public ActionBar actionBar;
    /**
     * Static and reassigned by every onCreate, so the back and Up handlers hide the panel found by
     * the most recently created instance.
     */
    public static LinearLayout confirmScreen;
    public MpesaFragment sendMoneyFragment;

    @Override
    public void onBackPressed(){
        // Hides the confirmation panel and then closes the screen without calling super; the Up
        // button below does the same two steps.
        confirmScreen.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
        }
        setContentView(R.layout.airtime_activity);
        // Default title, kept only when the country code is none of "250", "256" or "255".
        String title="Send To MPESA";
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setTypeface(typeface);
        toolbar.setBackgroundResource(android.R.color.transparent);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        app = (MyApplication)getApplication();
        confirmScreen = (LinearLayout)findViewById(R.id.confirmScreen);

        analytics = FirebaseAnalytics.getInstance(this);
        logEvent("send_to_mpesa");
        AppUtils.logEvent(this, "send_to_mpesa");

        // Title depends on the session's country code and the selected network
        if (app.getSession().countryCode.equals("250")) {
            // With the literal on the left, a null networkCode does not throw; it matches nothing
            // and the title becomes "Send Money".
            if("TGO".equals(MpesaFragment.networkCode)){
                title = "Send to Tigo";
            } else if("MTN".equals(MpesaFragment.networkCode)){
                title = "Send to MTN";
            } else
                title = "Send Money";
        } else if (app.getSession().countryCode.equals("256")) {
            if ("28".equals(MpesaFragment.networkCode)) {
                title = "Send to Airtel";
            } else if ("MTN".equals(MpesaFragment.networkCode)){
                title = "Send to MTN";
            } else
                title = "Send Money";
        } else if (app.getSession().countryCode.equals("255")) {
            // Example: countryCode "255" with networkCode "vmcashin" gives "Send to M-PESA"; a
            // code not listed for this country, such as "MTN", gives "Send Money".
            if ("amcashin".equals(MpesaFragment.networkCode)) {
                title = "Send to Airtel";
            } else if ("vmcashin".equals(MpesaFragment.networkCode)) {
                title = "Send to M-PESA";
            } else if ("tpcashin".equals(MpesaFragment.networkCode)) {
                title = "Send to Tigo";
            } else
                title = "Send Money";
        }

        tv.setText(title);

        // Kept in a field because the permission path later calls goToContacts on this same
        // instance.
        sendMoneyFragment = new MpesaFragment();
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, sendMoneyFragment);
        trans.commit();
    }

    public void requestContactsPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // The result arrives later in onRequestPermissionsResult, which matches this request
            // code 7, so goToContacts runs from there rather than here.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    7);
        }else {
            sendMoneyFragment.goToContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Results under any other request code are ignored.
        switch (requestCode) {
            case 7: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A denial does nothing, and the request can be made again through
                    // requestContactsPermission.
                    sendMoneyFragment.goToContacts();
                }
                return;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Matches onBackPressed: the panel is hidden before the activity finishes.
                confirmScreen.setVisibility(View.GONE);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
