/*
 * Shows an AccountStatementFragment under a transparent toolbar titled "Loan Statement" and logs a
 * "loan_statement" analytics event on creation. A share image outside the fragment starts the
 * fragment's statement flow when tapped. Because that button is held in a static field, onDestroy
 * clears it only while it still belongs to this instance.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AccountStatementFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MkAccountStatementActivity extends AppCompatActivity {

    public FirebaseAnalytics analytics;

    /**
     * Depends on analytics being assigned in onCreate; called before that, it dereferences a null
     * field.
     */
    public void logEvent(String id){
        Bundle params = new Bundle();
        analytics.logEvent(id,params);
    }

    public Toolbar toolbar;
    public AccountStatementFragment statementFragment;
    /**
     * Static, so a newer instance overwrites it; onDestroy compares it with this activity's own
     * view before clearing it.
     */
    public static ImageView shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statements_activity);

        MyApplication app = (MyApplication)getApplication();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The transparent background lets whatever the layout draws behind the toolbar show
        // through.
        toolbar.setBackgroundResource(android.R.color.transparent);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(typeface);
        mTitle.setText("Loan Statement");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);
        logEvent("loan_statement");

        statementFragment = new AccountStatementFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, statementFragment);
        trans.commit();

        shareButton = (ImageView)findViewById(R.id.share_statement);
        // The listener reads the statementFragment field when tapped, so it reaches the fragment
        // created by this instance.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statementFragment.startStatementFlow();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // If a later instance has already replaced the static reference, findViewById returns this
        // activity's own view, the comparison fails, and the newer button and its listener are
        // left intact.
        if (shareButton != null && shareButton == findViewById(R.id.share_statement)) {
            shareButton.setOnClickListener(null);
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
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
