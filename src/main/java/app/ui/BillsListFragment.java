/*
 * Shows the user's selected bills with their amounts and totals, confirms the payment, takes a
 * PIN, sends one payment request per bill on a background task, and then lists the result for each
 * bill. populateBills reads the shared static BillSelection.filteredAccounts and fills totalAmount
 * and totalCharge, which the confirmation dialog and the payment task read later. BillPaymentTask
 * walks the same list and writes a state and label on each bill it reaches, so showPaymentResults
 * can render them. The screen switches between the bill card, the per-bill status card and the
 * single service status layout by toggling their visibility. The source account is the session's
 * default account, and the account picker dialog can change it and also sets paymentType. onCreate
 * must load the fonts and onActivityCreated must set app, amountFormat, prefs and analytics before
 * the list or any dialog is built.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PayMultipleBillsActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONObject;

import widget.BezelImageView;
import com.squareup.picasso.Picasso;
import androidx.fragment.app.Fragment;

/**
 * The public view fields and state fields are read and written by the static helpers below and by
 * the listener classes this fragment is passed to, so together they act as the screen's shared
 * state.
 */
public class BillsListFragment extends Fragment
{
    //ui
    public TextView userAccountName, userAccountNum, cardStatusHeader, billRemindersHeader, amountSeparator,
            transactionStatus, statusServiceLabel, statusAmountLabel, statusAmount, summaryText, actionText;
    public Typeface lightFont, regularFont, mediumFont;
    // analytics
    public FirebaseAnalytics analytics;
    public MyApplication app;
    //formats
    public DecimalFormat amountFormat;
    public RelativeLayout profileImageHolder, profileAccountHeader;
    public ImageView defaultProfileImage;
    public TextView meLabel;
    public BezelImageView profileImage;
    public LinearLayout billRemindersCard, statusCard, serviceStatusLayout;
    public LinearLayout billRemindersLayout, statusLayout;
    // set to rebuild the bill list on the next resume
    public static boolean pendingRefresh = false;
    public LinearLayout accountNameRow, accountNumRow, totalAmountRow, totalChargeRow;
    public TextView accountNameLabel, accountNumLabel, totalAmountLabel, totalChargeLabel;

    /**
     * The dialogs are kept in fields so they can be dismissed later: the adapter's row listeners
     * close accountDialog, and submitPayment closes pinDialog once a PIN has been entered.
     */
    public AlertDialog confirmDialog, pinDialog, accountDialog;
    //pin view
    public LinearLayout pinLayout;
    //images
    public int profileImageWidth, profileImageHeight;
    // preferences
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    // misc
    public int paymentType = 1;
    /**
     * Holds the digits typed so far as a string, built one digit at a time by appendPinDigit and
     * reset to empty by clearPin or resetPinInput.
     */
    public String pinInput = "";
    /**
     * Supplies the drawable for each PIN dot shown. appendPinDigit refills it with six entries
     * whenever it is empty, so every seventh digit starts the cycle again.
     */
    public Stack <Integer> pinDigitStack = new Stack<>();
    public LinearLayout billsRow, detailsRow, feeRow, referenceRow, noticeRow, footerRow, buttonRow;
    public TextView subtitleLabel, dateLabel, dateValue, referenceLabel, referenceValue, feeLabel, feeAmount,
            footerLabel, footerText, headerLabel, noticeLabel, noticeText,
            balanceLabel, balanceValue, chargeLabel, chargeValue, dueLabel, dueAmount;
    public Button confirmButton;
    /**
     * Holds the status code of the latest payment response; the task overwrites it for each bill
     * it sends.
     */
    public int paymentStatus;
    /**
     * Set by populateBills as sums over the selected bills; the confirmation summary and the
     * offline result in onPreExecute read them.
     */
    public double totalAmount, totalCharge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only inflates the layout and looks up the views. Fonts, listeners and content are
        // applied in onActivityCreated, which runs after this method has returned the view.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.pay_multiple_bills, container, false);

        userAccountName = ((TextView) contentView.findViewById(R.id.user_account_name));
        userAccountNum = ((TextView) contentView.findViewById(R.id.user_account_num));
        profileAccountHeader = ((RelativeLayout) contentView.findViewById(R.id.profile_account_header));
        defaultProfileImage = ((ImageView) contentView.findViewById(R.id.default_profile_image));
        profileImage = ((BezelImageView) contentView.findViewById(R.id.profile_image));
        profileImageHolder = (RelativeLayout) contentView.findViewById(R.id.profile_image_holder);
        meLabel = ((TextView) contentView.findViewById(R.id.me_label));

