/*
 * Shows a sign-in or sign-up form chosen by the FRAGMENTPOSITION argument. onCreate reads the
 * position, onCreateView inflates the layout and looks up the fields, and onActivityCreated
 * applies the light typeface and picks the form. The email row and the "SIGN UP" title appear for
 * any position other than 0, while 0 hides the email row and shows "SIGN IN". The ready flag
 * becomes true once that setup has run.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ke.co.hfgroup.android.R;
import androidx.fragment.app.Fragment;

public class ActivationFragment2 extends Fragment implements
		View.OnClickListener {

	/**
	 * View references looked up in onCreateView; they stay null until it has run.
	 */
	public EditText countryField, dialCodeField, phoneField,emailField;
	public RelativeLayout emailLayout;
	public LinearLayout signInLayout;
	public TextView titleView;
	public Typeface lightTypeface;
	/**
	 * Set to true at the end of onActivityCreated and never reset to false in this class.
	 */
	public boolean ready = false;
	public int fragmentPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.hf_activation_layout_two, container, false);
		countryField = (EditText) rootView.findViewById(R.id.country);
		dialCodeField = (EditText) rootView.findViewById(R.id.dialcode);
		phoneField = (EditText) rootView.findViewById(R.id.phone);
		emailField = (EditText) rootView.findViewById(R.id.email);
		emailLayout = (RelativeLayout) rootView.findViewById(R.id.relemail);
		signInLayout = (LinearLayout) rootView.findViewById(R.id.signin);

		titleView = (TextView) rootView.findViewById(R.id.txt2);

		return rootView;
	}


	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must be read before onActivityCreated runs, because that method picks the layout from
		// fragmentPosition.
		fragmentPosition = getArguments().getInt("FRAGMENTPOSITION");
	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
			case R.id.signin:
				// Sign-in clicks are not handled here
				break;

			default:
				break;
		}

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		// Loaded but not used by this screen
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

		// Needs the fields set by onCreateView; a view that was not found leaves a null
		// field and these calls throw.
		countryField.setTypeface(lightTypeface);
		dialCodeField.setTypeface(lightTypeface);
		phoneField.setTypeface(lightTypeface);
		emailField.setTypeface(lightTypeface);
		titleView.setTypeface(lightTypeface);
		ready = true;
		// These lines first set the sign-in state; the branch below repeats or overrides it, so
		// the final state depends only on fragmentPosition.
		emailLayout.setVisibility(View.GONE);
		titleView.setText("SIGN IN");
		signInLayout.setOnClickListener(this);
		// Position 0 keeps the sign-in form, and it is also what getInt returns when the key is
		// absent. Any other value, negative ones included, shows the email row and the sign-up
		// title.
		if(fragmentPosition==0){
			emailLayout.setVisibility(View.GONE);
			titleView.setText("SIGN IN");
			ready = true;
		}else{
			emailLayout.setVisibility(View.VISIBLE);
			titleView.setText("SIGN UP");
			ready = true;
		}


	}
}
