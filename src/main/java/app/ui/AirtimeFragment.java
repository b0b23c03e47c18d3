/*
 * Runs an airtime purchase screen. AccountsLoadTask loads the user session and app config in the
 * background, and onAccountsLoaded then fills the account spinner, the recipient controls, the
 * network tabs and the amount field, whose behaviour depends on the selected account type. A tap
 * on submit reaches submitOrAuthenticate, which either sets a fixed PIN (mode 2) or asks
 * PasscodeActivity for one; the result comes back through onActivityResult into validateAndSubmit.
 * validateAndSubmit works out the amount and transaction type, then runs TransactionTask directly
 * or hands off to a request task with listeners. A response status of 301 keeps the progress
 * dialog up and starts a 30 second wait for a broadcast carrying an authorization code, which
 * resubmits the transaction. Other results close the dialog and open TransactionStatusActivity.
 * Many fields are static, so every instance of the fragment shares them.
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
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlelix.contacts.ContactsListActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import app.bank.helper.BankHelper;
import app.ui.BitmapCacheLoader;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.AirtimeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

/**
 * Holds the state of one purchase across its asynchronous steps. The public fields are written by
 * the background tasks, the receiver, the timer and the static helper methods, and read back by
 * them, so the order of those steps decides which values a request sends.
 */
public class AirtimeFragment extends Fragment {
    public ImageView spinnerArrow;
    public MyApplication app;
    public DecimalFormat amountFormat;
    public int profileImageWidth, profileImageHeight;

    public EditText amountField, recipientField;
    public TextView submitLabel;
    public Spinner accountSpinner;
    public BezelImageView profileImage, profileImageDefault, recipientImage, recipientImageDefault;
    public RelativeLayout arrowHolder, recipientImageHolder;
    public LinearLayout topContainer;

    public RelativeLayout submitButton, accountsHolder;

    public int popupBackgroundRes, accentColorRes;
    public RelativeLayout  accountHeader;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Typeface lightFont, regularFont;

    // 1 = passcode required, 2 = no passcode
    public int mode = 1;

    /**
     * Static labels for the network tabs. onCreateView reassigns them each time a view is built;
     * onAccountsLoaded and selectNetwork style them.
     */
    public static TextView safaricomLabel, airtelLabel, telkomLabel, mno4Label;

    public RadioButton selfRadio, otherRadio;
    public ImageView pickContactsButton;

    /**
     * Static tab containers. Whichever view was created most recently owns them, because every
     * instance writes to the same fields.
     */
    public static LinearLayout mno1Layout, mno2Layout, mno3Layout, mno4Layout, mnoSection3;

    public String transactionType;

    /**
     * Set to true by selectAccount when the account type is "3". It switches the amount field to a
     * pick list, makes validateAndSubmit read the amount from selectedDuration, and sets the
     * transaction type to LRAIRT. It is static, so every instance sees the same mode.
     */
    public static boolean linkedMode = false;
    /**
     * authCode is a token that TransactionTask generates only while it is empty;
     * startAuthTransaction and openTransactionStatus clear it. onResume reads phoneNumber,
     * prefilledNumber and recipientImageUrl only when pendingPrefill is set.
     */
    public static String authCode = "", phoneNumber = "", prefilledNumber = "", recipientImageUrl = "";
    /**
     * Cleared just before authTimeout starts and set by authReceiver. The timer's onFinish shows
     * the timeout dialog only while this is still false.
     */
    public boolean authReceived = false;
    /**
     * One-shot flag. onResume clears it before applying the prefill, so each request fills the
     * recipient only once.
     */
    public static boolean pendingPrefill = false;

    /**
     * Status of the latest transaction response, or 4 when the request threw. onPostExecute,
     * openTransactionStatus and the status screen all branch on it.
     */
    public int lastStatus;

    /**
     * Cleared by validateAndSubmit for each new submission. It is filled from svc_auth_ref when
     * the status is 301 and then sent with the resubmission that follows the auth code broadcast.
     */
    public String svcAuthRef = "";

    public AlertDialog pinDialog, authDialog;
    public ProgressDialog progressDialog;

    /**
     * Starts as an empty profile and is replaced in the background by BankHelper.getAppConfig. It
     * supplies the redeemAirtimeOptions string parsed by configureAmountField.
     */
    public UserProfile accountProfile;

    public AlertDialog durationDialog;
    /**
     * The pick-list entry chosen in the duration dialog. Its value is shown in amountField, and in
     * linked mode its key is parsed as the amount to send.
     */
    public KeyValuePair selectedDuration;
    /**
     * Set by validateAndSubmit and passed to every TransactionTask, including the resubmission
     * after an auth code arrives. That resubmission therefore uses the amount from the original
     * submission.
     */
    public double amount;

    /**
     * Updated only when a response has a "statuscode" key. Otherwise it keeps the value from the
     * previous response.
     */
    public int statusCode = 0;
    /**
     * transactionId comes from "trxid" on statuses 1, 901 and 902. transactionRef is filled with
     * the decrypted reference on status 902 and is sent with later requests.
     */
    public String transactionId = "", transactionRef = "";

    /**
     * Set to "0" in mode 2, or to the value returned by PasscodeActivity. It is passed as
     * TransactionTask's first argument and cleared after a final result.
     */
    public String pin = "";
    public String sessionRef;

    /**
     * Creates a non-null profile so that configureAmountField can reach accountProfile before
     * AccountsLoadTask has replaced it.
     */
    public AirtimeFragment(){
        accountProfile = new UserProfile();
    }

    /**
     * Network code sent with each request and used by selectNetwork to highlight a tab. Its form
     * depends on the session country code, for example "AIRTSAF" in the default branch or "27"
     * under 256.
     */
    public String selectedNetwork = "";

