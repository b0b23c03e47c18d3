/*
 * Builds a screen, also titled "Request Loan", that hosts one MobiLoanRequestFragment. onCreate
 * colours the status bar, styles the toolbar and installs it as the action bar with an up arrow,
 * and commits the fragment into fragment_holder. onOptionsItemSelected treats a tap on the arrow
 * as a request to finish.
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

import app.ui.MobiLoanRequestFragment;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

/**
 * Hosts MobiLoanRequestFragment, which reads the "loan_product" extra from this activity's intent.
 */
public class RequestMobiloanActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public MobiLoanRequestFragment mobiLoanRequestFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar calls are guarded because setStatusBarColor is present only from API 21;
        // older devices skip both calls and keep whatever the theme gives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        setContentView(R.layout.transactions_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setTypeface(typeface);
        // Sets the colour resource as the toolbar's background, replacing any background set in
        // the layout.
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        tv.setText("Request Loan");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mobiLoanRequestFragment = new MobiLoanRequestFragment();
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, mobiLoanRequestFragment);
        // The fragment is attached only when the scheduled transaction runs, so
        // mobiLoanRequestFragment has no view until then.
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
