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
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renlelix.views.LockableScrollView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import ke.co.hfgroup.android.BillPaymentActivity;
import ke.co.hfgroup.android.BillersActivity;
import ke.co.hfgroup.android.InitializeBillersActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;

import app.bank.helper.BankHelper;
import app.net.AesCipher;

/**
 * Lifecycle order matters here. Views are bound in onCreateView, and application, analytics,
 * amountFormat and progressDialog are set in onActivityCreated. configureViews, submitWithPin and
 * the tasks need all of them in place, plus a non-null selectedBiller.
 */
public class ActionFragment extends Fragment {
    /**
     * Queued bill that applyPendingBill reads once and then sets to null, so it prefills only the
     * next form that configures itself.
     */
    public static NestedCode pendingBill;
    /**
     * Must be set before the activity is created. When it is null, onActivityCreated finishes the
     * activity instead of building the form, and almost every other method reads its fields
     * without a null check.
     */
    public static OfferModel selectedBiller;
    /**
     * When set, a status-1 result either removes it from BillSelection's filtered and full account
     * lists or zeroes its rate and startTime, depending on InitializeBillersActivity.paymentMode.
     */
    public static ListItem billAccount;
    /**
     * Last '*'-separated part of the request string outside country code 256. PaymentTask puts it
     * back to the default constant for two named billers before building that string.
     */
    public static String serviceCode = AppConstants.DEFAULT_SERVICE_CODE;
    /**
     * Created by PaymentTask only when empty, so a retried or follow-up call reuses the same token
     * until showResult or startPaymentWithAuth clears it.
     */
    public static String sessionToken = "";
    /**
     * submitWithPin copies recipientAccount and billReference from the form, and PaymentTask reads
     * them on its worker thread. selectedArea must be non-empty for the 256/NWSC biller, and
     * areaName appears only in that biller's confirmation text.
     */
    public static String recipientAccount = "", billReference = "", extraInfo = "", selectedArea = "", areaName = "";
    /**
     * Day of the month that submitWithPinFlow parses from scheduledDate. Above zero, the next
     * configureViews puts it back in the field along with its day suffix.
     */
    public static int scheduledDays = 0;

    public RelativeLayout recipientExtraHolder;
    public TextView merchantExtraLine, recipientAccLine, recipientExtraLine, amountLabel, recipientAccLabel, merchantExtraLabel, recipientAccountExtra, accountsHolderLine;
    public RelativeLayout profileAccountHeader;
    public ImageView serviceImage2, accountsIcon;
    public TextView billTitle;
    public RelativeLayout submitLayout, accountsHolder;
    public TextView submitLabel;
    /**
     * Numeric amount with grouping separators removed. submitWithPinFlow sets it, and each new
     * PaymentTask receives it as its amount.
     */
    public double amountValue;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public BezelImageView profileImage, profileImageDefault;
    public ImageView serviceImage;
    public RelativeLayout profileImageHolder, recipientImageHolder;
    public TextView amountLine;
    public TextView scheduledDatePrefix, scheduledDateSuffix, scheduleDateTh;
    public ProgressDialog progressDialog;
    public EditText scheduledDate;
    public TextView billReminderTitle;
    /**
     * Status from the last server reply. PaymentTask or ValidateTask writes it on a worker thread,
     * and onPostExecute and showResult read it on the main thread. The value 4 is set locally
     * whenever a request throws.
     */
    public int resultStatus;
    public AlertDialog pinDialog;
    public int labelColor, accentColor, textColor, popupColor, buttonBackground, transparentColor;
    /**
     * Pattern "#,###" in the default locale, built in onActivityCreated. Its grouping separator is
     * the character removed from the amount text before parsing, and it also formats the redeem
     * points count.
     */
    public DecimalFormat amountFormat;
    public ImageView mnoIcon;
    public LockableScrollView scrollView;
    public FirebaseAnalytics analytics;
    public String statusText;
    public MyApplication application;
    public int imageWidth, imageHeight;
    public Typeface lightFont, regularFont;
    public AlertDialog resultDialog;
    public Spinner accountSpinner, recipientExtraSpinner;
    public EditText amountField, merchantField, recipientField;
    /**
     * Either 1 or 2, chosen by saveDefaultAccount and reset to 1 by configureViews. With 2,
     * requestPasscode skips the passcode screen and sends pin "0".
     */
    public int paymentType = 1;
    /**
     * Set to false at the start of each submitWithPinFlow and to true by authReceiver. retryTimer
     * offers a retry only while it is still false.
     */
    public boolean authReceived = false;
    /**
     * svc_auth_ref from a 301 reply. It is sent back on the follow-up payment that carries the
     * received code, and submitWithPinFlow clears it before every new attempt.
     */
    public String serviceAuthRef = "";
    /**
     * Decrypted ref from a 902 reply. Through getResponseRef it goes out with every later
     * payBiller call made by this fragment.
     */
    public String decodedRef = "";
    /**
     * Optional statuscode from the payment reply. It stays at its previous value when the reply
     * lacks one and is passed to TransactionStatusActivity as errorCode.
     */
    public int statusCode = 0;
    public String serviceType = "BPS";
    public ArrayList<AccountOption> areas = new ArrayList<AccountOption>();
    /**
     * LoadTask replaces this with BankHelper.getAppConfig. A non-zero redeemPaybillRate makes the
     * redeem confirmation show a points figure.
     */
    public UserProfile points = new UserProfile();
    /**
     * Set from onActivityResult, or to "0" for paymentType 2. It is cleared after a final result,
     * so a new submission always asks again.
     */
    public String pin = "";
    /**
     * trxid from a status 1, 901 or 902 reply, shown by TransactionStatusActivity as
     * selectedTagId.
     */
    public String transactionId = "";

