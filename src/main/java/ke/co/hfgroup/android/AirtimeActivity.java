/*
 * Hosts an AirtimeFragment in fragment_holder under a toolbar titled from the static
 * AirtimeFragment.linkedMode flag, and logs buy_airtime both through Firebase directly and through
 * AppUtils.logEvent. It also runs the contacts permission flow: requestContactsPermission asks for
 * READ_CONTACTS with request code 7 when not yet granted, and either the granted result or the
 * already-granted branch calls the fragment's openContactsPicker. The static confirmScreen is
 * looked up in onCreate and hidden on back press before the activity finishes.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AirtimeFragment;
import app.ui.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AirtimeActivity extends AppCompatActivity {

  public AirtimeFragment frg;
  public ActionBar actionBar;
  /**
   * Static, so it refers to the view of the most recently created instance; onBackPressed relies
   * on onCreate having set it.
   */
  public static LinearLayout confirmScreen;

  ArrayList<String> contacts = new ArrayList<>();
  public FirebaseAnalytics firebaseAnalytics;

  public void logEvent(String eventName) {
    Bundle bundle = new Bundle();
    firebaseAnalytics.logEvent(eventName, bundle);
  }

  @Override
  public void onBackPressed() {
    // Back always leaves the screen; the confirm view is hidden first rather than being used to
    // step back inside the flow.
    confirmScreen.setVisibility(View.GONE);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyApplication app = ((MyApplication) getApplication());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = this.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.darker_shade_tint));
    }
    setContentView(R.layout.airtime_activity);

    Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setBackgroundResource(android.R.color.transparent);
    TextView pageTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    pageTitle.setTypeface(lightFont);
    // The flag is read once at creation, so a later change does not retitle an open screen.
    if (AirtimeFragment.linkedMode) {
      pageTitle.setText("Redeem Airtime");
    } else {
      pageTitle.setText("Buy Airtime");
    }
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    firebaseAnalytics = FirebaseAnalytics.getInstance(AirtimeActivity.this);
    logEvent("buy_airtime");
    AppUtils.logEvent(this, "buy_airtime");

    confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);

    // A new fragment is made on every onCreate and replace swaps out any fragment already in the
    // holder; frg must be set here before either permission path calls openContactsPicker.
    frg = new AirtimeFragment();

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_holder, frg);
    transaction.commit();

  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
    switch (code) {
      // Only request code 7, the one requestContactsPermission uses, is handled; a denial does
      // nothing, so the picker simply does not open.
      case 7: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          frg.openContactsPicker();
        }
      }
    }
  }

  public void requestContactsPermission() {
    int i = ContextCompat.checkSelfPermission(this,
        Manifest.permission.READ_CONTACTS);
    if (i != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.READ_CONTACTS},
          7);
    } else {
      frg.openContactsPicker();
    }
  }
}
