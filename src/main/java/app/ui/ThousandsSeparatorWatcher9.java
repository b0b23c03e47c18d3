/*
 * Regroups the top-up amount field with thousands separators as the user types and keeps the
 * cursor in place. onTextChanged sets two flags from the new text. afterTextChanged then strips
 * grouping, parses, reformats with the whole or decimal pattern and restores the cursor, detaching
 * itself meanwhile so its own setText does not re-enter.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class ThousandsSeparatorWatcher9 implements TextWatcher {
    public final TopUpFragment host;
    public DecimalFormat wholeValueFormatter = new DecimalFormat("#,###");
    /**
     * Allows at most two fraction digits; it is used for parsing in every case and for output once
     * a decimal separator is present.
     */
    public DecimalFormat decimalValueFormatter = new DecimalFormat("#,###.##");
    public boolean keepsDecimals = false;
    /**
     * True while the text ends with the decimal separator, so the text is left alone; formatting
     * "12." would otherwise turn it back into "12".
     */
    public boolean suppressChange = false;

    public ThousandsSeparatorWatcher9(TopUpFragment host) {
        this.host = host;
    }

    @Override public void afterTextChanged(Editable s) {
        host.amountField.removeTextChangedListener(this);
        try {
            int inputLength = host.amountField.getText().length();
            String v = s.toString().replace(String.valueOf(decimalValueFormatter.getDecimalFormatSymbols()
                    .getGroupingSeparator()), "");
            Number n = decimalValueFormatter.parse(v);
            int cp = host.amountField.getSelectionStart();
            if (!suppressChange) {
                if (keepsDecimals) {
                    AppUtils.keepTypedFraction(decimalValueFormatter, v);
                    host.amountField.setText(decimalValueFormatter.format(n));
                } else {
                    host.amountField.setText(wholeValueFormatter.format(n));
                }
            }
            int endLength = host.amountField.getText().length();
            // Shifts the cursor by the change in length: "1234" with the cursor at 4 becomes
            // "1,234", so sel = 4 + (5 - 4) = 5.
            int sel = (cp + (endLength - inputLength));
            if (sel > 0 && sel <= host.amountField.getText().length()) {
                host.amountField.setSelection(sel);
            } else {
                // Values out of range are clamped: sel at or below 0 goes to 0, and sel past the
                // end goes to length - 1.
                host.amountField.setSelection(sel <= 0 ? 0 : host.amountField.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        // Re-attached on every path, parse failures such as an empty field included; those leave
        // the text and cursor untouched.
        host.amountField.addTextChangedListener(this);
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        String stringAhead = s.toString();
        if (UiHelper.endsWithDecimalSeparator(decimalValueFormatter, stringAhead)) {
            suppressChange = true;
            keepsDecimals = true;
        } else {
            String stringDecimal = s.toString();
            if (UiHelper.containsDecimalSeparator(decimalValueFormatter, stringDecimal)) {
                keepsDecimals = true;
                suppressChange = false;
            } else {
                keepsDecimals = false;
                suppressChange = false;
            }
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
