package ke.co.hfgroup.android;

import a.a.k.a_2;
import a.a.k.n;
import a.j.a.d_2;
import a.j.a.s;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.MerchantPayFragment;
import app.ui.FundsTransferFragment3;

/**
 * Hosts one payment fragment chosen by the static serviceType. It must be set before launch; a
 * null value throws at equals().
 */
public class MvisaServiceActivity extends n {

    public TextView titleView;
    public a_2 mActionBar;
    public static String serviceType;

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
        a(toolbar);
        mActionBar = o();
        mActionBar.c(true);

        d_2 fragment = null;
        String title = "";
        // Pay and cash-out share MerchantPayFragment and differ only in title. Its static fields
        // outlive fragment instances, so they are cleared before each new one.
        if(serviceType.equals("MVISAPAY")){
            MerchantPayFragment.sessionRef = "";
            MerchantPayFragment.merchantId = "";
            MerchantPayFragment.merchantName = "";
            fragment = new MerchantPayFragment();
            title = "Pay Merchant";
        }else if(serviceType.equals("MVISACASHOUT")){
            MerchantPayFragment.sessionRef = "";
            MerchantPayFragment.merchantId = "";
            MerchantPayFragment.merchantName = "";
            fragment = new MerchantPayFragment();
            title = "Cash Out";
        }else{
            FundsTransferFragment3.sessionToken = "";
            fragment = new FundsTransferFragment3();
            title = "Send Money";
        }

        titleView.setText(title);

        s fragmentTransaction = h().a();
        fragmentTransaction.a(R.id.fragment_holder, fragment);
        fragmentTransaction.a();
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
