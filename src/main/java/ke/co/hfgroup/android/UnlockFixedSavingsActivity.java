/*
 * Shows the savings-withdrawal screen for a fixed savings account: onCreate tints the status bar,
 * sets a toolbar titled "Withdraw Savings" with an Up arrow, and puts a new UnlockTargetFragment
 * in fragment_holder, while Up finishes the activity. The fragment gets no arguments here, so this
 * activity and UnlockTargetSavingsActivity set up the same screen.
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

import app.ui.UnlockTargetFragment;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

/**
 * Hosts UnlockTargetFragment for a fixed savings account.
 */
public class UnlockFixedSavingsActivity extends AppCompatActivity {
    /**
     * Set in onCreate from getSupportActionBar and kept public, so code holding this activity can
     * reach the action bar after creation.
     */
    public ActionBar actionBar;
    public UnlockTargetFragment unlockTargetFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 21 there is no status-bar colour call, so those devices keep the bar their
        // theme gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        setContentView(R.layout.transactions_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setTypeface(typeface);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        tv.setText("Withdraw Savings");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A fresh fragment with no arguments is built on every onCreate, including recreation
        // after rotation.
        unlockTargetFragment = new UnlockTargetFragment();
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, unlockTargetFragment);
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
