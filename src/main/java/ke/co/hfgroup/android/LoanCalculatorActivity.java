package ke.co.hfgroup.android;

import a.a.k.d0;
import a.a.k.n;
import a.j.a.i;
import a.j.a.s;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import b.e.a.a.e.n.e_2;

import app.ui.LoanCalculatorCallback;
import app.ui.LoginFragment;

/**
 * Hosts LoginFragment with index 0 under a "Loan Calculator" toolbar. It also receives tab and
 * connection-failure callbacks.
 */
public class LoanCalculatorActivity
        extends n
        implements a.a.k.a_2.e_2, e_2.c_2 {

    public a.a.k.a_2 actionBar;
    public ViewPager viewPager;

    public LoanCalculatorActivity() {
    }

    /**
     * Static, so the value is shared by every instance and outlives the activity.
     */
    public static int currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        e_2.a_2 builder =
                new e_2.a_2(this);
        builder.a(this, this);
        builder.a((b.e.a.a.e.n.a_2) b.e.a.a.b.a_2.c);

        e_2 client =
                builder.a();

        // The built client and a LoanCalculatorCallback bound to this activity are handed on
        // before the layout is set.
        b.e.a.a.b.a_2.d.a(client,this,false)
                .a(new LoanCalculatorCallback(this));

        // This shared layout must contain toolbar, toolbar_title and fragment_holder for the
        // lookups below.
        this.setContentView(R.layout.airtime_activity);

        Typeface robotoLight =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Light.ttf");

        Toolbar toolbar =
                (Toolbar) this.findViewById(R.id.toolbar);
        TextView toolbarTitle =
                (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(robotoLight);
        toolbarTitle.setText("Loan Calculator");
        this.a(toolbar);
        actionBar =
                this.o();
        actionBar.c(true);

        LoginFragment dashboardFragment =
                LoginFragment.newInstance(0);
        i fragmentManager =
                this.h();
        s fragmentTransaction =
                fragmentManager.a();
        fragmentTransaction.a(R.id.fragment_holder, dashboardFragment);
        fragmentTransaction.a();
    }

    /**
     * Unlike the other screens, unhandled items return false here instead of going to the default
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void a(
            a.a.k.a_2.d_2 tab, s fragmentTransaction) {

    }

    @Override
    public void b(
            a.a.k.a_2.d_2 tab,
            s fragmentTransaction) {

        // viewPager must be set before any tab is selected; this class never assigns it.
        int tabIndex =
                ((d0.e_2) tab).e;

        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void c(
            a.a.k.a_2.d_2 tab, s fragmentTransaction) {

    }

    @Override
    public void a(
            b.e.a.a.e.b_2 connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        String msg =
                "onConnectionFailed:" + connectionResult;
    }
}
