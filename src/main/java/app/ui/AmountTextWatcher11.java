/*
 * Formats an amount field as the user types by inserting grouping separators and keeping the caret
 * in place. onTextChanged sets the hasDecimal and skipFormat flags, and afterTextChanged, which a
 * TextWatcher receives next, reads them to pick a format or to leave the text as typed. While it
 * rewrites the field, afterTextChanged detaches itself so that its own setText does not call it
 * again.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountTextWatcher11 implements TextWatcher {
    public final FormScreen owner;
    public boolean hasDecimal;
    public boolean skipFormat;
    public DecimalFormat decimalFormat;
    public DecimalFormat wholeFormat;

    public AmountTextWatcher11(FormScreen ownervar) {
        this.owner = ownervar;
        // initialize the format objects
        wholeFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        hasDecimal = false;
        skipFormat = false;
    }

    public void afterTextChanged(Editable s) {
        owner.amountField.removeTextChangedListener(this);

        try {
            int inilen = owner.amountField.getText().length();
            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            // Empty or non-numeric text throws ParseException, which skips the rest of the block
            // and leaves the field as it is.
            Number n = decimalFormat.parse(v);
            int cp = owner.amountField.getSelectionStart();
            if (!skipFormat) {
                if (hasDecimal) {
                    // Keeps the fraction digits already typed, so "12.0" is not cut back to "12".
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    owner.amountField.setText(decimalFormat.format(n));
                } else {
                    owner.amountField.setText(wholeFormat.format(n));
                }
            }
            int endlen = owner.amountField.getText().length();
            // The caret moves by the change in length. Typing 4 into "123" with the caret at 4
            // gives "1,234", so sel = 4 + (5 - 4) = 5.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= owner.amountField.getText().length()) {
                owner.amountField.setSelection(sel);
            } else {
                // When sel is zero or less, the caret goes to the start; otherwise it goes one
                // position before the end.
                owner.amountField.setSelection(sel <= 0 ? 0 : owner.amountField.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        // The watcher is re-attached outside the try, so a parse failure does not leave the field
        // without it.
        owner.amountField.addTextChangedListener(this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())) {
            // A trailing separator, as in "12.", is left unformatted because formatting with
            // "#,###.##" would drop the lone point.
            skipFormat = true;
            hasDecimal = true;
        } else if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString())) {
            skipFormat = false;
            hasDecimal = true;
        } else {
            skipFormat = false;
            hasDecimal = false;
        }
    }
}
