/*
 * Builds a screen titled "Target Savings Statement" on the statements_activity layout, hosting one
 * TermDepositStatementFragment. onCreate themes the status bar and toolbar, installs the toolbar
 * as the action bar with an up arrow, commits the fragment, then wires the share_statement image
 * so a tap calls startStatementFlow on that fragment. onDestroy releases the static share button
 * reference, and onOptionsItemSelected finishes the activity for the up arrow.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.TermDepositStatementFragment;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

/**
 * Target savings statement screen; its share icon hands off to the hosted
 * TermDepositStatementFragment.
 */
public class TargetSavingsStatementActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public TermDepositStatementFragment termDepositStatementFragment;
    /**
     * Static, so it refers to the view from the latest created instance only,
     * and only while that instance has not been destroyed.
     */
    public static ImageView shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        // statements_activity, not the transactions_activity layout used by the other host
        // screens, supplies the share_statement view looked up below.
        setContentView(R.layout.statements_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setTypeface(typeface);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        tv.setText("Target Savings Statement");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        termDepositStatementFragment = new TermDepositStatementFragment();
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, termDepositStatementFragment);
        trans.commit();

        shareButton = (ImageView) findViewById(R.id.share_statement);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads termDepositStatementFragment at tap time, so it calls
                // whichever fragment this instance created in onCreate.
                termDepositStatementFragment.startStatementFlow();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A static field holding this view would keep the destroyed activity reachable through the
        // view's context. The identity check clears it only when it still points to this
        // instance's button, so a newer instance's button is kept.
        if (shareButton != null && shareButton == findViewById(R.id.share_statement)) {
            shareButton = null;
        }
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // finish() leads to onDestroy above, where shareButton is released if it is this
                // instance's button.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
