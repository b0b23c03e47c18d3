/*
 * Shows an account statement as month groups and exports the same statement as a PDF that can be
 * shared. After setup, onActivityCreated calls reloadIfEmpty, which opens the passcode screen
 * under request code 522. onActivityResult then reads the PIN and starts either StatementLoadTask
 * or, when pinVerified is set, PdfStatementTask. StatementLoadTask groups the returned entries by
 * month, sums money in and out, and feeds statementGroups to the list. PdfStatementTask writes the
 * returned data to the cache through savePdfFile, and showShareDialog passes that path to
 * sharePdfFile. The static fields pendingReload, requestParams, statementPeriod and
 * selectedPeriodIndex are shared by every instance of the fragment.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StatementFilterActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.UiHelper;
import app.net.AesCipher;
import app.bank.helper.BankHelper;
import app.codec.PdfByteConverter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

public class TransferTabFragment extends Fragment {

    /**
     * Static, so any instance can set it. When onResume finds it true, it clears it and starts a
     * full reload.
     */
    public static boolean pendingReload = false;
    /**
     * Static request values. The tasks read "accNum" from it, and onActivityCreated fills it from
     * the session's default account only when it is empty.
     */
    public static HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Static period code, saved under PS_STATEMENT_PERIOD and sent as the last argument of both
     * requests. Code 5 highlights the third link, 2 the second, and any other value the first.
     */
    public static int statementPeriod = 1;
    /**
     * Reset to 0 in onActivityCreated and handed to StatementFilterActivity.thisMonth when the
     * filter row is clicked.
     */
    public static int selectedPeriodIndex = 0;
    public AlertDialog dialog;
    public MyApplication app;
    /**
     * Month groups that the list adapter displays. StatementLoadTask clears it before loading and
     * fills it on success. When it is empty, reloadIfEmpty reloads and a cancelled passcode screen
     * finishes the activity.
     */
    public ArrayList<BillItem> statementGroups = new ArrayList();
    public Typeface lightFont;
    public Typeface mediumFont;
    public Typeface buttonFont;
    public TextView statusText;
    public TextView serviceLabel;
    public TextView amountText;
    public TextView amountLabel;
    public TextView summaryText;
    public TextView actionLabel;
    public String currencyCode;
    /**
     * positiveTotal and negativeTotal are zeroed in StatementLoadTask.onPreExecute; moneyIn and
     * moneyOut are zeroed only when a load returns status 1.
     */
    public double positiveTotal;
    /**
     * Largest per-group total seen, raised in the final loop of StatementLoadTask.
     */
    public double maxBalanceIn;
    public double negativeTotal;
    public double maxBalanceOut;
    public double moneyIn;
    public double moneyOut;
    /**
     * PIN sent with each request. It comes from the session's savedPin or from
     * app.getSelectedAccount() after the passcode screen; an empty value blocks startPdfTask with
     * a toast.
     */
    public String pin;
    /**
     * Written on the background thread and read in onPostExecute. Status 1 means success, and
     * PdfStatementTask sets -1 on any exception.
     */
    public int statusCode;
    public String statusDescription;
    public ExpandableListView transactionsList;
    public DecimalFormat amountFormat;
    public ListView listView;
    public StatementListAdapter statementAdapter;
    public TextView moneyInText;
    public TextView moneyOutText;
    public LinearLayout serviceStatusLayout;
    public TextView firstLink;
    public TextView secondLink;
    public TextView thirdLink;
    public LinearLayout linksHolder;
    public TextView linkFilterLabel;
    public TextView moneyInTitle;
    public TextView moneyOutTitle;
    public LinearLayout linkFilter;
    public RelativeLayout linkFilterClick;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AlertDialog pendingDialog;
    public File exportDirectory;
    public String pdfPath = "";
    public FirebaseAnalytics analytics;
    /**
     * Set by checkStorageAndProceed so that the next passcode result runs the PDF export instead
     * of the statement load; startPdfTask clears it again.
     */
    public boolean pinVerified;
    /**
     * Maps a month key to its index in the loading task's group list. resetAndReload clears it
     * before each passcode round.
     */
    public HashMap<String, Integer> groupIndexByKey;

    /**
     * Starts with zero totals and empty strings for pin, statusDescription and pdfPath, so the
     * equals("") checks never meet a null.
     */
    public TransferTabFragment() {
        new SparseArray<>();
        negativeTotal = 0.0D;
        positiveTotal = 0.0D;
        pin = "";
        statusDescription = "";
        new Stack<>();
        groupIndexByKey = new HashMap<>();
        pdfPath = "";

    }

    /**
     * Static setter that returns the value it stored, so it can be used inside an expression.
     */
    public static double setMoneyIn(TransferTabFragment fragment, double newValue) {
        fragment.moneyIn = newValue;
        return newValue;
    }

    public static double setMoneyOut(TransferTabFragment fragment, double newValue) {
        fragment.moneyOut = newValue;
        return newValue;
    }

    /**
     * Static accessors like this one and the two below are how the inner tasks reach the list, the
     * preference editor and the adapter.
     */
    public static ListView getListView(TransferTabFragment fragment) {
        return fragment.listView;
    }

    public static SharedPreferences.Editor getPrefsEditor(TransferTabFragment fragment) {
        return fragment.prefsEditor;
    }

    public static StatementListAdapter getAdapter(TransferTabFragment fragment) {
        return fragment.statementAdapter;
    }

    /**
     * Skips the reload when the period is unchanged and data is already shown. For example, with
     * statementPeriod 2 and groups loaded, calling it with 2 does nothing; calling it with 5
     * stores 5 and opens the passcode screen.
     */
    public final void setStatementPeriod(int newPeriod) {
        if (newPeriod == statementPeriod) {
            if (statementGroups.isEmpty()) {
                resetAndReload();
            }
            return;
        }
        statementPeriod = newPeriod;
        resetAndReload();
    }

    @Override
    public void onResume() {
        // flags the lifecycle callback as handled, as the base implementation does
        super.onResume();
        // Fetches the application object if it is not set yet, because the reload path reads the
        // session from it.
        if (app == null) {
            app = ((MyApplication) getActivity().getApplication());
        }
        if (pendingReload) {
            // Cleared before the reload so that one request triggers only one passcode round.
            pendingReload = false;
            resetAndReload();
        }
    }

    /**
     * Saves the period on a background thread and logs an analytics event, but does not change
     * statementPeriod itself. The label is "6 Months" for 5, "3 Months" for 2, and "2 Months" for
     * any other value.
     */
    public final void selectStatementPeriod(int periodValue) {
        new SavePeriodTask(periodValue).execute(new String[0]);
        String label = periodValue == 5 ? "6 Months" : periodValue == 2 ? "3 Months" : "2 Months";
        Bundle params = UiHelper.createBundle("statement_period", label);
        analytics.logEvent("view_full_statement", params);
    }

    public void checkStorageAndProceed() {
        int permissionState = ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        // A non-zero result means the permission is not granted (PERMISSION_GRANTED is 0). The
        // method requests both storage permissions with code 6 and returns; nothing in this method
        // continues the export afterwards.
        if (permissionState != 0) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 6);
            return;
        }
        try {
            String session = app.getSession().phoneNumber;
            // Set before branching, so that if the passcode screen opens, onActivityResult routes
            // its result to startPdfTask.
            pinVerified = true;
            // StatementLoadTask stores a non-empty savedPin after a successful load. The export
            // reuses that PIN and skips the passcode screen.
            if (!app.getSession().savedPin.equals("")) {
                pin = app.getSession().savedPin;
                startPdfTask();
            } else {
                openPasscodeScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reloadIfEmpty() {
        if (statementGroups.isEmpty()) {
            resetAndReload();
        }
    }

    /**
     * Clears the month index map so that the next load numbers its groups from zero, then asks for
     * the passcode; the actual load begins in onActivityResult.
     */
    public final void resetAndReload() {
        groupIndexByKey.clear();
        openPasscodeScreen();
    }

    public final void openPasscodeScreen() {
        Intent intent = new Intent(getActivity(), PasscodeActivity.class);
        // Request code 522 is the only code onActivityResult handles.
        startActivityForResult(intent, 522, null);
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    public final void startPdfTask() {
        // Cleared first, so a later passcode result goes back to loading the statement.
        pinVerified = false;
        if (pin.equals("")) {
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
        } else {
            if (pendingDialog != null) {
                pendingDialog.dismiss();
            }
            PdfStatementTask task = new PdfStatementTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and above the task runs on the shared thread pool rather than the
                // serial executor, so it does not queue behind other AsyncTasks such as
                // PreloadTask.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                task.execute();
            }
        }
    }

    /**
     * Writes the money in and out sums, each prefixed with currencyCode and a space, then makes
     * the list visible. currencyCode holds the currency of the last entry that StatementLoadTask
     * parsed.
     */
    private void refreshSummary() {
        moneyInText.setTypeface(mediumFont);
        moneyOutText.setTypeface(mediumFont);
        moneyInTitle.setTypeface(lightFont);
        moneyOutTitle.setTypeface(lightFont);

        UiHelper.showFormattedDouble(moneyIn, (new StringBuilder()
                        .append(currencyCode)
                        .append(" ")),

                moneyInText);

        UiHelper.showFormattedDouble(moneyOut, (new StringBuilder()
                        .append(currencyCode)
                        .append(" ")),

                moneyOutText);

        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        // The button font is loaded from the same medium weight file as mediumFont.
        buttonFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        // Installs a VM policy with no checks enabled, which replaces any process-wide StrictMode
        // VM policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as onCreateView requires. The views kept in
        // fields are used later by onActivityCreated and the tasks.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.target_fragment, container, false);
        transactionsList = (ExpandableListView) root.findViewById(R.id.transactions_list);
        listView = (ListView) root.findViewById(R.id.listView);
        statusText = (TextView) root.findViewById(R.id.status_transaction_status);
        serviceLabel = (TextView) root.findViewById(R.id.status_service_label);
        moneyInText = (TextView) root.findViewById(R.id.money_in);
        moneyOutText = (TextView) root.findViewById(R.id.money_out);
        moneyInTitle = (TextView) root.findViewById(R.id.money_in_title);
        moneyOutTitle = (TextView) root.findViewById(R.id.money_out_title);
        amountLabel = (TextView) root.findViewById(R.id.status_amount_label);
        amountText = (TextView) root.findViewById(R.id.status_amount);
        summaryText = (TextView) root.findViewById(R.id.status_summary);
        actionLabel = (TextView) root.findViewById(R.id.status_action);
        TextView separator = (TextView) root.findViewById(R.id.status_amount_separator);
        serviceStatusLayout = (LinearLayout) root.findViewById(R.id.service_status_layout);
        TextView userName = (TextView) root.findViewById(R.id.user_account_info);
        RelativeLayout topHolder = root.findViewById(R.id.profile_info_holder);
        linksHolder = root.findViewById(R.id.links_holder);
        firstLink = root.findViewById(R.id.link_1);
        secondLink = root.findViewById(R.id.link_2);
        thirdLink = root.findViewById(R.id.link_3);
        linkFilterLabel = root.findViewById(R.id.link_filter_label);
        linkFilter = (LinearLayout) root.findViewById(R.id.link_filter);
        linkFilterClick = root.findViewById(R.id.link_filter_click);
        return root;
    }

    /**
     * Modal message used for load results. OK dismisses it and finishes the host activity; the
     * cancel option is hidden, but tapping outside or pressing back only dismisses it.
     */
    public final void showResultDialog(String title, String subtitle) {
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView titleView = dialogView.findViewById(R.id.title);
        TextView subtitleView = dialogView.findViewById(R.id.summary);
        TextView okayItem = dialogView.findViewById(R.id.action_ok);
        TextView secondOptionView = dialogView.findViewById(R.id.action_cancel);
        subtitleView.setText(MyApplication.toHtmlText(subtitle));

        titleView.setText(title);
        titleView.setTextColor(getActivity().getColor(R.color.client_default_color_darker));
        okayItem.setTextColor(getActivity().getColor(R.color.client_default_color_darker));
        okayItem.setText("OK");
        secondOptionView.setText("CANCEL");

        titleView.setTypeface(mediumFont);
        subtitleView.setTypeface(lightFont);
        okayItem.setTypeface(buttonFont);
        secondOptionView.setTypeface(buttonFont);
        secondOptionView.setVisibility(View.GONE);

        dialog = UiHelper.createLineSpacedDialog(subtitleView, 0, 1.3f, builder, dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(wl);
        // 0x2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND, so the screen behind the dialog is
        // not dimmed.
        dialogWindow.clearFlags(0x2);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        okayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Finishing the activity closes the whole statement screen, not just the dialog.
                getActivity().finish();
            }
        });
        secondOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shares the file through an ACTION_SEND chooser. The MIME type is guessed from the file
     * extension, and the file is passed as a content URI with read permission granted.
     */
    public final void sharePdfFile(String destinationPath) {
        try {
            File pdfFileHandle = new File(destinationPath);
            String logMessage = "Downloaded Stmt Error --> 0 --> " + destinationPath;
            // Reassigning the parameter does not affect pdfFileHandle, which was built from the
            // original path.
            destinationPath = ">>>>>>>>>>> file path ::: " + pdfFileHandle.getAbsolutePath();
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType(URLConnection.guessContentTypeFromName(pdfFileHandle.getName()));
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; that exception lands in the catch below, and nothing is
            // shared.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), AppConstants.FILE_PROVIDER_AUTHORITY, pdfFileHandle));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            getActivity().startActivity(Intent.createChooser(intent, "Share File"));
        } catch (Exception e) {
            UiHelper.logConcatException("Downloaded Stmt Error --> ", e);
        }
    }

    /**
     * Resets all three period links to the default colour and light font, then marks the given
     * link, so exactly one link looks selected.
     */
    public final void highlightLink(TextView link) {
        firstLink.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        secondLink.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        thirdLink.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_default));
        firstLink.setTypeface(lightFont);
        secondLink.setTypeface(lightFont);
        thirdLink.setTypeface(lightFont);
        link.setTextColor(ContextCompat.getColor(getActivity(), R.color.analytics_links_highlighted));
        link.setTypeface(mediumFont);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 522) {
            if (app == null) {
                app = ((MyApplication) getActivity().getApplication());
            }
            if (resultCode == Activity.RESULT_OK) {
                // A successful passcode result is only used when the application returns a
                // non-empty value from getSelectedAccount(), which becomes the PIN.
                if ((app != null) && (app.getSelectedAccount() != null) && (app.getSelectedAccount().length() > 0)) {
                    pin = app.getSelectedAccount();

                    // This route was set by checkStorageAndProceed: the export runs with the new
                    // PIN instead of the statement load.
                    if (pinVerified) {
                        startPdfTask();
                        return;
                    }
                    if (pin.equals("")) {
                        Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (pendingDialog != null) {
                        pendingDialog.dismiss();
                    }
                    StatementLoadTask task = new StatementLoadTask();
                    // Runs on the thread pool for the same reason as in startPdfTask.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        task.execute();
                    }
                    return;
                }
            }
            // Reached on cancel or when no PIN value came back. With nothing loaded the activity
            // closes; if a statement is already shown, it stays.
            if (statementGroups.isEmpty()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Writes the statement to cache/statements and returns its path, or "" on any failure after
     * showing an error dialog. PdfStatementTask treats "" as failure.
     */
    public final String savePdfFile(String pdfData) {
        try {
            SimpleDateFormat fileDateFormat = new SimpleDateFormat("MMM_dd_yyyy", Locale.getDefault());
            // The name depends only on the day, following MMM_dd_yyyy plus ".pdf", so a second
            // export on the same day overwrites the first file.
            String fileName = fileDateFormat.format(new Date()) + ".pdf";
            exportDirectory = new File(getActivity().getCacheDir(), "statements");
            // The result of mkdirs is ignored; if the directory is missing and cannot be made, the
            // FileOutputStream below throws into the catch.
            exportDirectory.mkdirs();

            byte[] pdfBytes = PdfByteConverter.toBytes(pdfData);
            DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(new File(exportDirectory, fileName)));
            try {
                outputStream.write(pdfBytes);
            } finally {
                outputStream.close();
            }
            return new File(exportDirectory, fileName).getPath();
        } catch (Exception e) {
            int theme;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
            } else {
                theme = android.R.style.Theme_Dialog;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), theme));
            LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View quoteView = factory.inflate(R.layout.dialog_view, null);
            TextView actionOk = quoteView.findViewById(R.id.title);
            TextView summaryView = quoteView.findViewById(R.id.summary);
            TextView okView = quoteView.findViewById(R.id.action_ok);
            TextView connectionFailed = quoteView.findViewById(R.id.action_cancel);
            actionOk.setText("Error");
            RelativeLayout okLayout = (RelativeLayout) quoteView.findViewById(R.id.link_action_ok);
            RelativeLayout cancelLayout = (RelativeLayout) quoteView.findViewById(R.id.link_action_cancel);
            okView.setText("OK");
            connectionFailed.setText("CANCEL");
            summaryView.setLineSpacing(0.0f, 1.4f);
            // Unlike the other dialogs, this error cannot be cancelled, so the user has to use the
            // OK row.
            dialog = UiHelper.createTextDialog(summaryView, "An error occurred while processing your request", builder, quoteView);
            Window quoteWindow = dialog.getWindow();
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.gravity = Gravity.CENTER;
            quoteWindow.setAttributes(wl);
            quoteWindow.clearFlags(2);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            okLayout.setOnClickListener(new DialogDismissClickListener5(this));
            cancelLayout.setVisibility(View.GONE);
            cancelLayout.setOnClickListener(new CancelClickListener(this));
            dialog.show();
            e.printStackTrace();
            String quoteErrorMessage = ">>>>>>>>>>>. quote statement error :::::::: " + e;
            // The empty path makes PdfStatementTask set statusCode to 0 and show the retry dialog.
            return "";
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // flags the lifecycle callback as handled, as the base implementation does
        super.onActivityCreated(bundle);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        app = ((MyApplication) getActivity().getApplication());
        // Prefs and their editor are kept for SavePeriodTask and the stored period read below.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // US number format with ',' set as the grouping separator.
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols formatSymbols = amountFormat.getDecimalFormatSymbols();
        formatSymbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(formatSymbols);

        // Because requestParams is static, an account set earlier survives here, and only an empty
        // map falls back to the session default.
        if (requestParams.isEmpty()) {
            requestParams = app.getSession().defaultAccount;
        }
        serviceStatusLayout.setVisibility(View.GONE);
        linkFilterClick.setVisibility(View.GONE);
        linkFilter.setVisibility(View.GONE);

        // Restores the saved period, defaulting to 1 when none was saved. This choice sets which
        // link is highlighted below.
        statementPeriod = prefs.getInt("PS_STATEMENT_PERIOD", 1);
        selectedPeriodIndex = 0;
        linkFilterClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatementFilterActivity.filterMode = 2;
                StatementFilterActivity.thisMonth = selectedPeriodIndex;
                StatementFilterActivity.titleText = "Select Duration";
                Intent intent = new Intent(getActivity(), StatementFilterActivity.class);
                startActivity(intent, null);
            }

        });

        // Loads the user session in the background while a progress dialog shows.
        PreloadTask task = new PreloadTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            task.execute();
        }
        linkFilterLabel.setTypeface(lightFont);
        statusText.setTypeface(lightFont);
        amountText.setTypeface(mediumFont);
        amountLabel.setTypeface(lightFont);
        statusText.setTypeface(lightFont);
        serviceLabel.setTypeface(lightFont);
        summaryText.setTypeface(lightFont);
        actionLabel.setTypeface(mediumFont);
        firstLink.setTypeface(lightFont);
        secondLink.setTypeface(lightFont);
        thirdLink.setTypeface(lightFont);
        if (statementPeriod == 5) {
            highlightLink(thirdLink);
        } else if (statementPeriod == 2) {
            highlightLink(secondLink);
        } else {
            highlightLink(firstLink);
        }
        linksHolder.setOnClickListener(new NoOpClickListener7(this));
        firstLink.setOnClickListener(new TransferTabClickListener(this));
        secondLink.setOnClickListener(new PaymentClickListener4(this));
        thirdLink.setOnClickListener(new TabSelectListener2(this));
        // On first creation statementGroups is empty, so this opens the passcode screen and begins
        // the load.
        reloadIfEmpty();
    }

    /**
     * Shown after a successful export. It cannot be cancelled; OKAY dismisses it and passes
     * pdfPath to sharePdfFile, and the cancel option is hidden.
     */
    public final void showShareDialog(String title, String subtitle) {
        int theme;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        } else {
            theme = android.R.style.Theme_Dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), theme));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView titleView = dialogView.findViewById(R.id.title);
        TextView subtitleView = dialogView.findViewById(R.id.summary);
        TextView okayItem = dialogView.findViewById(R.id.action_ok);
        TextView secondOptionView = dialogView.findViewById(R.id.action_cancel);
        subtitleView.setText(MyApplication.toHtmlText(subtitle));
        int textColor = getResources().getColor(R.color.text_black);
        subtitleView.setTextColor(textColor);
        titleView.setText(title);
        okayItem.setText("OKAY");
        secondOptionView.setText("CANCEL");

        titleView.setTypeface(mediumFont);
        subtitleView.setTypeface(lightFont);
        okayItem.setTypeface(buttonFont);
        secondOptionView.setTypeface(buttonFont);

        dialog = UiHelper.createLineSpacedDialog(subtitleView, 0, 1.3f, builder, dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(wl);
        dialogWindow.clearFlags(0x2);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        okayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sharePdfFile(pdfPath);
            }
        });
        secondOptionView.setVisibility(View.GONE);
        secondOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dialog for a failed export. The first option dismisses it and calls checkStorageAndProceed
     * again, which repeats the permission check, the PIN source choice and the PDF task; the
     * second option only dismisses.
     */
    public final void showRetryDialog(String title, String subtitle, String optionOne, String optionTwo) {
        int theme;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        } else {
            theme = android.R.style.Theme_Dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), theme));
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View quoteView = factory.inflate(R.layout.dialog_view, null);
        TextView titleView = quoteView.findViewById(R.id.title);
        TextView subtitleView = quoteView.findViewById(R.id.summary);
        TextView okayItem = quoteView.findViewById(R.id.action_ok);
        TextView secondOptionView = quoteView.findViewById(R.id.action_cancel);
        titleView.setText(title);
        okayItem.setText(optionOne);
        secondOptionView.setText(optionTwo);
        subtitleView.setLineSpacing(0.0f, 1.4f);
        dialog = UiHelper.createTextDialog(subtitleView, subtitle, builder, quoteView);
        Window quoteWindow = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        quoteWindow.setAttributes(wl);
        quoteWindow.clearFlags(0x2);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        okayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkStorageAndProceed();
            }
        });
        secondOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the user session through BankHelper behind a "Loading..." progress dialog.
     */
    public class PreloadTask extends AsyncTask {

        /**
         * Created when the task is constructed, so the fragment must be attached to an activity at
         * that point.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public PreloadTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }
        @Override
        public void onPostExecute(Object result) {
            // Errors from dismissing, such as the activity having gone, are swallowed.
            try {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }catch(Exception e){

            }
        }
        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }
    /**
     * Requests the PDF statement for the current account, PIN and period on a background thread.
     * On the UI thread it then shows the share dialog or the retry dialog.
     */
    public class PdfStatementTask extends AsyncTask {

        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public String pdfData;

        public PdfStatementTask() {
            String type = requestParams.get("type");
            pdfData = "";

        }
        @Override
        public Object doInBackground(Object[] params) {
            try {
                JSONObject requestResponse = ApiClient.submitPeriodTransaction(getActivity(), new AesCipher(app, true), app, "PDFSTATSNYUMBA",
                        app.getSession().installationId,
                        app.getSession().subscriberId,
                        app.getSession().phoneNumber,
                        requestParams.get("accNum"),
                        pin,
                        AccountSearchFragment.selectedAccountNumber,
                        0.0D,
                        statementPeriod);
                // A missing "status" or "status_desc" throws JSONException, which sets -1 and the
                // generic message.
                statusCode = requestResponse.getInt("status");
                statusDescription = requestResponse.getString("status_desc");
                if (statusCode == 1) {
                    pdfData = requestResponse.optString("pdfData");
                    // statusCode ends at 1 only when the file was saved. For example, if the
                    // server returns status 1 but savePdfFile returns "", statusCode becomes 0 and
                    // the retry dialog shows the server's status_desc.
                    statusCode = 0;
                    pdfPath = savePdfFile(pdfData);
                    statusCode = pdfPath.equals("") ? 0 : 1;
                }
            } catch (IOException ae) {
                statusCode = -1;
                statusDescription = "Sorry, we could not process your request.";
            } catch (JSONException e) {
                statusCode = -1;
                statusDescription = "Sorry, we could not process your request.";
            } catch (Exception e) {
                statusCode = -1;
                statusDescription = "Sorry, we could not process your request.";
            }
            return null;
        }
        @Override
        public void onPostExecute(Object result) {
            try {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Any status other than 1 leads to the retry dialog with statusDescription.
                if (statusCode == 1) {
                    showShareDialog("Share Statement", "The statement shared will be in the form of a password protected PDF document. In order to access the document, use the first 6 digits of this account's account number.");
                } else if (statusCode == 4) {
                    showRetryDialog("Sorry", statusDescription, "RETRY", "CANCEL");
                } else {
                    showRetryDialog("Sorry", statusDescription, "RETRY", "CANCEL");
                }
            }catch(Exception e){

            }
        }
        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }
    }

    /**
     * Orders entries by their description strings in descending order, because it compares the
     * second object to the first. For example, "b" sorts before "a".
     */
    public class StatementDateComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            TransactionData fb = (TransactionData) object1;
            TransactionData fb1 = (TransactionData) object2;
            return fb1.description.compareTo(fb.description);
        }
    }

    /**
     * Saves the chosen period with a blocking commit on the background thread; any failure is
     * ignored.
     */
    public class SavePeriodTask extends AsyncTask {

        public int period;

        public SavePeriodTask(int periodValue) {
            period = periodValue;
        }
        @Override
        public Object doInBackground(Object[] params) {
            try {
                getPrefsEditor(TransferTabFragment.this).putInt("PS_STATEMENT_PERIOD", period);
                getPrefsEditor(TransferTabFragment.this).commit();
            } catch (Exception e) {

            }
            return null;
        }
    }

    /**
     * Loads the statement for the current period, groups its entries by month and, on success,
     * shows the groups with money in and out totals.
     */
    public class StatementLoadTask extends AsyncTask {

        public ArrayList<BillItem> groups = new ArrayList();
        public ArrayList<BillItem> sortedGroups = new ArrayList();
        /**
         * Needs an attached activity at construction, like the other tasks.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        public Object doInBackground(Object[] params) {
            try {
                JSONObject requestResponse = ApiClient.submitPeriodTransaction(getActivity(), new AesCipher(app, true), app, "STATS_NYUMBA_YANGU",
                        app.getSession().installationId,
                        app.getSession().subscriberId,
                        app.getSession().phoneNumber,
                        requestParams.get("accNum"),
                        pin,
                        AccountSearchFragment.selectedAccountNumber,
                        0.0D,
                        statementPeriod);
                statusCode = requestResponse.getInt("status");
                statusDescription = requestResponse.getString("status_desc");

                // Totals and groups are built only for status 1; other statuses keep just the
                // description, which onPostExecute shows.
                if (statusCode == 1) {
                    moneyIn = 0.0D;
                    moneyOut = 0.0D;
                    JSONObject statementData = requestResponse.getJSONObject("statement");
                    // The TreeMap sorts the keys in string order, and the loop below walks them
                    // from last to first. For example, keys "1", "2" and "10" sort as "1", "10",
                    // "2" and are processed as "2", "10", "1".
                    SortedMap sortedMap = new TreeMap();

                    Iterator<String> iterator = statementData.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        sortedMap.put(key, statementData.getString(key));
                    }
                    ArrayList accountsList = new ArrayList(sortedMap.keySet());
                    for (int i = accountsList.size() - 1; i >= 0; --i) {
                        String alias = (String) accountsList.get(i);
                        String scheme = (String) sortedMap.get(alias);
                        // Each value is itself a JSON object with fields "1" to "6". Field "5"
                        // must parse as a double, or the whole load fails into the catch.
                        JSONObject parameter = new JSONObject(scheme);
                        String transactionNumber = parameter.getString("1");
                        String logMessage = parameter.getString("4").trim();
                        double amount = parameter.getDouble("5");
                        String description = parameter.getString("2").trim();
                        String currency = parameter.getString("6").trim();
                        String entryTitle = parameter.getString("3");
                        // Overwritten on every entry, so the summary uses the currency of the last
                        // entry processed.
                        currencyCode = currency;
                        ParsedTransaction transaction = new ParsedTransaction(transactionNumber, logMessage, amount, currency, description, entryTitle);
                        TransactionData entry = new TransactionData(transactionNumber, amount, currency, entryTitle, logMessage, description);

                        // The month key and the group titles all come from the ParsedTransaction's
                        // currency field via AppUtils.
                        String key = AppUtils.toYearMonthCompact(transaction.currency).trim();
                        String titlePrimary = AppUtils.formatMonthYearLong(transaction.currency).trim();
                        String titleSecondary = AppUtils.formatMonthShort(transaction.currency).trim();
                        String formattedDate = AppUtils.formatMonthYear(transaction.currency).trim();
                        int mapIndex;
                        // entries sharing the same month key go into one group
                        if (groupIndexByKey.containsKey(key)) {
                            mapIndex = groupIndexByKey.get(key).intValue();
                        } else {
                            BillItem group = new BillItem(titlePrimary, titleSecondary, key, formattedDate);
                            groups.add(group);
                            groupIndexByKey.put(key, groups.size() - 1);
                            mapIndex = groups.size() - 1;
                        }

                        groups.get(mapIndex).payments.add(entry);
                        // Overwritten on each entry, so a group keeps the description of the last
                        // entry added to it.
                        groups.get(mapIndex).remark = description;
                        // Only an exact "+" counts as money in; any other value, including an
                        // empty one, is treated as money out and adds to the group's fee.
                        if (transaction.name.equals("+")) {
                            positiveTotal += transaction.balance;
                            groups.get(mapIndex).addTotal(amount);
                            moneyIn += transaction.balance;
                        } else {
                            negativeTotal += transaction.balance;
                            moneyOut += transaction.balance;
                            groups.get(mapIndex).addFee(amount);
                        }
                    }

                    // Groups are appended in order of first appearance and copied out in reverse,
                    // so groups A, B, C become C, B, A. Each group's entries are sorted with
                    // StatementDateComparator first.
                    for (int i = groups.size() - 1; i >= 0; --i) {
                        Collections.sort(groups.get(i).payments, new StatementDateComparator());
                        sortedGroups.add(groups.get(i));
                        // maxBalanceIn and maxBalanceOut keep the largest group total and fee.
                        if (groups.get(i).total > maxBalanceIn) {
                            maxBalanceIn = groups.get(i).total;
                        }

                        if (groups.get(i).totalFee > maxBalanceOut) {
                            maxBalanceOut = groups.get(i).totalFee;
                        }
                    }
                }

            } catch (IOException ae) {
                // The parsing errors all end in the same generic message.
                statusDescription = "Sorry, we could not process your request.";
            } catch (JSONException e) {
                statusDescription = "Sorry, we could not process your request.";
            } catch (Exception e) {
                statusDescription = "Sorry, we could not process your request.";
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            try {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (statusCode == 1) {
                    // Runs on the UI thread. statementGroups was cleared in onPreExecute, so this
                    // holds only the groups from this load.
                    statementGroups.addAll(sortedGroups);
                    if (!statementGroups.isEmpty()) {
                        linkFilter.setVisibility(View.GONE);
                        // A new adapter is built over statementGroups on every successful load.
                        statementAdapter = new StatementListAdapter(getActivity(), statementGroups);
                        refreshSummary();
                        getListView(TransferTabFragment.this).setAdapter(getAdapter(TransferTabFragment.this));
                        getAdapter(TransferTabFragment.this).notifyDataSetChanged();
                        transactionsList.setVisibility(View.GONE);
                        getListView(TransferTabFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        // Success with no entries shows a dialog whose OK finishes the activity.
                        showResultDialog("Statement Empty", "No records to display");

                    }
                    // Keeps the PIN in the session so that checkStorageAndProceed can export
                    // without asking again.
                    app.getSession().savedPin = pin;
                    app.restartTimer();
                } else {
                    showResultDialog("Sorry", statusDescription);
                }
            }catch(Exception e){

            }
        }
        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            // Clears the shown groups and notifies the adapter before the request, so stale rows
            // disappear while loading.
            statementGroups.clear();
            if (statementAdapter != null) {
                statementAdapter.notifyDataSetChanged();
            }
            groups.clear();
            // Only these two totals are reset here; moneyIn and moneyOut are reset in
            // doInBackground on success.
            positiveTotal = 0.0D;
            negativeTotal = 0.0D;
        }
    }
}
