/*
 * Opens a savings screen, choosing both the toolbar title and the content layout from
 * SavingsFragment2.productCode before anything is inflated. It then places a SavingsFragment2 in
 * fragment_holder. The toolbar gets a blue background, the Roboto Light font, and an Up arrow that
 * finishes the activity.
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

import app.ui.SavingsFragment2;

import java.util.ArrayList;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

public class MkSavingsActivity extends AppCompatActivity {
    public ActionBar actionBar;

    public MkSavingsActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title and layout depend on the selected savings product
        String title;
        int id;
        // Example: "MKTSA" gives "Open Target Savings Account" with wu_receive_activity, and
        // "MKFST" gives "Save" with balance_activity. Any unmatched code falls to the
        // fixed-savings branch. equals is called on productCode, so it must be non-null here.
        if (SavingsFragment2.productCode.equals("MKTST")) {
            title = "Save Towards Target";
            id = R.layout.wu_receive_activity;
        } else if (SavingsFragment2.productCode.equals("MKFST")) {
            title = "Save";
            id = R.layout.balance_activity;
        } else if (SavingsFragment2.productCode.equals("MKTSA")) {
            title = "Open Target Savings Account";
            id = R.layout.wu_receive_activity;
        }  else {
            title = "Open Fixed Savings Account";
            id = R.layout.balance_activity;
        }

        // Status-bar colouring needs Lollipop (API 21); older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        // Either chosen layout must contain toolbar, toolbar_title and fragment_holder, because
        // the lookups and transaction below use those ids for both.
        setContentView(id);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setTypeface(typeface);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        tv.setText(title);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The fragment is created without arguments and is the same class for every product code.
        SavingsFragment2 savingsFragment = new SavingsFragment2();
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, savingsFragment);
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