        billRemindersCard = ((LinearLayout) contentView.findViewById(R.id.card_bill_reminders));
        billRemindersLayout = ((LinearLayout) contentView.findViewById(R.id.layout_bill_reminders));
        billRemindersHeader = ((TextView) contentView.findViewById(R.id.bill_reminders_header));
        serviceStatusLayout = ((LinearLayout) contentView.findViewById(R.id.service_status_layout));
        statusCard = ((LinearLayout) contentView.findViewById(R.id.card_status));
        statusLayout = ((LinearLayout) contentView.findViewById(R.id.layout_status));
        cardStatusHeader = (TextView) contentView.findViewById(R.id.card_status_header);
        transactionStatus = ((TextView) contentView.findViewById(R.id.status_transaction_status));
        statusServiceLabel = (TextView) contentView.findViewById(R.id.status_service_label);
        statusAmountLabel = (TextView) contentView.findViewById(R.id.status_amount_label);
        statusAmount = (TextView) contentView.findViewById(R.id.status_amount);
        summaryText = (TextView) contentView.findViewById(R.id.status_summary);
        actionText = (TextView) contentView.findViewById(R.id.status_action);
        amountSeparator = (TextView) contentView.findViewById(R.id.status_amount_separator);

        return contentView;
    }

    /**
     * Runs while the fragment is attached, so getActivity() is non-null here and the assets can be
     * read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fonts are loaded here, before onActivityCreated applies them; populateBills, the dialogs and the
        // adapter also read these fields.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume()
    {
        // lifecycle callback handled
        super.onResume();

        // app may still be unset if this runs before onActivityCreated has assigned it.
        if (app == null)
        {
            // Uses the same application object that onActivityCreated assigns, so populateBills
            // and the task can reach the session either way.
            app = (MyApplication) getActivity().getApplication();
        }

        if (pendingRefresh)
        {
            // The flag is cleared before the rebuild, so a later resume does not rebuild again
            // unless something sets it once more.
            pendingRefresh = false;
            populateBills();
        }
    }

    /**
     * Formats today's date in the device's medium date style, so the stored text depends on
     * locale, and writes it under a fixed key. commit writes synchronously, and the payment task
     * calls this from its background thread after each successful bill.
     */
    public final void saveLastPaymentDate()
    {
        Date date = new Date();
        // DateFormat here is Android's text.format helper, which follows the user's locale and
        // date settings.
        String dateString = DateFormat.getMediumDateFormat(app).format(date);
        SharedPreferences.Editor editor = app.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("PS_LAST_TIME_OPTION_1", dateString);
        editor.commit();
    }

    /*
     * Reset PIN text
     */
    public final void resetPinInput()
    {
        pinInput = "";
    }

    /**
     * Rebuilds the bill card from BillSelection.filteredAccounts. Each bill adds a separator and a
     * row, then the totals row and the submit button are appended. With an empty selection, both
     * totals are 0 and only those last two rows appear.
     */
    public final void populateBills()
    {
        // Clearing the old rows first lets this method be called again, from onResume or
        // onActivityCreated, without duplicating bills.
        billRemindersLayout.removeAllViews();
        billRemindersCard.setVisibility(View.VISIBLE);
        // Reopens the bill card and hides the per-bill results, so a refresh after a payment shows
        // the list again.
        statusCard.setVisibility(View.GONE);

        // The totals restart from zero on each rebuild. For bills with rate 500 and 1200 and price
        // 30 and 45, totalAmount ends at 1700 and totalCharge at 75.
        totalAmount = 0.0;
        totalCharge = 0.0;
        for (ListItem item : BillSelection.filteredAccounts)
        {
            // The payable amount comes from item.rate, while the charge comes from the linked
            // account's price.
            totalAmount = totalAmount + item.rate;
            totalCharge = totalCharge + item.account.price;

            View billReminderItemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.bill_reminder_merchant_item_layout, billRemindersLayout, false);
            View separator = LayoutInflater.from(getActivity()).inflate(R.layout.recent_account_activity_separator_layout, billRemindersLayout, false);

            BezelImageView merchantImage = (BezelImageView) billReminderItemLayout.findViewById(R.id.merchant_image);
            TextView merchantName = (TextView) billReminderItemLayout.findViewById(R.id.merchant_name);
            TextView merchantSummary = (TextView) billReminderItemLayout.findViewById(R.id.merchant_summary);
            TextView merchantAmount = (TextView) billReminderItemLayout.findViewById(R.id.amount);

            merchantName.setTypeface(regularFont);
            merchantSummary.setTypeface(lightFont);
            merchantAmount.setTypeface(regularFont);

            merchantName.setText(item.account.description);
            merchantSummary.setText("Acc: " + item.code);
            // amountFormat is "#,###.##", so with comma grouping a rate of 1234.5 shows as 1,234.5
            // and 1700.0 as 1,700.
            UiHelper.appendFormattedAndSet(amountFormat, item.rate, new StringBuilder("KES "), merchantAmount);

            String logoUrl = item.account.address;
            // The logo is only requested when the address is non-null and non-empty; otherwise the
            // image view keeps whatever its layout defines.
            if (null != logoUrl && !logoUrl.equals(""))
            {
                Picasso.get().load(item.account.address).into(merchantImage, null);
            }

            // The listener receives both the fragment and this bill, so it can act on the tapped
            // item.
            billReminderItemLayout.setOnClickListener(new BillPaymentClickListener5(this, item));

            //add views
            billRemindersLayout.addView(separator);
            billRemindersLayout.addView(billReminderItemLayout);
        }

        // The submit button only opens the confirmation dialog. No payment starts until the PIN
        // step calls submitPayment.
        View actionLayout = LayoutInflater.from(getActivity()).inflate(R.layout.multiple_bills_action_layout, billRemindersLayout, false);
        Button submitButton = (Button) actionLayout.findViewById(R.id.submit_button);
        submitButton.setTypeface(lightFont);
        submitButton.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                showConfirmDialog();
                                            }
                                        }
        );

        View amountLayout = LayoutInflater.from(getActivity()).inflate(R.layout.multiple_bills_total_amount, billRemindersLayout, false);
        TextView totalChargeValue = (TextView) amountLayout.findViewById(R.id.total_charge);
        TextView totalAmountValue = (TextView) amountLayout.findViewById(R.id.total_amount);
        TextView totalAmountTitle = (TextView) amountLayout.findViewById(R.id.amount_label);
        TextView totalChargeTitle = (TextView) amountLayout.findViewById(R.id.charge_label);

        totalAmountTitle.setTypeface(mediumFont);
        totalChargeTitle.setTypeface(mediumFont);
        totalAmountValue.setTypeface(mediumFont);
        totalChargeValue.setTypeface(mediumFont);
        // Uses the same "KES " prefix and amountFormat as each bill row, so the total matches the
        // grouping of the individual amounts.
        totalAmountValue.setText("KES " + amountFormat.format(totalAmount));
        UiHelper.appendFormattedAndSet(amountFormat, totalCharge, new StringBuilder("KES "), totalChargeValue);

        //add views
        billRemindersLayout.addView(amountLayout);
        // The totals row is added before the button, so the button is the last item in the card.
        billRemindersLayout.addView(actionLayout);
    }

    /**
     * Builds a text summary of the source account and both totals and shows it in a dialog whose
     * only action leads to the PIN step. Because the cancel action is hidden, the dialog can only
     * be closed by that action, the back key or a touch outside it.
     */
    public final void showConfirmDialog()
    {
        StringBuilder transactionString = UiHelper.newBuilder("Source account: ");
        // The source is always the session's default account, whose number is masked before
        // display. Picking a type 2 or 3 account in selectAccount leaves this default unchanged.
        transactionString.append(app.getSession().defaultAccount.get("accName")).append(" ").append(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum")));
        transactionString.append("\nTotal amount: ");
        UiHelper.appendAppPrefixed(app, transactionString, " ");
        // StringBuilder.append(double) writes the raw value, so 1700 appears as 1700.0, without
        // the grouping used in the list.
        transactionString.append(totalAmount);
        transactionString.append("\nTotal charge: ");
        UiHelper.appendAppPrefixed(app, transactionString, " ");
        transactionString.append(totalCharge);
        String summary = transactionString.toString();

        int sdk = Build.VERSION.SDK_INT;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_view_confirmation, null);

        TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.title);
        TextView dialogSummary = (TextView) dialogLayout.findViewById(R.id.summary);
        TextView dialogOk = (TextView) dialogLayout.findViewById(R.id.action_ok);
        // Declared final, but it is only used in this method and the listener does not read it.
        final TextView dialogCancel = (TextView) dialogLayout.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(summary, dialogSummary, dialogTitle, "Pay Bills", dialogOk, "PROCEED");
        dialogCancel.setVisibility(View.GONE);
        //fonts
        dialogTitle.setTypeface(regularFont);
        dialogSummary.setTypeface(lightFont);
        dialogOk.setTypeface(mediumFont);
        dialogCancel.setTypeface(mediumFont);
        dialogCancel.setVisibility(View.GONE);

        // The builder and layout are turned into the dialog here, with line spacing applied to the
        // summary, and the dialog is stored in confirmDialog.
        confirmDialog = UiHelper.createLineSpacedDialog(dialogSummary, 0.0f, 1.4f, dialogBuilder, dialogLayout);
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        // Tapping the OK action is handled by PinDialogOpener2, which receives this fragment.
        dialogOk.setOnClickListener(new PinDialogOpener2(this));

        confirmDialog.show();
    }

    public static void clearPin(BillsListFragment fragment)
    {
        fragment.pinInput = "";
    }

    /**
     * Appends one digit to pinInput and adds one dot view to pinLayout, so the number of dots
     * equals the number of digits entered since the last reset. pinLayout must already be set when
     * this is called.
     */
    public static void appendPinDigit(BillsListFragment fragment, int digit)
    {
        fragment.pinInput = fragment.pinInput + String.valueOf(digit);

        //update pin entry views
        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
        View pinEntryLayout = inflater.inflate(R.layout.passcode_pin_entry, fragment.pinLayout, false);

        ImageView pinEntryImage = (ImageView) pinEntryLayout.findViewById(R.id.pin_entry);

        // Stack.pop returns the entry pushed last. After a refill, the first digit shows dot7, the
        // next shows dot1, then dot2, dot3, dot4 and dot6, after which the stack is empty and is
        // refilled on the next digit.
        if (fragment.pinDigitStack.isEmpty())
        {
            fragment.pinDigitStack.add(R.drawable.dot6);
            fragment.pinDigitStack.add(R.drawable.dot4);
            fragment.pinDigitStack.add(R.drawable.dot3);
            fragment.pinDigitStack.add(R.drawable.dot2);
            fragment.pinDigitStack.add(R.drawable.dot1);
            fragment.pinDigitStack.add(R.drawable.dot7);
        }

        int imageId = fragment.pinDigitStack.pop();

        pinEntryImage.setImageResource(imageId);
        fragment.pinLayout.addView(pinEntryLayout);
    }

    /**
     * An empty PIN shows a toast and leaves the PIN dialog open. Otherwise the dialog is closed
     * and the current PIN string is handed to a new task. Strings are immutable, so clearing
     * pinInput afterwards does not change what the task sends.
     */
    public final void submitPayment()
    {
        if (pinInput.equals(""))
        {
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
            return;
        }

        if (pinDialog != null)
        {
            pinDialog.dismiss();
        }

        new BillPaymentTask(pinInput).execute();
    }

    /**
     * Sends the selected bills one at a time with the given PIN and the fragment's paymentType,
     * records each outcome on its ListItem, and then switches the screen to the per-bill results.
     */
    public class BillPaymentTask extends AsyncTask <Integer, Void, Boolean>
    {
        /**
         * Sums item.rate for the bills that returned status 1. onPostExecute uses it to choose
         * between the purchase and failure analytics events.
         */
        public double totalPaid;
        /**
         * The progress dialog is created when the task is constructed, so the task must be built
         * while the fragment is attached to an activity.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public String pin;

        public BillPaymentTask(String pin)
        {
            this.pin = pin;
        }

        @Override
        public Boolean doInBackground(Integer... params)
        {
            // Resets the sum so that only bills paid during this run are counted.
            totalPaid = 0.0;

            for (ListItem item : BillSelection.filteredAccounts)
            {
                try
                {
                    // A new cipher and timestamp token are made for each bill, so each request
                    // carries its own token.
                    AesCipher cipher = new AesCipher(app, true);
                    String stringToken = AppUtils.generateTimestampToken(cipher);
                    String username = app.getSession().installationId;
                    String userNumber = app.getSession().subscriberId;
                    String deviceID = app.getSession().phoneNumber;
                    String accNum = app.getSession().defaultAccount.get("accNum");
                    // Joins the account name and description with "*", so name "Water" and
                    // description "Monthly bill" give "Water*Monthly bill".
                    String extra_details = item.account.name + "*" + item.account.description;
                    String billAccount = item.code;

                    JSONObject response = ApiClient.payBiller
                            (
                                    getActivity(), cipher, app, "BPS", username, userNumber, deviceID, accNum, pin, billAccount,
                                    "", item.rate, item.account.name, item.account.rating, item.account.accountId,
                                    extra_details, item.startTime, AppConstants.noSelection,
                                    stringToken, "", "", "", paymentType
                            );

                    // Both status and message must be present in the response; if either is
                    // missing, getInt or getString throws and the catch below marks the bill as
                    // failed.
                    paymentStatus = response.getInt("status");
                    String paymentMessage = response.getString("message");
                    // The state and label are stored on the shared item, and showPaymentResults
                    // later colours and captions its row from them.
                    item.setState(paymentStatus);
                    item.setLabel(paymentMessage);
                    switch (paymentStatus)
                    {
                        case 1:
                            // record the payment date and go on with the next bill
                            saveLastPaymentDate();
                            totalPaid = totalPaid + item.rate;
                            // Only status 1 reaches continue. Any other status leaves the switch
                            // and hits the break below, so the loop stops there and the later
                            // bills are not sent.
                            continue;
                        default:
                            break;
                    }
                }

                catch (Exception e)
                {
                    // Any exception while building, sending or reading a request marks this bill
                    // with state 4 and a generic label. The break that follows then ends the loop.
                    item.setState(4);
                    item.setLabel("An error occurred while processing this bill payment.");
                    AppUtils.isNetworkConnected(getActivity());
                }
                // Reached after a non-1 status or an exception, ending the walk over the bills at
                // the first one that did not succeed.
                break;
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean)
        {
            try
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                // Switches to the per-bill status card. Bills the loop never reached keep whatever
                // state and label they already had.
                showPaymentResults(BillsListFragment.this);

                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(app));

                // If at least one bill paid, a purchase event with the paid total and currency is
                // logged. Otherwise a transaction_failed event carrying only the currency is
                // logged.
                if (totalPaid != 0.0)
                {
                    analyticsBundle.putString("service", "PAY_MULTIPLE_BILLS");
                    analyticsBundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(totalPaid));
                    analyticsBundle.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(app));
                    analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, analyticsBundle);
                }
                else
                {
                    analytics.logEvent("transaction_failed", analyticsBundle);
                }
            }
            catch (Exception e)
            {
                UiHelper.logConcatException(">>>>>>>exception>>>>", e);
            }
        }

        @Override
        public void onPreExecute()
        {
            if (!AppUtils.isNetworkConnected(getActivity()))
            {
                // Shows the single-result layout with status 4, which takes the failure branch of
                // showResult, and passes the selected total as the amount.
                showResult(4,
                        "Kindly check your internet connection.", totalAmount);
                // Per AsyncTask's contract, a task cancelled here does not get onPostExecute, so
                // the offline result stays on screen and no bill is sent.
                cancel(false);
            }
            else
            {
                progressDialog.setMessage("Processing...");
                progressDialog.setCanceledOnTouchOutside(false);
                // The progress dialog cannot be dismissed by the user, so the screen stays blocked
                // until onPostExecute closes it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    /**
     * Replaces the bill card with a status card that has one row per selected bill, showing its
     * label and a colour bar chosen by its state, followed by a single action row.
     */
    public static void showPaymentResults(BillsListFragment fragment)
    {
        // Clearing first prevents rows from an earlier payment run from piling up.
        fragment.statusLayout.removeAllViews();

        fragment.billRemindersCard.setVisibility(View.GONE);
        fragment.statusCard.setVisibility(View.VISIBLE);

        for (ListItem item : BillSelection.filteredAccounts)
        {
            View itemLayout = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.bill_reminder_status_item_layout, fragment.statusLayout, false);
            View separator = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.recent_account_activity_separator_layout, fragment.statusLayout, false);

            BezelImageView billerImage = (BezelImageView) itemLayout.findViewById(R.id.biller_image);
            TextView separatorText = (TextView) itemLayout.findViewById(R.id.separator);
            TextView statusSummary = (TextView) itemLayout.findViewById(R.id.status_summary);

            statusSummary.setTypeface(fragment.lightFont);
            statusSummary.setText(item.label);

            // Only state 1 gets client_default_color; every other state, including 4 set on
            // errors, gets button_color_7.
            if (item.state == 1)
            {
                separatorText.setBackgroundResource(R.color.client_default_color);
            }
            else
            {
                separatorText.setBackgroundResource(R.color.button_color_7);
            }

            String imageURL = item.account.address;
            if (null != imageURL && !imageURL.equals(""))
            {
                Picasso.get().load(imageURL).into(billerImage, null);
            }

            //add views
            fragment.statusLayout.addView(separator);
            fragment.statusLayout.addView(itemLayout);
        }

        // action button
        View actionItemLayout = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.multiple_bills_status_action_layout, fragment.statusLayout, false);
        TextView actionText = (TextView) actionItemLayout.findViewById(R.id.pay_status_action);
        actionText.setText("Okay, Thanks");
        actionText.setTypeface(fragment.mediumFont);

        // The whole action row is clickable, not just its text, and the tap is handled by
        // PayBillsClickListener.
        actionItemLayout.setOnClickListener(new PayBillsClickListener(fragment));

        fragment.statusLayout.addView(actionItemLayout);
    }

    /**
     * Restores the bill card and hides both result areas, so the screen is back in its list state
     * without rebuilding the rows.
     */
    public static void showBillsView(BillsListFragment fragment)
    {
        fragment.billRemindersCard.setVisibility(View.VISIBLE);
        fragment.statusCard.setVisibility(View.GONE);
        fragment.serviceStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Opens a dialog that lists the session's bank accounts under a "Select Account" header.
     * Tapping a row or its checkbox switches the source account through selectAccount and closes
     * the dialog.
     */
    public static void showAccountPicker(BillsListFragment fragment)
    {
        fragment.getResources().getInteger(R.integer.down_sample_headline_image_width);
        // The adapter is given the session's list itself and reads the accounts from it as rows
        // are drawn.
        BillsListFragment.AccountAdapter adapter = fragment.new AccountAdapter(fragment.getActivity(), fragment.app.getSession().bankAccounts);

        int sdk = Build.VERSION.SDK_INT;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.select_user_account, null);
        LayoutInflater listInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listHeaderView = listInflater.inflate(R.layout.user_accounts_header, null, false);
        ListView accountList = (ListView) dialogLayout.findViewById(R.id.list_profile);

        // The header view is added before setAdapter, which older Android versions require for
        // ListView headers.
        accountList.addHeaderView(listHeaderView);


        accountList.setAdapter(adapter);

        TextView accountSelectText = (TextView) listHeaderView.findViewById(R.id.user_account_profile_summary);
        accountSelectText.setText("Select Account");
        accountSelectText.setTypeface(fragment.regularFont);

        dialogBuilder.setView(dialogLayout);
        fragment.accountDialog = dialogBuilder.create();
        Window window = fragment.accountDialog.getWindow();
        WindowManager.LayoutParams wlp = fragment.accountDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // keep the screen behind the dialog undimmed
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        fragment.accountDialog.setCancelable(true);
        fragment.accountDialog.setCanceledOnTouchOutside(true);

        fragment.accountDialog.show();
    }


    /**
     * Binds each account map to a row that shows its name, its masked number and a checkbox. The
     * checkbox is ticked only for the account whose accNum matches the session's default account.
     */
    public class AccountAdapter extends BaseAdapter
    {
        public List<HashMap< String, String >> accounts = new ArrayList<HashMap< String, String >>();
        public Context context;

        public AccountAdapter(Context context, List<HashMap< String, String >> accounts)
        {
            this.context = context;
            this.accounts = accounts;
        }

        @Override
        public int getCount()
        {
            // The count covers only accounts; ListView adds the header on its own, so adapter
            // positions start at the first account.
            return accounts.size();
        }

        @Override
        public Object getItem(int position)
        {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Recycles convertView through an AccountViewHolder, so findViewById runs only when a new
         * row is inflated.
         */
        public View getView(final int postion, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            final HashMap< String, String > account = accounts.get(postion);
            BillsListFragment.AccountViewHolder holder;

            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.user_account_layout, parent, false);
                holder = new BillsListFragment.AccountViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.user_account_name);
                holder.numberText = (TextView) convertView.findViewById(R.id.user_account_number);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_account);
                convertView.setTag(holder);
            }
            else
            {
                holder = (BillsListFragment.AccountViewHolder) convertView.getTag();
            }

            holder.nameText.setTypeface(regularFont);
            holder.numberText.setTypeface(lightFont);

            holder.nameText.setText(account.get("accName"));
            holder.numberText.setText(AppUtils.maskAccountNumber(account.get("accNum")));
            // Compares account numbers rather than map identity, so a copy of the default account
            // is still shown as selected. Every row sets the checkbox explicitly, so a recycled
            // row never keeps a stale tick.
            if (account.get("accNum").equals(app.getSession().defaultAccount.get("accNum")))
            {
                holder.checkBox.setChecked(true);
            }
            else
            {
                holder.checkBox.setChecked(false);
            }

            convertView.setTag(holder);

            // The listeners are rebound on every bind, so a recycled row always acts on the
            // account it currently shows.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectAccount(BillsListFragment.this, account);
                    accountDialog.dismiss();
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectAccount(BillsListFragment.this, account);
                    accountDialog.dismiss();
                }
            });

            return convertView;
        }
    }

    public class AccountViewHolder
    {
        public TextView nameText;
        public TextView numberText;
        public CheckBox checkBox;
    }

    /**
     * Updates the header to the chosen account and sets paymentType from the account's type. Type
     * 3 gives 1 and type 2 gives 2, and both hide the account number. Any other type gives 1,
     * shows the masked number, and becomes the session default, which is saved encrypted.
     */
    public static void selectAccount(BillsListFragment fragment, final HashMap< String, String > account)
    {
        //update ui
        fragment.userAccountName.setText(account.get("accName"));

        // Types 2 and 3 hide the number line, so only the account name is shown for them.
        if (account.get("type").equals("3") || account.get("type").equals("2"))
        {
            fragment.userAccountNum.setVisibility(View.GONE);
        }
        else
        {
            fragment.userAccountNum.setText(AppUtils.maskAccountNumber(account.get("accNum")));
            fragment.userAccountNum.setVisibility(View.VISIBLE);
        }

        if (account.get("type").equals("3"))
        {
            fragment.paymentType = 1;
        }

        else if (account.get("type").equals("2"))
        {
            fragment.paymentType = 2;
        }

        else
        {
            fragment.paymentType = 1;
            // set default account
            fragment.app.getSession().defaultAccount = account;
            // The map is turned into JSON, encrypted, hex-encoded and stored under
            // PS_DEFAULT_ACCOUNT, and commit writes it synchronously. The session default has
            // already been changed before this step.
            String accountString = UiHelper.mapToJson(account);

            try
            {
                AesCipher aesCipher = new AesCipher(fragment.app, true);
                String encryptedAccount = AesCipher.toHex(aesCipher.encrypt(accountString));

                //preferences for default account
                fragment.prefsEditor.putString("PS_DEFAULT_ACCOUNT", encryptedAccount);
                fragment.prefsEditor.commit();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Fills the single service status layout with a headline, a summary and an action, and hides
     * both cards. Status 1 shows the paid amount, and any other status hides it and uses the
     * failure wording and background.
     */
    public final void showResult(int status, String message, double paidAmount)
    {
        // NumberFormat.getInstance(Locale.US) returns a DecimalFormat, so the cast holds. Using
        // the US locale with an explicit comma separator makes 1700.0 render as 1,700 whatever the
        // device locale.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);

        serviceStatusLayout.setVisibility(View.VISIBLE);
        billRemindersCard.setVisibility(View.GONE);
        statusCard.setVisibility(View.GONE);

        String transactionStatusText;
        String serviceStatusText;
        String actionButtonText;
        if (status == 1)
        {
            amountSeparator.setVisibility(View.VISIBLE);
            statusAmount.setVisibility(View.VISIBLE);
            statusAmountLabel.setVisibility(View.VISIBLE);

            transactionStatusText = "Good";
            serviceStatusText = "success";
            actionButtonText = "Okay, Thanks";
            transactionStatus.setBackgroundResource(R.drawable.background_credit_status_good);
        }
        else
        {
            amountSeparator.setVisibility(View.GONE);
            statusAmount.setVisibility(View.GONE);
            statusAmountLabel.setVisibility(View.GONE);

            transactionStatusText = "Oops!";
            serviceStatusText = "failed";
            actionButtonText = "Okay";
            transactionStatus.setBackgroundResource(R.drawable.background_credit_status_bad);
        }

        transactionStatus.setText(transactionStatusText);
        statusServiceLabel.setText(serviceStatusText);
        // The amount text is set even on failure, but its view is hidden in that case.
        statusAmount.setText(AppUtils.getCurrencyCode(app) + " " + formatter.format(paidAmount));

        summaryText.setText(message);
        statusAmountLabel.setText("Amount Paid");
        actionText.setText(actionButtonText);

        summaryText.setLineSpacing(0.0f, 1.3f);

        // The listener receives the status, so the action can behave differently after a success
        // and after a failure.
        actionText.setOnClickListener(new PayBillsClickListener2(this, status));
    }

    /**
     * Runs after onCreateView and onCreate, so the views and fonts exist here. It sets up the
     * fields that populateBills and the dialogs depend on and then builds the bill list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // lifecycle callback handled
        super.onActivityCreated(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        app = (MyApplication) getActivity().getApplication();
        // populateBills formats every amount with this, so populateBills must not run before this
        // line has been reached.
        amountFormat = new DecimalFormat("#,###.##");

        profileImageWidth  = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

        // Uses the same preferences file as saveLastPaymentDate; the editor kept in prefsEditor is
        // used by selectAccount to save the default account.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        meLabel.setTypeface(regularFont);
        userAccountName.setTypeface(regularFont);
        userAccountNum.setTypeface(regularFont);
        billRemindersHeader.setTypeface(mediumFont);
        cardStatusHeader.setTypeface(mediumFont);
        transactionStatus.setTypeface(lightFont);
        statusAmount.setTypeface(regularFont);
        statusAmountLabel.setTypeface(lightFont);
        statusServiceLabel.setTypeface(lightFont);
        summaryText.setTypeface(lightFont);
        actionText.setTypeface(regularFont);

        // Tapping the profile image opens the account picker dialog.
        profileImageHolder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAccountPicker(BillsListFragment.this);
            }
        });

        // With no bank accounts the activity is sent home. Execution still continues past this
        // if/else, so the visibility reset and populateBills below run in both cases.
        if (app.getSession().bankAccounts.isEmpty()) // check if any account is available
        {
            ((PayMultipleBillsActivity) getActivity()).goHome();
        }
        else
        {
            StringBuilder meString = UiHelper.newBuilder("Me - ");
            UiHelper.appendAndSetText(meString, app.getSession().phoneNumber, meLabel);
            meLabel.setText("Me");
            userAccountName.setText(app.getSession().defaultAccount.get("accName"));
            userAccountNum.setText(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum")));

            // A non-empty stored path is decoded as a bitmap downsampled to the integer resources
            // read above; otherwise the default image is shown instead.
            if (!app.getSession().profileImagePath.equals(""))
            {
                Bitmap profileBitmap = AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth, profileImageHeight);
                profileImage.setImageBitmap(profileBitmap);
                profileImage.setVisibility(View.VISIBLE);
                defaultProfileImage.setVisibility(View.GONE);
            }
            else
            {
                profileImage.setVisibility(View.GONE);
                defaultProfileImage.setVisibility(View.VISIBLE);
            }

            // Taps on the account header are handled by ConfirmClickListener6, which receives this
            // fragment.
            profileAccountHeader.setOnClickListener(new ConfirmClickListener6(this));
        }

        // Starts in the list state, with both result areas hidden, before the rows are built.
        billRemindersCard.setVisibility(View.VISIBLE);
        statusCard.setVisibility(View.GONE);
        serviceStatusLayout.setVisibility(View.GONE);
        populateBills();
    }
}
