/*
 * Shows a dashboard list with swipe-to-refresh, a header holding the profile picture, name, masked
 * number and three shortcut links, and statement rows below the header. onCreateView binds the
 * list and refresh layout, then onActivityCreated builds the header and adapter and starts
 * ProfileImageTask. That task loads the user session in the background and then runs setupViews.
 * setupViews wires the shortcut links and calls reloadDashboard, which either fetches at once
 * through DashboardLoadTask or first asks for the passcode and fetches from onActivityResult. The
 * load task fills the statement list, the static userRecords and the static number fields, and
 * writes the numbers to shared preferences.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.list.HeadlineHost;
import app.net.AesCipher;
import ke.co.hfgroup.android.MvisaServiceActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;

public class DashboardFragment  extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public ListView listView;
    public MyApplication app;
    public Typeface lightFont;
    public DecimalFormat decimalFormat;
    public AlertDialog dialog;
    public TextView profileNameView, mobileNumberView;
    public SwipeRefreshLayout refreshLayout;
    public TransactionListAdapter2 adapter;
    public View headerView;
    /**
     * Backing list handed to the adapter; DashboardLoadTask replaces its contents in place, so the
     * adapter keeps the same list reference.
     */
    public ArrayList<MarketRecord> statements = new ArrayList<MarketRecord>();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public BezelImageView profileImage;
    /**
     * Static, so every instance sees the same values; displayMvisaNumber starts from the stored
     * preference, and both fields are overwritten by each successful load.
     */
    public static String displayMvisaNumber, primaryAccount;
    /**
     * Static one-shot flag read by openServiceIfPending, which clears it before opening the
     * service screen.
     */
    public static boolean reloadPending;
    /**
     * Mode sent with the fetch request; onPostExecute treats the value MVISAPES specially, and
     * every other value gets the dashboard handling.
     */
    public String mode = "MVISADASHB";
    public String mvisaNumber;
    public LinearLayout  payMerchantLayout, sendMoneyLayout, getCashLayout;
    public TextView payMerchantText, sendMoneyText, getCashText;
    /**
     * Account sent with the fetch; it is filled from the session or from the passcode screen
     * result before each load.
     */
    public String selectedAccount = "";

    /**
     * Static list rebuilt by each successful load whose response carries userrec entries, so it
     * outlives this fragment and is shared across instances.
     */
    public static ArrayList<ListItem> userRecords = new ArrayList<ListItem>();

    public DashboardFragment() {
        // Allocated but not kept
        new Stack<String>();
    }

    /**
     * Static accessor the inner load task uses to read the mode at the moment the request is
     * built.
     */
    public static String getMode(DashboardFragment fragment) {
        return fragment.mode;
    }

    public static String getSelectedAccount(DashboardFragment fragment) {
        return fragment.selectedAccount;
    }

    public static void launchMvisaService(DashboardFragment fragment) {
        fragment.openMvisaService();
    }

    /**
     * Lets the load task stop the spinner through the outer fragment.
     */
    public static SwipeRefreshLayout getRefreshLayout(DashboardFragment fragment) {
        return fragment.refreshLayout;
    }

    /**
     * Relies on onCreate having set lightFont and on onCreateView having bound listView and
     * refreshLayout, both of which run earlier in the fragment lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        new HeadlineHost();
        app =(MyApplication) getActivity().getApplication();

        // saveOnboardingState writes to this same preferences file; the editor is kept in a field
        // so that method can reuse it. An unset number reads as an empty string.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        displayMvisaNumber = prefs.getString("PS_MVISA_NUMBER", "");

        decimalFormat = AppUtils.createMoneyFormat();
        refreshLayout.setColorSchemeResources(R.color.swipe_1, R.color.swipe_2,
                R.color.swipe_3, R.color.swipe_4);
        refreshLayout.setOnRefreshListener(this);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the ListView takes the view over once it is added as a
        // header.
        headerView = inflater.inflate(R.layout.mvisa, null, false);

        profileImage = (BezelImageView)headerView.findViewById(R.id.profile_image);

        profileNameView = (TextView)headerView.findViewById(R.id.profile_name);
        mobileNumberView = (TextView)headerView.findViewById(R.id.mobile_number);

        getCashText = (TextView)headerView.findViewById(R.id.link_get_cash_text);
        payMerchantText = (TextView)headerView.findViewById(R.id.link_pay_merchant_text);
        sendMoneyText = (TextView)headerView.findViewById(R.id.link_send_money_text);

        payMerchantLayout = (LinearLayout)headerView.findViewById(R.id.link_pay_merchant);
        sendMoneyLayout = (LinearLayout)headerView.findViewById(R.id.link_send_money);
        getCashLayout = (LinearLayout)headerView.findViewById(R.id.link_get_cash);

        mobileNumberView.setTypeface(lightFont);
        profileNameView.setTypeface(lightFont);
        payMerchantText.setTypeface(lightFont);
        sendMoneyText.setTypeface(lightFont);
        getCashText.setTypeface(lightFont);

        // The header is added before setAdapter, which older Android versions require for a header
        // to show.
        listView.addHeaderView(headerView);

        // The adapter receives the shared statements list, so later in-place changes followed by
        // notifyDataSetChanged refresh the rows.
        adapter = new TransactionListAdapter2(getActivity(), app, statements,
                new HashMap<String, String>(), decimalFormat);
        listView.setAdapter(adapter);

        // Runs on the thread pool rather than the default serial executor, so it does not queue
        // behind other AsyncTasks.
        ProfileImageTask task = new ProfileImageTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only the light face is kept, and it must exist before onActivityCreated applies it to the
     * header texts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the application reference again if it is still null when the fragment resumes.
        if (app == null) {
            app =(MyApplication) getActivity().getApplication();
        }
    }

    /**
     * Fetches only when the session already holds a selected account. Otherwise it opens
     * PasscodeActivity with request code 522, whose result arrives in onActivityResult.
     */
    public final void checkPasscodeAndLoad() {
        if (!app.getSession().savedPin.equals("")) {
            selectedAccount = app.getSession().savedPin;

            DashboardLoadTask task = new DashboardLoadTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Intent intent = new Intent(getActivity(), PasscodeActivity.class);
            startActivityForResult(intent, 522, null);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Resets the mode to the dashboard value before loading, so a swipe refresh or the first load
     * always gets the dashboard handling in onPostExecute.
     */
    public final void reloadDashboard() {
        this.mode = "MVISADASHB";
        checkPasscodeAndLoad();
    }

    /**
     * Consumes the static flag, so one request opens the service screen at most once; it is called
     * after a successful dashboard load.
     */
    public final void openServiceIfPending() {
        if (reloadPending) {
            reloadPending = false;
            openMvisaService();
        }
    }

    /**
     * Both branches show the masked number, and only the title differs: the session display name,
     * or the label mVisa Number when that name is the placeholder Me.
     */
    public final void updateProfileViews() {
        if (!app.getSession().displayName.equals("Me")) {
            profileNameView.setText(app.getSession().displayName);
            mobileNumberView.setText(AppUtils.maskAccountNumber(displayMvisaNumber));
        } else {
            profileNameView.setText("mVisa Number");
            mobileNumberView.setText(AppUtils.maskAccountNumber(displayMvisaNumber));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds the list and refresh views; everything that fills them waits for
        // onActivityCreated.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.news_event_list, container, false);
        listView = (ListView)root.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.list_swipe);

        return root;
    }

    /**
     * Swipe path into the load; the spinner the layout shows is turned off again in
     * DashboardLoadTask.onPostExecute.
     */
    @Override
    public void onRefresh() {
        reloadDashboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 522, which checkPasscodeAndLoad starts, is handled here; any other
        // code falls through.
        switch (requestCode) {
            case 522: {
                if (app == null) {
                    app =(MyApplication) getActivity().getApplication();
                }

                // Every path except OK with a non-empty selected account finishes the host
                // activity, so the dashboard never stays open without an account.
                if (resultCode == getActivity().RESULT_OK) {
                    if (app != null && app.getSelectedAccount() != null) {
                        if (app.getSelectedAccount().length() > 0) {
                            selectedAccount = app.getSelectedAccount();
                            // Goes straight to the load task instead of checkPasscodeAndLoad,
                            // because the session's savedPin is set only after a load succeeds.
                            loadDashboard();
                        } else {
                            getActivity().finish();
                        }
                    } else {
                        getActivity().finish();
                    }
                } else {
                    getActivity().finish();
                }
                break;
            }

        }
    }

    /**
     * Clears the merchant-pay timestamp token and sets the static service type before starting the
     * activity, so that screen opens in pay mode with no old token. Any failure to start it shows
     * a toast instead of propagating.
     */
    public final void openMvisaService() {
        MerchantPayFragment.timestampToken = "";

        Intent intent = null;
        Bundle bundle = null;

        try {
            MvisaServiceActivity.serviceType = "MVISAPAY";

            intent = new Intent(getActivity(), MvisaServiceActivity.class);

            bundle = null;

            startActivity(intent, bundle);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Sorry, a problem occurred while opening...",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares the given number as plain text through the system chooser, with the number placed
     * unchanged at the end of a fixed sentence.
     */
    public final void shareVisaNumber(String visaNumber) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        intent.setType("text/plain");

        String phoneNumber = visaNumber;
        String shareBody ="You can send me money through mVisa at my Visa number: "
                +phoneNumber;

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "HF App");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(intent, "Share via"), null);
    }

    /**
     * Marks onboarding as done and stores the number and the primary account. commit writes
     * synchronously, and the caller in this file runs it from doInBackground, off the main thread.
     */
    public static void saveOnboardingState(DashboardFragment fragment, String mvisaNumber,
                                            String primaryAccount) {
        fragment.prefsEditor.putBoolean("PS_MVISA_ONBOARDED", true);
        fragment.prefsEditor.putString("PS_MVISA_NUMBER", mvisaNumber);
        fragment.prefsEditor.putString("PS_MVISA_PRIMARY_ACCOUNT", primaryAccount);

        fragment.prefsEditor.commit();
    }

    /**
     * Must run after the session is loaded, since it reads the profile image path and the display
     * name from the session.
     */
    public static void setupViews(DashboardFragment fragment) {
        // With an empty path the default image and its padding stay. Otherwise
        // AppUtils.loadSampledBitmap decodes the file with a 200 by 200 target, and the padding is
        // removed so the picture fills the frame.
        if (!fragment.app.getSession().profileImagePath.equals("")) {
            fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(
                    fragment.app.getSession().profileImagePath, 200, 200));
            fragment.profileImage.setPadding(0, 0, 0, 0);
        }

        fragment.updateProfileViews();

        fragment.payMerchantLayout.setOnClickListener(
                new DelegateClickListener3(fragment));

        fragment.getCashLayout.setOnClickListener(
                new MvisaCashOutClickListener(fragment));

        fragment.sendMoneyLayout.setOnClickListener(
                new OpenRecipientsClickListener(fragment));

        // Sets the end of the spinner's travel to the action bar height, so the spinner stops
        // below the bar instead of behind it.
        TypedValue typed_value = new TypedValue();
        fragment.getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true);
        fragment.refreshLayout.setProgressViewOffset(false, 0, fragment.getResources()
                .getDimensionPixelSize(typed_value.resourceId));

        // Starts the first load, which goes through the passcode check.
        fragment.reloadDashboard();
    }

    /**
     * Shows a progress dialog while BankHelper loads the session off the main thread, then builds
     * the views on the main thread.
     */
    public class ProfileImageTask extends AsyncTask {

        public ProgressDialog progressDialog;

        /**
         * The dialog is created in the constructor, so the task has to be built while the fragment
         * is attached to an activity.
         */
        public ProfileImageTask() {
            progressDialog = new ProgressDialog(getActivity());
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {
            BankHelper.loadUserSession(getActivity(), app);

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            Boolean mResult = (Boolean)result;

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // An exception from dismissing the dialog or from setupViews is caught here, so
                // setupViews may stop before it reaches reloadDashboard.
                setupViews(DashboardFragment.this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the profile, statements and user records in one request, parses them off the main
     * thread into task fields and statics, and applies the result to the views in onPostExecute.
     */
    public class DashboardLoadTask extends AsyncTask {
        public final DashboardFragment dashboard = DashboardFragment.this, outer = DashboardFragment.this, owner = DashboardFragment.this;

        public String statusDesc;
        public ArrayList<MarketRecord> statementList = new ArrayList<MarketRecord>();
        /**
         * Stays 0 unless the response parses. 1 means success, and in MVISAPES mode 815 also gets
         * the success dialog.
         */
        public int status = 0;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner also for loads that no swipe started, such as the first one.
            refreshLayout.setRefreshing(true);
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                JSONObject jObject = null;

                AesCipher aesCipher = new AesCipher(app, true);
                // Fixed arguments passed unchanged to ApiClient.sendFetchRequest.
                int type = 7;
                int lastPage = 1;
                String page = "SVC";
                String limit  = String.valueOf(10);

                // The mode and the selected account are read as the request is built, so changing
                // either later does not affect this request.
                jObject = ApiClient.sendFetchRequest(getActivity(), aesCipher, app, getMode(DashboardFragment.this),
                        app.getSession().installationId, app.getSession().subscriberId,
                        app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        getSelectedAccount(DashboardFragment.this),
                        app.getSession().phoneNumber, type, lastPage, page, limit);

                // A missing "status" or "status_desc" throws and falls to the generic message
                // below. Any throw resets status to 0.
                status = jObject.getInt("status");
                statusDesc = jObject.getString("status_desc");

                // Only status 1 parses the body; any other status leaves statementList empty and
                // statusDesc as the server sent it.
                if (status == 1) {
                    // Read before the arrays, so a missing profile throws before any list is
                    // cleared.
                    JSONObject jObjectProfile = jObject.getJSONObject("mvisaprofile");

                    JSONArray jsonArray2;

                    // Without statement_array, statementList stays empty and onPostExecute keeps
                    // the rows already shown.
                    if (jObject.has("statement_array")) {
                        statementList.clear();

                        jsonArray2 = jObject.getJSONArray("statement_array");

                        // Each entry's fields are keyed by the strings 1 through 9, and a missing
                        // or mistyped field throws and fails the whole load.
                        for(int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject statementObject = jsonArray2.getJSONObject(i);

                            long dateMillis = statementObject.getLong("1");
                            int transNo = statementObject.getInt("2");
                            String particulars = statementObject.getString("3").trim();
                            double amount = statementObject.getDouble("4");
                            String transType = statementObject.getString("5").trim();
                            String reference  = statementObject.getString("6").trim();
                            String transService = statementObject.getString("7");
                            String narrative = statementObject.getString("8");
                            String dateTime  = statementObject.getString("9").trim();
                            String currencyCode = AppUtils.getCurrencyCode(app);

                            String date = AppUtils.toYearMonthDateTime(dateTime).trim();

                            MarketRecord statementItem = new MarketRecord(dateMillis,
                                    transNo, amount, particulars, transType, reference, transService,
                                    narrative, dateTime, currencyCode);
                            statementList.add(statementItem);
                        }
                    }

                    // userRecords is cleared only when the key is present, so a response without
                    // it keeps the previous records.
                    if (jObject.has("userrec")) {
                        userRecords.clear();

                        JSONArray jsonArray = jObject.getJSONArray("userrec");

                        // Walks the array from the end, so the order is reversed: entries A, B, C
                        // become C, B, A.
                        for(int i = jsonArray.length() -1; i >= 0; i--) {
                            JSONObject recordObject = jsonArray.getJSONObject(i);

                            long dueTime = recordObject.getLong("id");
                            String senderName = recordObject.getString("name").trim();
                            String accNum  = recordObject.getString("acc").trim();

                            ListItem item = new ListItem(3, senderName, accNum);

                            item.dueTime = dueTime;

                            userRecords.add(item);
                        }
                    }

                    // mvisaNumber keeps the full trimmed value for the MVISAPES dialog, while the
                    // static fields get whatever AppUtils.lastFourTrimmed returns.
                    mvisaNumber = jObjectProfile.getString("mvisanumber").trim();
                    primaryAccount = jObjectProfile.getString("mvisaprimaryacc").trim();

                    displayMvisaNumber = AppUtils.lastFourTrimmed(mvisaNumber).trim();
                    primaryAccount = AppUtils.lastFourTrimmed(primaryAccount).trim();

                    // Persists the shortened values, which onActivityCreated reads back into
                    // displayMvisaNumber on the next start.
                    DashboardFragment.saveOnboardingState(DashboardFragment.this,
                            displayMvisaNumber, primaryAccount);
                }
            } catch (JSONException e) {
                // Every failure gets the same message, and status is reset to 0.
                status = 0;
                statusDesc = "An error occurred while initializing view";
            } catch (IOException e) {
                status = 0;
                statusDesc = "An error occurred while initializing view";
            } catch (Exception e) {
                status = 0;
                statusDesc = "An error occurred while initializing view";
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            Boolean mResult = (Boolean)result;

            // The spinner is stopped before any branch that could throw.
            getRefreshLayout(DashboardFragment.this).setRefreshing(false);

            try {
                // In MVISAPES mode the result is only shown in a dialog, and the list and header
                // views are left as they are.
                if (getMode(DashboardFragment.this).equals("MVISAPES")) {
                    if (status == 1
                            || status == 815) {
                        // Each of the Share, Copy and Cancel listeners receives this task.
                        dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle("mVisa Number");
                        dialog.setMessage("Your mVisa number is " + mvisaNumber);

                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Share",
                                new DialogButtonListener(this));

                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Copy",
                                new CopyCardNumberListener(this));

                        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel",
                                new DismissDialogButtonListener(this));

                        dialog.show();
                    } else {
                        dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle("Failed");
                        dialog.setMessage(statusDesc);
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay",
                                new DismissDialogButtonListener(this));

                        dialog.show();
                    }
                } else {
                    // In dashboard mode, success refreshes the header and, if the response had
                    // rows, replaces the list contents in place.
                    if (status == 1) {
                        DashboardFragment.this.openServiceIfPending();
                        updateProfileViews();

                        // An empty result keeps the old rows rather than clearing the list.
                        if (!statementList.isEmpty()) {
                            statements.clear();
                            statements.addAll(statementList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // On failure the server's message or the generic one is shown, with Retry
                        // and Cancel listeners that each receive this task.
                        dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle("Failed");
                        dialog.setMessage(statusDesc);

                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry",
                                new DismissAndRefreshListener2(this));

                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                new PrimaryDialogDismissListener(this));

                        dialog.show();
                    }
                }

                // Storing the selected account in savedPin lets the next checkPasscodeAndLoad skip
                // the passcode screen; the timer restarts only after a successful load.
                if (status == 1) {
                    app.getSession().savedPin = getSelectedAccount(DashboardFragment.this);

                    app.restartTimer();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the load without the passcode check; it is used once the passcode result has supplied
     * a selected account.
     */
    @TargetApi(11)
    public final void loadDashboard() {
        DashboardLoadTask task = new DashboardLoadTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
