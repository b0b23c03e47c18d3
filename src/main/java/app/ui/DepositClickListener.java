/*
 * Validates a deposit amount typed into a CashTransferFragment and, if it is within the limits,
 * builds and shows an inline confirmation overlay. The flow first checks the session, then parses
 * the amount against the fragment's minimum and maximum. It then inflates the confirmation layout
 * and shapes its type rows, radio buttons and terms checkbox according to the fragment's
 * transferType. Last, it wires the proceed and cancel listeners. Along the way it writes the
 * fragment's recipientType, transferType and transferMode fields and the static registration and
 * refresh flags on CashTransferFragment, so the listeners that run later see those values.
 */
package app.ui;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;

import app.log.UiHelper;
import ke.co.hfgroup.android.HFCStkPushActivity;
import ke.co.hfgroup.android.R;
import androidx.fragment.app.FragmentActivity;

public class DepositClickListener implements View.OnClickListener {

    public final CashTransferFragment fragment;

    public DepositClickListener(CashTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only a session that is filtered and has at least one bank account gets past these two
        // checks. Every other case shows the activation dialog.
        if (this.fragment.app.getSession().bankAccounts.isEmpty() && this.fragment.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(this.fragment.getActivity());
        } else if (!this.fragment.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(this.fragment.getActivity());
        } else {
            // recipientType first holds the raw amount text, and later the cleaned text that the
            // summary uses.
            fragment.recipientType = fragment.amountInput.getText().toString();
            // Empty text is rejected before any parsing.
            if (fragment.recipientType.equals("")) {
                Toast.makeText(fragment.getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            } else {
                String amountText = fragment.recipientType.toString();
                fragment.recipientType = UiHelper.replaceGroupingSeparator(fragment.amountFormat, amountText, "");
                // Non-numeric text in the amount or in either limit makes these parses throw
                // NumberFormatException.
                double amount = Double.parseDouble(fragment.recipientType);
                int minAmount = Integer.parseInt(fragment.minAmount);
                int maxAmount = Integer.parseInt(fragment.maxAmount);
                // The bounds are inclusive. For example, with a minimum of "100" and a maximum of
                // "5000", the amounts 100 and 5000 pass, while 99.5 and 5000.01 are refused.
                if (amount < minAmount) {
                    Toast.makeText(fragment.getActivity(),
                            UiHelper.newBuilder("Please deposit KES ").append(fragment.minAmount).append(" or more").toString(), Toast.LENGTH_LONG).show();
                } else if (amount > maxAmount) {
                    FragmentActivity activity = fragment.getActivity();
                    UiHelper.showToastFromBuilder(UiHelper.newBuilder("Please deposit up to KES "), fragment.maxAmount, activity, 1);
                } else {
                    // The summary holds "Deposit", an app prefix and a space, the cleaned amount,
                    // and then the default account's name and its masked number from the session.
                    StringBuilder builder = UiHelper.newBuilder("Deposit ");
                    UiHelper.appendAppPrefixed(fragment.app, builder, " ");
                    String summary = builder.append(fragment.recipientType).append("  from MPESA to  account : ")
                            .append(fragment.app.getSession().defaultAccount.get("accName")).append(" ")
                            .append(AppUtils.maskAccountNumber(fragment.app.getSession().defaultAccount.get("accNum")))
                            .toString();
                    // transferMode keeps the id of the layout that is inflated below.
                    fragment.transferMode = R.layout.dialog_view_confirmation_alt_2;
                    new ArrayList<>();
                    // The form underneath is disabled and its scrolling is stopped before the
                    // overlay appears, so it takes no input while the confirmation is open.
                    AppUtils.setViewEnabledRecursive(fragment.rootLayout, false);
                    fragment.scrollView.setScrollingEnabled(false);
                    HFCStkPushActivity.confirmScreen.setVisibility(View.VISIBLE);
                    // The view is inflated without being attached. It is added to the container
                    // only at the end, after every child has been set up.
                    View dialogView = LayoutInflater.from(fragment.getActivity()).inflate(fragment.transferMode, HFCStkPushActivity.confirmScreen, false);
                    LinearLayout typeLayout = (LinearLayout) dialogView.findViewById(R.id.type);
                    LinearLayout cancelLayout = (LinearLayout) dialogView.findViewById(R.id.cancel);
                    LinearLayout proceedLayout = (LinearLayout) dialogView.findViewById(R.id.proceed);
                    RelativeLayout accountsHolder = (RelativeLayout) dialogView.findViewById(R.id.spinner_accounts_holder);
                    accountsHolder.setVisibility(View.GONE);
                    Spinner accountsSpinner = (Spinner) dialogView.findViewById(R.id.spinner_accounts);
                    CheckBox termsCheckBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
                    termsCheckBox.setChecked(false);
                    TextView titleView = (TextView) dialogView.findViewById(R.id.title);
                    TextView summaryView = (TextView) dialogView.findViewById(R.id.summary);
                    TextView okView = (TextView) dialogView.findViewById(R.id.action_ok);
                    TextView cancelView = (TextView) dialogView.findViewById(R.id.action_cancel);
                    TextView termsText = (TextView) dialogView.findViewById(R.id.chktxt);
                    AppCompatRadioButton pesalinkRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_pesalink);
                    AppCompatRadioButton rtgsRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_rtgs);
                    AppCompatRadioButton eftRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_eft);
                    LinearLayout pesalinkLink = (LinearLayout) dialogView.findViewById(R.id.linkpesalink);
                    LinearLayout rtgsLink = (LinearLayout) dialogView.findViewById(R.id.linkrtgs);
                    LinearLayout eftLink = (LinearLayout) dialogView.findViewById(R.id.linkeft);
                    // The registration flag is read again from prefs on every confirmation and
                    // defaults to false when the key is absent.
                    CashTransferFragment.pesalinkRegistered = fragment.prefs.getBoolean("PS_USER_PESALINK_REGISTERED", false);
                    int transferType = fragment.transferType;
                    // For types other than 8, 10, 5, 6 and 13, the type and link rows are hidden.
                    // Type 4 is rewritten to 6 so that the type-6 steps below apply to it.
                    if (transferType != 8 && transferType != 10 && transferType != 5 && transferType != 6 && transferType != 13) {
                        typeLayout.setVisibility(View.GONE);
                        pesalinkLink.setVisibility(View.GONE);
                        rtgsLink.setVisibility(View.GONE);
                        eftLink.setVisibility(View.GONE);
                        int currentType = fragment.transferType;
                        if (currentType == 4 || currentType == 6) {
                            fragment.transferType = 6;
                        }
                    } else if (fragment.transferType == 5) {
                        typeLayout.setVisibility(View.GONE);
                        pesalinkLink.setVisibility(View.GONE);
                        rtgsLink.setVisibility(View.GONE);
                        eftLink.setVisibility(View.GONE);
                        pesalinkRadio.setChecked(true);
                        rtgsRadio.setChecked(false);
                        eftRadio.setChecked(false);
                        fragment.transferType = 5;
                        pesalinkRadio.setOnClickListener(new TermsOptionListener(fragment, pesalinkRadio, rtgsRadio, eftRadio, termsText, termsCheckBox));
                        rtgsRadio.setOnClickListener(new PaymentOptionClickListener3(fragment, pesalinkRadio, rtgsRadio, eftRadio, termsText, termsCheckBox));
                        eftRadio.setOnClickListener(new ChoiceClickListener(fragment, pesalinkRadio, rtgsRadio, eftRadio, termsText, termsCheckBox));
                    } else {
                        typeLayout.setVisibility(View.GONE);
                        pesalinkLink.setVisibility(View.GONE);
                        rtgsLink.setVisibility(View.GONE);
                        eftLink.setVisibility(View.GONE);
                    }

                    int selectedType = fragment.transferType;
                    // For types 5, 6 and 13 while the registration flag is false, the terms
                    // checkbox and text are shown, the box starts checked and refreshRequired is
                    // set to true.
                    if ((selectedType == 5 || selectedType == 6 || selectedType == 13) && !CashTransferFragment.pesalinkRegistered) {
                        termsCheckBox.setVisibility(View.VISIBLE);
                        termsText.setVisibility(View.VISIBLE);
                        termsCheckBox.setChecked(true);
                        CashTransferFragment.refreshRequired = true;
                        SpannableStringBuilder termsBuilder = UiHelper.buildSpannable("You will be registered on Pesalink. ", "You hereby accept Terms and Conditions");
                        // the last 38 characters are the "Terms and Conditions" sentence
                        termsBuilder.setSpan(new TermsLinkSpan5(fragment), termsBuilder.length() - 38, termsBuilder.length(), 33);
                        // The colour span covers the same range as the link span. Flag 33 is
                        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                        termsBuilder.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.button_color_1)),
                                termsBuilder.length() - 38, termsBuilder.length(), 33);
                        termsText.setText(termsBuilder);
                        // LinkMovementMethod is what makes the clickable span respond to taps.
                        termsText.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                    // This is read after the rewrite above, so an incoming type 4 also gets this
                    // accounts click listener.
                    if (fragment.transferType == 6) {
                        accountsHolder.setOnClickListener(new SpinnerClickListener2(fragment, accountsSpinner));
                    }

                    UiHelper.setThreeTexts(summary, summaryView, titleView, "CONFIRM", okView, "PROCEED");
                    cancelView.setVisibility(View.GONE);
                    titleView.setTypeface(fragment.regularFont);
                    summaryView.setTypeface(fragment.lightFont);
                    okView.setTypeface(fragment.regularFont);
                    cancelView.setTypeface(fragment.regularFont);
                    cancelView.setVisibility(View.VISIBLE);
                    summaryView.setLineSpacing(0.0F, 1.3F);
                    // Proceed receives the terms checkbox and the dialog view, and cancel receives
                    // the dialog view.
                    proceedLayout.setOnClickListener(new TermsConfirmListener(fragment, termsCheckBox, dialogView));
                    cancelLayout.setOnClickListener(new RemoveViewClickListener2(fragment, dialogView));
                    // The view is added last, once every listener and text is in place.
                    HFCStkPushActivity.confirmScreen.addView(dialogView);
                }
            }
        }

    }
}
