/*
 * Hosts a single fragment chosen by the static serviceType, which the caller sets before starting
 * this screen. "MVISAPAY" and "MVISACASHOUT" both open MerchantPayFragment after clearing its
 * static merchant fields, and differ only in the title. Any other value opens LoanStatusFragment
 * after clearing its cached token, titled "Send Money". The toolbar's up button closes the screen.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.MerchantPayFragment;
import app.ui.LoanStatusFragment;

public class MvisaServiceActivity extends AppCompatActivity {

    public TextView titleView;
    public ActionBar mActionBar;
    /**
     * Must be non-null before onCreate, because equals is called on it there.
     */
    public static String serviceType;

    /**
     * Calls made before onCreate has found the toolbar title view are ignored.
     */
    public void setTitleText(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        setContentView(R.layout.airtime_activity);

        Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setTypeface(lightFont);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);

        Fragment fragment = null;
        String title = "";
        if(serviceType.equals("MVISAPAY")){
            // Clearing these static fields stops values from an earlier payment from carrying into
            // the new fragment.
            MerchantPayFragment.timestampToken = "";
            MerchantPayFragment.merchantId = "";
            MerchantPayFragment.merchantName = "";
            fragment = new MerchantPayFragment();
            title = "Pay Merchant";
        }else if(serviceType.equals("MVISACASHOUT")){
            MerchantPayFragment.timestampToken = "";
            MerchantPayFragment.merchantId = "";
            MerchantPayFragment.merchantName = "";
            fragment = new MerchantPayFragment();
            title = "Cash Out";
        }else{
            LoanStatusFragment.cachedToken = "";
            fragment = new LoanStatusFragment();
            title = "Send Money";
        }

        // The title goes into the toolbar's own TextView rather than through the action bar.
        titleView.setText(title);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder, fragment);
        fragmentTransaction.commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action_bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
