/*
 * Shows the loyalty points dashboard by placing a new LoyaltyFragment into fragment_holder under a
 * light-font toolbar with an up arrow. Each onCreate logs the view_simba_points_dashboard
 * analytics event with an empty parameter bundle, and selecting up finishes the activity.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.LoyaltyFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import androidx.appcompat.app.ActionBar;

public class LoyaltyActivity
        extends AppCompatActivity {
    /**
     * Kept as a field and set in onCreate after the layout is inflated.
     */
    public FirebaseAnalytics analytics;
    public ActionBar actionBar;
    public LoyaltyFragment pointsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar tint applies only from API 21.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));

        }

        Typeface robotoLight =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Light.ttf");

        MyApplication app =
                (MyApplication) this.getApplication();

        // mk_activity must provide toolbar, toolbar_title, image and fragment_holder for the
        // lookups below.
        setContentView(R.layout.mk_activity);
        analytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(robotoLight);
        toolbarTitle.setText("Simba Points");
        this.setSupportActionBar(toolbar);
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ImageView logoView = (ImageView) this.findViewById(R.id.image);

        // A new fragment replaces whatever is in the container, so a recreated activity shows a
        // fresh fragment.
        pointsFragment = new LoyaltyFragment();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder, pointsFragment);
        fragmentTransaction.commit();

        Bundle bundle = new Bundle();
        // The event is logged on every onCreate, so a rotation or other recreation logs it again.
        analytics.logEvent("view_simba_points_dashboard", bundle);


    }

    /**
     * TargetApi only affects lint checks; up finishes the activity and other items use the default
     * handling.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
