/*
 * Shows a "Properties" screen holding NewsEventsFragment.newInstance(1), using the theme's own
 * action bar rather than a toolbar from the layout. The home button, drawn with the ic_up
 * indicator, closes the screen.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import app.ui.NewsEventsFragment;
import androidx.appcompat.app.ActionBar;

public class MortgageActivity extends AppCompatActivity{
	public ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loan_calculator_activity);

		// No toolbar is registered as the support action bar, so this relies on the activity's
		// theme supplying one; otherwise the calls below would hit null.
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_up));
		// The title is parsed from HTML so its text is drawn in white.
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>Properties</font>"));

        // replace swaps out any fragment restored into fragment_holder after recreation.
        NewsEventsFragment newsEventsFragment = NewsEventsFragment.newInstance(1);
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, newsEventsFragment);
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
