package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;

import ke.co.hfgroup.android.DestinationDetailsActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

/**
 * Calculator page. Type 0 (LOAN) gives the monthly instalment of an amortised loan, type 1
 * (DEPOSIT) the simple interest and maturity value of a deposit, from the amount, the yearly rate
 * and the period in months. The result follows every change of the amount and is recomputed on
 * CALCULATE or the keyboard's Done.
 */
public class AmountEntryFragment extends Fragment {

	/**
	 * Id of the property whose details opened the calculator; its price is the starting amount.
	 */
	public static String destinationId = "";

	public MyApplication app;
	public Typeface lightFont, regularFont;
	public int calculatorType;

	public TextView titleText, resultText, submitLabel;
	public EditText amountInput, rateInput, periodInput;
	public RelativeLayout submitButton;
	public DecimalFormat amountFormat = new DecimalFormat("#,###.##");

	public static AmountEntryFragment newInstance(int calculatorType) {
		AmountEntryFragment fragment = new AmountEntryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("CALCULATORTYPE", calculatorType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		calculatorType = getArguments() != null ? getArguments().getInt("CALCULATORTYPE", 0) : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.calculator_fragment, container, false);

		titleText = (TextView) rootView.findViewById(R.id.title);
		amountInput = (EditText) rootView.findViewById(R.id.amount);
		rateInput = (EditText) rootView.findViewById(R.id.rate);
		periodInput = (EditText) rootView.findViewById(R.id.period);
		resultText = (TextView) rootView.findViewById(R.id.result);
		submitButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);
		submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (MyApplication) getActivity().getApplication();

		titleText.setTypeface(regularFont);
		amountInput.setTypeface(lightFont);
		rateInput.setTypeface(lightFont);
		periodInput.setTypeface(lightFont);
		resultText.setTypeface(regularFont);
		submitLabel.setTypeface(regularFont);

		if (calculatorType == 1) {
			titleText.setText("DEPOSIT CALCULATOR");
			amountInput.setHint("DEPOSIT AMOUNT");
		} else {
			titleText.setText("LOAN CALCULATOR");
			amountInput.setHint("LOAN AMOUNT");
		}

		amountInput.addTextChangedListener(new AmountTextWatcher9(this));
		periodInput.setOnEditorActionListener(new EditorDoneActionListener(this));

		// Opened from a property or a destination, its price is the amount to finance.
		amountInput.setText(getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).getString("amount", ""));
		if (!destinationId.equals("") && DestinationDetailsActivity.destination != null
				&& String.valueOf(DestinationDetailsActivity.destination.id).equals(destinationId)) {
			amountInput.setText(amountFormat.format(DestinationDetailsActivity.destination.price));
		}

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calculate(AmountEntryFragment.this);
			}
		});
	}

	/**
	 * The number in the field, grouping separators removed; -1 when it is empty or not a number.
	 */
	public final double readNumber(EditText field) {
		String text = field.getText().toString().replace(
				String.valueOf(amountFormat.getDecimalFormatSymbols().getGroupingSeparator()), "")
				.replace(amountFormat.getDecimalFormatSymbols().getDecimalSeparator(), '.').trim();
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The result text for the current inputs, or null while one of them is missing.
	 */
	public final String computeResult() {
		double amount = readNumber(amountInput);
		double rate = readNumber(rateInput);
		double months = readNumber(periodInput);
		if (amount <= 0 || rate < 0 || months <= 0) {
			return null;
		}
		String currency = AppUtils.getCurrencyCode(app);
		if (calculatorType == 1) {
			double interest = amount * rate / 100 * months / 12;
			return "Interest earned: " + currency + " " + amountFormat.format(interest)
					+ "\nValue at maturity: " + currency + " " + amountFormat.format(amount + interest);
		}
		double monthlyRate = rate / 1200;
		double instalment;
		if (monthlyRate == 0) {
			instalment = amount / months;
		} else {
			// Annuity instalment: p * i * (1 + i)^n / ((1 + i)^n - 1)
			double growth = Math.pow(1 + monthlyRate, months);
			instalment = amount * monthlyRate * growth / (growth - 1);
		}
		return "Monthly instalment: " + currency + " " + amountFormat.format(instalment)
				+ "\nTotal repayment: " + currency + " " + amountFormat.format(instalment * months);
	}

	public static void refreshAmount(AmountEntryFragment fragment) {
		String result = fragment.computeResult();
		fragment.resultText.setText(result == null ? "" : result);
	}

	public static void calculate(AmountEntryFragment fragment) {
		String result = fragment.computeResult();
		if (result == null) {
			Toast.makeText(fragment.getActivity(), "Please enter the amount, rate and period", Toast.LENGTH_LONG).show();
			return;
		}
		fragment.resultText.setText(result);
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fragment.amountInput.getWindowToken(), 0);
	}
}
