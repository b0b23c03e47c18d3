/*
 * Withdraws from a target savings plan, partly or with closure, as an amount-sourced transfer
 * guarded by a passcode and an authorization code. Once the activity exists, a background task
 * loads the user session and then fills the form from TargetSavingsFragment2's static selection
 * and the session's accounts. confirmUnlock validates the amount, picks a service code and asks
 * for confirmation. The passcode comes from the saved PIN or PasscodeActivity, and
 * verifyPlayServices then sends UnlockTask directly or starts the SMS retriever. A 301 reply
 * stores an auth reference and starts authTimer, while authReceiver waits for the code and resends
 * the request with it.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import widget.BezelImageView;

import androidx.fragment.app.Fragment;

public class UnlockTargetFragment extends Fragment {
    public EditText amountField;
    public EditText targetField;
    /**
     * Either 1 or 2, set by saveDefaultAccount from the chosen account's type and sent with each
     * UnlockTask request.
     */
    public int transactionType = 1;
    public TextView submitLabel;
    public RelativeLayout accountHeader;
    /**
     * Setting authReceived first stops authTimer's onFinish from showing the timeout dialog. The
     * HFSVCAUTHCODE extra is then sent as the auth token in a new UnlockTask, and any exception is
     * swallowed.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            authReceived = true;
            try {
                String auth_token = intent.getStringExtra("HFSVCAUTHCODE");
                startAuthRequest(auth_token);
            } catch (Exception e) {}
        }
    };
    public AlertDialog retryDialog;
    public AlertDialog confirmDialog;
    /**
     * A 301 reply clears this flag and authReceiver sets it; authTimer reads it when the countdown
     * ends.
     */
    public boolean authReceived = false;
    public BezelImageView profileImage;
    public BezelImageView defaultProfileImage;
    public int imageWidth, imageHeight;
    /**
     * Static, so it outlives this fragment instance and is shared across retries. UnlockTask
     * generates one only when this is empty; startAuthRequest and startTransaction empty it, so
     * the next request gets a new one.
     */
    public static String sessionToken = "";
    /**
     * Holds the status of the last UnlockTask reply, set to 4 on any exception. onPostExecute,
     * startTransaction and logRepaymentEvent all branch on it.
     */
    public int serviceId;
    public ProgressDialog progressDialog;
    /**
     * Auth reference from a 301 reply; it is sent back with the follow-up request that carries the
     * authorization token.
     */
    public String authRef = "";
    /**
     * Passcode for the pending request, taken from the saved PIN or from PasscodeActivity's
     * result. UnlockTask copies it at construction, and UnlockTask's onPostExecute clears this
     * field.
     */
    public String authCode = "";
    /**
     * Holds TGT_UN, TGT_PR_CLS or TGT_UN_CLS, chosen in confirmUnlock before the request is sent.
     */
    public String serviceCode = "";
    public double amount;
    /**
     * Optional statuscode from the reply. When a reply lacks it, the previous value is kept and
     * still forwarded as TransactionStatusActivity.errorCode.
     */
    public int statusCode = 0;
    public int channel = 1;
    public RelativeLayout submitLayout;
    public Spinner accountSpinner;
    public RelativeLayout accountsHolder;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public MyApplication app;
    public Typeface lightFont;
    public Typeface regularFont;
    public Typeface mediumFont;
    /**
     * Upper bound for the amount, parsed from TargetSavingsFragment2.selectedTarget. It is 0.0
     * when that string is empty, so confirmUnlock then rejects any positive amount.
     */
    public double targetAmount = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.unlock_target_fragment, container, false);

        amountField = (EditText)view.findViewById(R.id.amount);
        targetField = (EditText)view.findViewById(R.id.target_savings);
        accountHeader = (RelativeLayout) view.findViewById(R.id.profile_account_header);
        defaultProfileImage = (BezelImageView)view.findViewById(R.id.profile_image_default);
        profileImage = (BezelImageView)view.findViewById(R.id.profile_image);
        RelativeLayout profileimageholder = (RelativeLayout)view.findViewById(R.id.profile_image_holder);
        submitLabel = (TextView)view.findViewById(R.id.link_submit_label);
        submitLayout = (RelativeLayout) view.findViewById(R.id.link_submit);
        accountSpinner = (Spinner)view.findViewById(R.id.spinner_accounts);
        accountsHolder = (RelativeLayout)view.findViewById(R.id.spinner_accounts_holder);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getInteger(R.integer.down_sample_image_width_news_slider);

        // Fonts are loaded once here, before the views exist, so populateFields and both dialogs
        // can apply them.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(authReceiver);
    }

    /*****
     * Registers the receiver for authorization codes sent by MLR.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(app == null)
            app = (MyApplication)getActivity().getApplication();
        IntentFilter filter = new IntentFilter("HFMlrpMessage.intent.MAIN");
        // On Android 13 and later the receiver is not exported, so broadcasts from other apps do
        // not reach it. Older versions instead require senders to hold the permission returned by
        // AppUtils.authCodePermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    /**
     * With a saved PIN in the session, this goes straight to verifyPlayServices. Otherwise it
     * opens PasscodeActivity with request code 522, which onActivityResult handles.
     */
    public static void verifyPasscode(UnlockTargetFragment fragment) {
        if (!fragment.app.getSession().savedPin.equals("")) {
            fragment.authCode = fragment.app.getSession().savedPin;
            fragment.verifyPlayServices();
        } else {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), PasscodeActivity.class), 522, null);
            fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    public final void verifyPlayServices() {
        // Stays 0 when the Play services package is not installed, which leads into the
        // direct-send branch below.
        long version = 0;
        try
        {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.google.android.gms", 0);
            version = info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {}
        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", version);
        // Below this version the SMS retriever is not started, and the request goes out with an
        // empty auth token.
        if (version < 10200000L)
        {
            resubmitUnlock();
        }
        else
        {
            // With a new enough Play services, the SMS retriever task starts, and its success and
            // failure go to listener classes that hold this fragment.
            Task task = UiHelper.startSmsRetriever(getActivity());
            task.addOnSuccessListener(new RetrieverSuccessListener(this));
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new SilentFailureListener(this));
        }
    }

    /**
     * Called from SettingsLoadTask.onPostExecute after BankHelper has loaded the session, so it
     * reads the freshly loaded accounts and default account.
     */
    public static void populateFields(UnlockTargetFragment fragment)
    {
        fragment.amountField.setTypeface(fragment.lightFont);
        fragment.targetField.setTypeface(fragment.lightFont);

        fragment.submitLabel.setTypeface(fragment.lightFont);

        // The target field shows the selected account number, and the amount field is prefilled
        // with the plan's target.
        fragment.targetField.setText(TargetSavingsFragment2.selectedAccountNumber);
        fragment.amountField.setText(TargetSavingsFragment2.selectedTarget);

        if (TargetSavingsFragment2.selectedTarget.equals("")) {
            fragment.targetAmount = 0.0;
        } else {
            // A target string that Double.parseDouble cannot read throws here; SettingsLoadTask's
            // catch then skips the rest of this setup.
            fragment.targetAmount = Double.parseDouble(TargetSavingsFragment2.selectedTarget);
        }

        Intent intent;
        // With no bank accounts in the session, the user is sent to HomeActivity in a cleared
        // task, so this screen does not stay on the back stack.
        if (fragment.app.getSession().bankAccounts.isEmpty())
        {
            intent = new Intent(fragment.getActivity(), HomeActivity.class);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            {
                fragment.getActivity().overridePendingTransition(0, 0);
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            fragment.startActivity(intent, null);
        }
        else
        {
            // The profile picture is downsampled to imageWidth by imageHeight, which
            // onActivityCreated reads from resources, and it replaces the default image.
            if (!fragment.app.getSession().profileImagePath.equals("")) {
                Bitmap bitmap = AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath,
                        fragment.imageWidth, fragment.imageHeight);
                fragment.profileImage.setImageBitmap(bitmap);
                fragment.profileImage.setVisibility(View.VISIBLE);
                fragment.defaultProfileImage.setVisibility(View.GONE);
            }

            AccountSpinnerAdapter3 accountAdapter;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                accountAdapter = new AccountSpinnerAdapter3(fragment.getActivity(), fragment.app,
                        fragment.app.getSession().getBankAccounts(), R.color.button_color_2_shade_2);
            }
            else
            {
                accountAdapter = new AccountSpinnerAdapter3(fragment.getActivity(), fragment.app,
                        fragment.app.getSession().getBankAccounts(), R.color.button_color_2_shade_2);
            }
            fragment.accountSpinner.setAdapter(accountAdapter);
            accountAdapter.notifyDataSetChanged();
            // Selects the spinner entry whose accNum matches the default account's. The loop never
            // breaks, so if several entries match, the last one wins.
            for (int i = 0; i < fragment.app.getSession().bankAccounts.size(); i++)
            {
                if (fragment.app.getSession().bankAccounts.get(i).get("accNum")
                        .equals(fragment.app.getSession().defaultAccount.get("accNum"))) {
                    fragment.accountSpinner.setSelection(i);
                }
            }
            fragment.accountSpinner.setOnItemSelectedListener(new SpinnerSelectionListener4(fragment));
            fragment.accountHeader.setOnClickListener(new ForwardClickListener11(fragment));
            fragment.profileImage.setOnClickListener(new ForwardClickListener82(fragment));
            fragment.accountsHolder.setOnClickListener(new ToolbarClickListener(fragment));
        }
        // These two listeners are attached whether or not the session had accounts.
        fragment.submitLayout.setOnClickListener(new ToggleClickListener(fragment));
        fragment.amountField.addTextChangedListener(new AmountFormatWatcherAlt(fragment));
    }

    /**
     * Here the serviceId parameter carries the reply status. Status 1 logs repay_mobiloan with the
     * amount as its value; any other status logs transaction_failed for service MLRP.
     */
    public static void logRepaymentEvent(UnlockTargetFragment fragment, int serviceId, double amount) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(fragment.getActivity());
        if (serviceId == 1)
        {
            Bundle bundle = new Bundle();
            bundle.putString("value", String.valueOf(amount));
            UiHelper.putAndLogEvent(fragment.app, bundle, "currency", firebaseAnalytics, "repay_mobiloan", bundle);
        }
        else
        {
            UiHelper.logEventWithBundle("service", "MLRP", firebaseAnalytics, "transaction_failed");
        }
    }

    /**
     * Validates the typed amount against targetAmount and chooses the service code from the
     * maturity date and the amount. It then shows a confirmation dialog whose PROCEED button goes
     * to DialogDismissListener5.
     */
    public final void confirmUnlock() {
        DecimalFormat formatter = new DecimalFormat("#,###");
        boolean flag;
        String text = UiHelper.getTextValue(amountField);
        String plainAmount = UiHelper.replaceGroupingSeparator(formatter, text, "");
        if (!plainAmount.equals(""))
        {
            // amount is a field, so the value parsed here is also what UnlockTask sends and what
            // the status screen receives. An empty entry leaves the old value in place, but that
            // entry is rejected just below.
            amount = Double.parseDouble(plainAmount);
        }
        flag = plainAmount.equals("");
        String amt = "";
        if (flag)
        {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
        } else if (amount == 0.0 || amount == 0.0)
        {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
        } else if (amount > targetAmount)
        {
            Toast.makeText(getActivity(), "Cannot unlock more than the target amount", Toast.LENGTH_LONG).show();
        } else {
            // Amounts above the target were refused above, so exactly one of the branches below
            // assigns serviceCode.
            String maturity_date = TargetSavingsFragment2.maturityDate;
            // date starts as the current time. If maturityDate fails to parse, date stays earlier
            // than currentDate, and TGT_UN_CLS is chosen.
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            try {
                date = format.parse(maturity_date);
            } catch (ParseException localParseException) {
            }
            Date currentDate = new Date();

            // On or after maturity, any amount closes the plan with TGT_UN_CLS. Before maturity,
            // an amount equal to the target gives TGT_PR_CLS and a smaller one gives TGT_UN; for
            // example, target 10000 with amount 4000 gives TGT_UN.
            if (currentDate.getTime() >= date.getTime())
            {
                serviceCode = "TGT_UN_CLS";
            } else {
                if (amount == targetAmount) {
                    serviceCode = "TGT_PR_CLS";
                }
                if (amount < targetAmount) {
                    serviceCode = "TGT_UN";
                }
            }

            if (serviceCode.equals("TGT_PR_CLS")) {
                amt = "Please confirm you would like to withdraw & close your target savings for "
                        + TargetSavingsFragment2.selectedAccountName + " "
                        + TargetSavingsFragment2.selectedAccountNumber + ". Note you will forego any interest earned up to this point";
            } else if (serviceCode.equals("TGT_UN")) {
                // The double is concatenated as is, so an amount of 4000 shows as "KES 4000.0".
                double amt1 = amount;
                amt = "Please confirm you would like to withdraw KES " + amt1 + " from "
                        + " your target savings for "
                        + TargetSavingsFragment2.selectedAccountName;
            } else  if (serviceCode.equals("TGT_UN_CLS")) {
                amt = "Please confirm you would like to withdraw & close your target savings for "
                        + TargetSavingsFragment2.selectedAccountName + " "
                        + TargetSavingsFragment2.selectedAccountNumber + ".";
            }

            ContextThemeWrapper localContextThemeWrapper;
            AlertDialog.Builder localBuilder;
            int style = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                localContextThemeWrapper =
                        new ContextThemeWrapper(getActivity(), style);
                localBuilder = new AlertDialog.Builder(localContextThemeWrapper);
            }
            else
            {
                localContextThemeWrapper =
                        new ContextThemeWrapper(getActivity(), style);
                localBuilder = new AlertDialog.Builder(localContextThemeWrapper);
            }
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
            TextView titleTextView = (TextView)view.findViewById(R.id.title);
            TextView dialogTextView = (TextView)view.findViewById(R.id.summary);
            TextView existsTextView = (TextView)view.findViewById(R.id.action_ok);
            TextView notExistsTextView = (TextView)view.findViewById(R.id.action_cancel);
            dialogTextView.setText(MyApplication.toHtmlText(amt));
            dialogTextView.setTextColor(getResources().getColor(R.color.banking_service_label));
            titleTextView.setText("Unlock Savings");
            existsTextView.setText("PROCEED");
            // Only PROCEED is visible; backing out or touching outside the dialog dismisses it
            // without sending anything.
            notExistsTextView.setVisibility(View.GONE);
            titleTextView.setTypeface(regularFont);
            dialogTextView.setTypeface(lightFont);
            existsTextView.setTypeface(mediumFont);
            notExistsTextView.setTypeface(mediumFont);
            notExistsTextView.setVisibility(View.GONE);
            confirmDialog = UiHelper.createLineSpacedDialog(dialogTextView, 0.0F, 1.3F, localBuilder, view);
            Window window = confirmDialog.getWindow();
            WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(true);
            existsTextView.setOnClickListener(new DialogDismissListener5(this));
            confirmDialog.show();
        }
    }

    /**
     * Sends with the current authCode and an empty auth token, and reuses any existing
     * sessionToken, because it is not cleared here.
     */
    public final void resubmitUnlock() {
        AsyncTask task = new UnlockTask(authCode, "");
        task.execute(new Integer[0]);
    }

    /**
     * Clears sessionToken so the authorized follow-up gets a newly generated one. The received
     * code goes as the auth token, alongside authRef from the 301 reply.
     */
    public final void startAuthRequest(String auth_token) {
        sessionToken = "";
        AsyncTask task = new UnlockTask(authCode, auth_token);
        task.execute(new Integer[0]);
    }

    /**
     * Passes the result to TransactionStatusActivity through static fields set before launch;
     * errorCode carries statusCode from the reply.
     */
    public final void startTransaction(String message, double amount){
        sessionToken = "";
        TransactionStatusActivity.trxType = serviceId;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.errorCode = statusCode;
        TransactionStatusActivity.serviceCode = "MLRQ";
        TransactionStatusActivity.tagIndex = 1;
        Intent statusIntent = new Intent(getActivity(), TransactionStatusActivity.class);
        startActivity(statusIntent, null);
        // For status 1 or 901, the host activity is finished and SavingsTabsActivity is flagged to
        // restart.
        if (serviceId == 1 || serviceId == 901)
        {
            getActivity().finish();
            SavingsTabsActivity.needsRestart = true;
        }
    }

    //set map as preferred account for user
    public final void saveDefaultAccount(HashMap<String,String> map)
    {
        // map.get("type") must not be null, or this throws. Types 3 and 2 only set transactionType
        // to 1 and 2; any other type becomes the session's default account and is persisted.
        if(map.get("type").equals("3"))
        {
            transactionType = 1;
        }
        else if(map.get("type").equals("2"))
        {
            transactionType = 2;
        }
        else
        {
            transactionType = 1;
            app.getSession().defaultAccount = map;
            // The account is stored as JSON, encrypted with AesCipher, hex-encoded and written
            // under PS_DEFAULT_ACCOUNT, and commit writes synchronously. If encryption fails, the
            // session default has already changed but the stored copy stays as it was.
            String treeMapString = UiHelper.mapToJson(map);
            try
            {
                AesCipher cipher = new AesCipher(app, true);
                byte[] t = cipher.encrypt(treeMapString);
                String encoded = AesCipher.toHex(t);
                prefsEditor.putString("PS_DEFAULT_ACCOUNT", encoded);
                prefsEditor.commit();
            }
            catch(Exception e)  {}
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 522 is the request code verifyPasscode uses for PasscodeActivity. On RESULT_OK, a
        // non-empty value from app.getSelectedAccount() becomes authCode and the flow continues; a
        // cancel or an empty value stops here.
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }
            if (resultCode == Activity.RESULT_OK) {
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                    authCode = app.getSelectedAccount();
                    verifyPlayServices();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // These must be set before SettingsLoadTask finishes, because its onPostExecute calls
        // populateFields, which uses app and the image size. UnlockTask uses the progress dialog
        // created here.
        app = (MyApplication)getActivity().getApplication();
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(getActivity());
        imageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        imageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
        AsyncTask loadTask = new SettingsLoadTask();
        // Runs on the thread pool executor, so the session load does not queue behind other
        // AsyncTasks on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Shown by authTimer when no code arrived in time. RETRY goes to ClearAndResetListener and
     * CANCEL goes to DismissAndFinishListener6.
     */
    public final void showAuthTimeout()
    {
        int style = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        ContextThemeWrapper localContextThemeWrapper;
        AlertDialog.Builder localBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            localContextThemeWrapper =
                    new ContextThemeWrapper(getActivity(), style);
            localBuilder = new AlertDialog.Builder(localContextThemeWrapper);
        }
        else
        {
            localContextThemeWrapper =
                    new ContextThemeWrapper(getActivity(), style);
            localBuilder = new AlertDialog.Builder(localContextThemeWrapper);
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
        TextView titleView = (TextView)view.findViewById(R.id.title);
        TextView summaryView = (TextView)view.findViewById(R.id.summary);
        TextView actionOKView = (TextView)view.findViewById(R.id.action_ok);
        TextView actionCancelView = (TextView)view.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summaryView, titleView, "Oops!", actionOKView, "RETRY");
        actionCancelView.setText("CANCEL");
        titleView.setTypeface(regularFont);
        summaryView.setTypeface(lightFont);
        actionOKView.setTypeface(lightFont);
        actionCancelView.setTypeface(lightFont);
        retryDialog = UiHelper.createLineSpacedDialog(summaryView, 0.0F, 1.4F, localBuilder, view);
        Window window = retryDialog.getWindow();
        WindowManager.LayoutParams params = retryDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        retryDialog.setCancelable(true);
        retryDialog.setCanceledOnTouchOutside(true);
        actionOKView.setOnClickListener(new ClearAndResetListener(this));
        actionCancelView.setOnClickListener(new DismissAndFinishListener6(this));
        retryDialog.show();
    }

    /**
     * ASYNC CLASS Loads the user session, then fills in the form
     */
    public class SettingsLoadTask extends AsyncTask<String, String, Boolean>
    {
        /**
         * A separate progress dialog from the fragment's own, shown only while the session loads.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        public void onPostExecute (Boolean result){
            try{
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Any exception from populateFields is swallowed here, which can leave the form
                // partly set up.
                populateFields(UnlockTargetFragment.this);
            }catch(Exception e){}
        }
        @Override
        public void onPreExecute()
        {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
        @Override
        public Boolean doInBackground(String... args)
        {
            BankHelper.loadUserSession(getActivity(), app);
            // onPostExecute does not read the result, so returning null has no effect.
            return null;
        }
    }

    /**
     * ASYNC CLASS Sends the unlock target request
     */
    public class UnlockTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Copied at construction, so later changes to the fragment's authCode do not affect this
         * request. Inside this class the name shadows the fragment's field.
         */
        public String authCode;
        public String authToken;
        public String responseMessage;
        public UnlockTask(String authcode, String authToken){
            this.authCode = authcode;
            this.authToken = authToken;
        }

        @Override
        public void onPostExecute (Boolean result){
            try {
                // A 301 reply leaves the progress dialog showing and restarts authTimer. Calling
                // cancel before start resets any countdown still running from an earlier attempt.
                if (serviceId == 301) {
                    authTimer.cancel();
                    authTimer.start();
                } else {
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(getActivity().getCurrentFocus() != null){
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        getActivity().getCurrentFocus().clearFocus();
                    }

                    // Clears the fragment's passcode. The bare authCode below is this task's copy,
                    // and on status 1 it becomes the session's saved PIN, so the next unlock skips
                    // PasscodeActivity.
                    UnlockTargetFragment.this.authCode = "";
                    // Status 404 shows the session timeout dialog instead of the status screen.
                    // Every non-301 status, including 404, is still logged below.
                    if (serviceId == 404) {
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else {
                        //set success
                        if (serviceId == 1) {
                            app.getSession().savedPin = authCode;
                            app.restartTimer();
                        }
                        startTransaction(responseMessage, amount);
                    }
                    logRepaymentEvent(UnlockTargetFragment.this, serviceId, amount);
                }
            } catch (Exception e) {}
        }

        @Override
        public void onPreExecute()
        {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        @Override
        public Boolean doInBackground(Integer... args)
        {
            try{
                AesCipher cipher = new AesCipher(app, true);
                // Resends within the same attempt keep the existing token; a new one is generated
                // only after it has been cleared.
                if (sessionToken.equals(""))
                {
                    sessionToken = AppUtils.generateTimestampToken(cipher);
                }
                // The default account is the source and TargetSavingsFragment2's selected account
                // number is the destination. The fragment's serviceCode, amount, authRef,
                // transactionType and channel are sent along with them.
                JSONObject json = ApiClient.sendAmountSourcedTransfer(
                        getActivity(),
                        cipher,
                        app,
                        serviceCode,
                        app.getSession().installationId,
                        app.getSession().subscriberId,
                        app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"),
                        authCode,
                        TargetSavingsFragment2.selectedAccountNumber,
                        amount,
                        "",
                        1,
                        sessionToken,
                        authRef,
                        authToken,
                        "",
                        transactionType,
                        channel);
                serviceId = json.getInt("status");
                responseMessage = json.getString("message");
                if (json.has("statuscode")) {
                    statusCode = json.getInt("statuscode");
                }
                // Status 301 asks for an authorization code: authReceived is reset so the timer
                // can report a timeout, and svc_auth_ref is kept for the follow-up. Status 1
                // records use of MLRP.
                if (serviceId == 301) {
                    authReceived = false;
                    authRef = json.getString("svc_auth_ref");
                } else if (serviceId == 1) {
                    BankHelper.recordServiceUse(getActivity(), "MLRP");
                }
            }catch(Exception e){
                // Any failure, including a reply missing status or message, becomes status 4 with
                // a generic message. That status then reaches the status screen like a normal
                // reply.
                serviceId = 4;
                responseMessage = "An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity()))
                {
                    responseMessage += " Kindly check your internet connection";
                }
            }
            return null;
        }
    }

    /**
     * Counts down 30 seconds with 1.5-second ticks that do nothing; only onFinish acts. UnlockTask
     * starts it on a 301 reply.
     */
    public CountDownTimer authTimer = new CountDownTimer(30000, 1500) {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            if (!authReceived) {
                try {
                    // The timeout dialog appears only if the progress dialog is still showing,
                    // meaning no later non-301 reply has dismissed it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showAuthTimeout();
                    }
                } catch (Exception e) {
                }
            }
        }
    };
}
