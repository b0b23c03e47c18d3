/*
 * Pays a merchant, or cashes out to an agent, from the user's mVisa account, using an id typed in
 * or read from a scanned QR code. onActivityCreated loads the session in PrepareTask, and
 * populateViews then wires the form. showConfirmDialog checks the input and works out payeeId and
 * serviceType. checkPinAndSubmit gets a PIN from the session or from PasscodeActivity and calls
 * submitPayment, which runs TransferTask. A reply with status 301 holds the request open:
 * authTimer waits 30 seconds for an authorization broadcast, and authReceiver resubmits with the
 * code it carries. Other replies end on TransactionStatusActivity. Static fields such as
 * merchantId, timestampToken and pendingCode carry state between instances.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import ke.co.hfgroup.android.MvisaServiceActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.ToolbarCaptureActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;

public class MerchantPayFragment extends Fragment {
    public ImageView profileImageDefault;
    public BezelImageView profileImage;
    public ImageView recipientImage;
    public RelativeLayout recipientImageHolder;

    public TextView userAccountName;
    public TextView userAccountNum;
    public RelativeLayout profileAccountHeader;
    public TextView qrLinkLabel;
    public TextView orLabel;
    public EditText amountInput;
    public EditText recipientInput;
    public EditText billRefInput;
    public TextView linkSubmitLabel;
    public RelativeLayout linkSubmit;
    
    /**
     * Overwritten by populateViews for the current service type before it is shown, so these
     * starting values are never displayed.
     */
    public static String recipientHint = "mVisa ID";
    public static String submitText = "Submit";
    /**
     * Status of the latest TransferTask reply. 1 is success, 301 means waiting for an
     * authorization code, 404 shows the session-timeout dialog, and 4 is set on any exception.
     */
    public int lastStatus;
    public int profileImageWidth;
    public int profileImageHeight;
    /**
     * Filled from the session's saved PIN or from the passcode screen. onPostExecute clears it
     * after any reply other than 301 or 404.
     */
    public String pin = "";
    public String transactionId = "";
   
    public Typeface lightFont, regularFont, mediumFont;
    public ProgressDialog progressDialog;
    public AlertDialog pinDialog;
    public AlertDialog retryDialog;
    public AlertDialog confirmDialog;
    public MyApplication app;
    public String serviceType;
    /**
     * Kept so that submitWithAuthCode resends the same amount after the authorization code
     * arrives.
     */
    public double transactionAmount;
    /**
     * "STATIC" until a scan sets it from the code's mode. recipientWatcher puts it back to
     * "STATIC" whenever the recipient text is edited.
     */
    public String qrType = "STATIC";
    /**
     * Payload from the scanned code, sent with the payment. It is emptied whenever the recipient
     * text is edited.
     */
    public String qrData = "";
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Static, so it outlives the fragment. populateViews writes it back into the recipient field.
     */
    public static String merchantId = "";
    /**
     * What the payment is sent to: the trimmed merchant id, or the id combined with "*" and the
     * bill reference.
     */
    private String payeeId = "";
    /**
     * Passed as the last argument to sendQrPayment. Nothing in this class changes it.
     */
    public int serviceMode = 1;
    public static String merchantName = "";
    /**
     * Created once and then reused until submitWithAuthCode or showTransactionStatus clears it, so
     * a retry gets a fresh one.
     */
    public static String timestampToken="";
    /**
     * Set by authReceiver. authTimer shows the timeout dialog only while this is still false.
     */
    public boolean authReceived = false;
    /**
     * Reference from a 301 reply, sent back with the resubmission. submitPayment clears it for
     * each new attempt.
     */
    public String svcAuthRef = "";
    
    /**
     * When set before onResume, it is applied to the form once and then cleared.
     */
    public static NestedCode pendingCode;

    static {
        new ArrayList<>();
    }

    {
        new ArrayList<>();
        new Stack<>();
    }

    /**
     * Any edit to the recipient field discards the scanned payload, so an id typed by hand is sent
     * as a static payment. Code that sets the text itself removes this watcher first.
     */
    public TextWatcher recipientWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            qrData = "";
            qrType = "STATIC";
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // superclass call: marks the lifecycle callback as handled
        super.onActivityCreated(savedInstanceState);
        this.app = (MyApplication)getActivity().getApplication();
        progressDialog = new ProgressDialog(getActivity());
        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
        // Besides the session timestamps, these preferences keep the QR data and type over the
        // authorization round trip.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    
        // On API 11 and later the task goes to the thread pool, so it does not wait behind other
        // AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new PrepareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new PrepareTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.mvisa_pay_merchant, container, false);
        this.amountInput = (EditText)rootView.findViewById(R.id.amount);
        this.recipientInput = (EditText)rootView.findViewById(R.id.recipient_acc);
        this.billRefInput = (EditText)rootView.findViewById(R.id.bill_ref);
        this.userAccountName = (TextView)rootView.findViewById(R.id.user_account_name);
        // Hidden here. populateViews sets its text and font but never makes it visible.
        this.userAccountName.setVisibility(View.GONE);
        this.userAccountNum = (TextView)rootView.findViewById(R.id.user_account_num);
        this.profileAccountHeader = (RelativeLayout)rootView.findViewById(R.id.profile_account_header);
        this.qrLinkLabel = (TextView)rootView.findViewById(R.id.qr_link_label);
        this.orLabel = (TextView)rootView.findViewById(R.id.or_label);
        this.profileImageDefault = (ImageView )rootView.findViewById(R.id.profile_image_default);
        this.profileImage = (BezelImageView )rootView.findViewById(R.id.profile_image);
        RelativeLayout profileImageHolder = (RelativeLayout)rootView.findViewById(R.id.profile_image_holder);
        this.recipientImage = (ImageView)rootView.findViewById(R.id.recipient_image);
        this.recipientImageHolder = (RelativeLayout)rootView.findViewById(R.id.recipient_image_holder);
        this.linkSubmitLabel = (TextView)rootView.findViewById(R.id.link_submit_label);
        this.linkSubmit = (RelativeLayout)rootView.findViewById(R.id.link_submit);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.app == null)
            this.app = (MyApplication)getActivity().getApplication();

        // The receiver registered here is the one onPause unregisters, so the two calls must stay
        // paired.
        IntentFilter intentFilter = new IntentFilter("HFMvisaPayMessage.intent.MAIN");
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, intentFilter);
        String msg = ">>>>>>>>>qrType: 0 "+qrType;
        
        // onResume runs after onCreateView, so the fields that applyQrData writes to already
        // exist.
        if(pendingCode!=null) {
            applyQrData(pendingCode);
            pendingCode = null;
        }
        msg = ">>>>>>>>>qrType 2: "+qrType;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(authReceiver);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Loaded in onCreate so they are ready before populateViews and the dialogs apply them.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }
    
    /**
     * Called from PrepareTask.onPostExecute once the session is loaded, because it reads session
     * fields such as bankAccounts, displayName and countryCode.
     */
    public static void populateViews(MerchantPayFragment scrn) {
        scrn.orLabel.setVisibility(View.VISIBLE);

        scrn.userAccountName.setTypeface(scrn.regularFont);
        scrn.userAccountNum.setTypeface(scrn.lightFont);
        scrn.recipientInput.setTypeface(scrn.lightFont);
        scrn.qrLinkLabel.setTypeface(scrn.lightFont);
        scrn.billRefInput.setTypeface(scrn.lightFont);
        scrn.amountInput.setTypeface(scrn.lightFont);
        scrn.linkSubmitLabel.setTypeface(scrn.lightFont);

        scrn.linkSubmit.setOnClickListener(new CheckoutClickListener(scrn));

        scrn.recipientImageHolder.setOnClickListener(new ButtonClickListener(scrn));
        scrn.recipientImage.setOnClickListener(new ActionClickListener9(scrn));

        // Name, masked number, photo and header click are set only when the session has at least
        // one bank account.
        if (!scrn.app.getSession().bankAccounts.isEmpty()) {
            //has account
            scrn.userAccountName.setText(scrn.app.getSession().displayName);
            scrn.userAccountNum.setText(AppUtils.maskAccountNumber(DashboardFragment.displayMvisaNumber));
            // The default image stays in place unless a profile image path is stored.
            if (!scrn.app.getSession().profileImagePath.equals("")) {
                scrn.profileImage.setImageBitmap(
                        AppUtils.loadSampledBitmap(scrn.app.getSession().profileImagePath, scrn.profileImageWidth, scrn.profileImageHeight)
                );
                scrn.profileImage.setVisibility(View.VISIBLE);
                scrn.profileImageDefault.setVisibility(View.GONE);
            }
            scrn.profileAccountHeader.setOnClickListener(new EmptyClickListener(scrn));
        }
        // The service type is "MVISAPAY" for merchant payments. Any other value is treated as an
        // agent cash-out.
        if (MvisaServiceActivity.serviceType.equals("MVISAPAY")) {
            recipientHint =  "ENTER MERCHANT ID";
            submitText = "SUBMIT";
        } else {
            recipientHint = "ENTER AGENT ID";
            submitText = "SUBMIT";
        }
        scrn.recipientInput.setHint(recipientHint);
        scrn.linkSubmitLabel.setText(submitText);
        
        if(scrn.app.getSession().countryCode.equals("250") && MvisaServiceActivity.serviceType.equals("MVISAPAY")) {
            scrn.billRefInput.setVisibility(View.VISIBLE);
        } else {
            scrn.billRefInput.setVisibility(View.VISIBLE);
        }
        
        // The watcher is off while the saved id is restored, so restoring it does not wipe a
        // pending qrType or qrData.
        scrn.recipientInput.removeTextChangedListener(scrn.recipientWatcher);
        scrn.recipientInput.setText(merchantId);
        scrn.recipientInput.addTextChangedListener(scrn.recipientWatcher);
        
        scrn.amountInput.addTextChangedListener(new AmountFormatWatcher2(scrn));
        scrn.recipientInput.addTextChangedListener(scrn.recipientWatcher);
        scrn.recipientInput.requestFocus();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 522 is the request code checkPinAndSubmit uses for PasscodeActivity. The PIN comes back
        // through app.getSelectedAccount(), and nothing is submitted when it is empty.
        if(requestCode == 522) {
            if(this.app == null)
                this.app = (MyApplication)getActivity().getApplication();
            if(resultCode==Activity.RESULT_OK) {
                if(this.app!=null) {
                    if(this.app.getSelectedAccount()!=null && app.getSelectedAccount().length()>0){
                        this.pin = app.getSelectedAccount();
                        submitPayment();
                    }
                }
            }
        } else {
            // Any other request code is treated as a scanner result. A null result is ignored, and
            // a scan with no contents shows a toast.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                if (scanResult.getContents() != null) {
                    try {
                        // If parsing the scanned text throws, only a toast is shown and the form
                        // is left as it was.
                        NestedCode code = new NestedCode(scanResult.getContents());
                        applyQrData(code);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Could not scan", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(getActivity(), "Could not scan", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    public static void startQrScan(MerchantPayFragment scrn) {
        scrn.launchQrScanner();
    }
    
    /**
     * forSupportFragment sends the scan result to this fragment's onActivityResult rather than to
     * the activity's.
     */
    public final void launchQrScanner() {
        String scanMessage;
        if (MvisaServiceActivity.serviceType.equals("MVISAPAY")) {
            scanMessage = AppConstants.scanMerchantTitle;
        } else {
            scanMessage = "Scan Agent Code";
        }
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setCaptureActivity(ToolbarCaptureActivity.class);
        if (scanMessage != null) {
            integrator.setPrompt(scanMessage);
        }
        integrator.initiateScan();
    }
    
    public static String getQrData(MerchantPayFragment scrn) {
        return scrn.qrData;
    }
    
    /**
     * A PIN saved after an earlier successful payment skips the passcode screen. Otherwise
     * PasscodeActivity opens and the flow resumes in onActivityResult.
     */
    public static void checkPinAndSubmit(MerchantPayFragment scrn) {
        if(!scrn.app.getSession().savedPin.equals("")) {
            scrn.pin = scrn.app.getSession().savedPin;
            scrn.submitPayment();
        } else {
            Intent i = new Intent(scrn.getActivity(), PasscodeActivity.class);
            scrn.startActivityForResult(i, 522, null);
            scrn.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }
    
    /**
     * Checks the form, then fixes payeeId and serviceType for the coming payment and shows a
     * summary with a single PROCEED button. For example, id "12345" with bill reference "INV9"
     * sets serviceType to MVISAPAYBILL and builds payeeId from "12345", "*" and "INV9".
     */
    @SuppressWarnings("ResourceType")
    public final void showConfirmDialog() {
        serviceType = MvisaServiceActivity.serviceType;
        // merchantId and merchantName are static and are updated from the form even when
        // validation stops early.
        merchantId = this.recipientInput.getText().toString();
        merchantName = this.qrLinkLabel.getText().toString();
        String amount = this.amountInput.getText().toString();
        String msg = "";
        String bMsg = "";
        String title = "Pay Merchant";

        // The amount is checked before the id, so an empty form reports the missing amount first.
        if(amount.equals("")) {
            Toast.makeText(getActivity(),
                    "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }
        if(merchantId.equals("")) {
            Toast.makeText(getActivity(),
                    "Please enter the merchant ID or Scan a merchant QR", Toast.LENGTH_LONG).show();
            return;
        }

        merchantId = merchantId.trim();
        payeeId = merchantId;

        // The bill reference counts only while its field is visible and non-empty. Otherwise the
        // activity's service type is used unchanged.
        if(billRefInput.getVisibility()==View.VISIBLE && !billRefInput.getText().toString().equals("")) {
            String billRef = UiHelper.getTrimmedText(billRefInput);
            payeeId = UiHelper.appendThreeAndGet(new StringBuilder(), merchantId, "*", billRef);
            serviceType = "MVISAPAYBILL";
        } else                 serviceType = MvisaServiceActivity.serviceType;
        
        if(serviceType.equals("MVISAPAY")) {
            if (!merchantName.equals("")) {
                bMsg = merchantName + " - " + merchantId;
            } else {
                bMsg = UiHelper.newBuilder("Merchant ").append(merchantId).toString();
            }
            StringBuilder msgBuilder = UiHelper.newBuilder("Pay ");
            UiHelper.appendCurrencyAmount(app, msgBuilder, " ", amount, " from your mvisa account ");
            msg = msgBuilder.append(AppUtils.maskAccountNumber(DashboardFragment.displayMvisaNumber)).append("  to ").append(bMsg).toString();
        } else if(serviceType.equals("MVISAPAYBILL")) {
            if (!merchantName.equals("")) {
                bMsg = merchantName + " - " + recipientInput.getText().toString() + " for Bill Ref "+
                        billRefInput.getText().toString();
            } else {
                bMsg = UiHelper.newBuilder("Merchant  - ").append(recipientInput.getText().toString()).append(" for Bill Ref ").append(billRefInput.getText().toString()).toString();
            }
            StringBuilder msgBuilder = UiHelper.newBuilder("Pay ");
            UiHelper.appendCurrencyAmount(app, msgBuilder, " ", amount, " from your mvisa account ");
            msg = msgBuilder.append(AppUtils.maskAccountNumber(DashboardFragment.displayMvisaNumber)).append("  to ").append(bMsg).toString();
        } else {
            if (!merchantName.equals("")) {
                bMsg = merchantName + " - " + merchantId;
            } else {
                bMsg = "Agent" + " " + merchantId;
            }
            StringBuilder msgBuilder = UiHelper.newBuilder("Cash out ");
            UiHelper.appendCurrencyAmount(app, msgBuilder, " ", amount, " from your mvisa account ");
            msg = msgBuilder.append(AppUtils.maskAccountNumber(DashboardFragment.displayMvisaNumber)).append("  to ").append(bMsg).toString();
            title = "Cash Out";
        }


        // On API 11 and later the dialog uses the Holo light dialog theme.
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(contextThemeWrapper);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater li = getActivity().getLayoutInflater();
        View v;

        v = li.inflate(R.layout.dialog_view_confirmation, null, false);

        TextView titleText = (TextView)v.findViewById(R.id.title);
        TextView message = (TextView)v.findViewById(R.id.summary);
        TextView okButton = (TextView)v.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView)v.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts(msg, message, titleText, title, okButton, "PROCEED"); 
        // With no cancel button, the dialog is closed by back or by a tap outside, since it is
        // cancelable.
        cancelButton.setVisibility(View.GONE);

        titleText.setTypeface(regularFont);
        message.setTypeface(lightFont);
        okButton.setTypeface(mediumFont);
        cancelButton.setTypeface(mediumFont);
        cancelButton.setVisibility(View.GONE);

        this.confirmDialog = UiHelper.createLineSpacedDialog(message, 0.0f, 1.3f, builder, v);
        Window window = this.confirmDialog.getWindow();
        WindowManager.LayoutParams lp = this.confirmDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Clearing the dim flag leaves the form behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        this.confirmDialog.setCancelable(true);
        this.confirmDialog.setCanceledOnTouchOutside(true);
        // PROCEED goes to DismissAndRefreshClickListener.
        okButton.setOnClickListener(new DismissAndRefreshClickListener(this));

        this.confirmDialog.show();
    }


    /**
     * Needs a non-empty pin. It turns the grouped amount text back into a number and sends the
     * first, code-less TransferTask.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void submitPayment() {
        if(pin.equals("")) {
            Toast.makeText(getActivity(),
                    "Please enter pin", Toast.LENGTH_LONG).show();
            return;
        }
        if(pinDialog!=null) pinDialog.dismiss();

        // strip the amount format
        DecimalFormat formatter = new DecimalFormat("#,###");
        // The amount field holds grouped text such as "1,500", which the "#,###" pattern parses
        // back to 1500.0.
        String originalString = UiHelper.getTextValue(amountInput);
        transactionAmount = UiHelper.parseGroupedDouble(formatter, originalString, "");

        // Clearing these starts a fresh attempt, so an earlier authorization reference or flag is
        // not carried over.
        svcAuthRef = "";
        authReceived = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new TransferTask(pin, transactionAmount,payeeId,"").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new TransferTask(pin, transactionAmount,payeeId,"").execute();
    }

    /**
     * One payment request. authCode is empty on the first send and holds the broadcast code on a
     * resubmission. Results reach onPostExecute through lastStatus and resultMessage, not through
     * the return value.
     */
    public class TransferTask extends AsyncTask<Integer, Void, Boolean > {
        public String pin;
        public double amount;
        public String merchantId;
        public String resultMessage;
        public String authCode;

        public TransferTask(String pin, double amount, String merchantId, String authCode) {
            this.pin = pin;
            this.amount = amount;
            this.merchantId = merchantId;
            this.authCode = authCode;
        }

        @Override
        public void onPreExecute() {
            // The dialog stays up through a 301 reply. It is closed on the other outcomes or by
            // authTimer.
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            try {
                AesCipher aesCipher = new AesCipher(app, true);
                if (timestampToken.equals(""))
                    timestampToken = AppUtils.generateTimestampToken(aesCipher);
                JSONObject jsonResult = ApiClient.sendQrPayment(
                        getActivity(),
                        aesCipher,
                        app,
                        serviceType,
                        app.getSession().installationId,
                        app.getSession().subscriberId,
                        app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"),
                        pin,
                        merchantId,
                        amount,
                        qrType,
                        getQrData(MerchantPayFragment.this),
                        10,
                        timestampToken, svcAuthRef, authCode, "", serviceMode
                );

                MerchantPayFragment.setLastStatus(MerchantPayFragment.this,
                        jsonResult.getInt("status")
                );
                
                resultMessage = jsonResult.getString("message");
                // A 301 keeps the reference for the resubmission and stores the QR data and type,
                // which authReceiver reads back before resending.
                if(lastStatus == 301) {
                    svcAuthRef = jsonResult.getString("svc_auth_ref");
                    prefsEditor.putString("PS_QR_DATA_TEMP", getQrData(MerchantPayFragment.this));
                    prefsEditor.putString("PS_QR_TYPE_TEMP", qrType);
                    prefsEditor.commit();
                } else if(lastStatus == 1) {
                    // On success the transaction id is kept for the status screen, and the time is
                    // stored as PS_LAST_TIME_OPTION_4.
                    transactionId = jsonResult.getString("trxid");

                    Date last = new Date();
                    String lastTime = DateFormat.getMediumDateFormat(getActivity()).format(last);
                    new LogEntry(1L, 1, "Funds Transfer", resultMessage, lastTime);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("PS_LAST_TIME_OPTION_4", lastTime);
                    editor.commit();
                }
            } catch (Exception e) {
                // Any failure, including a missing field in the reply, becomes status 4 with a
                // generic message. The message asks the user to check the internet connection when
                // the app reports no network.
                MerchantPayFragment.setLastStatus(MerchantPayFragment.this, 4);
                final String error = "An error occurred.";
                resultMessage = error;
                if (!AppUtils.isNetworkConnected(app))
                    resultMessage = "An error occurred. Kindly check your internet connection";
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                // 404 closes the progress dialog and shows the session-timeout dialog instead of
                // the status screen.
                if(lastStatus == 404) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    AppUtils.showSessionTimeoutDialog(getActivity());
                } else if(lastStatus == 301) {
                    // Restarting the timer gives the authorization code a fresh 30 seconds, with
                    // the progress dialog still showing.
                    authTimer.cancel();
                    authTimer.start();
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if(lastStatus == 1)
                    {
                        // The PIN is remembered only after a success, which lets checkPinAndSubmit
                        // skip the passcode screen next time.
                        app.getSession().savedPin = pin;
                        app.restartTimer();
                    }
                    MerchantPayFragment.this.pin = "";
                    showTransactionStatus(resultMessage, amount);
                }
            }
            catch (Exception e) {
                UiHelper.logConcatException(">>>>>>>exception>>>>", e);
            }
        };
    }

    /**
     * Static setter that also returns the status it stores.
     */
    public static int setLastStatus(MerchantPayFragment scrn, int lastStatus) {
        scrn.lastStatus = lastStatus;
        return lastStatus;
    }

    /**
     * Shown when no authorization code arrived in time. RETRY goes to ResetAndCloseListener and
     * CANCEL to DismissAndFinishListener7.
     */
    public final void showAuthTimeoutDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(contextThemeWrapper);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater li = getActivity().getLayoutInflater();
        View v;

        v = li.inflate(R.layout.dialog_view, null, false);

        TextView title = (TextView)v.findViewById(R.id.title);
        TextView message = (TextView)v.findViewById(R.id.summary);
        TextView okButton = (TextView)v.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView)v.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", message, title, "Oops!", okButton, "RETRY");
        cancelButton.setText("CANCEL");

        title.setTypeface(regularFont);
        message.setTypeface(lightFont);
        okButton.setTypeface(lightFont);
        cancelButton.setTypeface(lightFont);

        this.retryDialog = UiHelper.createLineSpacedDialog(message, 0.0f, 1.4f, builder, v);
        Window window = this.retryDialog.getWindow();
        WindowManager.LayoutParams lp = this.retryDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        this.retryDialog.setCancelable(true);
        this.retryDialog.setCanceledOnTouchOutside(true);
        okButton.setOnClickListener(new ResetAndCloseListener(this));
        cancelButton.setOnClickListener(new DismissAndFinishListener7(this));

        this.retryDialog.show();

    }
    
    /**
     * Runs for 30 seconds and ignores ticks. For example, after a 301 at 0 s with no broadcast,
     * onFinish at 30 s closes the progress dialog and offers a retry.
     */
    public CountDownTimer authTimer = new CountDownTimer(30000L, 1500) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            if(authReceived == false) {
                try {
                    // The timeout dialog appears only while the progress dialog is still showing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showAuthTimeoutDialog();
                    }
                } catch (Exception e) {}
            }

        }
    };

    /**
     * Sets authReceived first, so a timer that is still running will not report a timeout. It then
     * restores the stored QR fields and resubmits with the HFSVCAUTHCODE extra.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            authReceived = true;
            try{
                qrData = prefs.getString("PS_QR_DATA_TEMP", "");
                qrType = prefs.getString("PS_QR_TYPE_TEMP", "STATIC");
                String msg = ">>>>>>>>>qrType: 3"+qrType;
                String svcAuthCode = intent.getStringExtra("HFSVCAUTHCODE");
                submitWithAuthCode(svcAuthCode);
            }catch (Exception ct){}
        }
    };
    
    /**
     * Clears the timestamp token so the resubmission creates a new one, while svcAuthRef from the
     * 301 reply is kept. This call uses execute(), the serial executor, unlike submitPayment.
     */
    public final void submitWithAuthCode(String authCode) {
        timestampToken = "";
        new TransferTask(pin, transactionAmount, payeeId, authCode).execute();
    }
    
    // fills the form from a scanned QR code
    public final void applyQrData(NestedCode code) {
        // The watcher stays off while fields are filled from the code and is re-added at the end
        // even if filling fails, so the scanned qrType and qrData survive.
        this.recipientInput.removeTextChangedListener(this.recipientWatcher);
        try {
            // level1 gives the id, level2 the name, and keyValue the amount. Further down, level3
            // selects the layout and service, and mode and suffix give qrType and qrData.
            String mid = code.level1;
            String mcName = code.level2;
            String txnAmt = code.keyValue;
            merchantId = mid;
            merchantName = mcName;

            recipientInput.setText(merchantId);
            qrLinkLabel.setText(merchantName);
            billRefInput.setVisibility(View.GONE);
            // With no amount or "0", focus goes to the bill reference for country code "250" or
            // level3 "6012", and otherwise to the amount. A real amount is filled in and the
            // confirmation opens at once.
            if (txnAmt==null || txnAmt.equals("0")) {
                if (this.app.getSession().countryCode.equals("250")) {
                    billRefInput.requestFocus();
                    billRefInput.setVisibility(View.VISIBLE);
                } else {
                    if(code.level3!=null && code.level3.equals("6012")) {
                        billRefInput.requestFocus();
                        billRefInput.setVisibility(View.VISIBLE);
                    }
                    else amountInput.requestFocus();
                }
            } else {
                amountInput.setText(code.keyValue);
                showConfirmDialog();
            }
            orLabel.setVisibility(View.GONE);
            // level3 "6010" switches the shared service type to cash-out, which changes the title,
            // the status label and the analytics event.
            if(code.level3!=null && code.level3.equals("6010")) {
                MvisaServiceActivity.serviceType = "MVISACASHOUT";
                ((MvisaServiceActivity) getActivity()).setTitleText("Cash Out");
            }
            qrType = code.mode;
            qrData = code.suffix;
            
        }catch (Exception e) {
            UiHelper.logConcatException( ">>>>>>>>>>>>>>>>exception -", e);
        }
        
        this.recipientInput.addTextChangedListener(this.recipientWatcher);
    }

    /**
     * Passes the outcome to TransactionStatusActivity through its static fields before starting
     * it. It also clears timestampToken so the next payment creates a new one.
     */
    public final void showTransactionStatus(String message, double amount) {
        timestampToken = "";
        TransactionStatusActivity.trxType = lastStatus;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = transactionId;
        if (MvisaServiceActivity.serviceType.equals("MVISAPAY")) {
            TransactionStatusActivity.statusLabelText = "PAYMENT SENT";
        } else {
            TransactionStatusActivity.statusLabelText = "CASHED OUT";
        }
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = "IFT";
        TransactionStatusActivity.tagIndex = 10;
        Intent i = new Intent(getActivity(), TransactionStatusActivity.class);

        startActivity(i, null);
        
        final int statusCode = lastStatus;

        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(getActivity());
        // A success logs value, currency and any selected expense category. Any other status logs
        // transaction_failed with the service type.
        if(statusCode == 1) {
            Bundle firebaseParams = new Bundle();
            firebaseParams.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
            firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(this.app));
            ButtonStyle category = TagTransactionFragment.selectedAccount;
            if (category != null) {
                firebaseParams.putString("expense_category", category.label);
            }
            if (MvisaServiceActivity.serviceType.equals("MVISAPAY")) {
                fa.logEvent("mvisa_pay_merchant", firebaseParams);
            } else {
                fa.logEvent("mvisa_cash_out", firebaseParams);
            }
        } else {
            Bundle firebaseParams = new Bundle();
            firebaseParams.putString("service", MvisaServiceActivity.serviceType);
            fa.logEvent("transaction_failed", firebaseParams);
        }
        // Only a success closes the activity. After a failure the form stays open for another try.
        if(lastStatus == 1)
            getActivity().finish();
    }

    /**
     * Loads the user session off the main thread behind its own progress dialog, then calls
     * populateViews on the UI thread.
     */
    public class PrepareTask extends AsyncTask<String, Void, Boolean> {
        public ProgressDialog progress = new ProgressDialog(getActivity());

        @Override
        public void onPreExecute() {
            progress.setMessage("Loading...");
            progress.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // Any exception while filling the views is swallowed, which leaves the form
                // unwired.
                populateViews(MerchantPayFragment.this);
            } catch (Exception e) {}
        }
    }
}
