/*
 * Shows details for the product held in the static selectedProduct, which a caller must set before
 * starting this activity. When it is set, the toolbar title becomes its merchantName and a
 * StockDetailsFragment is added to fragment_holder; when it is null, the activity finishes at once
 * without showing anything.
 */
package ke.co.hfgroup.android;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.ui.Merchant;
import app.ui.StockDetailsFragment;

public class StockDetailsActivity extends AppCompatActivity {

    public Typeface typeface;
    public ActionBar actionBar;
    /**
     * Read in onCreate and never cleared here, so it keeps the last product a caller set.
     */
    public static Merchant selectedProduct = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        setContentView(R.layout.product_details);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The Light Roboto face stored in typeface is applied to the toolbar title.
        titleView.setTypeface(typeface);

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A null product ends the screen straight away, before any fragment is added.
        if (selectedProduct != null) {
            titleView.setText(selectedProduct.merchantName);

            // The fragment is created with no arguments.
            StockDetailsFragment fragment = new StockDetailsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_holder, fragment);
            transaction.commit();
        }
        else {
            finish();
        }
    }


    /**
     * Up closes the screen and the share item is consumed by returning true; any other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.menu_item_share:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
