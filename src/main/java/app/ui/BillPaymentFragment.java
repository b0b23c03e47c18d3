/*
 * Runs a bill or mobile-money payment for the biller held in the static selectedBiller: it fills
 * the form, checks the input, shows a confirmation overlay, gets a PIN and sends the payment on a
 * background thread. The host screen must set selectedBiller and the other static fields before
 * this fragment starts. onActivityCreated calls configureFields and applyPreselectedBiller at once
 * for MPESAPAYBILL; for any other biller LoadTask first loads the session and points config. The
 * path is confirmPayment, showConfirmation, continueWithPasscode, onActivityResult, submitPayment,
 * then PaymentTask. A status of 301 makes the fragment wait up to 30 seconds for a broadcast auth
 * code, which starts PaymentTask again; the final status goes to showResult.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.renlelix.views.LockableScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.BillersActivity;
import ke.co.hfgroup.android.InitializeBillersActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;
import ke.co.hfgroup.android.UserBillerAccountsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.squareup.picasso.Picasso;

public class BillPaymentFragment extends Fragment {

    /**
     * Must be set before the fragment reaches onActivityCreated, which finishes the host activity
     * when it is null; nearly every method reads its name, code, category or sequence.
     */
    public static OfferModel selectedBiller;
    /**
     * Set outside this class. On a status 1 result it is removed from the BillSelection lists, or
     * has its rate and start time reset to 0 when InitializeBillersActivity.paymentMode is 1.
     */
    public static ListItem pendingTransaction;
    /**
     * Read only when ActionFragment.pendingBill is present, so it must be set in that case; a
     * version of "002" sends the pending bill's first level into the pay bill number field instead
     * of the account field.
     */
    public static NestedCode billerInfo;
    /**
     * These statics outlive one fragment instance. accountNumber prefills the MPESAPAYBILL account
     * field and is then overwritten from the input by confirmPayment. deviceId is cleared after
     * each result and rebuilt on demand by PaymentTask. areaCode and areaName are needed for NWSC
     * when the country code is 256.
     */
    public static String clientId = AppConstants.noSelection, deviceId = "", accountNumber = "", paybillNumber = "", referenceCode = "", areaCode = "", areaName = "";
    /**
     * A positive value prefills the day field with its suffix; submitPayment replaces it with the
     * typed day whenever that field is not empty.
     */
    public static int scheduledDays = 0;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public MyApplication app;
    public EditText amountInput, recipientInput, merchantExtraInput, scheduledDateInput;
    public ProgressDialog progressDialog;
    public TextView amountLabel, amountLine, merchantExtraLabel, merchantExtraLine, recipientAccLine, recipientExtraLine, accountsHolderLine, recipientAccLabel, recipientAccountExtra, billTitle, submitLabel, scheduledDatePrefix, scheduledDateSuffix, scheduleDateTh, billReminderTitle;
    public DecimalFormat amountFormat;
    /**
     * status is written by PaymentTask, or by ValidateFloatTask on failure, and read by
     * showResult. The colour fields hold resource ids that configureFields assigns, not resolved
     * colours.
     */
    public int status, accentColor, inputBackground, transparentColor, popupColor, spinnerColor;
    public Spinner accountSpinner, recipientExtraSpinner;
    public RelativeLayout recipientExtraHolder, accountsHolder, profileAccountHeader, submitLayout;
    public RelativeLayout profileImageHolder, recipientImageHolder;
    public BezelImageView profileImage, defaultProfileImage;
    public ImageView serviceImage, serviceImage2;
    public AlertDialog pinDialog, confirmDialog;
    public String serviceCode = "BPS";
    public ArrayList<AccountOption> areas = new ArrayList<>();
    public UserProfile pointsConfig = new UserProfile();
    public int profileImageWidth, profileImageHeight;
    /**
     * Parsed in submitPayment from the grouped amount text, then handed to each PaymentTask,
     * including the retry that carries the auth code.
     */
    public double amountValue;
    public Typeface lightFont, regularFont;
    public LockableScrollView scrollView;
    /**
     * 1 or 2, set from the chosen account's type in storeSelectedAccount; mode 2 skips the
     * passcode screen and sends the pin "0", and the mode is also sent to the server and used when
     * wording confirmations.
     */
    public int mode = 1;
    /**
     * Cleared before the auth timer starts and set by authReceiver, so onFinish can tell whether
     * the code arrived during the wait.
     */
    public boolean authReceived = false;
    /**
     * svcAuthRef holds the reference returned with status 301 for the follow-up request and is
     * reset by every submitPayment. responseText is decrypted from a status 902 reply and sent
     * back on the next payBiller call.
     */
    public String svcAuthRef = "", responseText = "", pin, transactionId, transactionStatus;
    // Waits for the service authorization code broadcast and offers a retry when it does not arrive in time
    public CountDownTimer authTimer = new CountDownTimer(30000, 1500) {
        // Fires 30 seconds after start; the 1.5 second ticks do nothing. The dialog appears only
        // if the progress dialog is still showing, which is the case only while the payment still
        // waits; a finished payment has already hidden it.
        @Override
        public void onFinish() {
            if (!authReceived) {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            showAuthTimeoutDialog();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onTick(long l) {

        }
    };
    /**
     * Registered in onResume and unregistered in onPause, so a code sent while the fragment is
     * paused is not received. It sets authReceived first so that a later timer finish shows no
     * timeout dialog; the timer itself keeps running.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            authReceived = true;
            try {
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                startPaymentWithAuth(authCode);

            } catch (Exception ignored) {
            }
        }
    };

    /**
     * pin and transactionId start empty; submitPayment refuses to continue while pin is empty.
     */
    public BillPaymentFragment() {
        new Stack<>();
        pin = "";
        transactionId = "";
    }


    /**
     * Loads the fonts once so that configureFields and the dialogs can reuse them; the host
     * activity must already be attached here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();
        lightFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Only binds views and hides the second service image and the extra account text;
     * configureFields and applyPreselectedBiller decide what to show later, once the session data
     * is ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup holder = (ViewGroup) inflater.inflate(R.layout.billpayment_fragment_2, container, false);
        scrollView = (LockableScrollView) holder.findViewById(R.id.scrollView);
        accountsHolder = (RelativeLayout) holder.findViewById(R.id.spinner_accounts_holder);
        accountSpinner = (Spinner) holder.findViewById(R.id.spinner_accounts);
        amountInput = (EditText) holder.findViewById(R.id.amount);
        recipientInput = (EditText) holder.findViewById(R.id.recipient_acc);
        merchantExtraInput = (EditText) holder.findViewById(R.id.merchant_extra);
        amountLine = (TextView) holder.findViewById(R.id.amount_line);
        merchantExtraLine = (TextView) holder.findViewById(R.id.merchant_extra_line);
        recipientAccLine = (TextView) holder.findViewById(R.id.recipient_acc_line);
        recipientExtraLine = (TextView) holder.findViewById(R.id.recipient_extra_line);
        accountsHolderLine = (TextView) holder.findViewById(R.id.spinner_accounts_holder_line);
        amountLabel = (TextView) holder.findViewById(R.id.amount_label);
        recipientAccLabel = (TextView) holder.findViewById(R.id.recipient_acc_label);
        merchantExtraLabel = (TextView) holder.findViewById(R.id.merchant_extra_label);
        recipientAccountExtra = (TextView) holder.findViewById(R.id.recipient_account_extra);
        billTitle = (TextView) holder.findViewById(R.id.bill);
        recipientExtraHolder = (RelativeLayout) holder.findViewById(R.id.recipient_extra_holder);
        recipientExtraSpinner = (Spinner) holder.findViewById(R.id.spinner_recipient_extra);
        TextView profileAccountName = (TextView) holder.findViewById(R.id.user_account_name);
        TextView profileAccountNum = (TextView) holder.findViewById(R.id.user_account_num);
        profileAccountHeader = (RelativeLayout) holder.findViewById(R.id.profile_account_header);
        submitLabel = (TextView) holder.findViewById(R.id.link_submit_label);
        submitLayout = (RelativeLayout) holder.findViewById(R.id.link_submit);
        profileImage = (BezelImageView) holder.findViewById(R.id.profile_image);
        defaultProfileImage = (BezelImageView) holder.findViewById(R.id.profile_image_default);
        profileImageHolder = (RelativeLayout) holder.findViewById(R.id.profile_image_holder);
        serviceImage = (ImageView) holder.findViewById(R.id.image_service);
        serviceImage2 = (ImageView) holder.findViewById(R.id.image_service_2);
        serviceImage2.setVisibility(View.GONE);
        recipientImageHolder = (RelativeLayout) holder.findViewById(R.id.recipient_image_holder);
        RelativeLayout recipientAccountHeader = (RelativeLayout) holder.findViewById(R.id.recipient_account_header);
        scheduledDateInput = (EditText) holder.findViewById(R.id.scheduled_date);
        scheduledDatePrefix = (TextView) holder.findViewById(R.id.scheduled_date_prefix);
        scheduledDateSuffix = (TextView) holder.findViewById(R.id.scheduled_date_suffix);
        scheduleDateTh = (TextView) holder.findViewById(R.id.schedule_date_th);
        billReminderTitle = (TextView) holder.findViewById(R.id.title_bill_reminder);

        recipientAccountExtra.setVisibility(View.GONE);
        recipientAccountExtra.setText("");


        return holder;
    }

    /**
     * The "#,###" format groups thousands; later code uses it to parse typed amounts such as
     * "1,250" and to format point counts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        app = (MyApplication) activity.getApplication();
        amountFormat = new DecimalFormat("#,###");
        progressDialog = new ProgressDialog(activity);

        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

        // This preferences file also holds the encrypted default account and the saved merchants
        // list written further down in this class.
        prefs = activity.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        if (selectedBiller == null) {
            activity.finish();
            return;
        }
        // MPESAPAYBILL is set up at once; any other biller waits for LoadTask to load the session
        // and points config, which calls the same two methods when it finishes.
        if (selectedBiller.name.equals("MPESAPAYBILL")) {
            configureFields();
            applyPreselectedBiller();

        } else {
            new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }

    /**
     * The receiver must be active while a payment can still receive status 301, and onPause
     * removes it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        IntentFilter filter = new IntentFilter("HFBpsMessage.intent.MAIN");
        // On API 33 and later RECEIVER_NOT_EXPORTED limits delivery to this app; older versions
        // instead require senders to hold the permission named by AppUtils.authCodePermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    /**
     * Pairs with the registration in onResume; each resume registers the receiver again.
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity hostActivity = getActivity();
        hostActivity.unregisterReceiver(authReceiver);

    }

    /**
     * Applies fonts, colours and listeners, then sets up the form for the biller: which fields
     * show, what they contain, the input type, the image and which field gets focus. It runs once
     * per onActivityCreated, either directly or from LoadTask, and attaches the text watchers at
     * its end.
     */
    public final void configureFields() {

        FragmentActivity activity = getActivity();

        transparentColor = android.R.color.transparent;
        accentColor = R.color.client_default_color;
        inputBackground = R.drawable.rectangle_with_blue_background;
        popupColor = R.color.theme_color_blue_shade_1;
        spinnerColor = R.color.client_default_color;


        recipientInput.setTypeface(lightFont);
        merchantExtraInput.setTypeface(lightFont);
        amountInput.setTypeface(lightFont);
        billTitle.setTypeface(regularFont);
        scheduledDatePrefix.setTypeface(lightFont);
        scheduledDateSuffix.setTypeface(lightFont);
        billReminderTitle.setTypeface(regularFont);
        submitLabel.setTypeface(lightFont);
        recipientAccLabel.setTypeface(lightFont);
        merchantExtraLabel.setTypeface(lightFont);
        amountLabel.setTypeface(lightFont);


        // Tapping anywhere on the account row opens the spinner's dropdown, and the submit row
        // starts confirmPayment.
        accountsHolder.setOnClickListener(view -> accountSpinner.performClick());
        submitLayout.setOnClickListener(view -> confirmPayment());

        profileImageHolder.setOnClickListener(view -> {
        });

        recipientImageHolder.setOnClickListener(view -> {
        });


        // The hint is the same in both branches; the flag matters later in confirmPayment and
        // submitPayment, where it switches to points redemption.
        if (InitializeBillersActivity.loaded) {
            amountInput.setHint("AMOUNT");
        } else {
            amountInput.setHint("AMOUNT");
        }
        mode = 1;

        // The account picker is set up unless the session is filtered and has no bank accounts;
        // confirmPayment shows the activation dialog in that same case.
        if (!app.getSession().isFiltered || !app.getSession().bankAccounts.isEmpty()) {

            // The profile photo is loaded only when a path is stored, down-sampled to the
            // configured width and height; otherwise the default image stays visible.
            if (!app.getSession().profileImagePath.equals("")) {
                profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth, profileImageHeight));
                profileImage.setVisibility(View.VISIBLE);
                defaultProfileImage.setVisibility(View.GONE);
            }

            BaseAdapter adapter = new AccountSpinnerAdapter3(activity, this.app, this.app.getSession().getBankAccounts(), spinnerColor);

            accountSpinner.setPopupBackgroundResource(popupColor);
            accountSpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Selects the row whose accNum matches the session's default account. With no break, a
            // repeated accNum leaves the last match selected, and with no match the spinner stays
            // on its first row.
            for (int i = 0; i < app.getSession().bankAccounts.size(); i++) {
                if (app.getSession().bankAccounts.get(i).get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
                    accountSpinner.setSelection(i);
                }
            }

            accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener9(BillPaymentFragment.this));

            profileAccountHeader.setOnClickListener(new ClickPerformFiveListener(BillPaymentFragment.this));

            defaultProfileImage.setOnClickListener(new ForwardTapListener(BillPaymentFragment.this));
            profileImage.setOnClickListener(new TabClickForwarder(BillPaymentFragment.this));

            serviceImage.setOnClickListener(new FocusSoftInputListener(BillPaymentFragment.this));

            amountLine.setBackgroundResource(accentColor);
            recipientExtraLine.setBackgroundResource(accentColor);
            recipientAccLine.setBackgroundResource(accentColor);
            merchantExtraLine.setBackgroundResource(accentColor);
            accountsHolderLine.setBackgroundResource(accentColor);
            recipientAccLabel.setTextColor(ContextCompat.getColor(activity, accentColor));
            merchantExtraLabel.setTextColor(ContextCompat.getColor(activity, accentColor));
            amountLabel.setTextColor(ContextCompat.getColor(activity, accentColor));
            recipientAccLabel.setTextColor(ContextCompat.getColor(activity, accentColor));
            recipientInput.setTextColor(ContextCompat.getColor(activity, accentColor));
            merchantExtraInput.setTextColor(ContextCompat.getColor(activity, accentColor));
            amountInput.setTextColor(ContextCompat.getColor(activity, accentColor));
            recipientInput.setHintTextColor(ContextCompat.getColor(activity, accentColor));
            merchantExtraInput.setHintTextColor(ContextCompat.getColor(activity, accentColor));
            amountInput.setHintTextColor(ContextCompat.getColor(activity, accentColor));

            submitLayout.setBackgroundResource(inputBackground);
            profileAccountHeader.setBackgroundResource(transparentColor);

            // This later call replaces the popup background set before the adapter, so the
            // dropdown shows on white.
            accountSpinner.setPopupBackgroundResource(R.color.android_white);

        }

        // The area picker appears only for NWSC when the country code is 256, matching the area
        // check in confirmPayment and the area code sent in biller_info.
        if (app.getSession().countryCode.equals("256") && selectedBiller.name.equals("NWSC")) {/**Show Recipient Extra Info Spinner*/
            recipientExtraHolder.setVisibility(View.VISIBLE);
            recipientExtraLine.setVisibility(View.VISIBLE);

            areas = AppUtils.getAreas(activity);
            BaseAdapter adapter = new DurationSpinnerAdapter3(activity, areas);
            recipientExtraSpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            recipientExtraSpinner.setOnItemSelectedListener(new PaymentItemSelectListener(this));
            recipientExtraHolder.setOnClickListener(new ForwardClickListener42(this));
        }


        recipientInput.setText("");
        // The biller category doubles as the field hint, for example "Meter number" becomes "METER
        // NUMBER", and as the noun in the validation toasts.
        recipientInput.setHint(selectedBiller.category.toUpperCase());

        merchantExtraLabel.setVisibility(View.GONE);
        recipientImageHolder.setVisibility(View.GONE);

        // MPESAPAYBILL needs two inputs: the pay bill number in the merchant field and the account
        // in the recipient field, the latter prefilled from the static accountNumber.
        if (selectedBiller.name.equals("MPESAPAYBILL")) {
            merchantExtraInput.setVisibility(View.VISIBLE);
            merchantExtraLine.setVisibility(View.VISIBLE);
            merchantExtraInput.setEnabled(true);
            merchantExtraInput.setHint("Pay bill No".toUpperCase());
            recipientInput.setText(accountNumber);

            merchantExtraLabel.setText("PAYBILL");
            recipientImageHolder.setVisibility(View.GONE);

        } else {
            // When the biller has a fixed code it fills the account field and the extra field is
            // hidden; otherwise the user types the account and that field takes focus.
            if (!selectedBiller.code.equals("")) {
                merchantExtraInput.setVisibility(View.GONE);
                merchantExtraLine.setVisibility(View.GONE);
                merchantExtraInput.setEnabled(false);

                recipientInput.setText(selectedBiller.code.toUpperCase());
                recipientInput.clearFocus();
            } else {
                recipientInput.requestFocus();

                merchantExtraInput.setVisibility(View.GONE);
                merchantExtraLine.setVisibility(View.GONE);

            }
        }


        // For example scheduledDays 3 shows "3" with the suffix from AppUtils.getDaySuffix; 0 or
        // less clears both fields.
        if (scheduledDays > 0) {
            scheduledDateInput.setText(UiHelper.newBuilder("").append(scheduledDays).toString());
            scheduleDateTh.setText(AppUtils.getDaySuffix(scheduledDays));
        } else {
            scheduledDateInput.setText("");
            scheduleDateTh.setText("");

        }

        // A count of 2 gives a number keypad; any other count gives text with capitalised words.
        if (selectedBiller.count == 2) {
            recipientInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else {
            recipientInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        }


        // A biller image URL wins, so the name-based branches below run only when the URL is null
        // or empty. This means the MPESAPAYBILL label, its 20-character limit and its text input
        // type apply only to billers without an image URL.
        String imgUrl = selectedBiller.address;
        if (imgUrl != null && !imgUrl.equals("")) {
            Picasso.get().load(imgUrl).into(serviceImage, null);

        } else if (selectedBiller.name.equals("MPESAPAYBILL")) {
            merchantExtraInput.setText(selectedBiller.label);
            serviceImage2.setVisibility(View.VISIBLE);
            serviceImage.setVisibility(View.GONE);
            serviceImage.setImageResource(R.drawable.service_pay_bill_2);

            recipientInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            recipientInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

            if (!selectedBiller.label.equals("")) {
                merchantExtraLabel.setVisibility(View.VISIBLE);
            }

        } else if (selectedBiller.name.equals("MPESAPAYTILL")) {
            serviceImage.setImageResource(R.drawable.service_pay_bill_2);
            recipientInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            serviceImage2.setVisibility(View.VISIBLE);
            serviceImage.setVisibility(View.GONE);
            billTitle.setText("BUY GOODS");

        } else if (selectedBiller.name.equals("MPESAWITHDRAW")) {
            recipientInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else if (selectedBiller.name.equals("MPESABUYFLOAT")) {
            serviceImage.setImageResource(R.drawable.service_pay_bill_2);
            recipientInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            serviceImage2.setVisibility(View.VISIBLE);
            serviceImage.setVisibility(View.GONE);
        } else {
            serviceImage.setImageResource(R.drawable.transaction_details_agent);
            serviceImage2.setVisibility(View.VISIBLE);
            serviceImage.setVisibility(View.GONE);
        }

        // A non-zero roundedAmount is shown as a plain number, for example 1500 becomes "1500",
        // with no grouping.
        if (selectedBiller.roundedAmount != 0) {
            long roundedAmount = selectedBiller.roundedAmount;
            amountInput.setText(String.valueOf(roundedAmount));
            amountLabel.setVisibility(View.GONE);
        } else {
            amountInput.setText("");
            amountLabel.setVisibility(View.GONE);
        }

        // When the account is already known from the biller code or accountNumber, focus goes
        // straight to the amount.
        if (!selectedBiller.code.equals("")) {
            recipientAccLabel.setVisibility(View.GONE);
            amountInput.requestFocus();

        } else if (!accountNumber.equals("")) {
            recipientAccLabel.setVisibility(View.GONE);
            amountInput.requestFocus();

        } else {
            recipientAccLabel.setVisibility(View.GONE);
        }


        // Attached here, after the fields have been filled, so the watchers do not react to the
        // prefilled text.
        amountInput.addTextChangedListener(new SecondaryAmountWatcher(this));
        scheduledDateInput.addTextChangedListener(new AmountTextWatcher(this));

    }


    /**
     * Uses ActionFragment.pendingBill once and then clears it. level1 fills the pay bill field or
     * the account field, level2 is shown under the account, and a keyValue other than "0" becomes
     * the amount.
     */
    public final void applyPreselectedBiller() {

        if (ActionFragment.pendingBill != null) {
            // Version "002" puts level1 into the pay bill number field and leaves focus on the
            // account field, since that is what the user still has to type.
            if (billerInfo.version.equals("002")) {
                NestedCode pendingBill = ActionFragment.pendingBill;
                try {
                    /**Load Previously Selected Account here*/
                    merchantExtraInput.setText(pendingBill.level1);
                    recipientAccountExtra.setText(pendingBill.level2);
                    recipientAccountExtra.setVisibility(View.VISIBLE);
                    if (pendingBill.keyValue != null) {
                        if (!pendingBill.keyValue.equals("0")) {
                            amountInput.setText(pendingBill.keyValue);
                        }
                    }

                    recipientInput.requestFocus();

                } catch (Exception e) {
                    recipientInput.setText("");

                }

            } else {
                NestedCode pendingBill = ActionFragment.pendingBill;
                try {
                    /**Load Previously Selected Account here*/
                    recipientInput.setText(pendingBill.level1);
                    recipientAccountExtra.setText(pendingBill.level2);
                    recipientAccountExtra.setVisibility(View.VISIBLE);
                    // When the pending bill already has an amount, this path opens the
                    // confirmation at once, without the user tapping submit.
                    if (pendingBill.keyValue != null && !pendingBill.keyValue.equals("0")) {
                        amountInput.setText(pendingBill.keyValue);
                        confirmPayment();
                    } else {
                        amountInput.requestFocus();
                    }

                } catch (Exception e) {
                    recipientInput.setText("");
                }
            }

            // Cleared after either branch, so returning to this screen does not apply the same
            // bill again.
            ActionFragment.pendingBill = null;
        }
    }


    /**
     * Type "2" switches to mode 2 and type "3" to mode 1, and neither is saved. Any other type
     * becomes the session's default account and is stored encrypted as hex under
     * PS_DEFAULT_ACCOUNT. A failed encryption leaves the session changed but the stored value
     * untouched. The map must contain "type".
     */
    public final void storeSelectedAccount(HashMap<String, String> defaultAccount) {
        if (defaultAccount.get("type").equals("3")) {
            mode = 1;

        } else if (defaultAccount.get("type").equals("2")) {
            mode = 2;

        } else {
            mode = 1;
            app.getSession().defaultAccount = defaultAccount;
            String json = UiHelper.mapToJson(defaultAccount);
            try {
                json = AesCipher.toHex(new AesCipher(app, true).encrypt(json));

                prefsEditor.putString("PS_DEFAULT_ACCOUNT", json);
                prefsEditor.commit();

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Checks are made in order and stop at the first that fails: activation, pay bill number,
     * account present, account characters, amount, then area. Float purchases are first validated
     * by the server, and every other biller gets a confirmation message with its fee added.
     */
    public final void confirmPayment() {

        if (app.getSession().bankAccounts.isEmpty() && app.getSession().isFiltered) {
            AppUtils.showActivateDialog(getActivity());

        } else {
            // These go into the statics, where PaymentTask reads them later, so the values sent
            // are the ones seen on the confirmation.
            accountNumber = UiHelper.getTrimmedText(recipientInput);
            paybillNumber = UiHelper.getTrimmedText(merchantExtraInput);
            String amountText = UiHelper.getTrimmedText(amountInput);
            if ((selectedBiller.name.equals("MPESAPAYBILL") && paybillNumber.equals(""))) {
                UiHelper.showToastFromBuilder(UiHelper.newBuilder("Please enter the "), selectedBiller.category, getActivity(), Toast.LENGTH_LONG);

            } else if (accountNumber.equals("")) {
                UiHelper.showToastFromBuilder(UiHelper.newBuilder("Please enter the "), selectedBiller.category, getActivity(), Toast.LENGTH_LONG);

            } else if (!AppUtils.isAlphanumericSpaced(accountNumber)) {
                UiHelper.showToastFromBuilder(UiHelper.newBuilder("Please enter a valid "), selectedBiller.category, getActivity(), Toast.LENGTH_LONG);

            } else if (amountText.equals("")) {
                Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();

            } else if ((app.getSession().countryCode.equals("256")) && selectedBiller.name.equals("NWSC") && areaCode.equals("")) {
                Toast.makeText(getActivity(), "Please select the area", Toast.LENGTH_LONG).show();

            } else if (selectedBiller.name.equals("MPESABUYFLOAT")) {
                // Float purchases first ask the server to check the agent number;
                // ValidateFloatTask opens the confirmation only if that check succeeds.
                new ValidateFloatTask(1, accountNumber, amountText).execute(new Integer[0]);

            } else {
                String confirmMsg, title = "Pay Bill", feeServiceCode = "BPS";

                // For points, the point count is amount divided by redeemPaybillRate, rounded up:
                // 1,250 at rate 10 gives 125, and at rate 1000 gives ceil(1.25) = 2. A rate of 0
                // gives a message without a count, which avoids the division.
                if (InitializeBillersActivity.loaded) {
                    double rawAmount = UiHelper.parseGroupedDouble(amountFormat, amountText, "");
                    double point = pointsConfig.redeemPaybillRate;
                    if (point != 0) {
                        StringBuilder builder = UiHelper.newBuilder("Redeem ");
                        builder.append(amountFormat.format(Math.ceil(rawAmount / point)));
                        builder.append(" points for paying a bill of ");
                        UiHelper.appendCurrencyAmount(app, builder, " ", amountText, " to ");
                        confirmMsg = builder.append(selectedBiller.description).append(" - ").append(accountNumber).toString();

                    } else {
                        StringBuilder builder = UiHelper.newBuilder("Redeem points to make a payment of ");
                        UiHelper.appendCurrencyAmount(app, builder, " ", amountText, " to ");
                        confirmMsg = builder.append(selectedBiller.description).append(" - ").append(accountNumber).toString();
                    }
                    title = "Redeem Simba Points";

                } else if (selectedBiller.name.equals("MPESAPAYBILL")) {
                    String payBillAccNo = paybillNumber;
                    String extraPayBillInfo = recipientAccountExtra.getText().toString();
                    if (!extraPayBillInfo.equals("")) {
                        payBillAccNo = payBillAccNo + " (" + extraPayBillInfo + ")";
                        StringBuilder builder = UiHelper.newBuilder("Make a payment of ");
                        UiHelper.appendCurrencyAmount(app, builder, " ", amountText, " ");
                        confirmMsg = builder.append(BankHelper.describeTransferSource(mode, app.getSession()))
                                .append(" to M-PESA Pay Bill ")
                                .append(payBillAccNo)
                                .append(" for Account No ")
                                .append(accountNumber).toString();

                    } else {
                        StringBuilder builder = UiHelper.newBuilder("Make a payment of ");
                        UiHelper.appendCurrencyAmount(app, builder, " ", amountText, " ");
                        UiHelper.appendModeLabel(app, mode, builder, " to M-PESA Pay Bill ");
                        confirmMsg = builder.append(paybillNumber)
                                .append(" for Account No ")
                                .append(accountNumber).toString();
                    }
                    title = "Pay to M-PESA Pay Bill";
                    feeServiceCode = "MB2BPB";

                } else if (selectedBiller.name.equals("MPESAPAYTILL")) {
                    String extraPayBillInfo = recipientAccountExtra.getText().toString();
                    if (!extraPayBillInfo.equals("")) {
                        StringBuilder builder = UiHelper.newBuilder("Pay ");
                        UiHelper.appendCurrencyAmount(app, builder, " ", amountText, " ");
                        confirmMsg = builder.append(BankHelper.describeTransferSource(mode, app.getSession()))
                                .append(" to ")
                                .append(extraPayBillInfo)
                                .append(" - ").append(accountNumber).toString();

                    } else {
                        StringBuilder builder = UiHelper.newBuilder("Pay ");
                        UiHelper.appendCurrencyAmount(app, builder, " ", amountText, " ");
                        UiHelper.appendModeLabel(app, mode, builder, " to M-PESA Till ");
                        confirmMsg = builder.append(accountNumber).toString();
                    }
                    title = "Buy Goods";
                    feeServiceCode = "MB2BPT";

                } else if (selectedBiller.name.equals("MPESAWITHDRAW")) {
                    StringBuilder builder = UiHelper.newBuilder("Withdraw ");
                    UiHelper.appendCurrencyAmount(app, builder, " ", amountText, " at M-PESA agent ");
                    confirmMsg = builder.append(accountNumber).append(" ")
                            .append(BankHelper.describePaymentSource(mode, app.getSession())).toString();
                    title = "Withdraw at M-PESA Agent";
                    feeServiceCode = "MB2ABW";

                } else if ((app.getSession().countryCode.equals("256")) && selectedBiller.name.equals("NWSC")) {
                    StringBuilder builder = UiHelper.newBuilder("Make a payment of ");
                    UiHelper.appendCurrencyAmount(app, builder, " ", amountText, " ");
                    UiHelper.appendModeLabel(app, mode, builder, " to ");
                    confirmMsg = UiHelper.appendAndBuild(builder.append(selectedBiller.description).append(" for account ")
                            .append(accountNumber)
                            .append(" (Area: "), areaName, ")");

                } else {
                    StringBuilder builder = UiHelper.newBuilder("Make a payment of ");
                    UiHelper.appendCurrencyAmount(app, builder, " ", amountText, " ");
                    UiHelper.appendModeLabel(app, mode, builder, " to ");
                    confirmMsg = builder.append(selectedBiller.description).append(" - ").append(accountNumber).toString();

                }

                // findCommissionRange returns the bank fee in longitude and the telco charge in
                // latitude. They are added only if either is non-zero and are formatted with US
                // comma grouping, so 1500.0 shows as "1,500".
                LatLngPoint info = BankHelper.findCommissionRange(getActivity(), feeServiceCode, amountText);
                if (info.longitude != 0 || info.latitude != 0) {
                    DecimalFormat dec = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    StringBuilder builder = UiHelper.setGroupingAndConcat(dec, ',', confirmMsg, "\n\nNorthwind fee is ");
                    UiHelper.appendCurrency(app, builder, " ");
                    builder.append(dec.format(info.longitude));
                    builder.append(".\nTelco charges are ");
                    UiHelper.appendCurrency(app, builder, " ");
                    confirmMsg = builder.append(dec.format(info.latitude)).append(".").toString();
                }

                showConfirmation(title, confirmMsg);
            }
        }
    }

    /**
     * Needs a non-empty pin, either from the passcode result or "0" in mode 2. It picks the
     * service code and the status label, then sends the payment either directly or through a Play
     * services request, depending on the installed version.
     */
    public final void submitPayment() {

        if (pin.equals("")) {
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();

        } else {

            if (pinDialog != null) {
                pinDialog.dismiss();
            }

            // Parsed with the same grouped format, so "2,500" becomes 2500.0.
            amountValue = UiHelper.parseGroupedDouble(amountFormat, UiHelper.getTextValue(amountInput), "");
            String dateValue = scheduledDateInput.getText().toString();
            if (!dateValue.equals("")) {
                scheduledDays = Integer.parseInt(dateValue);
            }

            // Reset so that a new attempt never carries the auth reference from an earlier status
            // 301.
            svcAuthRef = "";

            // Checked in order: points redemption, then country code 250, then the mobile-money
            // biller names; anything else is a plain bill payment under BPS.
            if (InitializeBillersActivity.loaded) {
                serviceCode = "LRBP";
                transactionStatus = "SUCCESS";

            } else if (app.getSession().countryCode.equals("250")) {
                serviceCode = "ESP";
                transactionStatus = "PAID BILL";

            } else if (selectedBiller.name.equals("MPESAPAYBILL")) {
                serviceCode = "MB2BPB";
                transactionStatus = "IN PROGRESS";

            } else if (selectedBiller.name.equals("MPESAPAYTILL")) {
                serviceCode = "MB2BPT";
                transactionStatus = "IN PROGRESS";

            } else if (selectedBiller.name.equals("MPESABUYFLOAT")) {
                serviceCode = "MB2BBAF";
                transactionStatus = "IN PROGRESS";

            } else if (selectedBiller.name.equals("MPESAWITHDRAW")) {
                serviceCode = "MB2ABW";
                transactionStatus = "IN PROGRESS";

            } else {
                serviceCode = "BPS";
                transactionStatus = "PAID BILL";
            }

            // If Google Play services is not installed its version stays 0, which takes the direct
            // path below.
            long playVersion = 0;
            try {
                playVersion = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;

            } catch (PackageManager.NameNotFoundException ignored) {
            }

            UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", playVersion);

            // Versions below this threshold send the payment at once. Newer ones first run the
            // request from UiHelper.buildRequest and pass its result to ResultCallback or, on the
            // main thread, to FailureCallback.
            if (playVersion < 10200000L) {
                executePaymentTask();
            } else {
                Task request = UiHelper.buildRequest(getActivity());
                request.addOnSuccessListener(new ResultCallback(this));
                FailureCallback failureCallback = new FailureCallback(this);
                request.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureCallback);
            }
        }
    }

    /**
     * The first attempt carries an empty extra value; only an auth-code retry sets it.
     */
    public final void executePaymentTask() {
        new PaymentTask(pin, amountValue, accountNumber, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called from authReceiver on the main thread. It clears deviceId so the retry gets a fresh
     * token, and passes the received code as the extra value.
     */
    public final void startPaymentWithAuth(String authCode) {
        deviceId = "";
        new PaymentTask(pin, amountValue, accountNumber, authCode).execute(new Integer[0]);
    }

    /**
     * Shown when no auth code arrived before the timer ended. Retry and Cancel go to
     * AuthRetryClickListener and DismissFinishListener2; the dialog sits centred with no dimming
     * and can be dismissed by touching outside it.
     */
    public final void showAuthTimeoutDialog() {
        FragmentActivity activity = getActivity();

        ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(themedContext);

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_view, null);

        TextView dialogTitle = (TextView) layout.findViewById(R.id.title);
        TextView dialogMsg = (TextView) layout.findViewById(R.id.summary);
        TextView positiveBtn = (TextView) layout.findViewById(R.id.action_ok);
        TextView negativeBtn = (TextView) layout.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", dialogMsg, dialogTitle, "Oops!", positiveBtn, "RETRY");
        negativeBtn.setText("CANCEL");

        dialogTitle.setTypeface(regularFont);
        dialogMsg.setTypeface(lightFont);
        positiveBtn.setTypeface(lightFont);
        negativeBtn.setTypeface(lightFont);
        confirmDialog = UiHelper.createLineSpacedDialog(dialogMsg, 0, 1.4f, alertDialog, layout);

        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;

        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        positiveBtn.setOnClickListener(new AuthRetryClickListener(this));
        negativeBtn.setOnClickListener(new DismissFinishListener2(this));

        confirmDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hands the result to TransactionStatusActivity through its static fields, starts it and logs
     * an analytics event. Status 1 also updates the pending account lists and marks
     * BillersActivity to finish. Status 1 and 901 finish this host activity, while other statuses
     * leave the form open for another try.
     */
    public final void showResult(String result, double amount) {
        deviceId = "";

        if (status == 1) {
            BillersActivity.shouldFinish = true;
            if (pendingTransaction != null && InitializeBillersActivity.paymentMode != 1) {
                BillSelection.accountsChanged = true;
                BillsListFragment.pendingRefresh = true;
                BillSelection.filteredAccounts.remove(pendingTransaction);
                BillSelection.allAccounts.remove(pendingTransaction);

            } else if (pendingTransaction != null) {
                BillSelection.accountsChanged = true;
                pendingTransaction.rate = 0;
                pendingTransaction.startTime = 0;
            }

            getActivity().finish();
        }

        TransactionStatusActivity.trxType = status;

        TransactionStatusActivity.statusSummary = result;
        TransactionStatusActivity.description = result;
        TransactionStatusActivity.selectedTagId = transactionId;
        TransactionStatusActivity.statusLabelText = transactionStatus;
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = "BPS";
        // The service code handed on is always "BPS", whatever code was used to pay.
        TransactionStatusActivity.tagIndex = selectedBiller.rating;

        Intent intent = new Intent(getActivity(), TransactionStatusActivity.class);
        startActivity(intent, null);

        int statusCode = status;

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = null;
        // Success logs pay_bill with the amount, currency and any tagged expense category; every
        // other status logs transaction_failed with the service code used.
        if (statusCode == 1) {
            bundle = new Bundle();
            bundle.putString("value", String.valueOf(amount));
            bundle.putString("currency", AppUtils.getCurrencyCode(app));
            if (TagTransactionFragment.selectedAccount != null) {
                bundle.putString("expense_category", TagTransactionFragment.selectedAccount.label);
            }
            firebaseAnalytics.logEvent("pay_bill", bundle);

        } else {
            bundle = new Bundle();
            bundle.putString("service", serviceCode);
            firebaseAnalytics.logEvent("transaction_failed", bundle);
        }

        if ((statusCode == 1 || statusCode == 901)) {
            getActivity().finish();
        }

    }

    /**
     * Draws the confirmation as an overlay inside the static
     * UserBillerAccountsActivity.confirmScreen, so that container must exist. The form is disabled
     * and its scrolling locked while the overlay is up. Proceed goes on to continueWithPasscode;
     * both buttons remove the overlay and enable the form again.
     */
    public final void showConfirmation(String title, String confirmMsg) {

        UserBillerAccountsActivity.confirmScreen.setVisibility(View.VISIBLE);
        AppUtils.setViewEnabledRecursive(scrollView, false);
        scrollView.setScrollingEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        final View confirmView = mInflater.inflate(R.layout.dialog_view_confirmation_alt_2, UserBillerAccountsActivity.confirmScreen, false);

        LinearLayout typeLayout = (LinearLayout) confirmView.findViewById(R.id.type);
        LinearLayout cancelLayout = (LinearLayout) confirmView.findViewById(R.id.cancel);
        LinearLayout proceedLayout = (LinearLayout) confirmView.findViewById(R.id.proceed);

        typeLayout.setVisibility(View.GONE);

        TextView dialogTitle = (TextView) confirmView.findViewById(R.id.title);
        TextView dialogMsg = (TextView) confirmView.findViewById(R.id.summary);
        TextView positiveBtn = (TextView) confirmView.findViewById(R.id.action_ok);
        TextView negativeBtn = (TextView) confirmView.findViewById(R.id.action_cancel);
        TextView chktxt1 = (TextView) confirmView.findViewById(R.id.chktxt);

        AppCompatRadioButton check1 = (AppCompatRadioButton) confirmView.findViewById(R.id.radio_pesalink);
        AppCompatRadioButton check2 = (AppCompatRadioButton) confirmView.findViewById(R.id.radio_rtgs);
        AppCompatRadioButton check3 = (AppCompatRadioButton) confirmView.findViewById(R.id.radio_eft);

        LinearLayout pesalinkLayout = (LinearLayout) confirmView.findViewById(R.id.linkpesalink);
        LinearLayout rtgsLayout = (LinearLayout) confirmView.findViewById(R.id.linkrtgs);
        LinearLayout eftLayout = (LinearLayout) confirmView.findViewById(R.id.linkeft);

        UiHelper.setThreeTexts(confirmMsg, dialogMsg, dialogTitle, title, positiveBtn, "PROCEED");
        negativeBtn.setVisibility(View.GONE);

        dialogTitle.setTypeface(regularFont);
        dialogMsg.setTypeface(lightFont);
        positiveBtn.setTypeface(regularFont);
        negativeBtn.setTypeface(regularFont);

        negativeBtn.setVisibility(View.VISIBLE);

        dialogMsg.setLineSpacing(0, 1.3f);

        proceedLayout.setOnClickListener( view -> {
            continueWithPasscode();
            AppUtils.setViewEnabledRecursive(scrollView, true);
            scrollView.setScrollingEnabled(true);
            UserBillerAccountsActivity.confirmScreen.setVisibility(View.GONE);
            UserBillerAccountsActivity.confirmScreen.removeView(confirmView);
        });

        cancelLayout.setOnClickListener( view -> {
            AppUtils.setViewEnabledRecursive(scrollView, true);
            scrollView.setScrollingEnabled(true);
            UserBillerAccountsActivity.confirmScreen.setVisibility(View.GONE);
            UserBillerAccountsActivity.confirmScreen.removeView(confirmView);
        });

        UserBillerAccountsActivity.confirmScreen.addView(confirmView);
    }

    /**
     * Mode 2 pays with the fixed pin "0" at once. Otherwise PasscodeActivity is opened with
     * request code 522, and onActivityResult picks up the result.
     */
    public final void continueWithPasscode() {
        if (mode == 2) {
            pin = "0";
            submitPayment();

        } else {
            Intent intent = new Intent(getActivity(), PasscodeActivity.class);
            startActivityForResult(intent, 522, null);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Handle Results here
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        UiHelper.logConcatMixed("------Req code: ", reqCode, "; Res code: ", resultCode);
        // Only a RESULT_OK with a non-empty value from app.getSelectedAccount() continues; a
        // cancel, or an empty value, leaves the form waiting with no message.
        if (reqCode == 522) {

            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }

            if (resultCode == Activity.RESULT_OK) {
                if (app != null && app.getSelectedAccount() != null) {
                    if (app.getSelectedAccount().length() > 0) {
                        pin = app.getSelectedAccount();
                        submitPayment();
                    }
                }
            }

        }
    }

    /**
     * Sends one payment request. The pin, amount, account and extra value are copied when the task
     * is built, while the static biller fields are read in doInBackground. It leaves status,
     * transactionId, svcAuthRef or responseText in the fragment for onPostExecute and later calls
     * to use.
     */
    public class PaymentTask extends AsyncTask<Integer, Boolean, Object> {
        public String message;
        public String userPin, accountNo, extraInfo, reference;
        public double amount;
        public AesCipher cipher;

        public PaymentTask(String userPin, double amount, String accountNo, String extraInfo) {
            this.userPin = userPin;
            this.amount = amount;
            this.accountNo = accountNo;
            this.extraInfo = extraInfo;
            cipher = new AesCipher(app, true);
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Integer... params) {
            try {
                String paybillName = selectedBiller.name;

                // The token is made only when deviceId is empty; startPaymentWithAuth and
                // showResult clear it, so each attempt gets its own.
                if (deviceId.equals("")) {
                    deviceId = AppUtils.generateTimestampToken(cipher);
                }
                if (selectedBiller.name.equals("JamboJet") || selectedBiller.name.equals("Jumia")) {
                    clientId = AppConstants.noSelection;
                }
                // For MPESAPAYBILL the typed pay bill number replaces the biller name both in
                // biller_info and in the payBiller call.
                if (selectedBiller.name.equals("MPESAPAYBILL")) {
                    paybillName = paybillNumber;

                }

                long billerCode = 0;
                if (selectedBiller.sequence != 0) {
                    billerCode = selectedBiller.sequence;
                }

                // Fields are joined with '*': name*description*areaCode when the country code is
                // 256, otherwise name*description*phone*clientId.
                String biller_info;
                if (app.getSession().countryCode.equals("256")) {
                    biller_info = paybillName + "*" + selectedBiller.description + "*" + areaCode;

                } else {
                    biller_info = paybillName + "*" + selectedBiller.description + "*" + app.getSession().phoneNumber + "*" + clientId;
                }

                JSONObject jsonObj = ApiClient.payBiller(getActivity(), cipher, app, serviceCode, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), userPin, accountNo, referenceCode, amount, paybillName, selectedBiller.rating, selectedBiller.accountId, biller_info, billerCode, clientId, deviceId, svcAuthRef, extraInfo, getResponseText(BillPaymentFragment.this), mode);
                status = jsonObj.getInt("status");
                message = jsonObj.getString("message");

                // Status 301 keeps the auth reference for the follow-up call. Statuses 1, 901 and
                // 902 carry a transaction id and a reference; for some service codes they also
                // record use of that service, and for billers with a sequence they update the
                // saved merchants.
                if (status == 301) {
                    svcAuthRef = jsonObj.getString("svc_auth_ref");

                } else if (status == 1 || status == 901 || status == 902) {
                    transactionId = jsonObj.getString("trxid");
                    reference = jsonObj.getString("ref");

                    if (serviceCode.equals("MB2BPT") || serviceCode.equals("MB2BBAF") || (status == 901 && serviceCode.equals("MB2BPB"))) {
                        BankHelper.recordServiceUse(getActivity(), serviceCode);
                    }

                    if (selectedBiller.sequence != 0) {
                        saveMerchants();
                        SharedFlagFragment.enabled = true;
                    }

                } else if (status == 901 && (
                        serviceCode.equals("MB2BPB") || serviceCode.equals("MB2BPT") || serviceCode.equals("MB2BBAF")
                )) {
                    BankHelper.recordServiceUse(getActivity(), serviceCode);
                }

            } catch (Exception e) {
                status = 4;
                message = "An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            try {

                // 404 shows the session timeout dialog. 301 restarts the 30 second auth wait and
                // keeps the progress dialog up. 902 stores the decrypted reference in responseText
                // and shows no result screen. Any other status shows the result and clears pin, so
                // the next attempt needs a fresh PIN.
                if (status == 404) {
                    progressDialog.dismiss();
                    AppUtils.showSessionTimeoutDialog(getActivity());

                } else if (status == 301) {
                    authReceived = false;
                    authTimer.cancel();
                    authTimer.start();

                } else if (status == 902) {
                    hideProgress();
                    responseText = new String(cipher.decrypt(reference)).trim();

                    getActivity();
                    getResponseText(BillPaymentFragment.this);

                } else {
                    hideProgress();
                    if (status == 1) {
                        // Only a status 1 result clears the session's last reference.
                        app.getSession().lastReference = "";
                    }
                    pin = "";
                    showResult(message, amount);

                }

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Has its own progress dialog, separate from the fragment's. The background step loads the
     * user session and points config, then configureFields and applyPreselectedBiller run on the
     * main thread; any exception there is ignored and leaves the form unconfigured.
     */
    public class LoadTask extends AsyncTask<String, Boolean, Object> {
        public ProgressDialog progressDialog;

        LoadTask() {
            progressDialog = new ProgressDialog(getActivity());
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(String... params) {
            BankHelper.loadUserSession(getActivity(), app);
            pointsConfig = BankHelper.getAppConfig(getActivity());

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            try {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                configureFields();
                applyPreselectedBiller();

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Asks the server to check an agent number with request type MPB2BVALIDATE and amount 0.0. On
     * status 1 it opens the float purchase confirmation; any other status, or any exception, goes
     * to showResult with status 4.
     */
    public class ValidateFloatTask extends AsyncTask<Integer, Boolean, Object> {
        public ProgressDialog progressDialog;
        public int paymentType, statusCode;
        public String agentNumber, amountText, message = "";

        public ValidateFloatTask(int paymentType, String agentNumber, String amountText) {
            this.paymentType = paymentType;
            this.agentNumber = agentNumber;
            this.amountText = amountText;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Validating...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Integer... params) {
            try {

                AesCipher cipher = new AesCipher(app, true);
                String tsToken = AppUtils.generateTimestampToken(cipher);
                JSONObject jsonObj = ServiceRequests.paymentWithRequestType(getActivity(), cipher, app, "MPB2BVALIDATE", app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), app.getSession().phoneNumber, agentNumber, 0.0, tsToken, "", "", mode, paymentType);
                statusCode = jsonObj.getInt("status");
                message = jsonObj.getString("message");

            } catch (Exception e) {
                statusCode = 4;
                message = "An error occurred.";
                UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";

                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (statusCode == 1) {
                    // the agent's name is the third '*'-separated part of the message
                    String msg[] = message.split("\\*");
                    // A message with fewer than three parts throws here, and the catch below turns
                    // that into an error result.
                    String toMerchant = msg[2];

                    String msgMini = "Buy float of " + AppUtils.getCurrencyCode(app) + " " + amountText + " for M-PESA agent " + toMerchant + " - " + agentNumber + " " + BankHelper.describePaymentSource(mode, app.getSession());
                    LatLngPoint info = BankHelper.findCommissionRange(getActivity(), "MB2BBAF", amountText);
                    if (info.longitude != 0 || info.latitude != 0) {
                        DecimalFormat dec = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        DecimalFormatSymbols sym = dec.getDecimalFormatSymbols();
                        sym.setGroupingSeparator(',');
                        dec.setDecimalFormatSymbols(sym);

                        // Uses the same fee rule as confirmPayment under code MB2BBAF, formatted
                        // with US comma grouping.
                        msgMini += "\n\nNorthwind fee is " + AppUtils.getCurrencyCode(app) + " " + dec.format(info.longitude) + ".\n" + "Telco charges are " + AppUtils.getCurrencyCode(app) + " " + dec.format(info.latitude) + ".";
                    }
                    showConfirmation("Buy M-PESA Float", msgMini);

                } else {
                    // The outer status has to be set here, because showResult reads the fragment's
                    // status and not statusCode.
                    status = 4;
                    showResult(message, 0);
                }

            } catch (Exception e) {
                status = 4;
                message = "An error occurred.";
                showResult(message, 0);
            }
        }
    }

    /**
     * Lets code outside this instance read the text decrypted from a status 902 reply.
     */
    public static String getResponseText(BillPaymentFragment fragment) {
        return fragment.responseText;
    }

    /**
     * Rewrites the saved merchants list under PS_MERCHANTS, keeping fields 1 to 6 of each entry.
     * Fields 7 to 9 are kept only when all three exist and field 7 differs from the current
     * biller's sequence. For example, an entry with field 7 of "15" is saved with fields 1 to 6
     * only when selectedBiller.sequence is 15. It runs on PaymentTask's background thread.
     */
    public final void saveMerchants() {
        ArrayList<HashMap<String, String>> jsonArray = new ArrayList<>();

        String billers = prefs.getString("PS_MERCHANTS", "");
        // With nothing stored there is nothing to rewrite, and a JSON error skips the write,
        // leaving the stored list as it was.
        if (!billers.equals("")) {

            try {
                JSONArray jsonArray1 = new JSONArray(billers);
                for (int i = 0; i < jsonArray1.length(); i++) {
                    HashMap<String, String> entry = new HashMap<>();
                    JSONObject jsonObj = jsonArray1.getJSONObject(i);
                    entry.put("1", jsonObj.getString("1"));
                    entry.put("2", jsonObj.getString("2"));
                    entry.put("3", jsonObj.getString("3"));
                    entry.put("4", jsonObj.getString("4"));
                    entry.put("5", jsonObj.getString("5"));
                    entry.put("6", jsonObj.getString("6"));

                    if (jsonObj.has("7") && jsonObj.has("8") && jsonObj.has("9")) {
                        // the entry of the biller just paid is stored without fields 7 to 9
                        long sequence = jsonObj.getLong("7");
                        if (selectedBiller.sequence != sequence) {
                            entry.put("7", jsonObj.getString("7"));
                            entry.put("8", jsonObj.getString("8"));
                            entry.put("9", jsonObj.getString("9"));
                        }
                    }
                    jsonArray.add(entry);
                }

                // commit writes the list at once, on this background thread.
                JSONArray json = new JSONArray(jsonArray);
                prefsEditor.putString("PS_MERCHANTS", json.toString());
                prefsEditor.commit();

            } catch (JSONException ignored) {
            }


        }
    }


}
