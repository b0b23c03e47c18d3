/*
 * Shows a terms-of-service screen. onCreate styles the status bar and toolbar, then starts a
 * TermsLoadTask that fetches the text off the main thread through ServiceRequests.fetchTerms. The
 * task's status field carries the outcome from doInBackground to onPostExecute. onPostExecute
 * either renders termsText as HTML into termsView or shows an error dialog. A progress dialog is
 * shown in onPreExecute and dismissed before either result is displayed.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.log.UiHelper;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.TermsDialogClickListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;

public class TermsActivity extends AppCompatActivity {

	public static int termsType = 1;
	public static boolean termsLoaded = false;
	/**
	 * Copied from termsType once, when the class is initialized, so later assignments to termsType
	 * do not change the value sent with the request.
	 */
	public static int termsTypeValue = termsType;
	public ActionBar supportActionBar;
	public AlertDialog errorDialog;
	public MyApplication app;
	public TextView termsView;
	public String termsText = "";

	@Override
	public void onBackPressed() {
		// Closes the screen directly; a load still in progress is not cancelled here.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor exists only from API 21, hence the version guard; older devices keep
		// the theme's status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}

		app = (MyApplication) getApplication();
		setContentView(R.layout.terms);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
		titleView.setTypeface(typeface);
		titleView.setText("Terms of Service");
		setSupportActionBar(toolbar);
		supportActionBar = getSupportActionBar();
		supportActionBar.setDisplayHomeAsUpEnabled(true);

		Typeface titleTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");

		Typeface regularTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");

		Typeface mediumTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Medium.ttf");

		termsView = (TextView) findViewById(R.id.terms);

		TermsLoadTask termsLoadTask = new TermsLoadTask();
		// The task runs while the rest of onCreate continues. termsView is styled right after,
		// before onPostExecute can run on this same main thread, so the font and line spacing are
		// in place when the text arrives.
		termsLoadTask.execute(new String[0]);

		termsView.setTypeface(titleTypeface);
		termsView.setLineSpacing(0, 1.2f);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen like
		// the back key.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (app == null) {
			app = (MyApplication) getApplication();
		}
	}

	public class TermsLoadTask extends AsyncTask {
		public final TermsActivity activity = TermsActivity.this;
		/**
		 * Built when the task is constructed in onCreate, so it is tied to this activity's window.
		 */
		public ProgressDialog progressDialog = new ProgressDialog(TermsActivity.this);
		/**
		 * Defaults to 0, so an IOException, which never assigns it, leads to the error dialog.
		 * Only a value of exactly 1 counts as success; any other STATUS, such as 2, also shows the
		 * dialog.
		 */
		public int status;

		@Override
		public Object doInBackground(Object[] params) {

			try {
				JSONObject response = ServiceRequests.fetchTerms(
						TermsActivity.this, app, termsTypeValue);
				status = response.getInt("STATUS");

				if (status == 1) {
					JSONObject dataJsonObject = response.getJSONObject("DATA");
					// STATUS is read before DATA, so a reply with STATUS 1 but no usable DATA
					// has status set back to 0 in the JSONException handler below.
					termsText = dataJsonObject.getString("terms");
				}
			} catch (IOException e) {
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
			} catch (JSONException e) {
				status = 0;
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
			}
			return null;
		}

		@Override
		public void onPostExecute(Object object) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (status == 1) {
					termsView.setText(Html.fromHtml(termsText));
				} else {
					errorDialog = new AlertDialog.Builder(
							TermsActivity.this).create();
					errorDialog.setTitle("Sorry");
					errorDialog.setMessage("We experienced a problem while fetching terms of service");
					// The dialog's OK handler receives the task itself.
					errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new TermsDialogClickListener(this));
					errorDialog.show();
				}
			} catch (Exception error) {

			}
		}

		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}
	}
}