    // Shows the retry dialog when no authorization code arrived in time
    public CountDownTimer retryTimer = new CountDownTimer(30000, 1500) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Fires once, 30000 ms after start(); the 1500 ms ticks do nothing. The retry dialog
        // appears only if no code arrived and PaymentTask's progress dialog is still showing.
        // Dismissing that dialog is what separates the timeout path from a handled result, and
        // errors from a detached fragment are swallowed.
        @Override
        public void onFinish() {
            if(!authReceived){
                try{
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        showRetryDialog();
                    }
                }catch (Exception ex){}
            }
        }
    };

    /**
     * Gets the HFBpsMessage.intent.MAIN broadcast registered in onResume and passes the
     * HFSVCAUTHCODE extra to a new PaymentTask. authReceived is set before that payment starts, so
     * a timer that finishes later shows no retry dialog. A failure while starting the payment is
     * swallowed.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            authReceived = true;

            try{
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                startPaymentWithAuth(authCode);
            }catch (Exception ex){

            }

        }
    };

    public ActionFragment() {
        new Stack<String>();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(application == null){
            application = (MyApplication)getActivity().getApplication();
        }
        IntentFilter i = new IntentFilter("HFBpsMessage.intent.MAIN");
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, i);
    }

    /**
     * Copies pendingBill into the form and then clears it. It needs the views from onCreateView
     * and runs after configureViews, which would otherwise overwrite the recipient and amount
     * fields again. Any exception during the copy blanks recipientField, and pendingBill is still
     * cleared.
     */
    public final void applyPendingBill(){
        if(pendingBill != null){
            // Version "002" puts level1 into the merchant (pay bill number) field and moves focus
            // to the recipient so the user types the account. Every other version treats level1 as
            // the recipient account.
            if(pendingBill.version.equals("002")){
                NestedCode bill = pendingBill;
                try{
                    String level1 = bill.level1;

                    merchantField.setText(level1);

                    recipientAccountExtra.setText(bill.level2);
                    recipientAccountExtra.setVisibility(View.VISIBLE);

                    // A keyValue of "0" or null means the bill has no amount, so the amount typed
                    // or prefilled earlier stays.
                    if(bill.keyValue != null && !bill.keyValue.equals("0"))
                        amountField.setText(bill.keyValue);

                    recipientField.requestFocus();

                }catch(Exception ex){
                    recipientField.setText("");
                }
            }else{
                NestedCode bill = pendingBill;
                try{
                    String level1 = bill.level1;

                    recipientField.setText(level1);

                    recipientAccountExtra.setText(bill.level2);
                    recipientAccountExtra.setVisibility(View.VISIBLE);

                    // With both recipient and amount known, this goes straight to submitWithPin,
                    // which checks the form and opens the confirmation overlay without a tap on
                    // submit.
                    if(bill.keyValue != null && !bill.keyValue.equals("0")) {

                        amountField.setText(bill.keyValue);
                        submitWithPin();
                    }else{
                        amountField.requestFocus();

                    }

                }catch(Exception ex){
                    recipientField.setText("");
                }
            }

            pendingBill = null;
        }
    }

    /**
     * Styles and prefills the form from selectedBiller and the session. It runs either directly
     * from onActivityCreated or from LoadTask through refreshViews, so the session and points must
     * already be loaded. Each branch below picks hints, input types, images and focus for one
     * biller name; any other biller falls into the generic branch.
     */
    public final void configureViews(){

        transparentColor = android.R.color.transparent;
        labelColor = R.color.lightBlue;
        accentColor = R.color.client_default_color;
        buttonBackground = R.drawable.rectangle_with_blue_background;
        textColor = R.color.client_default_color;

        if(selectedBiller.name.equals("MPESAPAYTILL")){
            popupColor = R.color.client_default_color;
        }else {
            popupColor = R.color.client_default_color;
        }

        recipientField.setTypeface(lightFont);
        merchantField.setTypeface(lightFont);
        amountField.setTypeface(lightFont);
        billTitle.setTypeface(regularFont);
        scheduledDatePrefix.setTypeface(lightFont);
        scheduledDateSuffix.setTypeface(lightFont);
        billReminderTitle.setTypeface(regularFont);
        submitLabel.setTypeface(lightFont);
        recipientAccLabel.setTypeface(lightFont);
        merchantExtraLabel.setTypeface(lightFont);
        amountLabel.setTypeface(lightFont);

        accountsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View parent) {
                accountSpinner.performClick();
            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View parent) {
                // Only a filtered session may submit; otherwise the activation dialog is shown and
                // nothing is sent.
                if(application.getSession().isFiltered) {
                    submitWithPin();

                }else{
                    AppUtils.showActivateDialog(getActivity());
                }
            }
        });

        recipientImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View parent) {

            }
        });

        profileImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View parent) {

            }
        });

        if(InitializeBillersActivity.loaded){
            amountField.setHint("AMOUNT");
        }else{
            amountField.setHint("AMOUNT");
        }

        // Each configuration starts from paymentType 1. The account spinner listener can then
        // switch it through saveDefaultAccount.
        paymentType = 1;

        // A filtered session with no bank accounts skips all account, image and colour setup,
        // leaving the layout's defaults.
        if(application.getSession().isFiltered && application.getSession().bankAccounts.isEmpty()){

        }else {

            if(!application.getSession().profileImagePath.equals("")){
                // The profile image is decoded at the down-sample size read in onActivityCreated,
                // so imageWidth and imageHeight must already be set.
                Bitmap bm = AppUtils.loadSampledBitmap(application.getSession().profileImagePath, imageWidth, imageHeight);
                profileImage.setImageBitmap(bm);
                profileImage.setVisibility(View.VISIBLE);
                profileImageDefault.setVisibility(View.GONE);
            }

            AccountAdapter adapter = new AccountAdapter(getActivity(), application, application.getSession().getBankAccounts(), popupColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                accountSpinner.setPopupBackgroundResource(textColor);
            }
            accountSpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Selects the spinner row whose accNum equals the default account's. If several rows
            // match, the last one wins, because the loop never breaks.
            for(int z = 0; z < application.getSession().bankAccounts.size(); z++){
                if(application.getSession().bankAccounts.get(z).get("accNum").equals(application.getSession().defaultAccount.get("accNum"))){
                    accountSpinner.setSelection(z);
                }
            }

            accountSpinner.setOnItemSelectedListener(new ProfileSpinnerListener(this));

            profileAccountHeader.setOnClickListener(new ButtonPerformClickListener(this));

            profileImageDefault.setOnClickListener(new ButtonForwardListener4(this));

            profileImage.setOnClickListener(new ClickPerformFourListener(this));

            serviceImage.setOnClickListener(new FocusInputListener(this));

            amountLine.setBackgroundResource(accentColor);
            recipientExtraLine.setBackgroundResource(accentColor);
            recipientAccLine.setBackgroundResource(accentColor);
            merchantExtraLine.setBackgroundResource(accentColor);
            accountsHolderLine.setBackgroundResource(accentColor);
            recipientAccLabel.setTextColor(ContextCompat.getColor(getActivity(), labelColor));
            merchantExtraLabel.setTextColor(ContextCompat.getColor(getActivity(), labelColor));
            amountLabel.setTextColor(ContextCompat.getColor(getActivity(), labelColor));
            recipientAccLabel.setTextColor(ContextCompat.getColor(getActivity(), labelColor));
            if(selectedBiller.name.equals("MPESAPAYTILL")){
                recipientField.setTextColor(ContextCompat.getColor(getActivity(), textColor));
                merchantField.setTextColor(ContextCompat.getColor(getActivity(), textColor));
                amountField.setTextColor(ContextCompat.getColor(getActivity(), textColor));

                recipientField.setHintTextColor(ContextCompat.getColor(getActivity(), textColor));
                merchantField.setHintTextColor(ContextCompat.getColor(getActivity(), textColor));
                amountField.setHintTextColor(ContextCompat.getColor(getActivity(), textColor));
                accountsIcon.setColorFilter(getActivity().getResources().getColor(R.color.client_default_color));
            }else{
                recipientField.setTextColor(ContextCompat.getColor(getActivity(), textColor));
                merchantField.setTextColor(ContextCompat.getColor(getActivity(), textColor));
                amountField.setTextColor(ContextCompat.getColor(getActivity(), textColor));

                recipientField.setHintTextColor(ContextCompat.getColor(getActivity(), textColor));
                merchantField.setHintTextColor(ContextCompat.getColor(getActivity(), textColor));
                amountField.setHintTextColor(ContextCompat.getColor(getActivity(), textColor));
                accountsIcon.setColorFilter(getActivity().getResources().getColor(R.color.client_default_color));
            }

            submitLayout.setBackgroundResource(buttonBackground);
            profileAccountHeader.setBackgroundResource(transparentColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                accountSpinner.setPopupBackgroundResource(R.color.android_white);
            }

        }

        // Only the 256 country code with the NWSC biller shows the area spinner. submitWithPin
        // then refuses to continue until selectedArea is set, and PaymentTask appends that area to
        // the request.
        if(application.getSession().countryCode.equals("256") && selectedBiller.name.equals("NWSC")){

            recipientExtraHolder.setVisibility(View.VISIBLE);
            recipientExtraLine.setVisibility(View.VISIBLE);

            areas = AppUtils.getAreas(getActivity());

            DurationSpinnerAdapter3 adapter = new DurationSpinnerAdapter3(getActivity(), areas);
            recipientExtraSpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            recipientExtraSpinner.setOnItemSelectedListener(new AccountSelectListener6(this));

            recipientExtraHolder.setOnClickListener(new ForwardClickListener27(this));

        }

        recipientField.setText("");

        // The biller's category, upper-cased, serves as the recipient hint and as the noun in
        // submitWithPin's validation toasts.
        recipientField.setHint(selectedBiller.category.toUpperCase());
        merchantExtraLabel.setVisibility(View.GONE);

        recipientImageHolder.setVisibility(View.GONE);

        // For MPESAPAYBILL the recipient field is refilled from the static recipientAccount, so
        // the last account typed in this process reappears.
        if(selectedBiller.name.equals("MPESAPAYBILL")) {

            merchantField.setVisibility(View.VISIBLE);
            merchantExtraLine.setVisibility(View.VISIBLE);
            merchantField.setEnabled(true);
            merchantField.setHint("Pay bill No".toUpperCase());
            recipientField.setText(recipientAccount);
            merchantExtraLabel.setText("PAYBILL");
            recipientImageHolder.setVisibility(View.GONE);

        }else if(!selectedBiller.code.equals("")){
            merchantField.setVisibility(View.GONE);
            merchantExtraLine.setVisibility(View.GONE);
            merchantField.setEnabled(false);

            recipientField.setText(selectedBiller.code.toUpperCase());

            recipientField.clearFocus();
        }else{

            recipientField.requestFocus();

            merchantField.setVisibility(View.GONE);
            merchantExtraLine.setVisibility(View.GONE);
        }

        // For example, scheduledDays 3 shows "3" in the field and whatever AppUtils.getDaySuffix
        // returns for 3 beside it. Zero or less clears both.
        if(scheduledDays > 0){
            scheduledDate.setText(new StringBuilder("").append(scheduledDays).toString());
            scheduleDateTh.setText(AppUtils.getDaySuffix(scheduledDays));
        }else{
            scheduledDate.setText("");
            scheduleDateTh.setText("");
        }

        // A count of 2 limits the recipient to digits; everything else gets capitalised free text.
        if(selectedBiller.count == 2){
            recipientField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else{
            recipientField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }

        // A non-empty address is loaded as the biller image through Picasso. The "pay_bill" event
        // is logged twice, once through this fragment's FirebaseAnalytics instance and once
        // through AppUtils.
        if((selectedBiller.address != null) && !selectedBiller.address.equals("")) {

            Picasso.get().load(selectedBiller.address).into(serviceImage, null);
            serviceImage2.setImageResource(R.drawable.hf_paybill);
            serviceImage2.setVisibility(View.VISIBLE);
            mnoIcon.setColorFilter(getActivity().getResources().getColor(R.color.lightBlue));
            billTitle.setTextColor(getActivity().getResources().getColor(R.color.lightBlue));

            logEvent("pay_bill");
            AppUtils.logEvent(getActivity(), "pay_bill");

        }else if(selectedBiller.name.equals("MPESAPAYBILL")){
            merchantField.setText(selectedBiller.label);
            serviceImage2.setVisibility(View.VISIBLE);
            serviceImage.setVisibility(View.GONE);
            mnoIcon.setColorFilter(getActivity().getResources().getColor(R.color.lightBlue));
            serviceImage2.setImageResource(R.drawable.hf_paybill);
            recipientField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            // Pay bill account numbers are capped at 20 characters. This replaces any earlier
            // filters on the recipient field.
            recipientField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
            billTitle.setTextColor(getActivity().getResources().getColor(R.color.lightBlue));

            if(!selectedBiller.label.equals(""))
                merchantExtraLabel.setVisibility(View.VISIBLE);

            logEvent("pay_bill");
            AppUtils.logEvent(getActivity(), "pay_bill");

        }else if(selectedBiller.name.equals("MPESAPAYTILL")){
            serviceImage2.setImageResource(R.drawable.hf_buy_goods);
            recipientField.setInputType(InputType.TYPE_CLASS_NUMBER);
            serviceImage2.setVisibility(View.VISIBLE);
            serviceImage.setVisibility(View.GONE);
            mnoIcon.setColorFilter(getActivity().getResources().getColor(R.color.lightBlue));
            billTitle.setText("BUY GOODS");
            billTitle.setTextColor(getActivity().getResources().getColor(R.color.lightBlue));

            logEvent("buy_goods");
            AppUtils.logEvent(getActivity(), "buy_goods");

        }else if(selectedBiller.name.equals("MPESAWITHDRAW")){
            recipientField.setInputType(InputType.TYPE_CLASS_NUMBER);

        }else if(selectedBiller.name.equals("MPESABUYFLOAT")){
            serviceImage.setImageResource(R.drawable.service_pay_bill_2);
            recipientField.setInputType(InputType.TYPE_CLASS_NUMBER);
            serviceImage2.setVisibility(View.VISIBLE);
            serviceImage.setVisibility(View.GONE);

        }else{
            serviceImage.setImageResource(R.drawable.transaction_details_agent);

            serviceImage2.setVisibility(View.VISIBLE);
            serviceImage.setVisibility(View.GONE);
        }

        // A non-zero roundedAmount prefills the amount, for example 500 becomes "500". Otherwise
        // the field is emptied, and the amount label stays hidden either way.
        if(selectedBiller.roundedAmount != 0){
            amountField.setText(String.valueOf(selectedBiller.roundedAmount));
            amountLabel.setVisibility(View.GONE);
        }else{
            amountField.setText("");
            amountLabel.setVisibility(View.GONE);
        }

        // When the recipient is already known, from a biller code or a remembered account, focus
        // jumps to the amount.
        if(!selectedBiller.code.equals("")){
            recipientAccLabel.setVisibility(View.GONE);
            amountField.requestFocus();
        }else{
            if(!recipientAccount.equals("")){
                recipientAccLabel.setVisibility(View.GONE);
                amountField.requestFocus();
            }else{
                recipientAccLabel.setVisibility(View.GONE);
            }
        }

        // These watchers are added on every call, so a second configureViews on the same views
        // attaches another pair.
        amountField.addTextChangedListener(new AmountFormatWatcher3(this));
        scheduledDate.addTextChangedListener(new AmountTextWatcher6(this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup v = (ViewGroup) inflater.inflate(R.layout.billpayment_fragment, container, false);

        scrollView = (LockableScrollView)v.findViewById(R.id.scrollView);

        accountsHolder = (RelativeLayout)v.findViewById(R.id.spinner_accounts_holder);

        accountSpinner = (Spinner) v.findViewById(R.id.spinner_accounts);

        amountField = (EditText) v.findViewById(R.id.amount);

        recipientField = (EditText) v.findViewById(R.id.recipient_acc);
        merchantField = (EditText) v.findViewById(R.id.merchant_extra);

        accountsIcon = (ImageView)v.findViewById(R.id.image_spinner_accounts);

        amountLine = (TextView)v.findViewById(R.id.amount_line);
        merchantExtraLine = (TextView)v.findViewById(R.id.merchant_extra_line);
        recipientAccLine = (TextView)v.findViewById(R.id.recipient_acc_line);
        recipientExtraLine = (TextView)v.findViewById(R.id.recipient_extra_line);
        accountsHolderLine = (TextView)v.findViewById(R.id.spinner_accounts_holder_line);

        amountLabel = (TextView) v.findViewById(R.id.amount_label);
        recipientAccLabel = (TextView) v.findViewById(R.id.recipient_acc_label);
        merchantExtraLabel = (TextView) v.findViewById(R.id.merchant_extra_label);
        recipientAccountExtra = (TextView)v.findViewById(R.id.recipient_account_extra);
        billTitle = (TextView)v.findViewById(R.id.bill);
        recipientExtraHolder = (RelativeLayout)v.findViewById(R.id.recipient_extra_holder);
        mnoIcon = (ImageView)v.findViewById(R.id.mno);

        recipientExtraSpinner = (Spinner)v.findViewById(R.id.spinner_recipient_extra);


        TextView userProfileAccountName = (TextView)v.findViewById(R.id.user_account_name);
        TextView userAccountNumber = (TextView)v.findViewById(R.id.user_account_num);
        profileAccountHeader = (RelativeLayout)v.findViewById(R.id.profile_account_header);

        submitLabel = (TextView)v.findViewById(R.id.link_submit_label);
        submitLayout = (RelativeLayout)v.findViewById(R.id.link_submit);

        profileImage = (BezelImageView)v.findViewById(R.id.profile_image);
        profileImageDefault = (BezelImageView)v.findViewById(R.id.profile_image_default);
        profileImageHolder = (RelativeLayout)v.findViewById(R.id.profile_image_holder);

        serviceImage = (ImageView)v.findViewById(R.id.image_service);
        serviceImage2 = (ImageView)v.findViewById(R.id.image_service_2);
        // The second service image starts hidden, and configureViews shows it for the biller types
        // that use it.
        serviceImage2.setVisibility(View.GONE);
        recipientImageHolder = (RelativeLayout)v.findViewById(R.id.recipient_image_holder);

        RelativeLayout recipientHeader = (RelativeLayout)v.findViewById(R.id.recipient_account_header);

        scheduledDate = (EditText)v.findViewById(R.id.scheduled_date);
        scheduledDatePrefix = (TextView)v.findViewById(R.id.scheduled_date_prefix);
        scheduledDateSuffix = (TextView)v.findViewById(R.id.scheduled_date_suffix);
        scheduleDateTh = (TextView)v.findViewById(R.id.schedule_date_th);
        billReminderTitle = (TextView)v.findViewById(R.id.title_bill_reminder);

        // The extra recipient line stays hidden and empty unless applyPendingBill fills it.
        recipientAccountExtra.setVisibility(View.GONE);
        recipientAccountExtra.setText("");

        return v;
    }

    /**
     * Logs an event with no parameters. analytics is assigned in onActivityCreated, so this must
     * not be called before that.
     */
    public void logEvent(String code){
        Bundle bundle = new Bundle();
        analytics.logEvent(code, bundle);
    }

    @Override
    public void onCreate(Bundle b){
        super.onCreate(b);

        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        application = (MyApplication)getActivity().getApplication();

        analytics = FirebaseAnalytics.getInstance(getActivity());

        amountFormat = new DecimalFormat("#,###");

        // This single progress dialog is shared by PaymentTask, dismissProgress and retryTimer.
        // Whether it is still showing is the signal that a payment is awaiting an outcome.
        progressDialog = new ProgressDialog(getActivity());
        imageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        imageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", android.content.Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        if(selectedBiller == null){
            getActivity().finish();
        }else {

            // MPESAPAYBILL needs no session or config load, so it configures synchronously. Every
            // other biller waits for LoadTask, which runs on the thread pool.
            if(selectedBiller.name.equals("MPESAPAYBILL")){
                configureViews();
                applyPendingBill();
            }else {
                new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

    /**
     * Turns a finished payment or a failed validation into a TransactionStatusActivity screen. The
     * outcome is passed through that activity's static fields, which must be written before
     * startActivity. It also logs success or failure to analytics.
     */
    public final void showResult(final String message, final double amountValue){

        // Clearing the token makes the next payment attempt generate a fresh one.
        sessionToken = "";

        if(resultStatus == 1) {

            BillersActivity.shouldFinish = true;

            // After a successful payment, the paid account is removed from BillSelection's lists
            // unless paymentMode is 1. In that mode it stays listed with its rate and startTime
            // zeroed.
            if (billAccount != null && InitializeBillersActivity.paymentMode != 1) {
                BillSelection.accountsChanged = true;
                BillsListFragment.pendingRefresh = true;
                BillSelection.filteredAccounts.remove(billAccount);
                BillSelection.allAccounts.remove(billAccount);
            }else if (billAccount != null) {
                BillSelection.accountsChanged = true;
                billAccount.rate = 0;
                billAccount.startTime = 0;
            }

            // finish only marks the activity as finishing, so the code below still runs and still
            // starts the status screen.
            getActivity().finish();
        }

        TransactionStatusActivity.trxType = resultStatus;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;

        TransactionStatusActivity.selectedTagId = transactionId;
        TransactionStatusActivity.statusLabelText = statusText;
        TransactionStatusActivity.amountValue = amountValue;
        TransactionStatusActivity.errorCode = statusCode;

        TransactionStatusActivity.serviceCode = "BPS";
        // The biller's rating travels as tagIndex, the same value PaymentTask sends to payBiller.
        TransactionStatusActivity.tagIndex = selectedBiller.rating;

        Intent intent = new Intent(getActivity(), TransactionStatusActivity.class);

        startActivity(intent, null);

        int c = resultStatus;

        final FirebaseAnalytics fAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Success logs "pay_bill" with value and currency, plus the expense category when
        // TagTransactionFragment has one selected. Any other status logs "transaction_failed" with
        // the service type.
        if(c == 1){
            Bundle bundle = new Bundle();
            bundle.putString("value", String.valueOf(amountValue));
            bundle.putString("currency", AppUtils.getCurrencyCode(application));
            ButtonStyle category = TagTransactionFragment.selectedAccount;
            if(category != null) {
                bundle.putString("expense_category", category.label);
            }
            fAnalytics.logEvent("pay_bill", bundle);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("service", serviceType);
            fAnalytics.logEvent("transaction_failed", bundle);
        }

        // Statuses 1 and 901 close the payment screen. Other statuses leave it open behind the
        // status screen so the user can try again.
        if(resultStatus == 1 || resultStatus == 901) {

            getActivity().finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        System.out.println("------Req code: " + requestCode + "; Res code: " + resultCode);

        if (requestCode == 522) {

            // application may be null when the fragment is recreated before onResume, so it is
            // fetched here before use.
            if(application == null){
                application = (MyApplication)getActivity().getApplication();
            }

            if(resultCode == Activity.RESULT_OK) {
                if (application != null && application.getSelectedAccount() != null && application.getSelectedAccount().length() > 0) {

                    pin = application.getSelectedAccount();

                    submitWithPinFlow();
                }

            }

        }

    }

    /**
     * Checks the form and builds the confirmation text for the selected biller. Nothing is sent
     * from here: MPESABUYFLOAT first validates through ValidateTask, and all other billers open
     * showConfirmation. The checks run in a fixed order and stop at the first failure: account
     * activation, merchant number, recipient, recipient characters, amount, and area for 256/NWSC.
     */
    public final void submitWithPin(){
        if(application.getSession().bankAccounts.isEmpty() && application.getSession().isFiltered){
            AppUtils.showActivateDialog(getActivity());
        }else {

            if(!application.getSession().isFiltered){

                AppUtils.showActivateDialog(getActivity());

            }else{
                // These values go into the static fields that PaymentTask reads later, so what is
                // sent matches what the confirmation showed.
                recipientAccount = recipientField.getText().toString().trim();
                billReference = merchantField.getText().toString().trim();
                final String amount = amountField.getText().toString().trim();
                if(selectedBiller.name.equals("MPESAPAYBILL") && billReference.equals("")){
                    Toast.makeText(getActivity(), "Please enter the " + selectedBiller.category, Toast.LENGTH_LONG).show();
                }else if(recipientAccount.equals("")){
                    Toast.makeText(getActivity(), "Please enter the " + selectedBiller.category, Toast.LENGTH_LONG).show();
                }else if(!AppUtils.isAlphanumericSpaced(recipientAccount)){
                    Toast.makeText(getActivity(), "Please enter a valid " + selectedBiller.category, Toast.LENGTH_LONG).show();
                }else if(amount.equals("")){
                    Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
                }else if(application.getSession().countryCode.equals("256") && selectedBiller.name.equals("NWSC") && selectedArea.equals("")){

                    Toast.makeText(getActivity(), "Please select the area", Toast.LENGTH_LONG).show();

                }else {

                    // Buying float needs a validation round trip first. ValidateTask builds its
                    // own confirmation from the agent name returned by the server.
                    if (selectedBiller.name.equals("MPESABUYFLOAT")) {

                        new ValidateTask(1, recipientAccount, amount).execute();

                    } else {

                        String title = "Pay Bill";
                        String message;
                        String type;

                        if(InitializeBillersActivity.loaded){

                            // Amount text is grouped ("1,000"), strip the separators before parsing
                            double amountDouble = Double.parseDouble(amount.replace(String.valueOf(amountFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));

                            // Worked example: amount "1,000" with redeemPaybillRate 3 gives
                            // ceil(333.33) = 334, shown as "Redeem 334 points". A rate of 0 skips
                            // the figure, which also avoids dividing by zero.
                            if(points.redeemPaybillRate != 0) {
                                DecimalFormat df = amountFormat;

                                StringBuilder b = new StringBuilder("Redeem ");
                                b.append(df.format(Math.ceil(amountDouble / points.redeemPaybillRate)));
                                b.append(" points for paying a bill of ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ").append(amount).append(" to ");
                                b.append(selectedBiller.description);
                                b.append(" - ");
                                b.append(recipientAccount);
                                message = b.toString();
                            }else{
                                StringBuilder b = new StringBuilder("Redeem points to make a payment of ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ").append(amount).append(" to ");
                                b.append(selectedBiller.description);
                                b.append(" - ");
                                b.append(recipientAccount);
                                message = b.toString();
                            }

                            title = "Redeem Simba Points";
                            type = "BPS";

                        } else if(selectedBiller.name.equals("MPESAPAYBILL")){
                            final String accountName = recipientAccount;
                            final String extra = recipientAccountExtra.getText().toString();
                            if(!extra.equals("")){
                                final String recipientAccName = accountName + " (" + extra + ")";
                                StringBuilder b = new StringBuilder("Make a payment of ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ").append(amount).append(" ");
                                b.append(BankHelper.describeTransferSource(paymentType, application.getSession()));
                                b.append(" to M-PESA Pay Bill ");
                                b.append(recipientAccName);
                                b.append(" for Account No ");
                                b.append(recipientAccount);
                                message = b.toString();
                            }else{
                                StringBuilder b = new StringBuilder("Make a payment of ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ").append(amount).append(" ");
                                b.append(BankHelper.describeTransferSource(paymentType, application.getSession())).append(" to M-PESA Pay Bill ");
                                b.append(billReference);
                                b.append(" for Account No ");
                                b.append(recipientAccount);
                                message = b.toString();
                            }
                            type = "MB2BPB";
                            title = "Pay to M-PESA Pay Bill";

                        } else if(selectedBiller.name.equals("MPESAPAYTILL")){

                            // For buy goods, the extra line (when present) replaces the till label
                            // in the summary.
                            final String extra = recipientAccountExtra.getText().toString();
                            if(!extra.equals("")){
                                StringBuilder b = new StringBuilder("Pay ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ").append(amount).append(" ");
                                b.append(BankHelper.describeTransferSource(paymentType, application.getSession()));
                                b.append(" to ");
                                b.append(extra);
                                b.append(" - ");
                                b.append(recipientAccount);
                                message = b.toString();
                            }else{
                                StringBuilder b = new StringBuilder("Pay ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ").append(amount).append(" ");
                                b.append(BankHelper.describeTransferSource(paymentType, application.getSession())).append(" to M-PESA Till ");
                                b.append(recipientAccount);
                                message = b.toString();
                            }

                            type = "MB2BPT";
                            title = "Buy Goods";

                        } else if(selectedBiller.name.equals("MPESAWITHDRAW")){
                            StringBuilder b = new StringBuilder("Withdraw ");
                            b.append(AppUtils.getCurrencyCode(application)).append(" ").append(amount).append(" at M-PESA agent ");
                            b.append(recipientAccount);
                            b.append(" ");
                            b.append(BankHelper.describePaymentSource(paymentType, application.getSession()));
                            message = b.toString();
                            title = "Withdraw at M-PESA Agent";
                            type = "MB2ABW";
                        }else {

                            // The 256/NWSC summary adds the chosen area name. All other billers
                            // end with " - " and the recipient account.
                            if(application.getSession().countryCode.equals("256") && selectedBiller.name.equals("NWSC")){
                                StringBuilder b = new StringBuilder("Make a payment of ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ").append(amount).append(" ");
                                b.append(BankHelper.describeTransferSource(paymentType, application.getSession())).append(" to ");
                                b.append(selectedBiller.description);
                                b.append(" for account ");
                                b.append(recipientAccount);
                                b.append(" (Area: ");
                                b.append(areaName).append(")");
                                message = b.toString();
                            }else {

                                StringBuilder b = new StringBuilder("Make a payment of ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ").append(amount).append(" ");
                                b.append(BankHelper.describeTransferSource(paymentType, application.getSession())).append(" to ");
                                b.append(selectedBiller.description);
                                b.append(" - ");
                                b.append(recipientAccount);

                                message = b.toString();
                            }

                            type = "BPS";
                        }

                        // BPS payments show a single fee from calculateTransactionFee. The typed
                        // types MB2BPB, MB2BPT and MB2ABW instead show two charges from
                        // findCommissionRange, and each section is added only when its value is
                        // non-zero.
                        if(type.equals("BPS")) {
                            double feeValue = BankHelper.calculateTransactionFee(getActivity(), type, amount, application);
                            if(feeValue != 0) {
                                // A US number format with ',' grouping, so a fee of 1250.5 is
                                // shown as "1,250.5" whatever the device locale.
                                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
                                dfs.setGroupingSeparator(',');
                                df.setDecimalFormatSymbols(dfs);
                                StringBuilder b = new StringBuilder();
                                b.append(message).append("\n\nYou will be charged a fee of ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ").append(df.format(feeValue));
                                b.append("");
                                message = b.toString();
                            }
                        }else{
                            // longitude is shown as the bank fee and latitude as the telco charge.
                            // The note is added when either of them is non-zero.
                            LatLngPoint dV = BankHelper.findCommissionRange(getActivity(), type, amount);
                            if(dV.longitude != 0 || dV.latitude != 0){
                                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                                DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
                                dfs.setGroupingSeparator(',');
                                df.setDecimalFormatSymbols(dfs);
                                StringBuilder b = new StringBuilder();
                                b.append(message).append("\n\nHFC fee is ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ");
                                b.append(df.format(dV.longitude)).append(".\nTelco charges are ");
                                b.append(AppUtils.getCurrencyCode(application)).append(" ");
                                b.append(df.format(dV.latitude)).append(".");
                                message = b.toString();
                            }
                        }

                        showConfirmation(title, message);
                    }
                }
            }

        }
    }

    /**
     * Rewrites the PS_MERCHANTS JSON list in preferences after a payment for a biller with a
     * sequence. Keys "1" to "6" are copied from every entry, and keys "7" to "9" are kept only on
     * entries whose "7" differs from selectedBiller.sequence. An entry missing any of keys "1" to
     * "6", or unreadable JSON, throws a JSONException that leaves the stored list unchanged. An
     * empty stored string does nothing.
     */
    public final void saveMerchants(){
        ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        String serializedMerchants = prefs.getString("PS_MERCHANTS", "");

        if(!serializedMerchants.equals("")){

            try {
                JSONArray jsonArray = new JSONArray(serializedMerchants);
                for (int i=0; i<jsonArray.length(); i++) {
                    Map<String, String> itemMap = new HashMap<String, String>();
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    itemMap.put("1", jsonObj.getString("1"));
                    itemMap.put("2", jsonObj.getString("2"));
                    itemMap.put("3", jsonObj.getString("3"));
                    itemMap.put("4", jsonObj.getString("4"));
                    itemMap.put("5", jsonObj.getString("5"));
                    itemMap.put("6", jsonObj.getString("6"));

                    // All three keys "7", "8" and "9" must be present for any of them to be
                    // copied.
                    if(jsonObj.has("7") && jsonObj.has("8") && jsonObj.has("9")){
                        long c = jsonObj.getLong("7");
                        if(selectedBiller.sequence != c) {
                            itemMap.put("7", jsonObj.getString("7"));
                            itemMap.put("8", jsonObj.getString("8"));
                            itemMap.put("9", jsonObj.getString("9"));
                        }
                    }
                    mList.add(itemMap);
                }

                // org.json wraps each map as a JSON object, so the stored format stays a list of
                // string-keyed objects.
                JSONArray newArray = new JSONArray(mList);
                prefsEditor.putString("PS_MERCHANTS", newArray.toString());
                prefsEditor.commit();

            } catch (JSONException e) {

            }
        }
    }

    /**
     * Builds the retry-or-cancel dialog shown when retryTimer finishes without a code. Below
     * Honeycomb nothing is shown at all, and the progress dialog has already been dismissed by the
     * caller.
     */
    public final void showRetryDialog() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper w = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder builder = new AlertDialog.Builder(w);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog_view, null);
            TextView title = (TextView) dialoglayout.findViewById(R.id.title);
            TextView summary = (TextView) dialoglayout.findViewById(R.id.summary);
            TextView actionOk = (TextView) dialoglayout.findViewById(R.id.action_ok);
            TextView actionCancel = (TextView) dialoglayout.findViewById(R.id.action_cancel);

            summary.setText("Seems like we did not receive the Authorization Code in time.");
            title.setText("Oops!");
            actionOk.setText("RETRY");
            actionCancel.setText("CANCEL");

            title.setTypeface(regularFont);
            summary.setTypeface(lightFont);
            actionOk.setTypeface(lightFont);
            actionCancel.setTypeface(lightFont);

            summary.setLineSpacing(0, 1.4f);
            builder.setView(dialoglayout);
            resultDialog = builder.create();

            Window window = resultDialog.getWindow();
            WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            // The background is not dimmed, so the payment form stays fully visible behind the
            // dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            resultDialog.setCancelable(true);
            resultDialog.setCanceledOnTouchOutside(true);

            actionOk.setOnClickListener(new ClearDialogClickListener2(this));

            actionCancel.setOnClickListener(new CloseActivityListener(this));

            resultDialog.show();

        }

    }

    /**
     * Follow-up call after a 301 reply. The received code goes out as extraValue, and
     * serviceAuthRef from the 301 reply is sent alongside it. Clearing sessionToken makes this
     * call generate a fresh token.
     */
    public final void startPaymentWithAuth(String authToken){
        sessionToken = "";

        PaymentTask task = new PaymentTask(pin, amountValue, recipientAccount, authToken);
        task.execute();
    }

    /**
     * First payment call, without an auth code. On Honeycomb and later it runs on the thread pool,
     * so it does not queue behind other AsyncTasks on the serial executor.
     */
    public final void startPaymentTask(){
        PaymentTask task = new PaymentTask(pin, amountValue, recipientAccount, "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Static helpers take the fragment instance as a parameter. Within this class, PaymentTask
     * uses getResponseRef and dismissProgress, LoadTask uses refreshViews, and showConfirmation
     * uses requestPasscode.
     */
    public static String getResponseRef(ActionFragment app){
        return app.decodedRef;
    }

    public static void refreshViews(ActionFragment app){
        app.configureViews();
    }

    public static void dismissProgress(ActionFragment app){
        // Relies on progressDialog having been created in onActivityCreated.
        if(app.progressDialog.isShowing()) {
            app.progressDialog.dismiss();
        }
    }

    public static void runPayment(ActionFragment app){
        app.startPaymentTask();
    }

    /**
     * paymentType 2 skips the PIN screen and continues at once with pin "0". Otherwise
     * PasscodeActivity opens with request code 522, and onActivityResult resumes the flow.
     */
    public static void requestPasscode(ActionFragment app){

        if(app.paymentType == 2){
            app.pin = "0";
            app.submitWithPinFlow();
        }else {
            Intent intent = new Intent(app.getActivity(), PasscodeActivity.class);
            app.startActivityForResult(intent, 522, null);
            app.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }

    }

    @Override
    public void onPause(){
        // Unregisters the receiver from the hosting activity on every pause, undoing the
        // registration made in onResume.
        super.onPause();
        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * Runs once a PIN is known. It parses the amount and schedule, resets the auth state and picks
     * serviceType and statusText, then starts the payment. Country code 250 always uses ESP,
     * whatever the biller. When the installed Play services version cannot be read, versionCode
     * stays 0 and the payment starts directly.
     */
    public final void submitWithPinFlow(){
        if(pin.equals("")){
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
        }else {
            // Any PIN dialog still showing is closed before the request starts.
            if(pinDialog != null)
                pinDialog.dismiss();

            final String amount = amountField.getText().toString();
            // Worked example: with ',' as the grouping separator, "12,500" becomes "12500" and
            // then 12500.0. Text that still is not a number throws NumberFormatException here.
            amountValue = Double.parseDouble(amount.replace(String.valueOf(amountFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));

            final String schedule = scheduledDate.getText().toString();
            // An empty schedule field keeps the previous scheduledDays. Otherwise the text must be
            // a plain integer for parseInt to succeed.
            if(!schedule.equals("")){
                scheduledDays = Integer.parseInt(schedule);
            }

            // Clearing these before each attempt stops a code or reference left from an earlier
            // payment from leaking into this one.
            serviceAuthRef = "";
            authReceived = false;

            if(InitializeBillersActivity.loaded){

                serviceType = "LRBP";
                statusText = "SUCCESS";

            } else {

                if(application.getSession().countryCode.equals("250")){

                    serviceType = "ESP";
                    statusText = "PAID BILL";

                }else if (selectedBiller.name.equals("MPESAPAYBILL")) {

                    serviceType = "MB2BPB";
                    statusText = "IN PROGRESS";

                } else if (selectedBiller.name.equals("MPESAPAYTILL")) {

                    serviceType = "MB2BPT";
                    statusText = "IN PROGRESS";

                } else if (selectedBiller.name.equals("MPESABUYFLOAT")) {

                    serviceType = "MB2BBAF";
                    statusText = "IN PROGRESS";

                } else if (selectedBiller.name.equals("MPESAWITHDRAW")) {

                    serviceType = "MB2ABW";
                    statusText = "IN PROGRESS";

                } else {

                    serviceType = "BPS";
                    statusText = "PAID BILL";

                }

            }

            long versionCode = 0;

            try {
                PackageManager manager = getActivity().getPackageManager();
                PackageInfo info = manager.getPackageInfo("com.google.android.gms", 0);

                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException ex) {

            }

            System.out.println(">>>>>>>>>>>>>>>>>>>>>>v::" + versionCode);
            // Older Play services: submit right away without waiting for the SMS code
            if (versionCode < 10200000) {
                // Versions below the threshold cannot use the SMS retriever, so the payment goes
                // out without waiting for a code.
                startPaymentTask();
            } else {
                // Starts the Play services SMS retriever and then hands off to SuccessCallback3 or
                // ResultFailureListener. The failure listener runs on the main thread.
                Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();
                task.addOnSuccessListener(new SuccessCallback3(this));

                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new ResultFailureListener(this));
            }

        }
    }

    /**
     * Sends one payBiller request on a worker thread and sorts the reply by status. 301 waits for
     * an SMS code, 902 stores a decrypted reference, 404 ends the session, and every other status
     * goes to showResult. It reads and writes the fragment's fields directly, so the fragment must
     * stay attached until onPostExecute.
     */
    public class PaymentTask extends AsyncTask<Integer, Integer, Boolean> {

        public String billerCode, statusMessage, accountNumber;
        public double amount;
        public AesCipher client;
        public String extraValue, reference;

        /**
         * extraValue carries the auth code on the follow-up call and is empty on the first call.
         * The cipher created here also decrypts the 902 reference in onPostExecute.
         */
        public PaymentTask(String refCode, double amount, String accountNumber, String extraValue) {
            // Callers pass the PIN as refCode. It is stored in billerCode and sent in that
            // argument slot of submitBillPayment, so this field never holds
            // selectedBiller.name.
            this.billerCode = refCode;
            this.amount = amount;
            this.accountNumber = accountNumber;
            this.extraValue = extraValue;
            client = new AesCipher(application, true);
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try {
                String accountRef = selectedBiller.name;
                String terminalId = "";

                if(sessionToken.equals("")) {
                    sessionToken = AppUtils.generateTimestampToken(client);
                }

                // Two named billers reset serviceCode. MPESAPAYBILL sends the pay bill number
                // rather than the biller name as the account reference.
                if(selectedBiller.name.equals("JamboJet") || selectedBiller.name.equals("Jumia")){
                    serviceCode = AppConstants.DEFAULT_SERVICE_CODE;
                }else if(selectedBiller.name.equals("MPESAPAYBILL")){
                    accountRef = billReference;
                }else if(selectedBiller.name.equals("MPESAPAYTILL")){

                }

                // A non-zero sequence is sent as offeredBy. The same condition later triggers
                // saveMerchants.
                long offeredBy = 0;
                if(selectedBiller.sequence != 0){
                    offeredBy = selectedBiller.sequence;
                }

                String requestData;
                // Example: for 256 the string is reference*description*area, such as
                // "ACC1*Water*A7". Other countries send reference*description*phone*serviceCode.
                if(application.getSession().countryCode.equals("256")){
                    String remarks = accountRef + "*" + selectedBiller.description;
                    requestData = remarks + "*" + selectedArea;
                }else{
                    terminalId = application.getSession().phoneNumber;
                    requestData = accountRef + "*" + selectedBiller.description + "*" + terminalId + "*" + serviceCode;
                }

                JSONObject object = ApiClient.payBiller(getActivity(), client, application, serviceType, application.getSession().installationId, application.getSession().subscriberId, application.getSession().phoneNumber, application.getSession().defaultAccount.get("accNum"), billerCode, accountNumber, extraInfo, amount, accountRef, selectedBiller.rating, selectedBiller.accountId, requestData, offeredBy, serviceCode, sessionToken, serviceAuthRef, extraValue, getResponseRef(ActionFragment.this), paymentType);
                resultStatus = object.getInt("status");
                statusMessage = object.getString("message");

                // statuscode is optional, and without it statusCode keeps its previous value.
                if(object.has("statuscode")){
                    statusCode = object.getInt("statuscode");
                }

                // For 301 only the auth reference is stored. The progress dialog stays up, and
                // onPostExecute starts the wait for the code.
                if(resultStatus == 301){

                    serviceAuthRef = object.getString("svc_auth_ref");

                }else if(resultStatus == 1 || resultStatus == 901 || resultStatus == 902) {

                    // Statuses 1, 901 and 902 must carry trxid and ref. A missing key throws and
                    // the result becomes status 4.
                    transactionId = object.getString("trxid");
                    reference = object.getString("ref");

                    // Service use is recorded for MB2BPT and MB2BBAF on any of these statuses, and
                    // for MB2BPB only on 901.
                    if(serviceType.equals("MB2BPT") || serviceType.equals("MB2BBAF") || (resultStatus == 901 && serviceType.equals("MB2BPB"))) {
                        BankHelper.recordServiceUse(getActivity(), serviceType);
                    }

                    // Payments for billers with a sequence rewrite the saved merchant list and set
                    // SharedFlagFragment.enabled.
                    if(selectedBiller.sequence != 0){
                        saveMerchants();
                        SharedFlagFragment.enabled = true;
                    }

                }else if(resultStatus == 901){

                    if(serviceType.equals("MB2BPB") || serviceType.equals("MB2BPT") || serviceType.equals("MB2BBAF")){
                        BankHelper.recordServiceUse(getActivity(), serviceType);
                    }
                }

            } catch (Exception e) {

                resultStatus = 4;
                statusMessage = "An error occurred.";

                if(!AppUtils.isNetworkConnected(getActivity())) {
                    statusMessage = "An error occurred. Kindly check your internet connection";
                }
            }

            // The Boolean result is always null. onPostExecute works only from the fields set
            // above.
            return null;
        }

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            try {

                if(resultStatus == 404){
                    dismissProgress(ActionFragment.this);
                    AppUtils.showSessionTimeoutDialog(getActivity());
                }else if(resultStatus == 301){

                    // Cancelling first restarts a timer that is already running, so each 301 gets
                    // a full 30 seconds to wait for the code.
                    retryTimer.cancel();
                    retryTimer.start();

                }else if(resultStatus == 902){

                    dismissProgress(ActionFragment.this);

                    // The 902 reference is decrypted and trimmed into decodedRef, and the next
                    // payBiller call sends it. No result screen is shown for this status.
                    byte[] dataBytes = client.decrypt(reference);
                    decodedRef = new String(dataBytes).trim();

                    getActivity();
                    getResponseRef(ActionFragment.this);

                } else{

                    dismissProgress(ActionFragment.this);

                    if(resultStatus == 1) {

                        application.getSession().pendingMessage = "";

                    }

                    // A final outcome clears the PIN, so the next submission has to ask for it
                    // again.
                    pin = "";

                    showResult(statusMessage, amount);
                }

            } catch (Exception e) {

            }

        }

    }

    /**
     * Loads the user session and app config off the main thread before the form is configured. Its
     * own progress dialog hides the fragment's field of the same name. Any exception after loading
     * is swallowed, so the form may stay unconfigured.
     */
    public class LoadTask extends AsyncTask<String, Integer, Boolean> {
        public ProgressDialog progressDialog;

        private LoadTask() {
            progressDialog = new ProgressDialog(getActivity());
        }

        @Override
        protected Boolean doInBackground(String... params) {

            BankHelper.loadUserSession(getActivity(), application);

            // This result feeds points.redeemPaybillRate, which submitWithPin uses for the redeem
            // message.
            points = BankHelper.getAppConfig(getActivity());

            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // configureViews must run before applyPendingBill, because configureViews clears
                // and refills the recipient and amount fields that the pending bill writes into.
                refreshViews(ActionFragment.this);
                applyPendingBill();

            } catch (Exception e) {

            }

        }

    }

    /**
     * Validates a float-purchase agent number with an MPB2BVALIDATE request before any money
     * moves. Success opens showConfirmation with the agent name from the reply, and every failure
     * goes straight to showResult with status 4 and amount 0.0.
     */
    public class ValidateTask extends AsyncTask<Integer, Integer, Boolean> {

        public ProgressDialog progressDialog;
        public String amountText, accountNumber;
        public String statusMessage = "";
        public int actionType, status;

        public ValidateTask(int actionType, String accountNumber, String amountText){
            this.actionType = actionType;
            this.accountNumber = accountNumber;
            this.amountText = amountText;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try {
                // A fresh cipher and timestamp token are made for each validation, separate from
                // the payment's sessionToken.
                AesCipher client = new AesCipher(application, true);
                String timeStamp = AppUtils.generateTimestampToken(client);

                // The amount is sent as 0.0 because this request only looks up the agent.
                // actionType comes from the caller, which passes 1.
                JSONObject res = ServiceRequests.paymentWithRequestType(getActivity(), client, application, "MPB2BVALIDATE", application.getSession().installationId, application.getSession().subscriberId, application.getSession().phoneNumber, application.getSession().defaultAccount.get("accNum"), application.getSession().phoneNumber, accountNumber, 0.0, timeStamp, "", "", paymentType, actionType);
                status = res.getInt("status");
                statusMessage = res.getString("message");

            } catch (Exception e) {

                status = 4;
                statusMessage = "An error occurred.";

                System.out.println(">>>>>>>>>>>>>>>>ERROR>>>" + e);
                if(!AppUtils.isNetworkConnected(getActivity())) {
                    statusMessage = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created here, on the main thread, rather than in the constructor as
            // LoadTask does.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Validating...");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Boolean result) {

            try {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (status == 1) {

                    // The agent name is the third '*'-separated part of the reply
                    String[] entries = statusMessage.split("\\*");
                    // For example, a reply of "a*b*AGENT" yields "AGENT". A message with fewer
                    // than three parts throws here, and the catch below turns that into a status-4
                    // result.
                    String name = entries[2];
                    String message = "Buy float of " + AppUtils.getCurrencyCode(application) + " " + amountText + " for M-PESA agent "+ name + " - " + accountNumber + " " + BankHelper.describePaymentSource(paymentType, application.getSession());

                    // Float purchases use the MB2BBAF commission range, and the two charge lines
                    // are added only when either value is non-zero.
                    LatLngPoint dV = BankHelper.findCommissionRange(getActivity(), "MB2BBAF", amountText);
                    if(dV.longitude != 0 || dV.latitude != 0){
                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);

                        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
                        dfs.setGroupingSeparator(',');
                        df.setDecimalFormatSymbols(dfs);

                        message += "\n\nHFC fee is " + AppUtils.getCurrencyCode(application) + " " + df.format(dV.longitude) + ".";
                        message += "\nTelco charges are " + AppUtils.getCurrencyCode(application) + " " + df.format(dV.latitude) + ".";

                    }

                    showConfirmation("Buy M-PESA Float", message);

                } else {

                    // A validation failure is shown as status 4 so that showResult logs it as a
                    // failed transaction.
                    resultStatus = 4;

                    showResult(statusMessage, 0.0);

                }


            } catch (Exception e) {

                resultStatus = 4;
                statusMessage = "An error occurred.";

                showResult(statusMessage, 0.0);

            }
        }
    }

    /**
     * Applies an account chosen in the spinner. Type "3" or "2" only sets paymentType to 1 or 2.
     * Any other type becomes the session's default account and is saved encrypted as hex under
     * PS_DEFAULT_ACCOUNT. The map must contain a "type" key, and a failure while encrypting or
     * saving is swallowed after the session has already been updated.
     */
    public final void saveDefaultAccount(HashMap<String, String> value){

        if(value.get("type").equals("3")) {
            paymentType = 1;
        }else if(value.get("type").equals("2")) {
            paymentType = 2;
        }else {
            paymentType = 1;
            application.getSession().defaultAccount = value;
            String defaultAccountJSON = new JSONObject(value).toString();

            try {
                String accountDataEnc = AesCipher.toHex(new AesCipher(application, true).encrypt(defaultAccountJSON));

                prefsEditor.putString("PS_DEFAULT_ACCOUNT", accountDataEnc);
                prefsEditor.commit();
            }catch (Exception ex){}
        }

    }

    /**
     * Shows the summary as an overlay inside BillPaymentActivity.confirmScreen rather than as a
     * dialog. The form is disabled and its scrolling locked while the overlay is up, and both
     * buttons undo that and remove the overlay view.
     */
    public final void showConfirmation(String title, final String summaryValue) {

        BillPaymentActivity.confirmScreen.setVisibility(View.VISIBLE);
        AppUtils.setViewEnabledRecursive(scrollView, false);
        scrollView.setScrollingEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View confirmationView = inflater.inflate(R.layout.dialog_view_confirmation_alt_2, BillPaymentActivity.confirmScreen, false);

        LinearLayout typeView = (LinearLayout)confirmationView.findViewById(R.id.type);
        LinearLayout btnCancel = (LinearLayout)confirmationView.findViewById(R.id.cancel);
        LinearLayout btnProceed = (LinearLayout)confirmationView.findViewById(R.id.proceed);

        typeView.setVisibility(View.GONE);
        final TextView titleView = (TextView) confirmationView.findViewById(R.id.title);
        final TextView summaryView = (TextView) confirmationView.findViewById(R.id.summary);
        final TextView actionOkBtn = (TextView) confirmationView.findViewById(R.id.action_ok);
        final TextView actionCancelBtn = (TextView) confirmationView.findViewById(R.id.action_cancel);

        final TextView chktxt = (TextView) confirmationView.findViewById(R.id.chktxt);
        final AppCompatRadioButton radioAchIps = (AppCompatRadioButton) confirmationView.findViewById(R.id.radio_pesalink);
        final AppCompatRadioButton radioAchLp = (AppCompatRadioButton) confirmationView.findViewById(R.id.radio_rtgs);
        final AppCompatRadioButton radioAchEft = (AppCompatRadioButton) confirmationView.findViewById(R.id.radio_eft);

        LinearLayout linearLayoutIps = (LinearLayout) confirmationView.findViewById(R.id.linkpesalink);
        LinearLayout linearLayoutRtgs = (LinearLayout) confirmationView.findViewById(R.id.linkrtgs);
        LinearLayout linearLayoutEft = (LinearLayout) confirmationView.findViewById(R.id.linkeft);
        summaryView.setText(summaryValue);
        titleView.setText(title);
        actionOkBtn.setText("PROCEED");
        // The cancel label is hidden and then shown again below, so it ends up visible.
        actionCancelBtn.setVisibility(View.GONE);
        titleView.setTypeface(regularFont);
        summaryView.setTypeface(lightFont);
        actionOkBtn.setTypeface(regularFont);
        actionCancelBtn.setTypeface(regularFont);
        actionCancelBtn.setVisibility(View.VISIBLE);


        summaryView.setLineSpacing(0, 1.3f);

        btnProceed.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Proceed asks for the PIN first and then tears down the overlay. With paymentType
                // 2 the payment flow has already started by the time the overlay is removed.
                requestPasscode(ActionFragment.this);
                AppUtils.setViewEnabledRecursive(scrollView, true);
                scrollView.setScrollingEnabled(true);
                BillPaymentActivity.confirmScreen.setVisibility(View.GONE);
                BillPaymentActivity.confirmScreen.removeView(confirmationView);
            }
        });

        // Cancel only restores the form. recipientAccount and billReference keep the values
        // captured by submitWithPin.
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                AppUtils.setViewEnabledRecursive(scrollView, true);
                scrollView.setScrollingEnabled(true);
                BillPaymentActivity.confirmScreen.setVisibility(View.GONE);
                BillPaymentActivity.confirmScreen.removeView(confirmationView);
            }
        });

        // The overlay is added last, after both listeners are in place, so it is never shown
        // without working buttons.
        BillPaymentActivity.confirmScreen.addView(confirmationView);

    }

}