    /**
     * Amount options for linked mode. configureAmountField rebuilds the list and DurationAdapter
     * displays it.
     */
    public ArrayList<KeyValuePair> durations = new ArrayList<KeyValuePair>();
    /**
     * Caches the two child views of a pick-list row so that a recycled row skips findViewById.
     */
    public class DurationViewHolder
    {
        public TextView label;
        public CheckBox checkBox;
    }

    /**
     * Lists durations in the dialog built by showDurationDialog. Tapping a row or its checkbox
     * stores the entry, shows it in the amount field and closes the dialog.
     */
    public class DurationAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return durations.size();
        }

        @Override
        public Object getItem(int position) {
            return durations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            DurationViewHolder holder;
            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.duration_item, parent, false);
                holder = new DurationViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.duration_label);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            }
            else
            {
                holder = (DurationViewHolder)convertView.getTag();
            }
            final KeyValuePair item = durations.get(position);
            // Only the row whose key equals selectedDuration's key is checked. When nothing has
            // been selected yet, every row is unchecked.
            if(selectedDuration != null)
            {
                if(selectedDuration.key.equals(item.key))
                {
                    holder.checkBox.setChecked(true);
                }
                else
                {
                    holder.checkBox.setChecked(false);
                }
            }
            else
            {
                holder.checkBox.setChecked(false);
            }
            holder.label.setTypeface(regularFont);
            holder.label.setText(item.value);
            convertView.setTag(holder);
            // The row and its checkbox share the same effect. Both rely on durationDialog, which
            // showDurationDialog assigns before it shows the list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedDuration = item;
                    amountField.setText(selectedDuration.value);
                    durationDialog.dismiss();
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedDuration = item;
                    amountField.setText(selectedDuration.value);
                    durationDialog.dismiss();
                }
            });
            return convertView;
        }
    }

    /**
     * In linked mode the field stops taking typed input, gets a click listener, and durations is
     * rebuilt from redeemAirtimeOptions. Otherwise the field becomes editable again and is
     * emptied, so a value picked from the list does not carry over.
     */
    public final void configureAmountField() {
        if(linkedMode)
        {
            amountField.setFocusable(false);
            amountField.setOnClickListener(new ForwardActionClickListener(this));
            durations.clear();
            // Example: "A*x^B*y" yields the pairs (A, x) and (B, y). An entry without '*' throws
            // when dur[1] is read, which stops parsing but keeps the entries added before it. A
            // null options string leaves the list empty.
            try {
                // Entries are "key*value" separated by '^'
                String[] values = accountProfile.redeemAirtimeOptions.split("\\^");
                for (String splitVal : values) {
                    String[] dur = splitVal.split("\\*");
                    KeyValuePair dpr = new KeyValuePair(dur[0], dur[1]);
                    durations.add(dpr);
                }
            }catch(Exception err){}
        }
        else
        {

            amountField.setOnClickListener(null);
            amountField.setFocusable(true);
            amountField.setFocusableInTouchMode(true);
            amountField.setClickable(true);
            amountField.setText("");
        }
    }

    /**
     * Builds a fresh adapter over the current durations and shows it in a centred dialog with no
     * dimming. On API levels below HONEYCOMB no dialog is built at all.
     */
    public static void showDurationDialog(AirtimeFragment fragment) {
        int imgWidth = fragment.getResources().getInteger(R.integer.down_sample_headline_image_width);
        DurationAdapter adapter = fragment.new DurationAdapter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder profileDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
            LayoutInflater profileInflater = fragment.getActivity().getLayoutInflater();
            View profileView = profileInflater.inflate(R.layout.select_user_account_alt, null);
            ListView listProfile = (ListView) profileView.findViewById(R.id.list_profile);
            listProfile.setAdapter(adapter);
            TextView durationText = (TextView) profileView.findViewById(R.id.select_user_account_summary);
            durationText.setText("Select Amount");
            durationText.setTypeface(fragment.regularFont);
            profileDialogBuilder.setView(profileView);
            // Stored on the fragment before show() so that the adapter's click listeners can
            // dismiss this dialog.
            fragment.durationDialog = profileDialogBuilder.create();
            Window window = fragment.durationDialog.getWindow();
            WindowManager.LayoutParams wmlp = fragment.durationDialog.getWindow().getAttributes();

            wmlp.gravity = Gravity.CENTER;
            window.setAttributes(wmlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            fragment.durationDialog.setCancelable(true);
            fragment.durationDialog.setCanceledOnTouchOutside(true);
            fragment.durationDialog.show();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(app == null)
        {
            app = (MyApplication) getActivity().getApplication();
        }

        if (pendingPrefill) {
            pendingPrefill = false;
            // Strips spaces, plus signs and hyphens before showing the number. For example "+1
            // 23-45" becomes "12345".
            if (phoneNumber.contains(" ")) {
                phoneNumber = phoneNumber.replace(" ", "");
            }
            if(phoneNumber.contains("+")){
                phoneNumber = phoneNumber.replace("+", "");
            }
            if(phoneNumber.contains("-")){
                phoneNumber = phoneNumber.replace("-", "");
            }
            recipientField.setText(phoneNumber);
            app.getSession().countryCode.equals("254");
            String recipientImageUri = recipientImageUrl;
            // A recipient image is loaded only when a URI is set and is not the text "null".
            // Otherwise the default avatar is shown, but only if prefilledNumber is non-empty.
            if (recipientImageUri != null && recipientImageUri != "" && !recipientImageUri.equals("null")) {
                int imageHeight = 0;
                TypedValue value = new TypedValue();
                getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // The target size is the theme's listPreferredItemHeight, converted to pixels for
                // the current display.
                imageHeight = (int) value.getDimension(metrics);
                BitmapCacheLoader cacheImageLoader = new BitmapCacheLoader(this, getActivity(), imageHeight);
                cacheImageLoader.addImageCache(getActivity().getSupportFragmentManager(), .1f);
                cacheImageLoader.loadImage(recipientImageUri, recipientImage);
                showProfileImage(true);
            } else {
                if(!prefilledNumber.equals("")){
                    showProfileImage(false);
                }
            }
        }
        IntentFilter intentFilter;
        // Registered on every resume and unregistered in onPause. Auth code broadcasts are
        // therefore handled only while the fragment is resumed.
        intentFilter = new IntentFilter("HFAirtMessage.intent.MAIN");
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Without it the receiver would outlive the
        // paused fragment.
        getActivity().unregisterReceiver(authReceiver);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.airtime_alt_2, container, false);
        app = (MyApplication) getActivity().getApplication();

        accountsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);
        accountSpinner = (Spinner) rootView.findViewById(R.id.spinner_accounts);
        amountField = (EditText) rootView.findViewById(R.id.amount);
        recipientField = (EditText) rootView.findViewById(R.id.recipient_acc);
        TextView recipientImageAlt = (TextView) rootView.findViewById(R.id.recipient_image_alt);
        accountHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
        topContainer = (LinearLayout) rootView.findViewById(R.id.top_view);
        spinnerArrow = (ImageView) rootView.findViewById(R.id.image_spinner_accounts);
        submitButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);
        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
        profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);
        profileImageDefault = (BezelImageView) rootView.findViewById(R.id.profile_image_default);
        RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
        recipientImage = (BezelImageView) rootView.findViewById(R.id.recipient_image);
        recipientImageDefault = (BezelImageView) rootView.findViewById(R.id.recipient_image_default);
        recipientImageHolder = (RelativeLayout) rootView.findViewById(R.id.recipient_image_holder);
        arrowHolder = (RelativeLayout) rootView.findViewById(R.id.arrow_holder);

        selfRadio = (RadioButton) rootView.findViewById(R.id.radio_self);
        otherRadio = (RadioButton) rootView.findViewById(R.id.radio_other);
        pickContactsButton = (ImageView) rootView.findViewById(R.id.image_pick_contacts);

        mno1Layout = (LinearLayout) rootView.findViewById(R.id.mno_holder_3_link_mno1);
        mno2Layout = (LinearLayout) rootView.findViewById(R.id.mno_holder_3_link_mno2);
        mno3Layout = (LinearLayout) rootView.findViewById(R.id.mno_holder_3_link_mno3);
        safaricomLabel = (TextView) rootView.findViewById(R.id.mno_holder_3_label_mno_1);
        airtelLabel = (TextView) rootView.findViewById(R.id.mno_holder_3_label_mno_2);
        telkomLabel = (TextView) rootView.findViewById(R.id.mno_holder_3_label_mno_3);

        mno4Layout = (LinearLayout) rootView.findViewById(R.id.mno_holder_4_link_mno4);
        mno4Label = (TextView) rootView.findViewById(R.id.mno_holder_4_label_mno_4);

        mnoSection3 = (LinearLayout) rootView.findViewById(R.id.mno_holder_3);

        RelativeLayout profileInfoHolder = (RelativeLayout) rootView.findViewById(R.id.profile_info_holder);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
        // Grouping pattern used to strip separators from the typed amount in validateAndSubmit;
        // for example "1,500" becomes "1500".
        amountFormat = new DecimalFormat( "#,###" );

        progressDialog = new ProgressDialog(getActivity());
        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
        spinnerArrow.setColorFilter(getResources().getColor(R.color.client_default_color));
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", getActivity().MODE_PRIVATE);
        prefsEditor = prefs.edit();
        AsyncTask task = new AccountsLoadTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // On HONEYCOMB and later, the thread pool executor lets this task run alongside other
            // AsyncTasks instead of queuing behind them on the serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
        else
        {
            task.execute(new String[0]);
        }
    }


    /**
     * Account type "3" selects linked mode with a passcode, and type "2" selects normal mode with
     * no passcode. Any other type needs a passcode and also becomes the session's default account.
     * A map without a "type" key throws a NullPointerException.
     */
    public final void selectAccount(HashMap<String, String> accProfile)
    {
        if(accProfile.get("type").equals("3"))
        {
            mode = 1;
            linkedMode = true;
        }
        else if(accProfile.get("type").equals("2"))
        {
            mode = 2;
            linkedMode = false;
        }
        else
        {
            mode = 1;
            linkedMode = false;

            app.getSession().defaultAccount = accProfile;
            String json = UiHelper.mapToJson(accProfile);
            try {
                // The default account is stored as encrypted hex under PS_DEFAULT_ACCOUNT. If
                // encryption fails, the session default still changes but nothing is saved.
                String encrypted = AesCipher.toHex(new AesCipher(app, true).encrypt(json));
                prefsEditor.putString("PS_DEFAULT_ACCOUNT", encrypted);
                prefsEditor.commit();
            } catch (Exception err) {
            }
        }
        // Re-run after every selection so that the amount field matches the new value of
        // linkedMode.
        configureAmountField();

    }

    /**
     * Clears the recipient, then asks the hosting activity to request contacts permission. The
     * host must be an AirtimeActivity, or the cast throws.
     */
    public static void openContactsPicker(AirtimeFragment fragment)
    {
        fragment.resetRecipient();
        ((AirtimeActivity) fragment.getActivity()).requestContactsPermission();
    }

    /**
     * Starts the contact list. Its pick settings are passed through static fields on
     * ContactsListActivity, not through intent extras, so they must be set before startActivity.
     */
    public void openContactsPicker()
    {
        resetRecipient();
        Intent contacts = new Intent(getActivity(), ContactsListActivity.class);
        ContactsListActivity.pickMode = 2;
        ContactsListActivity.multiSelect = false;
        ContactsListActivity.searchMode = false;
        startActivity(contacts, null);
    }

    /**
     * Static entry point that delegates to fillSelfRecipient.
     */
    public static void refreshSelfRecipient(AirtimeFragment fragment)
    {
        fragment.fillSelfRecipient();
    }

    /**
     * When the session has a phone number, the recipient is fixed to the user's own number with
     * type ATS and the contact picker is hidden. Without a number, the self/other radios are
     * hidden and the picker is shown instead.
     */
    public final void fillSelfRecipient()
    {
        if(!app.getSession().phoneNumber.equals(""))
        {
            recipientField.setText(app.getSession().phoneNumber);
            // Moves the cursor to the end of the inserted number.
            recipientField.setSelection(recipientField.getText().length());
            selfRadio.setVisibility(View.VISIBLE);
            otherRadio.setVisibility(View.VISIBLE);
            pickContactsButton.setVisibility(View.GONE);
            transactionType = "ATS";
            recipientField.setText(app.getSession().phoneNumber);
            recipientField.setEnabled(false);
            selfRadio.setChecked(true);
            otherRadio.setChecked(false);
            // Shows the user's profile image, down-sampled to the profile dimensions, when a path
            // is stored. Otherwise the default avatar is shown.
            if(!app.getSession().profileImagePath.equals(""))
            {
                recipientImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth, profileImageHeight));
                showProfileImage(true);
            }
            else
            {
                showProfileImage(false);
            }
            // Under country code 255 the network is forced to "TOP". The other branches leave
            // selectedNetwork unchanged.
            if (app.getSession().countryCode.equals("255"))
            {
                selectedNetwork = "TOP";
            }
            else if(app.getSession().countryCode.equals("250") || app.getSession().countryCode.equals("256"))
            {

            }
            else if(app.getSession().countryCode.equals("257"))
            {

            }
        }
        else
        {
            selfRadio.setVisibility(View.GONE);
            otherRadio.setVisibility(View.GONE);
            pickContactsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to "other recipient" mode. The type becomes ATO, the field is emptied and made
     * editable, and the default avatar is shown.
     */
    public final void resetRecipient()
    {
        transactionType = "ATO";
        recipientField.setText("");
        recipientField.setEnabled(true);
        otherRadio.setChecked(true);
        selfRadio.setChecked(false);
        showProfileImage(false);
    }

    /**
     * Swaps between the loaded and default recipient avatars. The arrow holder gets the _alt width
     * when an image is shown and the plain width otherwise; the height, margins and padding are
     * the same in both cases.
     */
    public final void showProfileImage(boolean showImage)
    {
        if(showImage)
        {
            recipientImage.setVisibility(View.VISIBLE);
            recipientImageDefault.setVisibility(View.GONE);
            LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.profile_activity_image_height_4_alt), (int) getResources().getDimension(R.dimen.service_fragment_arrow_image_height));
            relParams.setMargins(0, (int) getResources().getDimension(R.dimen.left_margin_smaller), 0, (int) getResources().getDimension(R.dimen.left_margin_smaller));
            arrowHolder.setLayoutParams(relParams);
            arrowHolder.setPadding((int) getResources().getDimension(R.dimen.send_to_arrow_padding), (int) getResources().getDimension(R.dimen.send_to_arrow_padding), (int) getResources().getDimension(R.dimen.send_to_arrow_padding), (int) getResources().getDimension(R.dimen.send_to_arrow_padding));
        }
        else
        {
            recipientImage.setVisibility(View.GONE);
            recipientImageDefault.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.profile_activity_image_height_4), (int) getResources().getDimension(R.dimen.service_fragment_arrow_image_height));
            defaultParams.setMargins(0, (int) getResources().getDimension(R.dimen.left_margin_smaller), 0, (int) getResources().getDimension(R.dimen.left_margin_smaller));
            arrowHolder.setLayoutParams(defaultParams);
            arrowHolder.setPadding((int)getResources().getDimension(R.dimen.send_to_arrow_padding), (int)getResources().getDimension(R.dimen.send_to_arrow_padding), (int)getResources().getDimension(R.dimen.send_to_arrow_padding), (int)getResources().getDimension(R.dimen.send_to_arrow_padding));
        }
    }



    /**
     * Sends one transaction request off the UI thread and reacts to the result on it. The field
     * authCode holds the code passed in from the broadcast, which is not the same value as the
     * static AirtimeFragment.authCode token.
     */
    public class TransactionTask extends AsyncTask<Integer, Void, Boolean>
    {
        public AesCipher cipher;
        public String recipient, sourceRef, reference, authCode, message;
        public double amount = 0;
        public TransactionTask(String recipient, double amount, String sourceRef, String authCode)
        {
            this.recipient = recipient;
            this.amount = amount;
            this.sourceRef = sourceRef;
            this.authCode = authCode;
            // Each task creates its own cipher from the application. The request and the
            // decryption of the reference both use it.
            cipher = new AesCipher(app, true);
        }
        @Override
        protected Boolean doInBackground(Integer... strs)
        {
            try
            {
                JSONObject respJSON;
                // The token is generated only while the static field is empty.
                // startAuthTransaction clears it first, so a resubmission gets a fresh token.
                if(AirtimeFragment.authCode.equals("")) {
                    AirtimeFragment.authCode = AppUtils.generateTimestampToken(cipher);
                }

                String networkLog = ">>>>>>>>>>>>>>>>AIRTIME>>>" + selectedNetwork;

                // Sessions with country codes 250 and 255 go through payBiller; every other code
                // goes through sendTransfer. payBiller's link details repeat the network code, so
                // "TGOA" becomes "TGOA*TGOA".
                if(    !app.getSession().countryCode.equals("250")
                        && !app.getSession().countryCode.equals("255"))
                {
                    if(app.getSession().countryCode.equals("256"))
                    {
                        respJSON = ApiClient.sendTransfer(getActivity(), cipher, app, transactionType, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), recipient, sourceRef, amount, selectedNetwork, 12, AirtimeFragment.authCode, svcAuthRef, this.authCode, transactionRef, mode);
                    }
                    else
                    {
                        respJSON = ApiClient.sendTransfer(getActivity(), cipher, app, transactionType, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), recipient, sourceRef, amount, selectedNetwork, 12, AirtimeFragment.authCode, svcAuthRef, this.authCode, transactionRef, mode);
                    }
                }
                else
                {
                    String bankId = AppConstants.noSelection;
                    String linkDetails = selectedNetwork + "*" +selectedNetwork;
                    respJSON = ApiClient.payBiller(getActivity(), cipher, app, transactionType, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), recipient, sourceRef, "", amount, selectedNetwork, 12, 0L, linkDetails, 0L, bankId, AirtimeFragment.authCode, svcAuthRef, this.authCode, transactionRef, mode);
                }
                // The response must contain "status" and "message". If either is missing, a
                // JSONException is thrown and the catch below records status 4.
                setLastStatus(AirtimeFragment.this, respJSON.getInt("status"));
                message = respJSON.getString("message");
                if(respJSON.has("statuscode"))
                {
                    statusCode = respJSON.getInt("statuscode");
                }

                String statusLog = "statuscode ::: " + statusCode;

                // Status 301 stores svc_auth_ref for the resubmission. Statuses 1, 901 and 902
                // must carry "trxid" and "ref", or the request falls into the error path.
                if(lastStatus == 301)
                {
                    svcAuthRef = respJSON.getString("svc_auth_ref");
                }
                else if(lastStatus == 1 || lastStatus == 901 || lastStatus == 902)
                {
                    transactionId = respJSON.getString("trxid");
                    reference = respJSON.getString("ref");
                    // Both ATS and ATO purchases are recorded as use of the "ATS" service.
                    if(transactionType.equals("ATS") || transactionType.equals("ATO"))
                    {
                        BankHelper.recordServiceUse(getActivity(), "ATS");
                    }
                }
            }
            catch(Exception err)
            {
                // Any failure, including a network error, is reported as status 4. The connection
                // hint is added only when the device is offline.
                setLastStatus(AirtimeFragment.this, 4);
                message = "An error occurred.";
                if(!AppUtils.isNetworkConnected(getActivity()))
                {
                    message += " Kindly check your internet connection";
                }
            }
            // onPostExecute ignores the return value and reads lastStatus and message instead.
            return null;
        }
        @Override
        protected void onPreExecute()
        {
            // The progress dialog stays up during the auth code wait that status 301 starts, so
            // touches outside it must not close it.
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Boolean bb)
        {
            try
            {
                if(lastStatus == 404)
                {
                    dismissProgress(AirtimeFragment.this);
                    AppUtils.showSessionTimeoutDialog(getActivity());
                }
                else if(lastStatus == 301)
                {
                    // Wait for the authorization code broadcast
                    authReceived = false;
                    // Cancelled before starting so that a second 301 response restarts the full 30
                    // seconds instead of running two timers.
                    authTimeout.cancel();
                    authTimeout.start();
                }
                else if(lastStatus == 902)
                {
                    dismissProgress(AirtimeFragment.this);
                    transactionRef = new String(cipher.decrypt(reference)).trim();
                }
                else
                {
                    dismissProgress(AirtimeFragment.this);
                    if(lastStatus == 1)
                    {
                        // The pending auth code is cleared only on success. The PIN is cleared for
                        // every final result.
                        app.getSession().pendingAuthCode = "";
                    }
                    pin = "";
                    openTransactionStatus(message, amount);
                }
            }
            catch(Exception err)
            {

            }
        }
    }

    /**
     * Waits 30000 ms; the 1500 ms ticks do nothing. At the end, if no code arrived and the
     * progress dialog is still showing, the dialog is closed and the retry dialog appears. If the
     * progress dialog was already closed, nothing is shown.
     */
    public CountDownTimer authTimeout = new CountDownTimer(30000, 1500) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if(!authReceived)
            {
                try
                {
                    if(progressDialog != null)
                    {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            showAuthTimeoutDialog();
                        }
                    }
                }catch(Exception err)
                {

                }
            }
        }
    };

    /**
     * Builds the retry dialog after the auth timeout, using the holo dialog theme on HONEYCOMB and
     * later. Its RETRY and CANCEL buttons get their listeners just before it is shown.
     */
    public final void showAuthTimeoutDialog()
    {
        final Context context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        }
        else
        {
            context = getActivity();
        }

        AlertDialog.Builder authDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater callbackInflater = getActivity().getLayoutInflater();
        View callbackView = callbackInflater.inflate(R.layout.dialog_view, null);
        TextView authTitle = (TextView) callbackView.findViewById(R.id.title);
        TextView authSummary = (TextView) callbackView.findViewById(R.id.summary);
        TextView authOkButton = (TextView) callbackView.findViewById(R.id.action_ok);
        TextView authCancelButton = (TextView) callbackView.findViewById(R.id.action_cancel);
        String messageLabel = "Seems like we did not receive the Authorization Code in time.";
        String titleLabel = "Oops!";
        String okLabel = "RETRY";
        UiHelper.setThreeTexts(messageLabel, authSummary, authTitle, titleLabel, authOkButton, okLabel);
        authCancelButton.setText("CANCEL");
        authTitle.setTypeface(regularFont);
        authSummary.setTypeface(lightFont);
        authOkButton.setTypeface(lightFont);
        authCancelButton.setTypeface(lightFont);
        // Applies a line spacing multiplier of 1.4 to the summary text.
        authDialog = UiHelper.createLineSpacedDialog(authSummary,0, 1.4f, authDialogBuilder, callbackView);
        Window window = authDialog.getWindow();
        WindowManager.LayoutParams wmlp = authDialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(wmlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        authDialog.setCancelable(true);
        authDialog.setCanceledOnTouchOutside(true);

        authOkButton.setOnClickListener(new ClearDialogListener2(this));
        authCancelButton.setOnClickListener(new DialogCancelFinishListener(this));
        authDialog.show();
    }

    // Receives the service authorization code and resubmits the transaction with it
    public BroadcastReceiver authReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            authReceived = true;
            try
            {
                String txt = intent.getStringExtra("HFSVCAUTHCODE");
                String profileLog = "phone no; fetch profile:>>>>>>>>>>>>>>>>>>>>>>> "+txt;
                String codeLog = ">>>>>>>>>>>>>"+txt;
                startAuthTransaction(txt);
            }
            catch(Exception err){}
        }
    };

    /**
     * Clears the static token so that TransactionTask makes a new one. The resubmission reuses
     * pin, amount and the svcAuthRef from the 301 response, and runs on the default serial
     * executor.
     */
    public final void startAuthTransaction(String gen_authcode)
    {
        authCode = "";
        new TransactionTask(pin, amount, sessionRef, gen_authcode).execute();
    }

    /**
     * Static entry point that delegates to executeTransaction.
     */
    public static void startTransaction(AirtimeFragment fragment)
    {
        fragment.executeTransaction();
    }

    /**
     * Starts a first-attempt transaction with an empty auth code, on the thread pool executor
     * where the API level allows it.
     */
    public final void executeTransaction()
    {
        TransactionTask task = new TransactionTask(pin, amount, sessionRef, "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            task.execute();
        }
    }

    /**
     * Loads the session and app config while a "Loading..." dialog is showing, then hands off to
     * onAccountsLoaded on the UI thread.
     */
    public class AccountsLoadTask extends AsyncTask<String, Void, Boolean>
    {
        public ProgressDialog loadingDialog;
        public AccountsLoadTask()
        {
            loadingDialog = new ProgressDialog(getActivity());
        }

        @Override
        protected Boolean doInBackground(String... strs)
        {
            // Loads the session before the config. Both calls run on the background thread, and
            // accountProfile is replaced here.
            BankHelper.loadUserSession(getActivity(), app);
            accountProfile = BankHelper.getAppConfig(getActivity());
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }
        @Override
        protected void onPostExecute(Boolean bb)
        {
            try
            {
                if(loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                // Runs only after the loading dialog has been closed. An exception anywhere in
                // onAccountsLoaded is swallowed, so any listeners after the failing step stay
                // unset.
                onAccountsLoaded(AirtimeFragment.this);
            }
            catch(Exception err){}
        }
    }

    /**
     * Styles the controls and attaches listeners, then fills the account spinner and applies the
     * default network. It must run after onCreateView, because it reads the view fields and the
     * static labels.
     */
    public static void onAccountsLoaded(AirtimeFragment fragment)
    {
        fragment.popupBackgroundRes = R.color.theme_color_blue_shade_1;
        fragment.accentColorRes = R.color.client_default_color;
        fragment.submitLabel.setTypeface(fragment.lightFont);
        fragment.recipientField.setTypeface(fragment.lightFont);
        fragment.amountField.setTypeface(fragment.lightFont);
        fragment.selfRadio.setTypeface(fragment.lightFont);
        fragment.otherRadio.setTypeface(fragment.lightFont);
        safaricomLabel.setTypeface(fragment.lightFont);
        airtelLabel.setTypeface(fragment.lightFont);
        telkomLabel.setTypeface(fragment.lightFont);
        mno4Label.setTypeface(fragment.lightFont);

        fragment.submitButton.setOnClickListener(new PurchaseClickListener(fragment));
        fragment.accountsHolder.setOnClickListener(new ProxyClickListener12(fragment));
        fragment.recipientImageHolder.setOnClickListener(new ServiceActionClickListener(fragment));
        fragment.recipientImage.setOnClickListener(new HandlerClickListener(fragment));

        fragment.configureAmountField();

        String crefs = fragment.accountProfile.accountNumbers;
        String[] accounts = crefs.split(",");

        String cnames = fragment.accountProfile.accountNames;
        String[] accountNames = cnames.split(",");

        fragment.mode = 1;
        // The spinner and self-recipient setup are skipped only when the session is filtered and
        // has no bank accounts.
        if (!fragment.app.getSession().isFiltered || !fragment.app.getSession().bankAccounts.isEmpty())
        {
            BaseAdapter accountAdapter;
            fragment.fillSelfRecipient();
            if (!fragment.app.getSession().profileImagePath.equals(""))
            {
                fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath, fragment.profileImageWidth, fragment.profileImageHeight));
                fragment.profileImage.setVisibility(View.VISIBLE);
                fragment.profileImageDefault.setVisibility(View.GONE);
            }

            // The spinner lists the accounts returned by copyAccountsWithSimba. The loops below
            // search that same list for the index to select.
            accountAdapter = new AccountSpinnerAdapter3(fragment.getActivity(), fragment.app, fragment.app.getSession().copyAccountsWithSimba(), fragment.accentColorRes);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                fragment.accountSpinner.setPopupBackgroundResource(fragment.popupBackgroundRes);
            }
            else
            {
                fragment.accountSpinner.setBackgroundResource(fragment.popupBackgroundRes);
            }
            fragment.accountSpinner.setAdapter(accountAdapter);

            accountAdapter.notifyDataSetChanged();

            // The loops do not stop at the first match, so the last match wins. In linked mode,
            // with type "3" at indexes 1 and 4, index 4 ends up selected. In normal mode the match
            // is on the default account's number.
            if(linkedMode)
            {
                for(int x=0; x < fragment.app.getSession().copyAccountsWithSimba().size(); x++)
                {
                    if(fragment.app.getSession().copyAccountsWithSimba().get(x).get("type").equals("3"))
                    {
                        fragment.accountSpinner.setSelection(x);
                    }
                }
            }
            else
            {
                for (int x = 0; x < fragment.app.getSession().copyAccountsWithSimba().size(); x++) {
                    if (fragment.app.getSession().copyAccountsWithSimba().get(x).get("accNum").equals(fragment.app.getSession().defaultAccount.get("accNum"))) {
                        fragment.accountSpinner.setSelection(x);
                    }
                }
            }
            fragment.accountSpinner.setOnItemSelectedListener(new SpinnerItemListener(fragment));
            fragment.accountHeader.setOnClickListener(new AccountHeaderClickListener(fragment));
            fragment.profileImage.setOnClickListener(new ClickDelegateListener3(fragment));

            fragment.topContainer.setBackgroundResource(android.R.color.transparent);
        }
        fragment.selfRadio.setOnClickListener(new ActionInvokeListener(fragment));
        fragment.otherRadio.setOnClickListener(new ActionClickListener7(fragment));
        fragment.pickContactsButton.setOnClickListener(new OuterClickListener(fragment));

        // Each of the three tab containers gets its own listener. The amount field gets a watcher
        // that reacts to each text change.
        mno1Layout.setOnClickListener(new AirtelSafeCodeListener(fragment));
        mno2Layout.setOnClickListener(new CarrierClickListener(fragment));
        mno3Layout.setOnClickListener(new AirtimeClickListener(fragment));
        fragment.amountField.addTextChangedListener(new GroupingTextWatcher4(fragment));

        // The tab labels are fixed whatever the country code. With "AIRTSAF", only the default
        // country branch of selectNetwork highlights a tab (the first one); under codes 250, 255,
        // 256 and 257 no tab matches, so none is highlighted.
        safaricomLabel.setText("SAFARICOM");
        airtelLabel.setText("AIRTEL");
        telkomLabel.setText("TELKOM");
        mnoSection3.setVisibility(View.VISIBLE);

        fragment.selectNetwork("AIRTSAF");
    }

    /**
     * Mode 2 submits at once with the PIN "0". Otherwise PasscodeActivity is started with request
     * code 522, and submission continues in onActivityResult when it returns.
     */
    public static void submitOrAuthenticate(AirtimeFragment fragment)
    {
        if(fragment.mode == 2)
        {
            fragment.pin = "0";
            fragment.validateAndSubmit();
        }
        else
        {
            Intent intent = new Intent(fragment.getActivity(), PasscodeActivity.class);
            fragment.startActivityForResult(intent, 522, null);
            fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Resets all four labels to the tab colour, then, per country code, resets the tab backgrounds
     * and highlights the tab whose id matches. Code 257 uses two tabs and code 256 uses four. In
     * the default branch, any id other than AIRTAIRTEL or AIRTSAF highlights the third tab.
     */
    public void selectNetwork(String network)
    {
        selectedNetwork =network;
        UiHelper.setTextColorRes(this, R.color.airtime_tab_color, safaricomLabel);
        UiHelper.setTextColorRes(this, R.color.airtime_tab_color, airtelLabel);
        UiHelper.setTextColorRes(this, R.color.airtime_tab_color, telkomLabel);
        UiHelper.setTextColorRes(this, R.color.airtime_tab_color, mno4Label);
        if (app.getSession().countryCode.equals("250"))
        {
            String network_id = selectedNetwork;

            mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_airtime);
            mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime);
            mno3Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime);

            if (network_id.equals("TGOA"))
            {
                mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, safaricomLabel);
            }
            else if (network_id.equals("MTNA"))
            {
                mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, airtelLabel);
            }
            else if (network_id.equals("ARTA"))
            {
                mno3Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, telkomLabel);
            }
        }
        else if (app.getSession().countryCode.equals("256"))
        {
            String network_id = selectedNetwork;

            mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_airtime);
            mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime);
            mno3Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime);
            mno4Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime);

            if (network_id.equals("27"))
            {
                mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, safaricomLabel);
            }
            else if (network_id.equals("28"))
            {
                mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, airtelLabel);
            }
            else if (network_id.equals("29"))
            {
                mno3Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, telkomLabel);
            }
            else if (network_id.equals("31"))
            {
                mno4Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, mno4Label);
            }
        }
        else if (app.getSession().countryCode.equals("255"))
        {
            String network_id = selectedNetwork;

            mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_airtime);
            mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime);
            mno3Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime);

            if (network_id.equals("27"))
            {
                mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, safaricomLabel);
            }
            else if (network_id.equals("25"))
            {
                mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, airtelLabel);
            }
            else if (network_id.equals("26"))
            {
                mno3Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, telkomLabel);
            }
        }
        else if (app.getSession().countryCode.equals("257"))
        {
            String network_id = selectedNetwork;

            mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_airtime);
            mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime);

            if (network_id.equals("87"))
            {
                mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, safaricomLabel);
            }
            else if (network_id.equals("49"))
            {
                mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, airtelLabel);
            }
        }
        else
        {
            String network_id = selectedNetwork;

            mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_airtime);
            mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime);
            mno3Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime);

            if (network_id.equals("AIRTAIRTEL"))
            {
                mno2Layout.setBackgroundResource(R.drawable.tab_rectangle_center_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, airtelLabel);
            }
            else if (network_id.equals("AIRTSAF"))
            {
                mno1Layout.setBackgroundResource(R.drawable.tab_rectangle_left_alt_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, safaricomLabel);
            }
            else
            {
                mno3Layout.setBackgroundResource(R.drawable.tab_rectangle_right_airtime_selected);
                UiHelper.setTextColorRes(this, android.R.color.white, telkomLabel);
            }
        }
    }

    /**
     * An empty PIN shows a toast and stops here. Otherwise the PIN dialog, if any, is closed
     * before the amount and type are worked out.
     */
    public final void validateAndSubmit()
    {
        if (pin.equals(""))
        {
            UiHelper.showToast(this, "Please enter pin", 1);
            return;
        }

        if(pinDialog != null)
        {
            pinDialog.dismiss();
        }

        String numberInput = UiHelper.getTextValue(amountField);
        String validatedNumberInput = UiHelper.replaceGroupingSeparator(amountFormat, numberInput, "");
        // Linked mode needs a picked entry, because a null selectedDuration throws here. Normal
        // mode parses the typed text with its grouping removed, so an empty field throws a
        // NumberFormatException.
        if(linkedMode)
        {
            amount = Double.parseDouble(selectedDuration.key);
        }
        else
        {
            amount = Double.parseDouble(validatedNumberInput);
        }

        svcAuthRef = "";
        // Precedence is linked mode first, then country code, then the radio button. Under code
        // 256 the type is ATO even when the self radio is checked.
        if(linkedMode)
        {
            transactionType = "LRAIRT";
        }
        else if(app.getSession().countryCode.equals("250"))
        {
            transactionType = "ESP";
        }
        else if(app.getSession().countryCode.equals("255"))
        {
            transactionType = "BPS";
        }
        else if(app.getSession().countryCode.equals("256"))
        {
            transactionType = "ATO";
        }
        else if(otherRadio.isChecked())
        {
            transactionType = "ATO";
        }
        else
        {
            transactionType = "ATS";
        }

        long version = 0;
        // Reads the installed version of the Play services package. If the package is missing, the
        // version stays 0 and the transaction is submitted directly.
        try {
            version = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", version);
        // Older Play services: submit directly without the request task
        if(version < 10200000)
        {
            executeTransaction();
        }
        else
        {
            // On newer versions, nothing is submitted here. What happens next depends on the
            // success listener and on the failure listener, which runs on the main thread.
            Task task = UiHelper.buildRequest(getActivity());
            task.addOnSuccessListener(new VoidResultCallback(this));
            RequestFailureListener2 failureListener = new RequestFailureListener2(this);
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
        }
    }

    /**
     * Passes the result to TransactionStatusActivity through its static fields before starting it,
     * then logs an analytics event. The static token is cleared so that the next purchase
     * generates a new one.
     */
    public final void openTransactionStatus(String message, double amount)
    {
        AirtimeFragment.authCode = "";
        TransactionStatusActivity.trxType = lastStatus;
        TransactionStatusActivity.errorCode = statusCode;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = transactionId;
        TransactionStatusActivity.statusLabelText = "AIRTIME BOUGHT";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = "ATS";
        TransactionStatusActivity.tagIndex = 12;
        startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);
        int cRes = lastStatus;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Status 1 logs buy_airtime with the amount, the currency and, when one is set, the
        // category label. Every other status, 901 included, logs transaction_failed with the
        // transaction type.
        if (cRes == 1)
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(app));
            ButtonStyle category = TagTransactionFragment.selectedAccount;
            if (category != null)
            {
                bundle.putString("expense_category", category.label);
            }

            firebaseAnalytics.logEvent("buy_airtime", bundle);
        }
        else
        {
            Bundle bundle = new Bundle();
            bundle.putString("service", transactionType);
            firebaseAnalytics.logEvent("transaction_failed", bundle);
        }
        // Statuses 1 and 901 empty the amount field and close the hosting activity.
        if (cRes == 1 || cRes  == 901)
        {
            amountField.setText("");
            getActivity().finish();
        }
    }

    /**
     * Stores the status on the fragment and returns the same value.
     */
    public static int setLastStatus(AirtimeFragment airtterensactivity, int lastStatus) {
        airtterensactivity.lastStatus = lastStatus;
        return lastStatus;
    }

    /**
     * Closes the progress dialog only if it is showing.
     */
    public static void dismissProgress(AirtimeFragment airtterensactivity) {
        if(airtterensactivity.progressDialog.isShowing())
            airtterensactivity.progressDialog.dismiss();
    }

    /**
     * Returns null when the fragment is not attached, or when the content URI cannot be opened.
     * Otherwise it decodes the image down-sampled to a square of size by size pixels. The
     * descriptor is closed in the finally block whether or not decoding succeeds.
     */
    public static Bitmap loadImageFromUri(AirtimeFragment fragment, String key, final int size)
    {
        Bitmap bitmap = null;
        AssetFileDescriptor fileDescriptor = null;

        if(!fragment.isAdded() || fragment.getActivity() == null)
        {
            return bitmap;
        }
        try
        {
            Uri thumbUri = Uri.parse(key);
            fileDescriptor = fragment.getActivity().getContentResolver().openAssetFileDescriptor(thumbUri, "r");
            FileDescriptor fd = fileDescriptor.getFileDescriptor();

            if(fd != null)
            {
                bitmap = BitmapCacheLoader.decodeSampledBitmap(fd, size, size);
            }
        }
        catch (FileNotFoundException e) { }
        finally
        {
            try {
                if(fileDescriptor != null)
                {
                    fileDescriptor.close();
                }
            }
            catch (IOException e) {
            }
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        UiHelper.logConcatMixed("------Req code: ", requestCode, "; Res code: ", resultCode);
        if (requestCode == 522)
        {
            if (app == null)
            {
                app = (MyApplication) getActivity().getApplication();
            }
            if (resultCode == Activity.RESULT_OK)
            {
                if (app != null)
                {
                    if (app.getSelectedAccount() != null)
                    {
                        if (app.getSelectedAccount().length() > 0)
                        {
                            pin = app.getSelectedAccount();
                            validateAndSubmit();
                        }
                    }
                }
            }
        }
    }
}
