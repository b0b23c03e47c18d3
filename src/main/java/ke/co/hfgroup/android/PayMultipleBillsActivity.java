/*
 * Hosts the bill payment screen. It sets up the toolbar with an up arrow, places a
 * BillsListFragment in the fragment holder and logs an analytics event with the number of filtered
 * accounts. The up arrow and the back key both go through goHome, which restarts HomeActivity as
 * the root of a fresh task.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import app.ui.BillerAccountsFragment;
import app.ui.BillSelection;
import app.ui.BillsListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * @see BillsListFragment
 */
public class PayMultipleBillsActivity extends AppCompatActivity {
    public FirebaseAnalytics analytics;
    public ActionBar actionBar;

    public PayMultipleBillsActivity() {
        new ArrayList<Object>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.button_color_2_darker));
        }

        setContentView(R.layout.pay_activity);
        analytics = FirebaseAnalytics.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Enables the up arrow, whose android.R.id.home selection is routed to goHome.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Pay My Bills");

        BillsListFragment billsListFragment = new BillsListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the holder instead of stacking a new one on
        // top.
        transaction.replace(R.id.fragment_holder, billsListFragment);
        transaction.commit();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle bundlePay = new Bundle();
        // The count is sent as a string: three entries in BillSelection.filteredAccounts log
        // number_of_bills as "3".
        bundlePay.putString("number_of_bills", String.valueOf(BillSelection.filteredAccounts.size()));
        analytics.logEvent("opened_multiple_bills_screen", bundlePay);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous activity; it always goes to HomeActivity.
        goHome();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            overridePendingTransition(0,0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // CLEAR_TASK with NEW_TASK removes every activity in the task, this one included, so
            // HomeActivity is left alone; NO_ANIMATION and the zero transition suppress the
            // animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                    Intent.FLAG_ACTIVITY_NEW_TASK|
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivity(intent);
    }

}
