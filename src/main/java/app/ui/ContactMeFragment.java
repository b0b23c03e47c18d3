/*
 * Form screen where a user enters a name, phone, email, an optional amount and a note, may pick a
 * product, and sends the request to a server. onCreateView binds the views, then onActivityCreated
 * wires preferences, analytics, the product spinner and the submit handler, so it relies on the
 * layout already existing. The submit handler checks the input, copies it into static fields and
 * starts SubmitRequestTask. That task reads those static fields off the UI thread, saves the name
 * and email on success and then shows a result dialog. The static fields outlive each instance, so
 * one submission's values stay until the next overwrites them.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.ProductContactMeActivity;
import ke.co.hfgroup.android.R;
import androidx.fragment.app.Fragment;

public class ContactMeFragment extends Fragment {

	/**
	 * Application object used to reach the session for prefilling the form and for saving details
	 * after a successful submit.
	 */
	public MyApplication app;

	public EditText namesInput;

	public EditText phoneInput;

	public EditText emailInput;

	public EditText amountInput;

	/**
	 * Label that setAmountVisibility shows and hides together with amountInput.
	 */
	public TextView amountLine;

	public LinearLayout productLayout;

	public Spinner productSpinner;

	public EditText narrationInput;

	public TextView submitLabel;

	public LinearLayout submitSelector;

	public AlertDialog resultDialog;

	public Typeface lightTypeface;

	public FirebaseAnalytics analytics;

	public SharedPreferences preferences;

	/**
	 * Editor created once in onActivityCreated; savePersonalDetails stages values on it and
	 * commits them together.
	 */
	public SharedPreferences.Editor preferencesEditor;

	/**
	 * Static list shared across instances. onActivityCreated inserts a placeholder with id 0 at index 0.
	 */
	public static ArrayList<ProductItem> contactProducts = new ArrayList<ProductItem>();

	/**
	 * When true, the product row is shown and a product other than the placeholder must be chosen
	 * before sending; nothing in this class sets it.
	 */
	public static boolean showProductSpinner = false;

	public ProductListAdapter productAdapter;

	/**
	 * Static submission values written by the submit handler and read by SubmitRequestTask; they
	 * keep their last values across fragment instances.
	 */
	public static String phoneNumber = "";

	/**
	 * Set from the chosen product's subtitle field rather than its id, then sent to the server and
	 * logged to analytics on success.
	 */
	public static String selectedProductId = "";

	public static String emailAddress = "";

	public static String fullName = "";

	/**
	 * Built as an optional "Amount: " prefix followed directly by the narration with no separator;
	 * for example, amount 500 and note "hello" give "Amount: 500hello".
	 */
	public static String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here so onActivityCreated can apply it to every input and to the submit label.
		lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	@Override
	public void onResume() {
		// mark the lifecycle callback as called
		super.onResume();
		// Only fills app if onActivityCreated has not already set it.
		if (app == null) {
			app = (MyApplication) getActivity().getApplication();
		}
	}

	/**
	 * Shows or hides the amount label and field together; GONE also frees the space they take in
	 * the layout.
	 */
	public final void setAmountVisibility(boolean state) {
		if (state) {
			amountLine.setVisibility(View.VISIBLE);
			amountInput.setVisibility(View.VISIBLE);
		} else {
			amountLine.setVisibility(View.GONE);
			amountInput.setVisibility(View.GONE);
		}
	}

	/**
	 * Persists the submitted email and name and mirrors them into the session; an empty email is
	 * skipped, and the name is skipped when it is empty or the session is filtered.
	 */
	public final void savePersonalDetails() {
		if (!emailAddress.equals("")) {
			preferencesEditor.putString("PS_USER_EMAIL_ADDRESS", emailAddress);
			app.getSession().balance = emailAddress;
		}

		if (!app.getSession().isFiltered && !fullName.equals("")) {
			preferencesEditor.putString("PS_USER_NAME", fullName);
			app.getSession().setDisplayName(fullName);
		}

		// commit writes synchronously and runs even when neither value was staged.
		preferencesEditor.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment framework adds the returned view to the
		// container itself.
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.product_contact_me, container, false);

		namesInput = (EditText) layout.findViewById(R.id.names);
		phoneInput = (EditText) layout.findViewById(R.id.phone_number);
		emailInput = (EditText) layout.findViewById(R.id.email_address);
		amountInput = (EditText) layout.findViewById(R.id.amount);
		amountLine = (TextView) layout.findViewById(R.id.amount_line);
		productLayout = (LinearLayout) layout.findViewById(R.id.select_product_layout);
		productSpinner = (Spinner) layout.findViewById(R.id.spinner_products);
		narrationInput = (EditText) layout.findViewById(R.id.narration);
		submitLabel = (TextView) layout.findViewById(R.id.link_submit_label);
		submitSelector = (LinearLayout) layout.findViewById(R.id.link_submit);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mark the lifecycle callback as called
		super.onActivityCreated(savedInstanceState);


		analytics = FirebaseAnalytics.getInstance(getActivity());

		app = (MyApplication) getActivity().getApplication();

		preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		// Placeholder with id 0 that appears first in the spinner; the submit handler treats
		// choosing it as no selection.
		ProductItem selectPrompt = new ProductItem(0, "select product", "", "", "", "", "");
		contactProducts.add(0, selectPrompt);
		productAdapter = new ProductListAdapter(getActivity(), app, contactProducts, false, true);
		productSpinner.setAdapter(productAdapter);
		productAdapter.notifyDataSetChanged();

		namesInput.setTypeface(lightTypeface);
		emailInput.setTypeface(lightTypeface);
		phoneInput.setTypeface(lightTypeface);
		amountInput.setTypeface(lightTypeface);
		narrationInput.setTypeface(lightTypeface);
		submitLabel.setTypeface(lightTypeface);

		// A filtered session supplies the static phone number; phoneInput is also filled from the
		// session further down.
		if (app.getSession() != null) {
			if (app.getSession().isFiltered) {
				phoneNumber = app.getSession().phoneNumber;
			}
		}

		if (showProductSpinner) {
			productLayout.setVisibility(View.VISIBLE);
			productSpinner.setOnItemSelectedListener(new DurationSelectListener2(this));
		} else {
			productLayout.setVisibility(View.GONE);
		}

		if (ProductContactMeActivity.amountRequired) {
			setAmountVisibility(true);
			amountInput.addTextChangedListener(new AmountTextWatcher7(this));
		} else {
			setAmountVisibility(false);
		}

		// A display name of "Me" is treated as no real name, so the names field stays empty.
		if (!app.getSession().displayName.equals("Me")) {
			namesInput.setText(app.getSession().displayName);
		}

		// The email field is prefilled from the session's balance field, the same field
		// savePersonalDetails writes the email into.
		emailInput.setText(app.getSession().balance);
		phoneInput.setText(app.getSession().phoneNumber);

		submitLabel.setText("Submit".toUpperCase());

		submitSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inputs are copied into the static fields first, so SubmitRequestTask sends
				// exactly what was on screen at tap time.
				fullName = namesInput.getText().toString();
				phoneNumber = phoneInput.getText().toString();
				emailAddress = emailInput.getText().toString();

				// Checks run in the order name, email, product, amount, contact; the first failure
				// shows a toast and nothing is sent.
				if (!AppUtils.validate_name_with_apostrophe(fullName)) {
					Toast.makeText(getActivity(), "Please enter a valid name", Toast.LENGTH_LONG).show();
				} else if (!AppUtils.isValidEmail(emailAddress)) {
					Toast.makeText(getActivity(), "Please enter a valid email address", Toast.LENGTH_LONG).show();
				} else {
					if (showProductSpinner) {
						ProductItem item = (ProductItem) productSpinner.getSelectedItem();
						// amountRequired is set from the chosen item before the placeholder check, so it
						// changes even when the tap is rejected. It then decides whether an amount
						// is required.
						ProductContactMeActivity.amountRequired = item.active;
						if (item.id == 0) {
							Toast.makeText(getActivity(), "Please select a product", Toast.LENGTH_LONG).show();
							return;
						} else {
							selectedProductId = item.subtitle;
						}
					}

					// amountRequired may have just been changed by the product chosen above.
					if (ProductContactMeActivity.amountRequired) {
						if (amountInput.getText().toString().equals("")) {
							Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
							return;
						}
						message = "Amount: " + amountInput.getText().toString();

					} else {
						message = "";
					}
					message += narrationInput.getText().toString();

					// At least one of phone or email must be non-empty before the request is sent.
					if (!phoneNumber.equals("") || !emailAddress.equals("")) {
						new SubmitRequestTask().execute();
					} else {
						Toast.makeText(getActivity(), "Please enter either your mobile number or email address", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Keeps the soft keyboard hidden when the screen opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Background sender: onPreExecute shows progress, doInBackground calls the server and records
	 * the status, and onPostExecute shows the outcome. The outcome travels in statusCode and
	 * statusMessage rather than in the Boolean result.
	 */
	public class SubmitRequestTask extends AsyncTask<String, Void, Boolean> {
		public final ContactMeFragment outer = ContactMeFragment.this;

		/**
		 * Server STATUS value; onPostExecute treats 1 as success, and 4 is set locally when the
		 * network call or JSON parsing fails.
		 */
		public int statusCode;

		public String statusMessage;

		/**
		 * Created when the task is constructed, using the fragment's current activity.
		 */
		public ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Sending Request...");
			progressDialog.show();
		}

		@Override
		public Boolean doInBackground(String... args) {
			JSONObject jsonData;
			try {
				// Sends the static form values with AppConstants.optionThree; the reply must hold
				// STATUS and STATUS_MESSAGE, otherwise a JSONException leads to the failure
				// branch.
				jsonData = ApiClient.registerInvestmentCustomer(getActivity(), AppConstants.optionThree, phoneNumber, fullName, emailAddress, selectedProductId, message);

				statusCode = jsonData.getInt("STATUS");
				statusMessage = jsonData.getString("STATUS_MESSAGE");

				if (statusCode == 1) {
					// Details are saved only after the server reports success.
					savePersonalDetails();
				}
			} catch (IOException e) {
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
				// Both failure kinds map to status 4 with one generic message, so onPostExecute
				// shows the Sorry dialog.
				statusCode = 4;
				statusMessage = "We experienced a problem while sending request";
			} catch (JSONException e) {
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
				statusCode = 4;
				statusMessage = "We experienced a problem while sending request";
			}
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// Success shows a dialog whose OK goes to ExitDialogClickListener2 and logs an
				// apply_now analytics event with the product id; any other status shows the
				// message in a dialog that is only dismissed.
				if (statusCode == 1) {
					resultDialog = new AlertDialog.Builder(getActivity()).create();
					resultDialog.setTitle("Success");
					resultDialog.setMessage(statusMessage);
					resultDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new ExitDialogClickListener2(this));
					resultDialog.show();

					Bundle params = new Bundle();
					params.putString("product", selectedProductId);
					analytics.logEvent("apply_now", params);

				} else {
					resultDialog = new AlertDialog.Builder(getActivity()).create();
					resultDialog.setTitle("Sorry");
					resultDialog.setMessage(statusMessage);
					resultDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DismissDialogListener16(this));
					resultDialog.show();
				}
			} catch (Exception e) {

			}
		}
	}
}
