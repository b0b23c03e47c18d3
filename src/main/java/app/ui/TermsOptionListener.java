/*
 * Click handler for the first of three transfer options on CashTransferFragment: it checks that
 * radio, unchecks the other two and sets transferType to 5. The rest depends on the fragment's
 * static pesalinkRegistered flag. When it is set, the terms text and checkbox are hidden and
 * refreshRequired is cleared. Otherwise a pre-ticked checkbox and a terms sentence with a
 * tappable, coloured link are shown, and refreshRequired is set.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.log.UiHelper;
import ke.co.hfgroup.android.R;

public class TermsOptionListener implements View.OnClickListener {
    public final CashTransferFragment owner;
    public final AppCompatRadioButton optionOne;
    public final AppCompatRadioButton optionTwo;
    public final AppCompatRadioButton optionThree;
    public final TextView termsText;
    public final CheckBox termsCheck;

    public TermsOptionListener(CashTransferFragment owner, AppCompatRadioButton optionOne, AppCompatRadioButton optionTwo, AppCompatRadioButton optionThree, TextView termsText, CheckBox termsCheck) {
        this.owner = owner;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.termsText = termsText;
        this.termsCheck = termsCheck;
    }

    @Override
    public void onClick(View v) {
        this.optionOne.setChecked(true);
        this.optionTwo.setChecked(false);
        this.optionThree.setChecked(false);
        this.owner.transferType = 5;
        if (CashTransferFragment.pesalinkRegistered) {
            this.termsText.setVisibility(View.GONE);
            this.termsCheck.setVisibility(View.GONE);
            CashTransferFragment.refreshRequired = false;
        } else {
            this.termsText.setVisibility(View.VISIBLE);
            this.termsCheck.setVisibility(View.VISIBLE);
            // The checkbox is ticked again on every click in this branch, so an earlier untick is
            // overwritten when this option is chosen again.
            this.termsCheck.setChecked(true);
            CashTransferFragment.refreshRequired = true;
            SpannableStringBuilder spannableStringBuilder = UiHelper.buildSpannable("You will be registered on Pesalink. ", "You hereby accept Terms and Conditions");
            // The last 38 characters are the "Terms and Conditions" sentence, made clickable and coloured
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override // android.text.style.ClickableSpan
                public void onClick(View view) {
                    try {
                        // The link opens in whichever app handles a VIEW intent; if starting it
                        // throws, for example when no app can handle it, a toast is shown instead.
                        TermsOptionListener.this.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.bank.example")), null);
                    } catch (Exception e) {
                        Toast.makeText(TermsOptionListener.this.owner.getActivity(), "Sorry, a problem occurred while opening. ", Toast.LENGTH_LONG).show();
                    }
                }
            }, spannableStringBuilder.length() - 38, spannableStringBuilder.length(), 33);
            // The colour span covers the same final 38 characters as the clickable span, so the
            // part that looks like a link is exactly the part that responds to taps.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(this.owner.getResources().getColor(R.color.button_color_1)), spannableStringBuilder.length() - 38, spannableStringBuilder.length(), 33);
            this.termsText.setText(spannableStringBuilder);
            // Taps on a ClickableSpan only reach its onClick when the TextView has
            // LinkMovementMethod; without this line the text would look like a link but do
            // nothing.
            this.termsText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
