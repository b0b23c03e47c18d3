/*
 * Shows a screen with a fixed toolbar title and an Up arrow, and a MkAccountFragment placed in
 * fragment_holder. onCreate must create and store that fragment before any menu item can reach it.
 * The two standing-order menu actions call showStandingOrderOptions on that stored fragment with
 * different codes. Up closes the screen, and the tariff action opens TariffActivity.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.MkAccountFragment;
import androidx.appcompat.app.ActionBar;

public class MKActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public MkAccountFragment standingOrdersFragment;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        // The status-bar colour calls exist only from Lollipop (API 21), so older devices skip
        // this block and keep the theme's default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        MyApplication app = (MyApplication) getApplication();

        setContentView(R.layout.mk_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(typeface);
        mTitle.setText("Northwind M-PESA");
        // The toolbar is registered as the support action bar here, so getSupportActionBar just
        // below returns a bar built on it.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ImageView fab = (ImageView) findViewById(R.id.image);

        // Kept in a field because onOptionsItemSelected calls showStandingOrderOptions on it; it is assigned
        // only here.
        standingOrdersFragment = new MkAccountFragment();
        // replace, not add: when the activity is recreated, any fragment restored into
        // fragment_holder is swapped for the new one instead of a second copy being stacked on it.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, standingOrdersFragment);
        trans.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu ids handled in onOptionsItemSelected come from this mk_activity menu resource.
        getMenuInflater().inflate(R.menu.mk_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_standing_orders:
                // The string picks which option set the fragment shows: "MKSSO" for this item,
                // "MKTSTSO" for the stop item below.
                standingOrdersFragment.showStandingOrderOptions("MKSSO");
                return true;
            case R.id.action_stop_standing_orders:
                standingOrdersFragment.showStandingOrderOptions("MKTSTSO");
                return true;
            case R.id.action_secret_question:

                return true;
            case R.id.action_tariff_guide:
                startActivity(new Intent(MKActivity.this, TariffActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
