/*
 * Hosts AccountSettingsFragment in fragment_holder under a transparent toolbar titled "Target
 * Savings", with the action-bar title "Add a Target Saving". When the static reloadOnResume flag
 * is true at onResume, the activity clears the flag and restarts itself with its own launch
 * intent, which rebuilds the screen through onCreate.
 */
package ke.co.hfgroup.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.ui.AccountSettingsFragment;

import java.util.ArrayList;

public class TargetSavingsActivity extends AppCompatActivity {

    public ActionBar actionBar;

    public static boolean reloadOnResume;

    public TargetSavingsActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Uses the blue theme's darker color for the status bar, where other screens use the
            // client default color.
            window.setStatusBarColor(getResources().getColor(R.color.theme_color_blue_darker));
        }

        setContentView(R.layout.target_activity);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleText = toolbar.findViewById(R.id.toolbar_title);
        titleText.setTypeface(typeface);
        toolbar.setBackgroundResource(android.R.color.transparent);

        if (HFCLoanProfileActivity.requestType == 0) {
            titleText.setText("Borrow Loan");
        } else {
            titleText.setText("Repay Loan");
        }

        titleText.setText("Target Savings");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("Add a Target Saving");

        AccountSettingsFragment fragment = new AccountSettingsFragment();

        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.fragment_holder, fragment);

        fragmentTransaction.commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes the activity, and every other item goes to the base class.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (reloadOnResume) {
            // Clearing the flag first keeps the new instance's onResume from restarting it again.
            reloadOnResume = false;
            restartActivity();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void restartActivity() {
        Intent intent = getIntent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Asks for no transition animation when the activity is swapped.
            overridePendingTransition(0, 0);
        }

        // finish and then startActivity with the same intent produce a new instance, which runs
        // onCreate and builds a new fragment.
        finish();
        startActivity(intent);
    }
}
