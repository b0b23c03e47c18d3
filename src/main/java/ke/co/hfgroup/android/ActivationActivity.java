/*
 * First-run activation screen: it sets up styled intro text and a tappable Terms of Service link,
 * hides the toolbar and places an ActivationFragment in the holder. Two public entry points check
 * READ_PHONE_STATE before letting the fragment go on: checkPhonePermissionAndStart leads to
 * requestSafetyNetAttestation, and checkPhonePermissionAndSetFlag leads to startSecurityQuestions.
 * If the permission is missing, the answer arrives in onRequestPermissionsResult, which reads
 * pendingSetFlag and pendingShowTrustBar, saved before the request, to resume the matching step.
 * When the permission is already held, the fragment method is called directly.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.ActivationFragment;
import app.ui.TermsLinkSpan3;

import com.renlelix.views.JazzyViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ActivationActivity extends AppCompatActivity
{
	/**
	 * These views are kept as fields, while the second and fourth lines stay local to onCreate.
	 */
	public TextView line1Text, line3Text, line5Text, termsText;
	public boolean permissionRequested = false;
	public ActivationFragment activationFragment;
	/**
	 * Records which check method made the latest request; each method sets it on entry so a later
	 * grant resumes the matching step.
	 */
	private boolean pendingSetFlag = false;
	/**
	 * The showTrustBar value saved for a grant that arrives later; only the set-flag path writes
	 * it.
	 */
	private boolean pendingShowTrustBar = false;

	public void checkPhonePermissionAndStart(boolean showTrustBar)
	{
		// Cleared so that a later grant resumes with attestation and not with the security
		// questions.
		pendingSetFlag = false;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
		{
			// The request is asynchronous: the outcome arrives in onRequestPermissionsResult under
			// the same request code that both methods use.
			ActivityCompat.requestPermissions(this, new String[]
				{
					Manifest.permission.READ_PHONE_STATE
				}, 6);
		}
		else
		{
			// The permission is already held, so the step runs at once without the callback; the
			// null check covers calls made before onCreate has created the fragment.
			if(activationFragment != null) activationFragment.requestSafetyNetAttestation();
		}
	}

	public void checkPhonePermissionAndSetFlag(boolean showTrustBar)
	{
		pendingSetFlag = true;
		// Saved before the request because the parameter is gone by the time the result callback
		// runs.
		pendingShowTrustBar = showTrustBar;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this, new String[]
				{
					Manifest.permission.READ_PHONE_STATE
				}, 6);
		}
		else
		{
			if(activationFragment != null) activationFragment.startSecurityQuestions(showTrustBar);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// getColor without a theme, on API 21 and above only, like the status bar call itself.
			getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color_blue_darker));
		}

		setContentView(R.layout.activations_activity);

		Typeface robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		TextView title_tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
		title_tv.setTypeface(robotoBold);
		title_tv.setText("Get Started");

		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		// The toolbar is registered as the support action bar and then hidden, so neither its
		// title nor its Up arrow is visible.
		toolbar.setVisibility(View.GONE);

		Typeface textTypeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		Typeface textTypeFaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface textTypeFaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

		line1Text = (TextView) findViewById(R.id.txt1);
		TextView line2Text = (TextView) findViewById(R.id.txt2);
		line3Text = (TextView) findViewById(R.id.txt3);
		TextView line4Text = (TextView) findViewById(R.id.txt4);
		line5Text = (TextView) findViewById(R.id.txt5);
		termsText = (TextView) findViewById(R.id.terms_of_service);

		RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.rel1);
		RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel2);
		JazzyViewPager mPager = (JazzyViewPager) findViewById(R.id.first_time_pager);

		line1Text.setTypeface(textTypeFaceLight);
		line3Text.setTypeface(textTypeFaceLight);
		line5Text.setTypeface(textTypeFaceLight);

		// setLetterSpacing needs API 21; older versions keep the default spacing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			line1Text.setLetterSpacing(0.18f);
			line3Text.setLetterSpacing(0.18f);
		}

		termsText.setLineSpacing(0, 1.2f);
		// Builds the consent sentence and then attaches a click span and a colour span to its
		// final phrase.
		SpannableStringBuilder ob = new SpannableStringBuilder();
		ob.append("By using the HF App, you agree with the ");
		ob.append("Terms of Service");
		// Each span range is counted back from the end: start = length - 16, the length of "Terms
		// of Service", so only the appended phrase is covered; EXCLUSIVE_EXCLUSIVE keeps text
		// added at either edge outside the span.
		ob.setSpan(new TermsLinkSpan3(this), ob.length() - "Terms of Service".length(), ob.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ob.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.client_default_color)), ob.length() - "Terms of Service".length(), ob.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsText.setText(ob);
		// LinkMovementMethod is needed for the clickable span to receive taps.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());

		// Held in a field so the check methods and the permission callback can reach the fragment.
		activationFragment = new ActivationFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_holder, activationFragment);
        ft.commit();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the Up/home item is handled here; any other item goes to the superclass.
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void restartActivity()
	{
		Intent intent = getIntent();

		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

		finish();
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only defers to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			// Both check methods use this code, so pendingSetFlag records which method asked and
			// decides the step taken after a grant.
			case 6:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// permission was granted
					if(activationFragment != null)
					{
						if(pendingSetFlag) activationFragment.startSecurityQuestions(pendingShowTrustBar);
						else activationFragment.requestSafetyNetAttestation();
					}
				}
				else
				{
					// permission denied
					return;
				}
				return;
			}
		}
	}
}
