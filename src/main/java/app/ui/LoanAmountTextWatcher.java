/*
 * Recomputes a loan limit on each edit of the top-up amount field and passes it to
 * `loadDurations`. It reads the fragment's `amountInput` rather than the `CharSequence`, strips
 * commas, parses a double, adds `HFCLoanProfileActivity.hfLoanBalance`, and truncates the sum to
 * an int. An empty field loads durations for 0.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;

import app.log.UiHelper;
import ke.co.hfgroup.android.HFCLoanProfileActivity;

public class LoanAmountTextWatcher implements TextWatcher {
    public final TopUpMobiloanFragment loanFragment;

    public DecimalFormat decimalFormat;

    public LoanAmountTextWatcher(TopUpMobiloanFragment loanFragment) {
        this.loanFragment = loanFragment;

        DecimalFormat decimalFormatX = new DecimalFormat("#,###");
        this.decimalFormat = new DecimalFormat("#,###.##");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No action needed before text change
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String formatted = s.toString();

        boolean endsWithSeparator = UiHelper.endsWithDecimalSeparator(decimalFormat, formatted);
        if (!endsWithSeparator) {
            boolean containsSeparator = s.toString().contains(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()));
        }

        if (loanFragment.amountInput.getText().toString().equals("")) {
            loanFragment.loadDurations(0);
        } else {
            try {
                // For example, "1,500.75" becomes "1500.75"; with a balance of 2000.5 the total is
                // 3501.25, which the int cast truncates to 3501.
                String meh = loanFragment.amountInput.getText().toString().replaceAll(",", "");
                double entered = Double.parseDouble(meh);
                double total = HFCLoanProfileActivity.hfLoanBalance + entered;
                meh=meh.replaceAll("\\.", "");
                int loanLimit = (int) total;
                loanFragment.loadDurations(loanLimit);
            } catch (Exception e) {
                UiHelper.logConcatException("7 Exception", e);
                loanFragment.loadDurations(0);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // No action needed after text change
    }
}
