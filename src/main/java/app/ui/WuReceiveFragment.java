/*
 * Lets the user receive a remittance payout into a chosen bank account. The user enters a
 * reference, confirms with a PIN, and the request is sent through ServiceRequests.sendRemittance
 * on a background task. Setup runs in order: onCreate loads fonts, onActivityCreated sets up the
 * app, dialog and prefs, and then InitTask runs, which wires the listeners and starts
 * CountryLoadTask. A submit goes showPinDialog, then submitPin, then SubmitTask. A 301 reply
 * stores an authorization reference and waits up to 30 seconds for a broadcast, whose code is
 * resent through submitAuthCode. Every other reply except a 404 session timeout ends in
 * openStatusScreen. State is shared through fields such as pin, status, svcAuthRef and the static
 * sessionKey and selectedCountry.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.BezelImageView;

import androidx.fragment.app.Fragment;
import app.log.UiHelper;
import app.net.AesCipher;
import app.bank.helper.BankHelper;

public class WuReceiveFragment extends Fragment {

    /**
     * Assigned in onActivityCreated and assigned again in onResume if still null. Every session
     * read (accounts, phone number, saved PIN) goes through it, so it must be set before
     * InitTask's onPostExecute or SubmitTask run.
     */
    public MyApplication app;

    public TextView recipientNameLabel, countryLabel, amountCurrencyLabel, userAccountNameLabel,
            userAccountNumLabel, meLabel;
    public TextView digitKey1, digitKey2, digitKey3, digitKey4, digitKey5, digitKey6, digitKey7,
            digitKey8, digitKey9, digitKey0;
    public TextView digitHint1, digitHint2, digitHint3, digitHint4, digitHint5, digitHint6,
            digitHint7, digitHint8, digitHint9, digitHint0, enterPinLabel, phoneNumberLabel;
    public LinearLayout digitHolder1, digitHolder2, digitHolder3, digitHolder4, digitHolder5,
            digitHolder6, digitHolder7, digitHolder8, digitHolder9, digitHolder0, deleteHolder,
            pinHolder;

    public EditText recipientAccountField, amountField;

    public Button submitButton, goButton;
    public AlertDialog
            accountDialog,
            pinDialog,
            confirmDialog,
            timeoutDialog
    ;

    /**
     * Drawable ids for the PIN dots, used by appendPinDigit. It is refilled with six ids whenever
     * it is empty, so the dot images repeat in a cycle of six.
     */
    public Stack<Integer> pinDotStack = new Stack<Integer>();
    /**
     * Digits typed on the keypad, or the saved PIN when one exists. clearPin resets it, and
     * SubmitTask receives it as its first constructor argument.
     */
    public String pin = "";

    public ProgressDialog progressDialog;

    /**
     * Static so another screen can flag a new country choice. onResume reads the flag, resets it
     * and shows selectedCountry.
     */
    public static boolean countryChanged = false;

    /**
     * Static and read by SubmitTask as the service account. If it is still null at submit time,
     * the dereference throws inside doInBackground and the request ends with status 4.
     */
    public static AccountInfo selectedCountry;

    public int profileImageWidth, profileImageHeight;

    public double amount;
    /**
     * Static, so the values outlive this fragment instance. sessionKey is regenerated by
     * SubmitTask only while empty, and submitAuthCode and openStatusScreen empty it.
     */
    public static String transactionRef = "", sessionKey = "";

    public CheckBox termsCheckBox;

    /**
     * Written by SubmitTask.doInBackground and read afterwards by its onPostExecute and by
     * openStatusScreen. It holds the last server status, or 4 after an exception.
     */
    public int status;
    /**
     * svcAuthRef is empty for a first PIN submit and holds the reference from a 301 reply, so the
     * follow-up request carrying the authorization code can send it back.
     */
    public String serviceCode = "WUREC", svcAuthRef = "";
    public SharedPreferences prefs;
    /**
     * Shared editor for the prefs file; setAccount writes the encrypted default account through
     * it.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Filled by CountryLoadTask from the bundled JSON; each run appends, it never clears the list
     * first.
     */
    public ArrayList<AccountInfo> countries = new ArrayList<AccountInfo>();

    public RelativeLayout profileImageHolder, profileAccountHeader;
    public BezelImageView profileImage;
    public ImageView defaultProfileImage;

    public Typeface lightFont, regularFont, mediumFont;

    /**
     * Set by authReceiver and reset on every 301 reply. The timer checks it so a code that arrived
     * in time does not raise the timeout dialog.
     */
    public boolean received = false;

    // Stops waiting for the authorization code broadcast after 30 seconds
    public CountDownTimer pinTimer = new CountDownTimer(30 * 1000, 1500) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        // Runs 30000 ms after the last start; with ticks every 1500 ms that is about 20 empty
        // onTick calls first.
        @Override
        public void onFinish() {
            // Shows the timeout dialog only if no code arrived and the processing dialog left up
            // after a 301 is still showing. Any UI exception here is swallowed.
            if (!received) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showTimeoutDialog();
                    }
                } catch (final Exception e) {
                }
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so codes are only handled while the
     * screen is in front. The code is read from the HFSVCAUTHCODE extra.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before submitting so that, if the timer finishes while the second request runs,
            // onFinish sees the code as received and shows no timeout.
            received = true;
            try {
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                submitAuthCode(authCode);
            } catch (final Exception e) {
            }
        }
    };

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Only looks up views here. Fonts, listeners and texts are applied later in
        // InitTask.onPostExecute, once the session is loaded.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.wu_receive_fragment, container,
                false);

        countryLabel = (TextView) view.findViewById(R.id.country);

        amountField = (EditText) view.findViewById(R.id.amount);
        recipientAccountField = (EditText) view.findViewById(R.id.recipient_acc);

        recipientNameLabel = (TextView) view.findViewById(R.id.recipient_name);

        amountCurrencyLabel = (TextView) view.findViewById(R.id.amount_currency);

        userAccountNameLabel = (TextView) view.findViewById(R.id.user_account_name);
        userAccountNumLabel = (TextView) view.findViewById(R.id.user_account_num);

        profileAccountHeader = (RelativeLayout) view.findViewById(R.id.profile_account_header);
        submitButton = (Button) view.findViewById(R.id.submit_button);

        defaultProfileImage = (ImageView) view.findViewById(R.id.default_profile_image);
        profileImage = (BezelImageView) view.findViewById(R.id.profile_image);
        profileImageHolder = (RelativeLayout) view.findViewById(R.id.profile_image_holder);

        ImageView recipientImage = (ImageView) view.findViewById(R.id.recipient_image);

        RelativeLayout recipientImageHolder = (RelativeLayout) view.findViewById(
                R.id.recipient_image_holder);

        meLabel = (TextView) view.findViewById(R.id.me_label);

        ImageView selectDropdown = (ImageView) view.findViewById(R.id.select_dropdown_2);
        TextView dropdownSeparator = (TextView) view.findViewById(R.id.dropdown_separator_2);

        RelativeLayout recipientInfoHolder = (RelativeLayout) view.findViewById(
                R.id.recipient_info_holder);


        termsCheckBox = (CheckBox) view.findViewById(R.id.checkbox_terms);

        return view;
    }

    /**
     * Loads the user session off the main thread and then builds the form on the main thread. Its
     * Boolean result is always null and is ignored.
     */
    public class InitTask extends AsyncTask<String, String, Boolean> {

        public ProgressDialog loadingDialog;

        /**
         * The dialog is built in the constructor, so the task must be created while getActivity()
         * is non-null, as it is in onActivityCreated.
         */
        public InitTask() {
            loadingDialog = new ProgressDialog(getActivity());
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            // Must finish before onPostExecute reads app.getSession() for accounts, phone number
            // and profile image.
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
            } catch (Exception e) {
            }
            meLabel.setTypeface(regularFont);
            userAccountNameLabel.setTypeface(regularFont);
            userAccountNumLabel.setTypeface(regularFont);

            recipientAccountField.setTypeface(regularFont);
            recipientNameLabel.setTypeface(regularFont);

            amountField.setTypeface(regularFont);
            amountCurrencyLabel.setTypeface(regularFont);

            countryLabel.setTypeface(regularFont);
            submitButton.setTypeface(lightFont);

            termsCheckBox.setTypeface(lightFont);

            // Listeners are attached only after the session is loaded, so a tap cannot reach the
            // PIN or account flow with an empty session.
            submitButton.setOnClickListener(new PayoutConfirmClickListener(WuReceiveFragment.this));
            profileImageHolder.setOnClickListener(new ActionClickListener27(WuReceiveFragment.this));
            countryLabel.setOnClickListener(new CountryCodeListener(WuReceiveFragment.this));

            serviceCode = "WUREC";

            // Country parsing runs in parallel on the thread pool and shows its own loading
            // dialog.
            new CountryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            SpannableStringBuilder ssb = UiHelper.buildSpannable("I agree to ", "Terms and Conditions");

            ssb.setSpan(new WebLinkSpan(WuReceiveFragment.this),
                    ssb.length() - "Terms and Conditions".length(),
                    ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color_1)),
                    ssb.length() - "Terms and Conditions".length(),
                    ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            termsCheckBox.setText(ssb);
            // Without LinkMovementMethod the ClickableSpan would not respond to taps inside the
            // checkbox text.
            termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

            // The account header is filled only when the session has at least one bank account.
            // With none, the labels keep their layout text and the header gets no click listener.
            if (!app.getSession().bankAccounts.isEmpty()) {
                UiHelper.appendAndSetText(UiHelper.newBuilder("Me - "), app.getSession().phoneNumber, meLabel);

                meLabel.setText("Me");

                amountCurrencyLabel.setText(AppUtils.getCurrencyCode(app));

                userAccountNameLabel.setText(
                        app.getSession().defaultAccount.get("accName"));

                userAccountNumLabel.setText(AppUtils.maskAccountNumber(
                        app.getSession().defaultAccount.get("accNum")));

                // An empty path selects the default image. Otherwise the bitmap is loaded
                // down-sampled to the size read from resources in onActivityCreated.
                if (!app.getSession().profileImagePath.equals("")) {
                    profileImage.setImageBitmap(
                            AppUtils.loadSampledBitmap(app.getSession().profileImagePath,
                                    profileImageWidth, profileImageHeight));

                    profileImage.setVisibility(View.VISIBLE);
                    defaultProfileImage.setVisibility(View.GONE);
                } else {
                    profileImage.setVisibility(View.GONE);
                    defaultProfileImage.setVisibility(View.VISIBLE);
                }

                profileAccountHeader.setOnClickListener(
                        new ActionClickListener27(WuReceiveFragment.this));
            }

            recipientNameLabel.setText("");

            recipientAccountField.setText("");
            recipientAccountField.setHint("Enter MTCN");

            recipientNameLabel.setText("Enter MTCN");

            // Attached last, after the field texts are set, so setting them does not trigger
            // amount formatting.
            amountField.addTextChangedListener(new AmountFormatWatcher6(WuReceiveFragment.this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate, which runs before onActivityCreated starts InitTask, so the fonts
        // exist when onPostExecute applies them.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");

        regularFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Regular.ttf");

        mediumFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = (MyApplication) getActivity().getApplication();

        progressDialog = new ProgressDialog(getActivity());

        // Target size for down-sampling the profile bitmap in InitTask.
        profileImageWidth =
                getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight =
                getResources().getInteger(R.integer.down_sample_profile_image_height);

        // The same prefs file is opened again in SubmitTask to store the last completion time.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Started last, after app, progressDialog and prefs are set, because the task and its
        // listeners depend on them.
        new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guards the case where onResume runs while app is still null, since the country label and
        // receiver setup below use it.
        if (app == null)
            app = (MyApplication) getActivity().getApplication();

        if (countryChanged) {
            countryChanged = false;

            UiHelper.appendAndSetText(
                    UiHelper.newBuilder("Country: "),
                    selectedCountry.accountType,
                    countryLabel);
        }

        // Registration goes through AppUtils; the matching unregister in onPause must stay paired
        // with it, or the second call would fail for an unregistered receiver.
        IntentFilter intentFilter = new IntentFilter("HFWuMessage.intent.MAIN");
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * Static and takes the fragment explicitly, so listener classes can open the picker. The list
     * shows the session's bank accounts, and choosing one calls setAccount and closes the dialog.
     */
    public static void showAccountPicker(WuReceiveFragment wu) {
        int accntImageWidth =
                wu.getResources().getInteger(R.integer.down_sample_headline_image_width);

        AccountAdapter adapter = wu.new AccountAdapter(wu.getActivity(),
                wu.app.getSession().bankAccounts);

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(wu.getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

        // Get the layout inflater
        LayoutInflater inflater = wu.getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.select_user_account, null);

        LayoutInflater infloater = (LayoutInflater) wu.getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View headerView = infloater.inflate(R.layout.user_accounts_header, null, false);

        ListView listView = (ListView) dialogView.findViewById(R.id.list_profile);
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        TextView profileSummary = (TextView) headerView.findViewById(R.id.user_account_profile_summary);
        profileSummary.setText("Select Account");
        profileSummary.setTypeface(wu.regularFont);

        builder.setView(dialogView);

        wu.accountDialog = builder.create();

        Window window = wu.accountDialog.getWindow();
        WindowManager.LayoutParams wlp = wu.accountDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // The dialog is centered with no dimming behind it, and it closes on back or on an outside
        // touch.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        wu.accountDialog.setCancelable(true);
        wu.accountDialog.setCanceledOnTouchOutside(true);

        wu.accountDialog.show();
    }

    public class AccountViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView numberView;
    }

    /**
     * Adapter over the session's account maps, read through the "accName" and "accNum" keys. It
     * holds the session list itself, not a copy.
     */
    public class AccountAdapter extends BaseAdapter {
        public List<HashMap<String, String>> accounts = new ArrayList<HashMap<String, String>>();
        public Context context;

        public AccountAdapter(Context context, List<HashMap<String, String>> objects) {
            this.context = context;
            this.accounts = objects;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            AccountViewHolder holder;
            final HashMap<String, String> account = accounts.get(position);
            // Recycles row views through AccountViewHolder, so only new rows are inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.user_account_layout, parent, false);
                holder = new AccountViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.user_account_name);
                holder.numberView = (TextView) convertView.findViewById(
                        R.id.user_account_number);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_account);
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }

            holder.nameView.setTypeface(regularFont);
            holder.numberView.setTypeface(lightFont);

            holder.nameView.setText(account.get("accName"));
            holder.numberView.setText(AppUtils.maskAccountNumber(account.get("accNum")));

            // Ticks the row whose account number matches the session default. The else branch
            // clears recycled rows that were ticked before.
            if (account.get("accNum").equals(app.getSession().defaultAccount.get("accNum")))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);

            convertView.setTag(holder);

            // Both the row and its checkbox get the same action, so a tap on either selects that
            // account and closes the picker.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAccount(WuReceiveFragment.this, account);
                    accountDialog.dismiss();
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAccount(WuReceiveFragment.this, account);
                    accountDialog.dismiss();
                }
            });

            return convertView;
        }
    }

    /**
     * Reads country_codes.json from assets into countries, one AccountInfo per element built from
     * its code, name and dial_code fields.
     */
    public class CountryLoadTask extends AsyncTask<String, String, Boolean> {

        public ProgressDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            loadingDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(),
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                InputStream is = getActivity().getAssets().open("country_codes.json");
                // The whole asset is read in one call, sized by available(). Any I/O or JSON error
                // stops the loop silently, leaving the entries added so far.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_obj = jsonArray.getJSONObject(i);
                    AccountInfo info = new AccountInfo(json_obj.getString("code"),
                            json_obj.getString("name"), json_obj.getString("dial_code"));
                    countries.add(info);
                }
            } catch (final Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * Resets only the typed digits; the dot views already in pinHolder are not removed here.
     */
    public final void clearPin() {
        pin = "";
    }

    public static void showPinDialog(WuReceiveFragment wu) {
        // When the session holds a saved PIN, no keypad is shown and the saved PIN is submitted at
        // once. Otherwise the keypad dialog is built with an empty pin.
        if (!wu.app.getSession().savedPin.equals("")) {
            wu.pin = wu.app.getSession().savedPin;
            wu.submitPin();
        } else {
            wu.clearPin();

            int accntImageWidth =
                    wu.getResources().getInteger(R.integer.down_sample_headline_image_width);

            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(wu.getActivity(),
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

            final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

            // Get the layout inflater
            LayoutInflater inflater = wu.getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.passcode_layout, null);

            wu.phoneNumberLabel = (TextView) dialogView.findViewById(R.id.phone_number);
            wu.enterPinLabel = (TextView) dialogView.findViewById(R.id.enter_pin_label);

            wu.pinHolder = (LinearLayout) dialogView.findViewById(R.id.pin_holder);

            wu.digitKey1 = (TextView) dialogView.findViewById(R.id.number_1);
            wu.digitKey2 = (TextView) dialogView.findViewById(R.id.number_2);
            wu.digitKey3 = (TextView) dialogView.findViewById(R.id.number_3);
            wu.digitKey4 = (TextView) dialogView.findViewById(R.id.number_4);
            wu.digitKey5 = (TextView) dialogView.findViewById(R.id.number_5);
            wu.digitKey6 = (TextView) dialogView.findViewById(R.id.number_6);
            wu.digitKey7 = (TextView) dialogView.findViewById(R.id.number_7);
            wu.digitKey8 = (TextView) dialogView.findViewById(R.id.number_8);
            wu.digitKey9 = (TextView) dialogView.findViewById(R.id.number_9);
            wu.digitKey0 = (TextView) dialogView.findViewById(R.id.number_0);

            ImageView digitKeyDelete = (ImageView) dialogView.findViewById(R.id.number_delete_image);

            wu.digitHint1 = (TextView) dialogView.findViewById(R.id.number_extras_1);
            wu.digitHint2 = (TextView) dialogView.findViewById(R.id.number_extras_2);
            wu.digitHint3 = (TextView) dialogView.findViewById(R.id.number_extras_3);
            wu.digitHint4 = (TextView) dialogView.findViewById(R.id.number_extras_4);
            wu.digitHint5 = (TextView) dialogView.findViewById(R.id.number_extras_5);
            wu.digitHint6 = (TextView) dialogView.findViewById(R.id.number_extras_6);
            wu.digitHint7 = (TextView) dialogView.findViewById(R.id.number_extras_7);
            wu.digitHint8 = (TextView) dialogView.findViewById(R.id.number_extras_8);
            wu.digitHint9 = (TextView) dialogView.findViewById(R.id.number_extras_9);
            wu.digitHint0 = (TextView) dialogView.findViewById(R.id.number_extras_0);

            wu.digitHolder1 = (LinearLayout) dialogView.findViewById(R.id.number_1_holder);
            wu.digitHolder2 = (LinearLayout) dialogView.findViewById(R.id.number_2_holder);
            wu.digitHolder3 = (LinearLayout) dialogView.findViewById(R.id.number_3_holder);
            wu.digitHolder4 = (LinearLayout) dialogView.findViewById(R.id.number_4_holder);
            wu.digitHolder5 = (LinearLayout) dialogView.findViewById(R.id.number_5_holder);
            wu.digitHolder6 = (LinearLayout) dialogView.findViewById(R.id.number_6_holder);
            wu.digitHolder7 = (LinearLayout) dialogView.findViewById(R.id.number_7_holder);
            wu.digitHolder8 = (LinearLayout) dialogView.findViewById(R.id.number_8_holder);
            wu.digitHolder9 = (LinearLayout) dialogView.findViewById(R.id.number_9_holder);

            LinearLayout digitKeyBlank = (LinearLayout) dialogView.findViewById(R.id.go_holder);

            wu.digitHolder0 = (LinearLayout) dialogView.findViewById(R.id.number_0_holder);
            wu.deleteHolder = (LinearLayout) dialogView.findViewById(R.id.number_delete_holder);

            wu.goButton = (Button) dialogView.findViewById(R.id.go_button);

            wu.digitKey1.setTypeface(wu.mediumFont);
            wu.digitKey2.setTypeface(wu.mediumFont);
            wu.digitKey3.setTypeface(wu.mediumFont);
            wu.digitKey4.setTypeface(wu.mediumFont);
            wu.digitKey5.setTypeface(wu.mediumFont);
            wu.digitKey6.setTypeface(wu.mediumFont);
            wu.digitKey7.setTypeface(wu.mediumFont);
            wu.digitKey8.setTypeface(wu.mediumFont);
            wu.digitKey9.setTypeface(wu.mediumFont);
            wu.digitKey0.setTypeface(wu.mediumFont);

            wu.digitHint1.setTypeface(wu.lightFont);
            wu.digitHint2.setTypeface(wu.lightFont);
            wu.digitHint3.setTypeface(wu.lightFont);
            wu.digitHint4.setTypeface(wu.lightFont);
            wu.digitHint5.setTypeface(wu.lightFont);
            wu.digitHint6.setTypeface(wu.lightFont);
            wu.digitHint7.setTypeface(wu.lightFont);
            wu.digitHint8.setTypeface(wu.lightFont);
            wu.digitHint9.setTypeface(wu.lightFont);
            wu.digitHint0.setTypeface(wu.lightFont);

            wu.phoneNumberLabel.setTypeface(wu.lightFont);
            wu.enterPinLabel.setTypeface(wu.regularFont);

            wu.phoneNumberLabel.setText(wu.app.getSession().phoneNumber);
            wu.enterPinLabel.setText("Enter Mobi PIN");

            // Each digit key, the delete key and the go button get their own listener object
            // holding the fragment; those classes decide what each tap does.
            wu.digitHolder1.setOnClickListener(new ProceedClickListener3(wu));

            wu.digitHolder2.setOnClickListener(new DelegatingClickListener(wu));

            wu.digitHolder3.setOnClickListener(new SetModeClickListener2(wu));

            wu.digitHolder4.setOnClickListener(new StepClickListener5(wu));

            wu.digitHolder5.setOnClickListener(new RequestClickListener(wu));

            wu.digitHolder6.setOnClickListener(new PinDigitSixClickListener(wu));

            wu.digitHolder7.setOnClickListener(new ScreenNavigationListener(wu));

            wu.digitHolder8.setOnClickListener(new VisibilityClickListener(wu));

            wu.digitHolder9.setOnClickListener(new StepClickListener(wu));

            wu.digitHolder0.setOnClickListener(new ActionClickListener4(wu));

            wu.deleteHolder.setOnClickListener(new DeleteCharListener(wu));

            wu.goButton.setOnClickListener(new DismissAndReopenListener(wu));

            builder.setView(dialogView);

            wu.pinDialog = builder.create();

            WindowManager.LayoutParams wlp = wu.pinDialog.getWindow().getAttributes();

            // Dims the screen behind and requests fullscreen. The attributes are read before the
            // flags are added and written back afterwards.
            wu.pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            wu.pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            wu.pinDialog.getWindow().setAttributes(wlp);
            wu.pinDialog.show();
        }
    }

    /**
     * An empty pin only shows a toast and keeps the keypad open. Otherwise the dialog closes, the
     * amount is read and the first request starts.
     */
    public final void submitPin() {
        if (pin.equals("")) {
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
        } else {
            if (pinDialog != null)
                pinDialog.dismiss();

            // The "#,###" pattern groups digits in threes, so an amount shown as 1,500 matches the
            // format used to read the field.
            DecimalFormat df = new DecimalFormat("#,###");
            amount =
                    UiHelper.parseGroupedDouble(df, UiHelper.getStringValue(amountField),
                            "");

            // A fresh PIN submit starts without an authorization reference; only a 301 reply sets
            // one.
            svcAuthRef = "";

            // The pin goes in as the first argument and the current static transactionRef as the
            // reference. The empty auth code marks this as the first step.
            new SubmitTask(pin, amount, transactionRef, "").execute();
        }
    }

    /**
     * Adds one digit to pin and one dot view to pinHolder. The dots pop from the stack in reverse
     * order of adding: dot7, dot1, dot2, dot3, dot4, dot6. After the sixth digit the stack is
     * empty, so the seventh digit refills it and shows dot7 again.
     */
    public static void appendPinDigit(WuReceiveFragment wu, int value) {
        wu.pin += String.valueOf(value);
        View view =
                wu.getActivity().getLayoutInflater().inflate(R.layout.passcode_pin_entry, wu.pinHolder,
                        false);
        ImageView pinEntry = (ImageView) view.findViewById(R.id.pin_entry);

        if (wu.pinDotStack.isEmpty()) {
            wu.pinDotStack.add(R.drawable.dot6);
            wu.pinDotStack.add(R.drawable.dot4);
            wu.pinDotStack.add(R.drawable.dot3);
            wu.pinDotStack.add(R.drawable.dot2);
            wu.pinDotStack.add(R.drawable.dot1);
            wu.pinDotStack.add(R.drawable.dot7);
        }

        pinEntry.setImageResource(wu.pinDotStack.pop());

        wu.pinHolder.addView(view);
    }

    /**
     * Second step after a 301: it reuses the pin, amount and reference from the first step and the
     * svcAuthRef stored from the 301 reply.
     */
    public final void submitAuthCode(String authCode) {
        // Cleared so doInBackground generates a new timestamp token for this request.
        sessionKey = "";

        new SubmitTask(pin, amount, transactionRef, authCode).execute();
    }

    /**
     * Sends one remittance request in the background. It stores the reply in status and message,
     * and onPostExecute picks the next step from status.
     */
    public class SubmitTask extends AsyncTask<Integer, Integer, Boolean> {
        public String recipientAccount, reference, message, authCode;
        public double amount;

        /**
         * The first argument is filled with the PIN by both callers. On status 1 it is stored as
         * the session's saved PIN.
         */
        public SubmitTask(String recipientAccount, double amount, String reference, String authCode) {
            this.recipientAccount = recipientAccount;
            this.amount = amount;
            this.reference = reference;
            this.authCode = authCode;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... param) {
            String srcAlias, destAlias, servicePin, serviceAccount,
                    deviceId;
            JSONObject servResponse;

            try {
                AesCipher cifra = new AesCipher(app, true);

                // A token is made only when sessionKey is empty, which it is after submitAuthCode
                // or openStatusScreen.
                if (sessionKey.equals("")) {
                    sessionKey = AppUtils.generateTimestampToken(cifra);
                }

                deviceId = app.getSession().installationId;
                srcAlias = app.getSession().phoneNumber;
                servicePin = app.getSession().savedPin;
                destAlias = app.getSession().defaultAccount.get("accNum");
                // The service account is the accountType of the static selectedCountry; the
                // destination is the session's default account number.
                serviceAccount = selectedCountry.accountType;

                servResponse = ServiceRequests.sendRemittance(getActivity(), cifra,
                        app,
                        WuReceiveFragment.this.serviceCode,
                        deviceId,
                        app.getSession().subscriberId,
                        srcAlias,
                        destAlias,
                        recipientAccount,
                        reference,
                        amount,
                        serviceAccount,
                        1,
                        sessionKey,
                        svcAuthRef,
                        authCode);

                // org.json throws if status or message is missing, which lands in the catch below
                // with status 4.
                status = servResponse.getInt("status");

                message = servResponse.getString("message");

                // 301 means authorization is pending. The reference is kept for the follow-up
                // request that carries the broadcast code.
                if (status == 301) {
                    svcAuthRef = servResponse.getString("svc_auth_ref");
                } else {
                    if (status == 1) {
                        String trxId = servResponse.getString("trxid");
                        Date timeComplete = new Date();

                        String timeCompleteFmt = DateFormat.getMediumDateFormat(getActivity())
                                .format(timeComplete);

                        ProductRecord record = new ProductRecord(1L,
                                3,
                                "Bill Payment",
                                message,
                                timeCompleteFmt);

                        Context ctx = getActivity();

                        // The display name comes from cust_name when the reply has it. Otherwise
                        // AppUtils.extractCustomerName derives it from the message, with the
                        // current name passed in.
                        if (servResponse.has("cust_name"))
                            app.getSession().setDisplayName(servResponse.getString("cust_name"));
                        else {
                            app.getSession().setDisplayName(
                                    AppUtils.extractCustomerName(message, app.getSession().displayName));
                        }

                        String name = app.getSession().displayName;

                        SharedPreferences sharedPref =
                                WuReceiveFragment.this.getActivity()
                                        .getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                                                Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The formatted success date is saved under this key in the same prefs
                        // file used in onActivityCreated.
                        editor.putString("PS_LAST_TIME_OPTION_7", timeCompleteFmt);
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                // Any failure, whether network, cipher, JSON or a null field, is reported as
                // status 4. The network hint is added only when AppUtils reports no connection.
                status = 4;
                message = "An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                        message += " Kindly check your internet connection";
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // 404 closes the processing dialog and shows the session timeout dialog instead of
                // the status screen.
                if (status == 404) {
                    progressDialog.dismiss();
                    AppUtils.showSessionTimeoutDialog(getActivity());
                } else {
                    // On 301 the processing dialog stays up on purpose. The timer's onFinish only
                    // shows the timeout dialog while it is still showing.
                    if (status == 301) {
                        // Authorization pending: wait for the code broadcast
                        received = false;
                        // Cancelling before starting makes every 301 begin a full new 30 second
                        // wait.
                        pinTimer.cancel();
                        pinTimer.start();
                    } else {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Only on success is the PIN kept in the session and the app timer
                        // restarted.
                        if (status == 1) {
                            app.getSession().savedPin = recipientAccount;
                            app.restartTimer();
                        }

                        clearPin();
                        // Every status other than 404 and 301 reaches here, including 4 from the
                        // exception path, so failures also open the status screen.
                        openStatusScreen(message, amount);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the result screen, logs an analytics event and, on success, closes the host activity.
     * It reads status from the last SubmitTask.
     */
    public final void openStatusScreen(String message, double amount) {
        sessionKey = "";

        Intent statusIntent = new Intent(getActivity(), TransactionStatusActivity.class);

        // The result is passed through static fields on TransactionStatusActivity rather than
        // intent extras. They are set before startActivity so they are in place when the new
        // screen starts.
        TransactionStatusActivity.trxType = status;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "RECEIVED CASH";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = "WUREC";
        TransactionStatusActivity.tagIndex = 1;

        startActivity(statusIntent, null);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Success logs the amount and currency, plus an expense category when
        // TagTransactionFragment has a selected account. Any other status logs a
        // transaction_failed event with the service code.
        if (status == 1) {
            Bundle bundle = new Bundle();
            // The double is turned into text by concatenation, so 1500 is sent as "1500.0".
            bundle.putString(FirebaseAnalytics.Param.VALUE, amount + "");
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(app));

            if (TagTransactionFragment.selectedAccount != null) {
                bundle.putString("expense_category",
                        TagTransactionFragment.selectedAccount.label);
            }

            mFirebaseAnalytics.logEvent("western_union_recieve", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("service", serviceCode);
            mFirebaseAnalytics.logEvent("transaction_failed", bundle);
        }

        // Only success finishes the activity; after a failure the user stays on the form.
        if (status == 1)
            getActivity().finish();
    }

    /**
     * Built when the 30 second wait after a 301 ends without a code. Retry and cancel are handled
     * by the listener classes attached below.
     */
    public final void showTimeoutDialog() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view, null);

        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryText = (TextView) dialogView.findViewById(R.id.summary);
        TextView okButton = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.action_cancel);

        // UiHelper sets the summary, the title "Oops!" and the ok label "RETRY" in one call; the
        // cancel label is set separately next.
        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.",
                summaryText, titleText, "Oops!", okButton, "RETRY");
        cancelButton.setText("CANCEL");

        titleText.setTypeface(regularFont);
        summaryText.setTypeface(lightFont);

        okButton.setTypeface(lightFont);
        cancelButton.setTypeface(lightFont);

        timeoutDialog = UiHelper.createLineSpacedDialog(summaryText, 0.0f, 1.4f, builder,
                dialogView);

        Window window = timeoutDialog.getWindow();
        WindowManager.LayoutParams wlp = timeoutDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Back or an outside touch also closes the dialog, bypassing both button listeners.
        timeoutDialog.setCancelable(true);
        timeoutDialog.setCanceledOnTouchOutside(true);

        okButton.setOnClickListener(new ResultDismissListener(this));

        cancelButton.setOnClickListener(new DismissAndFinishListener9(this));

        timeoutDialog.show();
    }

    /**
     * Called from the account picker. It updates the header labels, makes the account the session
     * default for the next request, and saves it encrypted in prefs.
     */
    public static void setAccount(WuReceiveFragment wu, HashMap<String, String> account) {
        wu.userAccountNameLabel.setText(account.get("accName"));
        wu.userAccountNumLabel.setText(AppUtils.maskAccountNumber(account.get("accNum")));

        // The session is updated before encryption, so the choice applies even if saving to prefs
        // fails below.
        wu.app.getSession().defaultAccount = account;

        String tagJson = UiHelper.mapToJson(account);

        try {
            AesCipher cifra = new AesCipher(wu.app, true);
            // The JSON form of the account map is encrypted, then hex-encoded so it can be kept as
            // a prefs string.
            byte[] encTagJson = cifra.encrypt(tagJson);
            String decTagJson = AesCipher.toHex(encTagJson);

            // commit writes synchronously. Any exception from encryption or saving is swallowed
            // and leaves the old stored value.
            wu.prefsEditor.putString("PS_DEFAULT_ACCOUNT", decTagJson);
            wu.prefsEditor.commit();
        } catch (Exception e) {
        }
    }
}
