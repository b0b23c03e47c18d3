/*
 * Collects a name, phone number, ID number and email for opening an account and submits them to
 * ApiClient.registerInvestmentCustomer on a background thread. Views are bound in onCreateView and
 * wired in onActivityCreated, which also opens the shared preferences; the click handler,
 * RegisterTask and savePersonalDetails all rely on the editor created there. A click copies the
 * four inputs into static fields, rejects the form if any is empty, and otherwise runs
 * RegisterTask. RegisterTask shows progress, calls the API, stores the email and ID on success and
 * reports the result in an alert dialog. launchHomeActivity separately marks the welcome screen as
 * shown and starts HomeActivity.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;
import app.log.UiHelper;

public class OpenAccountFragment2 extends Fragment {


    public EditText emailInput, nameInput, phoneInput, idInput;
    /**
     * Static, so the values outlive this fragment instance; onActivityCreated(Bundle) puts them back into the
     * inputs, and RegisterTask and savePersonalDetails read these fields rather than the views.
     */
    public static String phoneNumber = "", email = "", idNumber = "", fullName = "";

    public Typeface typeface;
    public RelativeLayout submitButton;
    public TextView nameLine, phoneLine, idLine, emailLine, submitLabel;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AlertDialog dialog;

    public OpenAccountFragment2() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Light face is the one applied to the four inputs and the submit label in
        // onActivityCreated.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.open_account, container, false);

        nameInput = (EditText) view.findViewById(R.id.name);
        phoneInput = (EditText) view.findViewById(R.id.phone_number);
        idInput = (EditText) view.findViewById(R.id.id_number);
        emailInput = (EditText) view.findViewById(R.id.email);
        submitButton = (RelativeLayout) view.findViewById(R.id.link_submit);
        submitLabel = (TextView) view.findViewById(R.id.link_submit_label);

        nameLine = (TextView) view.findViewById(R.id.name_line);
        idLine = (TextView) view.findViewById(R.id.id_number_line);
        phoneLine = (TextView) view.findViewById(R.id.phone_number_line);
        emailLine = (TextView) view.findViewById(R.id.email_line);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This private preferences file is written by WelcomeScreenTask and savePersonalDetails,
        // both through the editor created on the next line.
        preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();


        nameInput.setTypeface(typeface);
        idInput.setTypeface(typeface);
        phoneInput.setTypeface(typeface);
        emailInput.setTypeface(typeface);
        submitLabel.setTypeface(typeface);

        // Refills the inputs from the static copies, so values typed before the fragment was
        // recreated reappear; on first use they are empty strings.
        nameInput.setText(fullName);
        phoneInput.setText(phoneNumber);
        emailInput.setText(email);
        idInput.setText(idNumber);

        emailInput.setVisibility(View.VISIBLE);
        emailLine.setVisibility(View.VISIBLE);

        nameInput.addTextChangedListener(new ResetErrorWatcher(this));
        idInput.addTextChangedListener(new ClearErrorWatcher2(this));
        phoneInput.addTextChangedListener(new ClearErrorWatcher3(this));
        emailInput.addTextChangedListener(new ResetBackgroundWatcher(this));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statics are overwritten before validation, so even a rejected, partly empty
                // form is restored by the next onActivityCreated.
                fullName = nameInput.getText().toString();
                phoneNumber = phoneInput.getText().toString();
                idNumber = idInput.getText().toString();
                email = emailInput.getText().toString();

                // Only exactly empty strings are rejected; input made only of spaces passes this
                // check.
                if (fullName.equals("") || phoneNumber.equals("") || idNumber.equals("") || email.equals("")) {
                    Toast.makeText(getActivity(), "Please enter all the fields", Toast.LENGTH_LONG).show();
                } else {
                    new RegisterTask().execute();
                }
            }
        });
        // Keeps the soft keyboard hidden when this screen's window gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Starts the welcome-flag write on a background task, then opens HomeActivity without waiting
     * for it, so the write and the activity start can finish in either order.
     */
    public final void launchHomeActivity() {

        // From Honeycomb on, execute() runs tasks one at a time on a serial executor; the thread
        // pool lets this task run alongside others instead of queueing behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new WelcomeScreenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new WelcomeScreenTask().execute();
        }

        Intent intent = new Intent(getActivity(), HomeActivity.class);
        int version = Build.VERSION.SDK_INT;

        // API level 11 and above, where FLAG_ACTIVITY_CLEAR_TASK exists; with NEW_TASK it makes
        // HomeActivity the root of a fresh task, so Back does not return here.
        if (version > 10) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivity(intent);
    }

    public class WelcomeScreenTask extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... params) {
            // Writes through the fragment's shared editor; commit writes to disk synchronously,
            // and running it here keeps that work off the main thread.
            preferencesEditor.putBoolean("PS_WELCOME_SCREEN_SHOWN", true);
            preferencesEditor.commit();
            return null;
        }
    }

    public class RegisterTask extends AsyncTask<String, String, Boolean> {
        public final OpenAccountFragment2 fragment = OpenAccountFragment2.this, outer = OpenAccountFragment2.this;
        public int statusCode;
        public String statusMessage;
        /**
         * Built when the task object is constructed, so it uses the activity attached at the
         * moment of the click.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {

            try {
                // Sends the static copies filled by the click handler instead of reading the views
                // from this background thread.
                JSONObject responseObject = ApiClient.registerInvestmentCustomer(getActivity(),
                        AppConstants.optionOne, phoneNumber, fullName, email, idNumber, "");

                // getInt and getString throw JSONException when a key is missing, which sends
                // control to the catch below.
                statusCode = responseObject.getInt("STATUS");
                statusMessage = responseObject.getString("STATUS_MESSAGE");

                // A status of 1 is the only one treated as success, here and in onPostExecute; the
                // email and ID are saved while still on the background thread.
                if (statusCode == 1) {
                    savePersonalDetails(OpenAccountFragment2.this);
                }

            } catch (IOException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                // Any value other than 1 makes onPostExecute take the Sorry branch with this
                // message.
                statusCode = 4;
                statusMessage = "We experienced a problem while registering";
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                statusCode = 4;
                statusMessage = "We experienced a problem while registering";
            }


            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the main thread and dismisses the progress dialog before the result dialog
            // is shown.
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (statusCode == 1) {
                    // The dialog is kept in the fragment's field, and this task is handed to the
                    // button listener.
                    dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.setTitle("Success");
                    dialog.setMessage(statusMessage);

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DismissAndRefreshListener3(this));

                    dialog.show();
                } else {
                    dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.setTitle("Sorry");
                    dialog.setMessage(statusMessage);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DismissDialogListener17(this));

                    dialog.show();

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes the fragment explicitly because the method is static. It stores only the email and ID
     * number, taken from the static fields, and commit writes synchronously, which fits its call
     * from doInBackground.
     */
    public static void savePersonalDetails(OpenAccountFragment2 openAccountFragment) {
        openAccountFragment.preferencesEditor.putString("PS_USER_EMAIL_ADDRESS", email);
        openAccountFragment.preferencesEditor.putString("PS_USER_ID_NUMBER", idNumber);
        openAccountFragment.preferencesEditor.commit();
    }
}
