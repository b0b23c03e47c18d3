/*
 * Shows a loan account's statement in a list and can also fetch the same statement as a PDF to
 * share. Both paths need an account value. startStatementFlow and onActivityCreated use the
 * session's saved value when there is one; otherwise they open the passcode screen with request
 * code 522, and onActivityResult resumes the pending work. StatementLoadTask fills the shared
 * statementItems list that the adapter displays. ShareStatementTask fetches PDF data, savePdf
 * writes it to the cache directory, and showShareDialog hands the file to shareFile. A failed
 * request ends in a dialog that either closes the host activity or restarts the share flow.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.codec.PdfByteConverter;
import app.log.UiHelper;
import app.net.AesCipher;

import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.RequestMobiloanActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

public class AccountStatementFragment extends Fragment   {

    /**
     * Backing list for the adapter. StatementLoadTask clears it before each load and refills it on
     * the main thread in onPostExecute, then calls notifyDataSetChanged.
     */
    public ArrayList<MarketRecord> statementItems = new ArrayList<>();
    public TransactionAdapter adapter;
    public View headerView;
    public MyApplication app;
    public SharedPreferences prefs;
    public ListView listView;
    public Typeface mediumFont, lightFont, buttonFont;
    public DecimalFormat amountFormat;
    public AlertDialog dialog;
    /**
     * Static, so the value outlives any single fragment instance. It is sent as an argument of
     * both server requests, and after a successful list load it is copied into the session's
     * savedPin.
     */
    public static String accountNumber = "";
    public LinearLayout moreBillersLayout;
    /**
     * Cache subdirectory that savePdf writes into; shareFile exposes files from it through
     * FileProvider.
     */
    public File statementDir;
    /**
     * Path of the last saved PDF, or empty when savePdf failed. The share dialog's OK button reads
     * it.
     */
    public String pdfPath = "";


    /**
     * Read from the host activity's "loan_product" intent extra in onCreateView and passed as the
     * last argument of every request.
     */
    public String loanProduct;

    /**
     * Tells onActivityResult which task to run after the passcode screen: true for the PDF share,
     * false for the list load. This class only ever sets it to true, in startStatementFlow.
     */
    public boolean sharePending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mediumFont and buttonFont load the same asset file. The dialog methods apply these faces
        // to titles, body text and buttons.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
        buttonFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Regular.ttf");

        // A builder with no detect or penalty calls yields an empty policy. setVmPolicy replaces
        // the process-wide VM policy with it, so no VM-level StrictMode checks are active
        // afterwards.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder()
                .build();
        StrictMode.setVmPolicy(policy);

    }

    @Override
    public void onResume() {
        super.onResume();
        // app is normally set in onActivityCreated; this covers a resume where it is still null.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
    }

    /**
     * Entry point for sharing the statement as a PDF; the retry dialog also runs it again. Without
     * storage permission it only requests that permission (request code 6) and stops. With
     * permission it either asks for the passcode or goes straight to the PDF request.
     */
    public void startStatementFlow(){
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // 0 is PackageManager.PERMISSION_GRANTED, so any other result means the permission is
        // missing.
        if (permissionCheck != 0) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 6);

        } else {

            try {

                String mvisaNumber = app.getSession().phoneNumber;
                // Set before either branch so that, if the passcode screen opens, onActivityResult
                // fetches the PDF rather than the list.
                sharePending = true;
                // An empty savedPin means no account value has been confirmed yet.
                // StatementLoadTask stores one after a successful load.
                if (app.getSession().savedPin.equals("")) {
                    openPasscode();
                } else{
                    accountNumber = app.getSession().savedPin;
                    fetchPdfStatement();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Non-cancelable notice, shown when the loan request link is tapped while the loan limit is
     * zero.
     */
    public final void showGrowLimitDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        final String mTitle = "GROW YOUR LIMIT";
        final String mMessage = "Dear customer, grow your bank deposit and pay your loan early to increase your limit.";
        alertDialog.setTitle(mTitle);
        alertDialog.setMessage(mMessage);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    public final void fetchStatement(){
        new StatementLoadTask().execute();
    }

    /**
     * Request code 522 is the only code onActivityResult acts on. The chosen account comes back
     * through app.getSelectedAccount().
     */
    public final void openPasscode() {
        Intent intent = new Intent(getActivity(), PasscodeActivity.class);
        startActivityForResult(intent, 522, null);
        getActivity().overridePendingTransition(R.anim.right_slide_in,
                R.anim.right_slide_out);
    }


    public final void fetchPdfStatement(){
        new ShareStatementTask().execute();
    }
    /**
     * Turns the server's pdfData string into bytes with PdfByteConverter, writes them to
     * cache/statements and returns the file path. On any exception it shows an error dialog and
     * returns an empty string, which ShareStatementTask checks before offering to share.
     */
    public final String savePdf(String pdfData)
    {
        try {
            String path = "";
            // The file name is the current date in the device locale (month abbreviation, day and
            // year) plus .pdf. Two statements saved on the same day therefore get the same name,
            // and the later write replaces the earlier file because FileOutputStream truncates by
            // default.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "MMM_dd,yyyy", Locale.getDefault());
            String sysDate = dateFormat.format(new Date());
            String pathname = sysDate+".pdf";
            statementDir = new File(getActivity().getCacheDir(), "statements");
            // mkdirs returns false when the directory already exists, so its result is not
            // checked. A directory that truly cannot be created shows up as an exception from
            // FileOutputStream.
            statementDir.mkdirs();
            path = statementDir+ "/"+pathname;

            byte[] decodedPdf = PdfByteConverter.toBytes(pdfData);

            DataOutputStream dos = new DataOutputStream(new FileOutputStream(path));
            try {
                dos.write(decodedPdf);
            } finally {
                dos.close();
            }
            return path;

        } catch (Exception e) {
            int APIVerion = android.os.Build.VERSION.SDK_INT;
            ContextThemeWrapper ctw = null;
            AlertDialog.Builder mBuilder = null;
            // On API level 10 or lower, mBuilder stays null and is passed to UiHelper as it is.
            if (APIVerion > 10) {
                ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                mBuilder = new AlertDialog.Builder(ctw);

            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View modifiedLayout = inflater.inflate(R.layout.dialog_view, null);
            TextView certLimitText = (TextView) modifiedLayout.findViewById(R.id.title);
            TextView certCostText = (TextView) modifiedLayout.findViewById(R.id.summary);
            TextView actionOk = (TextView) modifiedLayout.findViewById(R.id.action_ok);
            TextView actionCancel = (TextView) modifiedLayout.findViewById(R.id.action_cancel);
            certLimitText.setText("Error");
            RelativeLayout linkOk = (RelativeLayout) modifiedLayout.findViewById(R.id.link_action_ok);
            RelativeLayout linkCancel = (RelativeLayout) modifiedLayout.findViewById(R.id.link_action_cancel);
            actionOk.setText("OK");
            actionCancel.setText("CANCEL");

            certCostText.setLineSpacing(0, 1.4f);


            String txtRate = "An error occurred while processing your request";
            dialog = UiHelper.createTextDialog(certCostText, txtRate, mBuilder, modifiedLayout);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;

            dialog.getWindow().setAttributes(layoutParams);

            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // Only the OK link stays visible; the cancel link is hidden just below.
            View.OnClickListener dialogDetailListener = new ReceiptDismissListener(this);
            linkOk.setOnClickListener(dialogDetailListener);
            linkCancel.setVisibility(View.GONE);
            View.OnClickListener dismissDetailListener = new DismissDetailListener(this);
            linkCancel.setOnClickListener(dismissDetailListener);

            dialog.show();
            e.printStackTrace();
            String errLog = ">>>>>>>>>>>. quote statement error :::::::: " + e;
            return "";
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before onActivityCreated, which relies on listView and moreBillersLayout being
        // found here.
        ViewGroup viewGroupa = (ViewGroup) inflater.inflate(
                R.layout.mk_account_statement_fragment, container, false);

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        listView = (ListView) viewGroupa.findViewById(android.R.id.list);
        RelativeLayout noListText = (RelativeLayout) viewGroupa.findViewById(R.id.no_loan);
        moreBillersLayout = (LinearLayout)viewGroupa.findViewById(R.id.open_more_billers_link);
        // getStringExtra returns null when the host activity was started without this extra. The
        // value is passed to the requests unchanged.
        loanProduct = getActivity().getIntent().getStringExtra("loan_product");

        return viewGroupa;

    }

    /**
     * Builds an ACTION_SEND chooser for the saved PDF. The file is exposed as a content URI from
     * the FileProvider registered under AppConstants.FILE_PROVIDER_AUTHORITY.
     * FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read that URI.
     */
    public final void shareFile(String pdfPath) {

        File file = new File(pdfPath);
        String pathLog = ">>>>>>>>>>> file path ::: "+file.getAbsolutePath();
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The MIME type is guessed from the file's .pdf extension.
        intent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM,  FileProvider.getUriForFile(getActivity(), AppConstants.FILE_PROVIDER_AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(Intent.createChooser(intent, "Share File"));
    }

    /**
     * Handles the passcode screen's result. Only request code 522 with RESULT_OK and a non-empty
     * selected account stores the account and resumes work. Every other combination does nothing
     * and leaves the screen as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String resultLog = "------Req code: " + requestCode + "; Res code: " + resultCode;
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }

            if (resultCode == Activity.RESULT_OK) {
                if (app != null ) {
                    if(app.getSelectedAccount() != null) {
                        if (app.getSelectedAccount().length() > 0) {
                            accountNumber = app.getSelectedAccount();
                            // sharePending records whether the passcode was requested for the PDF
                            // share or for the list.
                            if(sharePending){
                                fetchPdfStatement();
                            } else {
                                fetchStatement();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the statement rows for the list. Field initializers run when fetchStatement constructs
     * the task, so getActivity() must be non-null at that moment.
     */
    public class StatementLoadTask extends AsyncTask<String, Void, Boolean> {

        public ArrayList<MarketRecord> loaded = new ArrayList<>();

        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public int status;
        /**
         * Shown by showFinalDialog if the request throws before a server message is read.
         */
        public String message = "An error occurred while fetching account summary";


        @Override
        public void onPreExecute() {
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
            // Cleared on the main thread before the request, so the list does not keep rows from
            // an earlier load.
            statementItems.clear();
        }

        @Override
        public Boolean doInBackground(String... params) {

            try {
                // The network call runs here on the background thread. "MLSTAT" selects the
                // statement list; accountNumber and loanProduct come from the fragment's fields.
                JSONObject json = ServiceRequests.submitPaymentWithExtra(getActivity(), new AesCipher(app, true), app, "MLSTAT", app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),accountNumber, 0.0, 3, 0,loanProduct);

                //interpret response

                status = json.getInt("status");
                message = json.getString("message");

                // Only status 1 counts as success. If the request or the status read throws,
                // status stays at its default 0, and onPostExecute shows message in a final
                // dialog.
                if(status == 1){
                    //statement array
                    JSONArray statementArray = json.getJSONArray("statement_array");

                    String currency = AppUtils.getCurrencyCode(app);
                    // The array is walked from its last element backwards, with indx counting kept
                    // records. With 20 entries, k runs from 19 down to 6: indx reaches 14 after
                    // the fourteenth record and the check below breaks out of the loop.
                    int indx = 0;

                    // newest records first, at most 14 of them
                    for(int k = statementArray.length()-1; k>=0; k--){
                        JSONObject recordObj = statementArray.getJSONObject(k);

                        String name = recordObj.getString("mktrxname");
                        String date = recordObj.getString("mktrxdate");

                        double amount = recordObj.getDouble("mktrxamt");
                        double balBefore = recordObj.getDouble("mktrxbalbefore");
                        double balAfter = recordObj.getDouble("mktrxbalafter");
                        // The balances before and after are joined with "*" into one string; for
                        // example, 1500.0 and 1200.0 become "1500.0*1200.0".
                        MarketRecord record = new MarketRecord(1, -2, amount, "", "" , "", name, String.valueOf(balBefore)+"*"+String.valueOf(balAfter), date, currency);

                        String data = ">>>>>>>>>>>>> "+amount;
                        loaded.add(record);

                        indx = indx + 1;
                        if(indx > 13)break;
                    }

                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (this.progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                // status was written on the background thread; AsyncTask makes doInBackground's
                // writes visible in onPostExecute.
                if(status == 1){

                    statementItems.addAll(loaded);
                    adapter.notifyDataSetChanged();
                    // Storing the account in the session lets later loads and shares skip the
                    // passcode screen.
                    app.getSession().savedPin = accountNumber;
                    app.restartTimer();

                } else{
                    // showFinalDialog's OK button finishes the host activity, so a failed load
                    // closes the screen.
                    showFinalDialog("Sorry", message);
                }




            } catch (Exception e) {
            }
        }
    }



    /**
     * Requests the statement as PDF data. On success it saves the file and offers to share it; on
     * failure it offers a retry that runs startStatementFlow again.
     */
    public class ShareStatementTask extends AsyncTask<String, Void, Boolean> {

        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public int status;
        public String message = "An error occurred while fetching account summary";
        public String pdfData = "";
        public ArrayList<String> bill = new ArrayList<>();


        @Override
        public void onPreExecute() {
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {

            try {
                // "PDFSTATSLOAN" selects the PDF statement; the other arguments match those sent
                // by StatementLoadTask.
                JSONObject json = ServiceRequests.submitPaymentWithExtra(getActivity(), new AesCipher(app, true), app, "PDFSTATSLOAN", app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), accountNumber, 0.0, 3, 0, loanProduct);

                //interpret response

                status = json.getInt("status");
                message = json.getString("message");

                status = json.getInt("status");
                // This second read replaces message, so the retry dialog shows the text from
                // "status_desc". If that key is missing, the catch sets status to 0 and message
                // keeps the value read from "message".
                message = json.getString("status_desc");

                if(status == 1) {

                    // optString returns an empty string instead of throwing when the key is
                    // absent.
                    pdfData = json.optString("pdfData");
                }

            } catch (Exception e) {
                // Forces the failure branch in onPostExecute even when status had already been
                // read as 1.
                status = 0;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (this.progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if(status == 1) {
                    pdfPath = savePdf(pdfData);
                    // An empty path means savePdf failed and has already shown its own error
                    // dialog.
                    if (!pdfPath.equals("")) {
                        String paymentTitle = "Share Statement";
                        String paymentMessage = "The statement shared will be in the form of a password protected PDF document. In order to access the document, use the first 6 digits of this account's account number.";
                        //share
                        showShareDialog(paymentTitle, paymentMessage);
                    }

                } else if (status == 4) {
                    // Status 4 and every other non-success status show the same retry dialog with
                    // the server's text.
                    showRetryDialog("Sorry", message, "RETRY", "CANCEL");
                } else {
                    //show error
                    showRetryDialog("Sorry", message, "RETRY", "CANCEL");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Non-cancelable message dialog. The cancel button is hidden, so OK is the only way out, and
     * it dismisses the dialog and finishes the host activity.
     */
    public final void showFinalDialog(String title, String message) {
        int APIVerion = android.os.Build.VERSION.SDK_INT;
        ContextThemeWrapper ctw = null;
        AlertDialog.Builder mBuilder = null;
        if(APIVerion > 10) {
            ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            mBuilder = new AlertDialog.Builder(ctw);

        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View modifiedLayout = inflater.inflate(R.layout.dialog_view_results, null);
        TextView certLimitText = (TextView) modifiedLayout.findViewById(R.id.title);
        TextView certCostText = (TextView) modifiedLayout.findViewById(R.id.summary);
        TextView actionOk = (TextView) modifiedLayout.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) modifiedLayout.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts( message, certCostText, certLimitText, title, actionOk, "OKAY");
        actionCancel.setText("CANCEL");
        certLimitText.setTypeface(mediumFont);
        certCostText.setTypeface(lightFont);
        actionOk.setTypeface(buttonFont);
        actionCancel.setVisibility(View.GONE);
        // The body text gets a line spacing multiplier of 1.3. The returned dialog is stored in
        // the dialog field, which the click listeners below read when they dismiss it.
        dialog = UiHelper.createLineSpacedDialog( certCostText, 0,(float)1.3, mBuilder, modifiedLayout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(layoutParams);

        // FLAG_DIM_BEHIND is cleared so the screen behind the dialog is not darkened.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        actionOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                getActivity().finish();
            }
        });
        actionCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });

        dialog.show();
    }


    /**
     * Confirms the share. OK dismisses the dialog and passes pdfPath to shareFile;
     * ShareStatementTask sets that field just before this dialog opens.
     */
    public final void showShareDialog(String title, String message) {
        int APIVerion = android.os.Build.VERSION.SDK_INT;
        ContextThemeWrapper ctw = null;
        AlertDialog.Builder mBuilder = null;
        if(APIVerion > 10) {
            ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            mBuilder = new AlertDialog.Builder(ctw);

        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View modifiedLayout = inflater.inflate(R.layout.dialog_view_results, null);
        TextView certLimitText = (TextView) modifiedLayout.findViewById(R.id.title);
        TextView certCostText = (TextView) modifiedLayout.findViewById(R.id.summary);
        TextView actionOk = (TextView) modifiedLayout.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) modifiedLayout.findViewById(R.id.action_cancel);
        certCostText.setText(MyApplication.toHtmlText(message));
        certCostText.setTextColor(getResources().getColor(R.color.text_black));
        certLimitText.setText(title);
        actionOk.setText("OKAY");
        actionCancel.setText("CANCEL");
        certLimitText.setTypeface(mediumFont);
        certCostText.setTypeface(lightFont);
        actionOk.setTypeface(buttonFont);
        actionCancel.setTypeface(buttonFont);
        dialog = UiHelper.createLineSpacedDialog( certCostText, 0,(float)1.3, mBuilder, modifiedLayout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(layoutParams);

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        actionOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                shareFile(pdfPath);
            }
        });
        actionCancel.setVisibility(View.GONE);
        actionCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }


    /**
     * Unlike the other dialogs, this one can be cancelled with back or an outside touch. The retry
     * button runs startStatementFlow again, which rechecks the permission and the saved account
     * before fetching the PDF.
     */
    public final void showRetryDialog(String title, String message, String retry, String cancel) {
        int APIVerion = android.os.Build.VERSION.SDK_INT;
        ContextThemeWrapper ctw = null;
        AlertDialog.Builder mBuilder = null;
        if(APIVerion > 10) {
            ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            mBuilder = new AlertDialog.Builder(ctw);

        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View modifiedLayout = inflater.inflate(R.layout.dialog_view, null);
        TextView certLimitText = (TextView) modifiedLayout.findViewById(R.id.title);
        TextView certCostText = (TextView) modifiedLayout.findViewById(R.id.summary);
        TextView actionOk = (TextView) modifiedLayout.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) modifiedLayout.findViewById(R.id.action_cancel);
        certLimitText.setText(title);
        actionOk.setText(retry);
        actionCancel.setText(cancel);

        certCostText.setLineSpacing(0, 1.4f);

        dialog = UiHelper.createTextDialog(certCostText, message, mBuilder, modifiedLayout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(layoutParams);

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        actionOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                startStatementFlow();
            }
        });
        actionCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }





    /**
     * Connects the list to statementItems, then starts the first load, asking for the passcode
     * first when the session has no saved value.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        statementItems.clear();

        app = (MyApplication) getActivity().getApplication();

        headerView = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.account_list_fragment_header, null, false);
        final LineChart chart = (LineChart) headerView
                .findViewById(R.id.chart);


        headerView.setVisibility(View.GONE);


        // Locale.US fixes the decimal point to '.' whatever the device locale, and ',' is set as
        // the grouping separator, so 1234567.5 formats as 1,234,567.5.
        amountFormat = (DecimalFormat) DecimalFormat
                .getInstance(Locale.US);
        DecimalFormatSymbols symbols = amountFormat
                .getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(symbols);

        // The adapter receives the statementItems list itself. StatementLoadTask adds rows to that
        // same list and then calls notifyDataSetChanged.
        adapter = new TransactionAdapter(getActivity(), app,
                statementItems, new HashMap<>(), amountFormat);

        listView.setAdapter(adapter);

        moreBillersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean PS_REGISTERED_FOR_LOANS = prefs.getBoolean("PS_REGISTERED_FOR_LOANS", false);
                // A nonzero static loan limit opens the loan request screen and finishes this
                // activity; a zero limit shows the grow-limit dialog.
                if(HFCLoanProfileActivity.loanLimit != 0 && HFCLoanProfileActivity.loanLimit != 0 && HFCLoanProfileActivity.loanLimit != 0){
                    Intent intent = new Intent(getActivity(), RequestMobiloanActivity.class);
                    startActivity(intent, null);
                    getActivity().finish();
                } else{
                    showGrowLimitDialog();
                }
            }
        });

        // Same saved-value check as in startStatementFlow, but sharePending is left as it is.
        // After the passcode, onActivityResult therefore loads the list unless a share was started
        // earlier.
        if(app.getSession().savedPin.equals("")) {
            openPasscode();
        } else{
            accountNumber = app.getSession().savedPin;
            fetchStatement();
        }


    }
}
