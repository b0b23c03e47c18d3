/*
 * Shows the home loan calculator screen. It gives the action bar a custom up icon and a white
 * title, then puts an amount entry fragment, built from LoanCalculatorActivity.currentPage, in the
 * fragment holder. The home item closes the screen.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import app.ui.AmountEntryFragment;
import androidx.appcompat.app.ActionBar;

public class MortgageLoanCalculatorActivity extends AppCompatActivity {

	public ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loan_calculator_activity);

		actionBar = getSupportActionBar();

		// This makes the home icon clickable, so its taps reach onOptionsItemSelected as
		// android.R.id.home.
		actionBar.setHomeButtonEnabled(true);

		// Set the custom back button
		Drawable drawable = getResources().getDrawable(R.drawable.ic_up);

		actionBar.setHomeAsUpIndicator(drawable);

		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>Home Loan Calculator</font>"));

		// Create an instance of the fragment
		AmountEntryFragment firstFragment = AmountEntryFragment.newInstance(LoanCalculatorActivity.currentPage);

		// Add the fragment to the 'fragment_holder' container
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Replace removes any fragment already in the holder before adding this one.
		transaction.replace(R.id.fragment_holder, firstFragment);

		transaction.commit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// This closes the screen instead of opening a parent activity, and the true below
			// marks the tap as handled.
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

}
