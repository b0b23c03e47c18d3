/*
 * Shows a loan request form whose name, email and phone fields are prefilled from the app session,
 * lets the user pick a loan type from a dialog list, and on submit validates the inputs and sends
 * them with an AsyncTask. Views are looked up in onCreateView, then onActivityCreated wires fonts,
 * prefills, text watchers and click listeners. Static fields carry values across instances:
 * onActivityCreated reads prefilledAmount and prefilledDuration, and a row click in the loan type
 * dialog sets selectedLoanTypeId. On a response with status 1, RegisterTask saves the entered
 * details to shared preferences and the session before a result dialog is shown.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.fragment.app.Fragment;
import app.log.UiHelper;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.RequestLoanActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestLoanFragment extends Fragment {

    /**
     * showLoanTypeDialog passes this same list to LoanTypeAdapter, so the dialog lists whatever
     * entries it holds when it is opened.
     */
    public ArrayList<ListItem2> loanTypes = new ArrayList<ListItem2>();
    public LinearLayout loanTypeHolder;
    public TextView loanTypeSummary;
    /**
     * Static, so the last chosen type outlives this fragment instance. It is set only by a row
     * click in the loan type dialog.
     */
    public static long selectedLoanTypeId;

    public MyApplication app;
    public SharedPreferences prefs;
    /**
     * Created once in onActivityCreated. saveUserDetails puts values into it and commits them.
     */
    public SharedPreferences.Editor prefsEditor;


    public EditText amountInput;
    public EditText durationInput;
    public TextView submitLabel;
    public LinearLayout submitButton;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText emailInput;

    /**
     * Holds whichever Success or Sorry dialog onPostExecute built last.
     */
    public AlertDialog resultDialog;

    /**
     * Name, phone and email are copied from the inputs after every text change and again on
     * submit. RegisterTask reads them from its background thread.
     */
    public String name;
    public String phone;
    public String email;

    /**
     * Overwritten in doInBackground with RequestLoanActivity.requestCode just before the request
     * is sent.
     */
    public String requestCode = "";
    /**
     * Built on submit from the formatted amount and duration, for example "a loan of 250,000 over
     * 12 months".
     */
    public String pendingNote = "";

    public Typeface lightTypeface;
    public Typeface regularTypeface;


    /**
     * Applied once in onActivityCreated(Bundle) and then cleared, so a later instance starts with an empty amount.
     * It must hold a plain number such as "250000", since Double.parseDouble rejects grouping
     * commas.
     */
    public static String prefilledAmount = "";
    /**
     * Copied into durationInput on every onActivityCreated. Unlike prefilledAmount, it is not
     * cleared afterwards.
     */
    public static String prefilledDuration = "";


    /**
     * A Locale.US number format with comma grouping, built in onActivityCreated. It formats the
     * prefilled amount and both numbers in pendingNote.
     */
    public DecimalFormat amountFormat;


    /**
     * Replaced each time showLoanTypeDialog runs. A row click in the dialog dismisses it.
     */
    public AlertDialog loanTypeDialog;


    public RequestLoanFragment() {

    }


    /**
     * Starts HomeActivity from the host activity, passing a null options bundle.
     */
    public final void openHome(){
        Intent sendIntent = new Intent(getActivity(), HomeActivity.class);
        startActivity(sendIntent, null);
        return;
    }


    @Override
    @SuppressWarnings("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        int screenSize = resources.getInteger(R.integer.down_sample_image_width_news_slider);


        // Loaded in onCreate so they exist before onActivityCreated applies them. The fragment
        // must already be attached, since getActivity() supplies the assets.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        //custom font

    }


    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated also sets app, so this only fills it if it is still null.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
    }


    /**
     * Only inflates and looks up views. onActivityCreated(Bundle) uses every one of these fields without a null
     * check, so each id must exist in request_loan_fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.request_loan_fragment, container, false);

        nameInput = (EditText) rootView.findViewById(R.id.name);
        phoneInput = (EditText) rootView.findViewById(R.id.phone_number);
        emailInput = (EditText) rootView.findViewById(R.id.email);
        amountInput = (EditText) rootView.findViewById(R.id.amount);
        durationInput = (EditText) rootView.findViewById(R.id.duration);
        loanTypeSummary = (TextView) rootView.findViewById(R.id.loan_type_summary);

        submitButton = (LinearLayout) rootView.findViewById(R.id.link_submit);
        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);

        // These look up the same ids as above and so return the same two views.
        amountInput = (EditText) rootView.findViewById(R.id.amount);
        durationInput = (EditText) rootView.findViewById(R.id.duration);


        TextView nameLine = (TextView) rootView.findViewById(R.id.name_line);
        TextView idNumberLine = (TextView) rootView.findViewById(R.id.id_number_line);
        TextView phoneNumberLine = (TextView) rootView.findViewById(R.id.phone_number_line);
        TextView emailLine = (TextView) rootView.findViewById(R.id.email_line);

        TextView amountLine = (TextView) rootView.findViewById(R.id.amount_line);
        TextView durationLine = (TextView) rootView.findViewById(R.id.duration_line);


        // Tapping this holder opens the loan type dialog; see onActivityCreated.
        loanTypeHolder = (LinearLayout) rootView.findViewById(R.id.loan_type_holder);

        return rootView;
    }


    /**
     * Holds the views of one loan type row
     *
     */
    public class LoanTypeViewHolder {
        public TextView titleView;
        public TextView rateView;
    }

    /**
     * A simple list item adapter implementation
     *
     */
    public class LoanTypeAdapter extends BaseAdapter {
        public Context context;
        public List<ListItem2> items = new ArrayList<ListItem2>();

        public LoanTypeAdapter(Context context, List<ListItem2> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View v = view;
            LoanTypeViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(context);

            // The item is read before the recycling check so the click listener below can capture
            // it.
            final ListItem2 item = items.get(i);

            // Inflates and caches the two text views only for a new row. Recycled rows get their
            // holder back from the tag.
            if (v == null) {
                v = inflater.inflate(R.layout.loan_type_layout, viewGroup, false);
                holder = new LoanTypeViewHolder();
                holder.titleView = (TextView) v.findViewById(R.id.loan_type);
                holder.rateView = (TextView) v.findViewById(R.id.loan_type_rate);


                v.setTag(holder);
            } else {
                holder = (LoanTypeViewHolder) v.getTag();
            }

            // Uses the enclosing fragment's lightTypeface, loaded in onCreate.
            holder.titleView.setTypeface(lightTypeface);
            holder.rateView.setTypeface(lightTypeface);

            holder.titleView.setText(item.text);
            // The rate is shown as the amount plus a percent sign, so 12 gives "12%". The next
            // line hides this view, so only the title is visible.
            holder.rateView.setText(item.amount+"%");

            holder.rateView.setVisibility(View.GONE);


            v.setTag(holder);
            // The listener is set again on every bind so it always captures this row's current
            // item, even when the view is recycled.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss runs first, so if loanTypeDialog were null the exception would be
                    // swallowed and the selection and summary would stay unchanged.
                    try {

                        //Dismiss dialog after choosing a sinlge item
                        loanTypeDialog.dismiss();
                        //Take back the chosen option
                        selectedLoanTypeId = item.id;
                        loanTypeSummary.setText(item.text);
                    } catch (Exception e) {
                    }

                }
            });
            return v;

        }
    }

    /**
     * Refreshes the name, phone and email fields from the inputs. It is called from the text
     * watchers on each edit.
     */
    public void updateFieldsFromInputs() {
        //read form values
        String amount = amountInput.getText().toString();
        String duration = durationInput.getText().toString();
        name = nameInput.getText().toString();
        phone = phoneInput.getText().toString();

        email = emailInput.getText().toString();

        if (name.equals("") || phone.equals("") || email.equals("") || amount.equals("") || duration.equals("")) {
        } else {
        }
    }

    /**
     * Only afterTextChanged does anything, calling updateFieldsFromInputs once the edit has been
     * applied.
     */
    public final void attachTextWatcher(EditText target) {
        target.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateFieldsFromInputs();
            }
        });
    }



    /**
     * Takes the fragment as its parameter and builds a Holo light dialog: a header row above a
     * list of loanTypes rows.
     */
    public static void showLoanTypeDialog(RequestLoanFragment activity){

        Resources resources = activity.getResources();
        int screenSize = resources.getInteger(R.integer.down_sample_headline_image_width);
        LoanTypeAdapter adapter = activity.new LoanTypeAdapter(activity.getActivity(),
                activity.loanTypes);

        int sdk = android.os.Build.VERSION.SDK_INT;


        ContextThemeWrapper cw = new ContextThemeWrapper(activity.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        // The dialog body comes from select_user_account, and its list_profile ListView shows the
        // loan types.
        final View dialogView = activity.getActivity().getLayoutInflater().inflate(R.layout.select_user_account, null);
        final ListView lv = (ListView) dialogView.findViewById(R.id.list_profile);


        LayoutInflater layoutInflater = (LayoutInflater) activity.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.loan_type_dialog_header,
                null, false);

        TextView loanTypeLabel = (TextView) view.findViewById(R.id.loan_type_header);
        TextView loanRateLabel = (TextView) view.findViewById(R.id.loan_type_rate_header);

        loanTypeLabel.setTypeface(activity.regularTypeface);
        loanRateLabel.setTypeface(activity.regularTypeface);

        // The rate column header is hidden, matching the hidden rate view in each row.
        loanRateLabel.setVisibility(View.GONE);

        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView after an adapter is set. Rows handle clicks themselves, so the header's
        // shift of list positions does not affect selection.
        lv.addHeaderView(view);

        lv.setAdapter(adapter);

        builder.setView(dialogView);

        // Stored on the fragment so each row's click listener can dismiss it.
        activity.loanTypeDialog = builder.create();


        // Centres the dialog and clears the background dim.
        Window window = activity.loanTypeDialog.getWindow();
        WindowManager.LayoutParams wlp = activity.loanTypeDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Back or a tap outside closes the dialog without changing the selection.
        activity.loanTypeDialog.setCancelable(true);
        activity.loanTypeDialog.setCanceledOnTouchOutside(true);

        activity.loanTypeDialog.show();

    }


    // Save the entered email and name to the preferences and the user profile
    public static void saveUserDetails(RequestLoanFragment reg) {

        //Save email
        if (!reg.email.equals("")) {
            // The email is saved only when non-empty. It is also stored in the session field
            // balance, which onActivityCreated puts back into emailInput next time.
            reg.prefsEditor.putString("PS_USER_EMAIL_ADDRESS", reg.email);
            reg.app.getSession().balance = reg.email;
        }

        //Save name ONLY if the user is anonymous
        //Update the memory object ONLY if the user is anonymous


        if (!reg.app.getSession().isFiltered) {
            // Runs only when session.isFiltered is false. The submit button starts RegisterTask
            // only when it is true, so on that path the name is saved only if the flag changes
            // while the request is in flight.
            if (!reg.name.equals("")) {
                //Save the USERNAME so that we do not have to mention it and memory copy
                reg.prefsEditor.putString("PS_USER_NAME", reg.name);
                reg.app.getSession().setDisplayName(reg.name);
            }
        }

        // commit writes synchronously. Here it runs inside doInBackground, off the main thread.
        reg.prefsEditor.commit();

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here because the session reads below run before onResume.
        app = (MyApplication) getActivity().getApplication();

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // One editor is kept for the fragment's life and reused by saveUserDetails.
        prefsEditor = prefs.edit();

        //Update fonts
        nameInput.setTypeface(lightTypeface);
        emailInput.setTypeface(lightTypeface);
        amountInput.setTypeface(lightTypeface);
        durationInput.setTypeface(lightTypeface);
        phoneInput.setTypeface(lightTypeface);
        submitLabel.setTypeface(lightTypeface);


       // A display name of "Me" is not copied into the form. The session's displayName must be
       // non-null.
       if(!app.getSession().displayName.equals("Me")) {
           nameInput.setText(app.getSession().displayName);
       }

        // The email prefill comes from the session field balance, which saveUserDetails sets.
        emailInput.setText(app.getSession().balance);
        phoneInput.setText(app.getSession().phoneNumber);

        // The summary shows this placeholder until a row in the loan type dialog sets it to that
        // type's text.
        loanTypeSummary.setText("Select Loan");
        durationInput.setText(prefilledDuration);

        // getInstance(Locale.US) is cast to DecimalFormat, and its grouping separator is set to a
        // comma, so 250000 formats as "250,000".
        amountFormat = (DecimalFormat)NumberFormat.getInstance ( Locale.US);
        DecimalFormatSymbols c = amountFormat.getDecimalFormatSymbols();
        c.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(c);

        if (!prefilledAmount.equals("")) {
            // For example, "250000" is parsed to 250000.0 and shown as "250,000".
            amountInput.setText(amountFormat.format(Double.parseDouble(prefilledAmount)));
            prefilledAmount = "";
        }


        // The watchers are attached after the prefills, so those setText calls do not trigger
        // updateFieldsFromInputs.
        attachTextWatcher(durationInput);
        attachTextWatcher(amountInput);

        attachTextWatcher(nameInput);
        attachTextWatcher(phoneInput);
        attachTextWatcher(emailInput);

        // Added to amountInput after the plain watcher and given this fragment.
        amountInput.addTextChangedListener(new ThousandsSeparatorWatcher4(this));


        /***
         * When the submit button is clicked.
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submitting requires session.isFiltered. Otherwise AppUtils.showActivateDialog is
                // shown and nothing is sent.
                if(app.getSession().isFiltered) {

                    String amount = amountInput.getText().toString();
                    String duration = durationInput.getText().toString();

                    String formattedAmount = amount.toString();
                    // Grouping separators are stripped so Double.parseDouble accepts the text, for
                    // example "250,000" becomes "250000".
                    formattedAmount = UiHelper.replaceGroupingSeparator(amountFormat, formattedAmount,"");


                    // The checks run in order: amount, duration, name, name format, phone, email.
                    // The first failure shows a toast and stops the submit.
                    if (formattedAmount.equals("")) {
                        Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();

                    } else if (duration.equals("")) {
                        Toast.makeText(getActivity(), "Please enter the duration in months", Toast.LENGTH_LONG).show();
                    } else {

                        name = nameInput.getText().toString();
                        phone = phoneInput.getText().toString();
                        email = emailInput.getText().toString();


                        /* Form Validation */
                        if (name.equals("")) {
                            Toast.makeText(getActivity(), "Please enter your name", Toast.LENGTH_LONG).show();
                        }else if (!AppUtils.validate_name_with_apostrophe(name)) {
                            Toast.makeText(getActivity(), "Please enter a valid name", Toast.LENGTH_LONG).show();
                        }else if (phone.equals("")) {
                            Toast.makeText(getActivity(), "Please enter either your mobile number", Toast.LENGTH_LONG).show();
                        }else if (!email.equals("") && !AppUtils.isValidEmail(email)) {
                            Toast.makeText(getActivity(), "Please enter a valid email address", Toast.LENGTH_LONG).show();
                        }else {

                            // For amount "250,000" and duration "12", the values parse to 250000.0
                            // and 12.0, and pendingNote becomes "a loan of 250,000 over 12
                            // months".
                            double mAmount = Double.parseDouble(formattedAmount);
                            double mDuration = Double.parseDouble(duration);
                            pendingNote = "a loan of " + amountFormat.format(mAmount) + " over " + amountFormat.format(mDuration) + " months";

                            // A new task is created for each submit, because an AsyncTask instance
                            // can execute only once.
                            RegisterTask regTask = new RegisterTask();
                            regTask.execute();

                        }
                    }

                }else{
                    AppUtils.showActivateDialog(getActivity());
                }
            }
        });


        loanTypeHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap rebuilds the adapter and dialog from the current loanTypes.
                showLoanTypeDialog(RequestLoanFragment.this);
            }
        });


    }






    // Sends the loan request
    public class RegisterTask extends AsyncTask<String, Void, Boolean> {
        public final RequestLoanFragment outer = RequestLoanFragment.this, requestLoanFragment = RequestLoanFragment.this;


        /**
         * Created when the task is constructed on the main thread, using the activity attached at
         * that moment.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /**
         * Starts at 0 and is set from the response's STATUS, or to 4 on an IO or JSON failure.
         * onPostExecute shows Success only for 1.
         */
        public int status = 0;
        public String statusMessage;


        @Override
        public void onPreExecute() {
            //show progress dialog
            progressDialog.setMessage("Registering...");
            // onPreExecute runs on the main thread before doInBackground, so the progress dialog
            // is up while the request runs.
            progressDialog.show();

        }

        @Override
        public Boolean doInBackground(String... params) {

            boolean registered = false;

            try {

                // Each field is read once into a local on the background thread. Edits made after
                // this point do not reach the request, and requestCode is taken from
                // RequestLoanActivity.requestCode at send time.
                requestCode = RequestLoanActivity.requestCode;
                // AppConstants.optionTwo is passed as the source argument of the request.
                int localSource = AppConstants.optionTwo;
                String localPhone = phone;
                String localName = name;
                String localEmail = email;
                String localRequestCode = requestCode;
                String localNote = pendingNote;


                // The request blocks this background thread. The response must contain an int
                // STATUS and a string STATUS_MESSAGE, or a JSONException takes the failure path.
                JSONObject requestResult = ApiClient.registerInvestmentCustomer(getActivity(), localSource, localPhone, localName, localEmail,
                        localRequestCode, localNote);


                status = requestResult.getInt("STATUS");
                statusMessage = requestResult.getString("STATUS_MESSAGE");


                // Only status 1 saves the user details and marks the result true.
                if (status == 1) {
                    //Save user details
                    saveUserDetails(RequestLoanFragment.this);
                    registered = true;

                }



            } catch (IOException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                // IO and JSON failures both end up as status 4 with a generic message, which
                // onPostExecute shows in a Sorry dialog.
                status = 4;
                statusMessage = "We experienced a problem while registering";
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                status = 4;
                statusMessage = "We experienced a problem while registering";

            }
            // onPostExecute chooses its dialog from status, not from this returned flag.
            return registered;
        }


        @Override
        public void onPostExecute(Boolean result) {
            // Any exception while dismissing or building dialogs is caught and ignored, so in that
            // case no result dialog appears.
            try {

                // Dismisses only if the dialog is still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Status 1 shows a Success dialog whose OK button uses DialogConfirmListener with
                // this task. Any other status shows Sorry with DialogDismissListener8.
                if (status == 1) {


                    AlertDialog.Builder info = new AlertDialog.Builder(getActivity());

                    resultDialog = info.create();
                    resultDialog.setTitle("Success");
                    // The message is the server's STATUS_MESSAGE, passed through unchanged.
                    resultDialog.setMessage(statusMessage);

                    resultDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogConfirmListener(this));

                    resultDialog.show();


                } else {
                    //Show error message in dialog
                    AlertDialog.Builder info = new AlertDialog.Builder(getActivity());

                    resultDialog = info.create();
                    resultDialog.setTitle("Sorry");
                    // Shows either the server's STATUS_MESSAGE or the generic failure text set in
                    // doInBackground.
                    resultDialog.setMessage(statusMessage);

                    resultDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogDismissListener8(this));

                    resultDialog.show();

                }


            } catch (Exception e) {

            }
        }
    }
}
