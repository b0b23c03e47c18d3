/*
 * Fragment listing a user's school payment accounts and letting one be removed. The rows come from
 * a static list, shared by all instances, that a SchoolListAdapter renders using a US-grouped
 * number format. Tapping REMOVE in the options dialog opens a confirmation dialog, and DELETE
 * there starts DeleteAccountTask. That task calls ApiClient.requestSchoolStatus off the UI thread,
 * then removes the row on result 1 or shows an alert otherwise. Views are found in onCreateView
 * and typefaces loaded in onCreate, both before onActivityCreated wires them together. A static
 * dataChanged flag lets onResume refresh the list after outside changes.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class SchoolAccountsFragment2 extends Fragment {


    public ListView listView;

    public SchoolListAdapter adapter;
    public RelativeLayout searchResultsLayout;

    public Typeface fontLight;

    public MyApplication app;
    public SharedPreferences prefs;

    /**
     * Static, so the list outlives any one fragment instance and is the adapter's backing data;
     * removing an element here changes what the list shows after notifyDataSetChanged.
     */
    public static ArrayList<PaymentDetails> schools = new ArrayList<>();

    public DecimalFormat decimalFormat;


    public TextView noResultsText;

    public Typeface fontMedium;
    public Typeface fontRegular;

    public RelativeLayout searchTextHolder;
    public EditText searchEditText;
    public ImageView cancelImage;
    public ImageView searchIcon;


    /**
     * Checked and reset in onResume; when true, the adapter is refreshed once.
     */
    public static boolean dataChanged = false;

    /**
     * Holds the options dialog and is reused for the failure alert in DeleteAccountTask, so it
     * always refers to the latest of the two.
     */
    public AlertDialog optionsDialog;
    public AlertDialog confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.user_school_accounts_fragment, container, false);
        listView = (ListView) v.findViewById(android.R.id.list);

        ListView listViewSearchedSchools = (ListView) v.findViewById(R.id.list_searched_schools);

        searchEditText = (EditText) v.findViewById(R.id.filter_search_text);
        searchTextHolder = (RelativeLayout) v.findViewById(R.id.filter_search_text_holder);
        cancelImage = (ImageView) v.findViewById(R.id.cancel_image);
        searchIcon = (ImageView) v.findViewById(R.id.search_icon);


        ProgressBar filterProgress = (ProgressBar) v.findViewById(R.id.search_progress);
        noResultsText = (TextView) v.findViewById(R.id.no_searched_results);

        searchResultsLayout = (RelativeLayout) v.findViewById(R.id.search_results_layout);




        return v;


    }

    /**
     * Typefaces are loaded here because onCreate runs before onActivityCreated, which, like the
     * dialogs, applies fontRegular, fontMedium and fontLight.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int targetWidth = getResources().getInteger(
                R.integer.down_sample_image_width_news_slider);
        fontLight = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");
        fontMedium = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
        fontRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Regular.ttf");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only filled when still null; onActivityCreated(Bundle) also assigns app.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        // The flag is cleared before refreshing, so a second onResume without new changes skips
        // the refresh; adapter is already set because onActivityCreated runs before onResume.
        if (dataChanged) {
            dataChanged = false;
            adapter.notifyDataSetChanged();
            // An empty refreshed list hides the ListView instead of showing an empty area.
            if (schools.isEmpty()) {
                listView.setVisibility(View.GONE);
            }
        }
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                Context.MODE_PRIVATE);

        prefs.edit();



        // US locale with ',' forced as grouping separator, so the adapter shows an amount such as
        // 1234567 as 1,234,567 whatever the device locale.
        decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        decimalFormat.setDecimalFormatSymbols(symbols);
        noResultsText.setTypeface(fontRegular);

        searchEditText.setHint("SEARCH FOR A SCHOOL");
        // The search bar starts hidden; the text watcher and cancel handler below are attached
        // even so.
        searchTextHolder.setVisibility(View.GONE);
        app = ((MyApplication) getActivity().getApplication());

        // The adapter receives the static schools list and the fragment, so removals in
        // DeleteAccountTask appear after notifyDataSetChanged.
        adapter = new SchoolListAdapter(this, app,
                schools, decimalFormat);
        listView.setAdapter(adapter);

        // Each edit to the search text calls filterSchools from onTextChanged.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String filterText = searchEditText.getText().toString();
                filterSchools();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Cancel resets search: clears the text, hides results, swaps the cancel icon back to the
        // search icon, and closes the keyboard.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchResultsLayout.setVisibility(View.GONE);
                cancelImage.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The focused view supplies the window token that hideSoftInputFromWindow needs,
                // so the keyboard step runs only when some view has focus.
                if (getActivity().getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
                    getActivity().getCurrentFocus().clearFocus();
                }
                filterSchools();
            }
        });

    }

    public final void filterSchools(){

    }


    /**
     * Builds and shows a centred options dialog for one account, with the first option relabelled
     * REMOVE and the other two options and their separators hidden. Choosing REMOVE closes this
     * dialog and opens the confirmation from confirmDelete.
     */
    public void showAccountOptions(final PaymentDetails account) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_biller_account_options, null);

        LinearLayout optionOneLayout = (LinearLayout) dialogView.findViewById(R.id.holder_option_1);
        LinearLayout optionTwoLayout = (LinearLayout) dialogView.findViewById(R.id.holder_option_2);
        LinearLayout optionThreeLayout = (LinearLayout) dialogView.findViewById(R.id.holder_option_3);

        TextView optionOne = (TextView) dialogView.findViewById(R.id.title_option_1);
        TextView optionTwo = (TextView) dialogView.findViewById(R.id.title_option_2);
        TextView optionThree = (TextView) dialogView.findViewById(R.id.title_option_3);

        TextView optionTwoSeparator = (TextView) dialogView.findViewById(R.id.separator_2);
        TextView optionThreeSeparator = (TextView) dialogView.findViewById(R.id.separator_3);

        optionOne.setTypeface(fontMedium);
        optionTwo.setTypeface(fontMedium);
        optionThree.setTypeface(fontMedium);

        optionOne.setText("REMOVE");


        optionTwoLayout.setVisibility(View.GONE);
        optionThreeLayout.setVisibility(View.GONE);
        optionTwoSeparator.setVisibility(View.GONE);
        optionThreeSeparator.setVisibility(View.GONE);


        dialogBuilder.setView(dialogView);
        optionsDialog = dialogBuilder.create();
        Window window = optionsDialog.getWindow();


        WindowManager.LayoutParams wlp = optionsDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();
        // The listener is attached after show; it still works because the dialog's view exists
        // from inflation and taps are handled later on the UI thread.
        optionOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                confirmDelete(account);
            }

        });


    }


    /**
     * Shows a confirmation dialog naming the account; DELETE closes it and runs a new
     * DeleteAccountTask for that account.
     */
    public final void confirmDelete(final PaymentDetails account) {


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_confirmation,
                null);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView summary = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
        StringBuilder builder = UiHelper.newBuilder("Delete ");
        // For name "Alpha" and reference "123" the text is "Delete Alpha account 123?", then
        // rendered as HTML by toHtmlText.
        String result = builder.append(account.name).append(" account ").append(account.reference).append("?").toString();
        Spanned spanned = MyApplication.toHtmlText(result);
        summary.setText(spanned);

        title.setText("Please confirm");
        actionOk.setText("DELETE");
        // The cancel action is hidden, so the dialog is closed by back or an outside touch, both
        // enabled below, or by DELETE.
        actionCancel.setVisibility(View.GONE);
        title.setTypeface(fontMedium);
        summary.setTypeface(fontLight);
        actionOk.setTypeface(fontMedium);
        actionCancel.setTypeface(fontMedium);
        actionCancel.setText("CANCEL");
        // UiHelper builds the dialog from the builder and view, with summary line spacing set to 0
        // extra and 1.3 multiplier.
        confirmDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.3f, alertDialog, dialogView);
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // A fresh task per tap, since an AsyncTask instance can be executed only once.
                new DeleteAccountTask(account).execute();
            }

        });
        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }

        });
        confirmDialog.show();
    }


    /**
     * Background removal of one account. The result code, message and title are written in
     * doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread after the
     * background step.
     */
    public class DeleteAccountTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Reference to the enclosing fragment whose list, adapter and dialogs the task updates.
         */
        public final SchoolAccountsFragment2 fragment = SchoolAccountsFragment2.this;
        public PaymentDetails account;
        /**
         * Created when the task is constructed, so the fragment must be attached to an activity at
         * that moment.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public int resultCode;
        public String resultMessage;
        public String resultTitle;

        public DeleteAccountTask(PaymentDetails account){
            this.account = account;
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Deleting...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            try {
                // A returned code of 1 means success; any other value is reported as a failure.
                resultCode = ApiClient.requestSchoolStatus(
                        getActivity(), app, account.reference);


                if (resultCode == 1) {

                    resultMessage = "Deleted successfully";
                    resultTitle = "Success";
                } else {

                    resultMessage = "Sorry, we experienced an error while proessing your request";
                    resultTitle = "Failure";

                }

            } catch (Exception e) {
                // A thrown exception is stored as code 4, and the message changes to an internet
                // hint when AppUtils reports no network.
                resultCode = 4;
                resultMessage = "Sorry, we experienced an error while processing your request";
                resultTitle = "Failure";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    resultMessage = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {

            try {
                // The progress dialog is closed first on both paths.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (resultCode == 1) {

                    Toast.makeText(
                            getActivity(), resultMessage, Toast.LENGTH_LONG)
                            .show();

                    // ArrayList.remove(Object) removes the first element equal to the account, and
                    // the adapter then redraws from the shared list.
                    schools.remove(account);
                    adapter.notifyDataSetChanged();



                } else {

                    // Failure reuses optionsDialog for a plain alert whose OK button is handled by
                    // DismissNegativeListener with this task.
                    optionsDialog = new AlertDialog.Builder(getActivity()).create();
                    optionsDialog.setTitle(resultTitle);
                    optionsDialog.setMessage(resultMessage);
                    optionsDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DismissNegativeListener(this));
                    optionsDialog.show();

                }
            } catch (Exception ignored) {
            }

        }


    }


}
