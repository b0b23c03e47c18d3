/*
 * Shows a SendMoneyFragment under an action bar whose title is chosen in onCreate from the session
 * country code and MpesaFragment.networkCode. The title stays "Send To MPESA" for any country code
 * other than the three tested. Results delivered to onActivityResult are only passed to UiHelper
 * for logging. Up closes the screen, and onPermissionGranted has an empty body.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import app.log.UiHelper;
import app.ui.SendMoneyFragment;
import app.ui.MpesaFragment;

import java.util.ArrayList;
import androidx.appcompat.app.ActionBar;

/**
 * Uses the same title rules as MPESAActivity but hosts a SendMoneyFragment.
 */
public class MasterPassActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public MyApplication app;

    public MasterPassActivity() {
        new ArrayList<>();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only the request and result codes are logged; the returned Intent is not read.
        UiHelper.logConcatMixed("------Req code: ", reqCode, "; Res code: ", resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        // transactions_activity must provide the toolbar and fragment_holder ids, since the lookup
        // and the transaction below use both.
        setContentView(R.layout.transactions_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        app = (MyApplication)getApplication();

        // Title depends on the session's country code and the selected network
        String title = "Send To MPESA";
        if (app.getSession().countryCode.equals("250")) {
            if(MpesaFragment.networkCode == "TGO"){
                title = "Send to Tigo";
            } else if(MpesaFragment.networkCode == "MTN"){
                title = "Send to MTN";
            } else
                title = "Send Money";
        } else if (app.getSession().countryCode.equals("256")) {
            if (MpesaFragment.networkCode == "28") {
                title = "Send to Airtel";
            } else if (MpesaFragment.networkCode == "MTN"){
                title = "Send to MTN";
            } else
                title = "Send Money";
        } else if (app.getSession().countryCode.equals("255")) {
            if (MpesaFragment.networkCode == "amcashin") {
                title = "Send to Airtel";
            } else if (MpesaFragment.networkCode == "vmcashin") {
                title = "Send to MPESA";
            } else if (MpesaFragment.networkCode == "tpcashin") {
                title = "Send to Tigo";
            } else
                title = "Send Money";
        }

        // The title is set on the action bar itself, not on a toolbar_title TextView with a custom
        // font as in the sibling screens.
        actionBar.setTitle(title);

        // replace swaps in a fresh SendMoneyFragment even when one was restored into
        // fragment_holder after recreation.
        SendMoneyFragment paybillFragment = new SendMoneyFragment();
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, paybillFragment);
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

    public void onPermissionGranted(){
    }
}
