/*
 * Shows a MkServicesFragment for a mobile account service, choosing the toolbar title from
 * MkServicesFragment.serviceCode. That code is read once in onCreate, so it must be set before
 * this activity starts. The toolbar gets a blue background, the Roboto Light font and an Up arrow
 * that finishes the activity.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.MkServicesFragment;
import app.ui.MkAccountFragment;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

public class MkServicesActivity extends AppCompatActivity {
    public ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MkServicesFragment.serviceCode picks the title; any unmatched code is shown as "Request Loan".
        String title;
        // Example: "MKM2B" gives "Deposit from MPESA" and "MKB2M" gives "Withdraw to MPESA".
        // equals is called on serviceCode, so it must be non-null here.
        if (MkServicesFragment.serviceCode.equals("MKLPS")) {
            boolean loanDue = MkAccountFragment.loanDue;
            title = "Repay Loan";
        } else if (MkServicesFragment.serviceCode.equals("MKM2B")) {
            title = "Deposit from MPESA";
        } else if (MkServicesFragment.serviceCode.equals("MKB2M")) {
            title = "Withdraw to MPESA";
        } else {
            title = "Request Loan";
        }

        // Status-bar colouring needs Lollipop (API 21); older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        // transactions_activity must hold toolbar, toolbar_title and fragment_holder, since all
        // three are used below.
        setContentView(R.layout.transactions_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setTypeface(typeface);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        tv.setText(title);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the bar built on the toolbar registered just above.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The same MkServicesFragment is shown for every service code; only the title changes.
        MkServicesFragment loanFragment = new MkServicesFragment();
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, loanFragment);
        trans.commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
